package com.renrorix.software.dwd.config;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

	/**
	 * The row position this listener was bound to in getView.
	 */
	final int position;
	final FavoritesConfigOption.FavoritesAdapter adapter;
	
	@Override
	public void onClick(View v) 
	{
	}
	
	ItemClickListener (final FavoritesConfigOption.FavoritesAdapter adapter,final int position)
	{
		this.adapter=adapter;
		this.position=position;
	}

}
