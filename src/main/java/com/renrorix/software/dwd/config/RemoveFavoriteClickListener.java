/*
 * Removes a favorites row: it fetches that row's Favorite from the adapter and hands it, with its
 * position, to the adapter's owner.
 */
package com.renrorix.software.dwd.config;

import android.view.View;

import com.renrorix.software.dietwatcher.data.Favorite;

/**
 * The position is fixed when the listener is built, so it must still match the adapter's item when
 * the click arrives.
 */
class RemoveFavoriteClickListener implements View.OnClickListener {

	/**
	 * The row position this listener was bound to in getView.
	 */
	final int position;
	final FavoritesConfigOption.FavoritesAdapter adapter;
	
	@Override
	public void onClick(View v) 
	{
		// The item is looked up at click time and cast to Favorite, so the adapter must hold
		// Favorite items.
		adapter.owner.removeFavorite((Favorite) adapter.getItem(position), position);
	}
	
	RemoveFavoriteClickListener (final FavoritesConfigOption.FavoritesAdapter adapter,final int position)
	{
		this.adapter=adapter;
		this.position=position;
	}

}
