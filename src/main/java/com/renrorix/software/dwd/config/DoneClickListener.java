/*
 * Done button of the extras dialog: it writes the current extras list to the settings through
 * saveExtras, then dismisses the dialog.
 */
package com.renrorix.software.dwd.config;

import android.app.AlertDialog;
import android.view.View;

class DoneClickListener implements View.OnClickListener 
{

	final ExtrasConfigOption owner;
	final AlertDialog dialog;
	
	@Override
	public void onClick(View v) 
	{
		owner.saveExtras();
		dialog.dismiss();		
	}
	
	DoneClickListener (final ExtrasConfigOption owner, final AlertDialog dialog)
	{
		this.owner=owner;
		this.dialog=dialog;
	}


}
