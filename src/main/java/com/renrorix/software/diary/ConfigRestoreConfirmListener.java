/*
 * Confirmation dialog handler that hands the URI captured at construction to
 * Config.restoreFromUri.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;
import android.net.Uri;

class ConfigRestoreConfirmListener implements DialogInterface.OnClickListener {

    final Config config;
    /**
     * Fixed for the life of the listener, so each URI offered needs a new listener.
     */
    final Uri uri;

    ConfigRestoreConfirmListener(Config config, Uri uri){
        this.config=config;
        this.uri=uri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Restores from the URI given at construction, whichever button is pressed.
        config.restoreFromUri(uri);
    }
}
