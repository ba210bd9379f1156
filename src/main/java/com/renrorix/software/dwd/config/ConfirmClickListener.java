package com.renrorix.software.dwd.config;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

	final FavoritesConfigOption owner;
	
	/**
	 * Done saves the display mode; removals were already written when they were made.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// The mode is saved only here; radio changes alone update just owner.displayMode.
		owner.settings.setFavoriteActivityDisplay(owner.displayMode);
	}
	
	ConfirmClickListener (final FavoritesConfigOption owner)
	{
		this.owner=owner;
	}

}
