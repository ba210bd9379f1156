/*
 * OK button of the add-extra dialog. It turns the spinner choice or typed name, plus the typed
 * maximum, into a new ExtraUnit and passes it to the ExtrasConfigOption reached through the
 * AddExtraClickListener owner. Any failed check shows a toast and returns, leaving the dialog
 * open.
 */
package com.renrorix.software.dwd.config;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.ExtraUnit;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

class ExtraOkClickListener implements View.OnClickListener {

	final EditText nameField;
	final EditText maxField;
	final AlertDialog dialog;
	final Spinner spinner;
	final String other;
	final AddExtraClickListener owner;
	
	ExtraOkClickListener(final AddExtraClickListener owner,
			final Spinner spinner,
			final String other,	final EditText nameField,
			final EditText maxField,
			final AlertDialog dialog	)
	{
		this.owner=owner;
		this.spinner=spinner;
		this.other=other;
		this.nameField=nameField;
		this.maxField=maxField;
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View v) 
	{
		String name="";
		// Only the free-text choice reads the name field, and a blank or whitespace-only name is
		// rejected. The name stored is the untrimmed text.
		if (spinner.getSelectedItem().toString().equals(other))
		{
			if (nameField.getText().toString().trim().length()==0)
			{
				Toast.makeText(owner.context, 
						owner.context.getString(R.string.missing_data), Toast.LENGTH_SHORT).
						show();
				
				return;
			}
			name=nameField.getText().toString();
		}
		else
		{
			name=spinner.getSelectedItem().toString();
			
		}
		int max;
		try
		{
			// An empty or non-numeric field throws NumberFormatException and goes to the catch
			// below. Text such as "0" or "-5" parses but is rejected by the check.
			max=Integer.valueOf(maxField.getText().toString());
			
			// no zeros or negative values
			
			if (max<=0)
			{
				Toast.makeText(owner.context, 
						owner.context.getString(R.string.ex_max_errmsg), Toast.LENGTH_SHORT).
						show();
				
				return;
			}
		}
		catch (NumberFormatException ex)
		{
			Toast.makeText(owner.context, 
					owner.context.getString(R.string.ex_max_errmsg), Toast.LENGTH_SHORT).
					show();
			
			AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR,"Max value for extra is "+
					maxField.getText().toString());
			
			return;
		}
		
		// A new extra starts with quantity 0 and the entered value as its target.
		ExtraUnit extra=new ExtraUnit ();
		extra.unitName=name;
		extra.quantity=0;
		extra.target=max;
		// addExtra drops the unit with a toast if the name already exists, yet the dialog is
		// dismissed either way.
		owner.owner.addExtra(extra);
		dialog.dismiss();			
		
	}
	
}
