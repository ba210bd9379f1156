/*
 * Any click on the attached view saves; the clicked view itself is ignored, so one instance could
 * serve several buttons.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Save button, delegates to Fatsu.submitManualCount().
 */
class FatsuSaveClickListener implements View.OnClickListener
{
    final Fatsu fatsu;

    FatsuSaveClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(View v)
    {
        fatsu.submitManualCount();
    }
}
