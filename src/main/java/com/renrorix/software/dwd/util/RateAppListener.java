/*
 * Opens the store listing for this app's package when its dialog button is clicked.
 */
package com.renrorix.software.dwd.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Keeps the dialog's context so the app's store page can be opened from it when clicked.
 */
final class RateAppListener implements DialogInterface.OnClickListener {
    final Context context;

    RateAppListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The market: URI needs an installed app that handles it; with none, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
