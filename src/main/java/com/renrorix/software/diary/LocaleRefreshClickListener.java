package com.renrorix.software.diary;

import android.content.DialogInterface;

import java.util.Locale;

class LocaleRefreshClickListener implements DialogInterface.OnClickListener
{
    final Fatsu fatsu;

    LocaleRefreshClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        fatsu.settings.clearGeneralSettingsFirst();
        // A default locale such as "iw_IL" contains "iw" or "il", and the weight units are then set
        // to 0 after the reset.
        if (Locale.getDefault().toString().toLowerCase(Locale.US).contains("iw") || Locale.getDefault().toString().toLowerCase().contains("il"))
        {
            fatsu.settings.setWeightUnits(0);
        }

        // Runs last so the refresh picks up the reset defaults and any unit override.
        fatsu.refreshViews();
    }
}
