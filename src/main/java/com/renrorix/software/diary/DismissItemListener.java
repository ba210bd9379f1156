/*
 * Click handler that removes the PredefinedItems dialog with id 4, the same id ItemSaveListener
 * removes after a successful save.
 */
package com.renrorix.software.diary;

import android.view.View;

class DismissItemListener implements android.view.View.OnClickListener {
    DismissItemListener(PredefinedItems items) {
        this.items = items;
    }

    final PredefinedItems items;

    public void onClick(View v) {
        items.removeDialog(4);
    }
}
