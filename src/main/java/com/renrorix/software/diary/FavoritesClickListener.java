/*
 * Puts the points list into favourites-only mode when its button is clicked, the opposite of
 * AllItemsClickListener.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Shares setFavoritesOnly with AllItemsClickListener, passing true.
 */
class FavoritesClickListener implements android.view.View.OnClickListener {
    FavoritesClickListener(PredefinedItems items) {
        this.items = items;
    }

    final PredefinedItems items;

    public void onClick(View v) {
        items.setFavoritesOnly(true);
    }
}
