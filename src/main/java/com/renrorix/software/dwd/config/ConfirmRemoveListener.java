/*
 * Positive-button listener for the remove-extra confirmation. It asks the ExtrasConfigOption
 * behind its RemoveExtraClickListener to remove that listener's extra.
 */
package com.renrorix.software.dwd.config;

import android.content.DialogInterface;

class ConfirmRemoveListener implements DialogInterface.OnClickListener 
{
	final RemoveExtraClickListener owner;
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{	
		owner.owner.removeExtra(owner.extra);
	}
	
	ConfirmRemoveListener(final RemoveExtraClickListener owner) 
	{
		this.owner=owner;
	}

}
