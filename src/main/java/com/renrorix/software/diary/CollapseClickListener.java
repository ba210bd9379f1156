package com.renrorix.software.diary;

import android.view.View;

/**
 * Shares setFavoritesOnly with ExpandClickListener, passing false.
 */
class CollapseClickListener implements android.view.View.OnClickListener {
    CollapseClickListener(PredefinedItems items) {
        this.items = items;
    }

    final PredefinedItems items;

    public void onClick(View v) {
        items.setFavoritesOnly(false);
    }
}
