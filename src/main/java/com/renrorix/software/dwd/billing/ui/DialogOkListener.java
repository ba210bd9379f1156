/*
 * Positive-button handler for the warning that UnlimitedClickListener shows; it starts no
 * purchase, so the user has to click the unlimited button again.
 */
package com.renrorix.software.dwd.billing.ui;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
    final UnlimitedClickListener parent;

    DialogOkListener(UnlimitedClickListener p) {
        super();
        parent = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the warning.
    }
}
