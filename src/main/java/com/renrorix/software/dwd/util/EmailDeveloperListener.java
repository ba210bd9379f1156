/*
 * Dialog button handler that, on any click, opens the feedback email chooser through
 * AppHelpers.sendFeedbackEmail, using the context captured at construction.
 */
package com.renrorix.software.dwd.util;

import android.content.Context;
import android.content.DialogInterface;

final  class EmailDeveloperListener implements DialogInterface.OnClickListener{
    final Context context;

    EmailDeveloperListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        AppHelpers.sendFeedbackEmail(context);
    }
}
