/*
 * On the theme dialog's OK button, asks the owning option to show the restart notice, which
 * appears only after a theme row was tapped.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.content.DialogInterface;

class ThemeOkListener implements DialogInterface.OnClickListener {
    final ThemeOption owner;
    final Context context;

    ThemeOkListener(ThemeOption owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showRestartNotice(context);
    }
}
