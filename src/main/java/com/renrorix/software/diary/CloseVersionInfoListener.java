/*
 * Click handler that only finishes the VersionInfoActivity it was constructed with, which closes
 * that screen.
 */
package com.renrorix.software.diary;

import android.view.View;

class CloseVersionInfoListener implements android.view.View.OnClickListener {
    CloseVersionInfoListener(VersionInfoActivity activity) {
        this.activity = activity;
    }

    final VersionInfoActivity activity;

    public void onClick(View view) {
        activity.finish();
    }
}
