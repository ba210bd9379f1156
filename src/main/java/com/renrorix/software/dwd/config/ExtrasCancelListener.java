/*
 * Cancelling the extras dialog still writes the current extras list to the settings, as the Done
 * button does.
 */
package com.renrorix.software.dwd.config;

import android.content.DialogInterface;

class ExtrasCancelListener implements DialogInterface.OnCancelListener 
{
	final ExtrasConfigOption owner;
	
	@Override
	public void onCancel(DialogInterface dialog) 
	{
		owner.saveExtras();
	}
	
	ExtrasCancelListener(final ExtrasConfigOption owner) 
	{
		this.owner=owner;
	}

}
