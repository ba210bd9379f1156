/*
 * Text watcher for the color picker dialog that passes the full text to the dialog's validateInput
 * after every edit. The other two callbacks are empty, and the parent is only stored.
 */
package com.renrorix.software.dwd.config;

import android.text.Editable;
import android.text.TextWatcher;

class TextChangeWatcher implements TextWatcher {

	final ColorsOption.ColorPickerDialog dialog;
	final ColorsOption parent;
	
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {		
	}
	
	

	@Override
	public void afterTextChanged(Editable s) 
	{
		dialog.validateInput(s.toString());
	}


	TextChangeWatcher (ColorsOption.ColorPickerDialog dialog,ColorsOption parent)
	{
		this.dialog=dialog;
		this.parent=parent;
	}

}
