package com.renrorix.software.diary;

import android.view.View;

/**
 * Shares setFavoritesOnly with CollapseClickListener, passing true.
 */
class ExpandClickListener implements android.view.View.OnClickListener {
    ExpandClickListener(PredefinedItems items) {
        this.items = items;
    }

    final PredefinedItems items;

    public void onClick(View v) {
        items.setFavoritesOnly(true);
    }
}
