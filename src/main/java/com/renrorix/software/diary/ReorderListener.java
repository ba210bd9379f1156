package com.renrorix.software.diary;

import android.view.View;

/**
 * Reorders the activity's own listView, passing false as the flag.
 */
class ReorderListener implements android.view.View.OnClickListener {
    ReorderListener(PredefinedItems items) {
        this.items = items;
    }

    final PredefinedItems items;

    public void onClick(View v) {
        items.reorder(items.listView, false);
    }
}
