/*
 * Dialog button handler that calls startSetupWizard on the Fatsu given at construction for any
 * press, whatever the button index.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

/**
 * Confirming the dialog starts the setup wizard through Fatsu.
 */
class SetupWizardConfirmListener implements DialogInterface.OnClickListener
{
    final Fatsu fatsu;

    SetupWizardConfirmListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        fatsu.startSetupWizard();
    }
}
