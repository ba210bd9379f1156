/*
 * Negative-button listener for the remove-extra confirmation; its click does nothing, so the extra
 * stays.
 */
package com.renrorix.software.dwd.config;

import android.content.DialogInterface;

class CancelRemoveListener implements DialogInterface.OnClickListener 
{
	final RemoveExtraClickListener owner;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
	CancelRemoveListener(final RemoveExtraClickListener owner)
	{
		this.owner=owner;
	}

}
