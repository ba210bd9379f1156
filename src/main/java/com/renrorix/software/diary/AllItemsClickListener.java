/*
 * Turns off the points list's favourites-only mode, the counterpart of FavoritesClickListener,
 * which turns it on.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Shares setFavoritesOnly with FavoritesClickListener, passing false.
 */
class AllItemsClickListener implements android.view.View.OnClickListener {
    AllItemsClickListener(PredefinedItems items) {
        this.items = items;
    }

    final PredefinedItems items;

    public void onClick(View v) {
        items.setFavoritesOnly(false);
    }
}
