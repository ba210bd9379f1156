/*
 * Dialog button listener that clears the changed flag on its RepairOption owner when clicked.
 */
package com.renrorix.software.dwd.config;

import android.content.DialogInterface;

class CancelFlagListener implements DialogInterface.OnClickListener 
{

	final RepairOption owner;

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{	
		owner.changed=false;
	}
	CancelFlagListener(RepairOption owner)
	{
		this.owner=owner;
	}


}
