/*
 * Remove button of one extras row. It asks for confirmation in an alert with yes and no buttons,
 * and it holds the row's ExtraUnit so the yes listener can remove it.
 */
package com.renrorix.software.dwd.config;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.ExtraUnit;

class RemoveExtraClickListener implements View.OnClickListener {

	final ExtrasConfigOption owner;
	final Context context;
	final ExtraUnit extra;


	RemoveExtraClickListener(final ExtrasConfigOption owner, final Context context,
			final ExtraUnit extra)
	{
		this.owner=owner;
		this.context=context;
		this.extra=extra;
	}
	
	
	@Override
	public void onClick(View v) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context); 
		builder.setMessage(R.string.remove_extra_item);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		// Yes removes through ConfirmRemoveListener, which reads owner and extra from this object;
		// No does nothing.
		builder.setPositiveButton(context.getString(R.string.yes),
				new ConfirmRemoveListener(this));
		builder.setNegativeButton(context.getString(R.string.no),
				new CancelRemoveListener(this));
		builder.show();
	}

	

}
