package com.renrorix.software.dwd.config;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

	final FavoritesConfigOption owner;
	
	/**
	 * Done only closes the dialog; removals were already written when they were made.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
	}
	
	ConfirmClickListener (final FavoritesConfigOption owner)
	{
		this.owner=owner;
	}

}
