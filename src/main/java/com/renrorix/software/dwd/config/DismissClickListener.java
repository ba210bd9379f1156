/*
 * Click listener that only dismisses the given color picker dialog; the stored ColorsOption parent
 * is not used by the click.
 */
package com.renrorix.software.dwd.config;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final ColorsOption.ColorPickerDialog dialog;
	final ColorsOption parent;
	
	@Override
	public void onClick(View v) {
		
		dialog.dismiss();
	}

	DismissClickListener (ColorsOption.ColorPickerDialog dialog, ColorsOption parent)
	{
		this.dialog=dialog;
		this.parent=parent;
	}
}
