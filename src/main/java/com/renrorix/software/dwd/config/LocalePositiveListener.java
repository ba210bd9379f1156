/*
 * On the locale dialog's OK button, asks the owning option to show the restart notice, which
 * appears only if a different locale was picked.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.content.DialogInterface;

class LocalePositiveListener implements DialogInterface.OnClickListener {
    final LocaleOption owner;
    final Context context;

    LocalePositiveListener(LocaleOption owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showRestartNotice(context);
    }
}
