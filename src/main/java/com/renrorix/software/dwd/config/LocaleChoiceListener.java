/*
 * Applies a locale tapped in the single-choice list to settings straight away. It flags a change
 * only when the tapped locale differs from the one already selected.
 */
package com.renrorix.software.dwd.config;

import android.content.DialogInterface;

class LocaleChoiceListener implements DialogInterface.OnClickListener {
    final LocaleOption owner;

    LocaleChoiceListener(LocaleOption owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!owner.settings.getSelectedLocale().equals(owner.localeList.valueAt(which))) {
            owner.settings.setSelectedLocale(owner.localeList.valueAt(which));
            owner.localeChanged = true;
        }
    }
}
