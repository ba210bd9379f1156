/*
 * Click handler that removes the PredefinedItems dialog with id 3, the same id
 * ServingsSaveListener removes after saving.
 */
package com.renrorix.software.diary;

import android.view.View;

class DismissServingsListener implements android.view.View.OnClickListener {
    DismissServingsListener(PredefinedItems items) {
        this.items = items;
    }

    final PredefinedItems items;

    public void onClick(View v) {
        items.removeDialog(3);
    }
}
