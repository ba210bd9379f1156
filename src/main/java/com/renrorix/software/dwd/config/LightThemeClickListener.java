/*
 * Handles a tap on the light-theme row of the theme dialog. It moves the check mark to that row,
 * switches the saved theme away from dark if needed and marks the owning option as changed, so
 * that the OK handler later shows a restart notice.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;

class LightThemeClickListener implements View.OnClickListener {
    final ThemeOption owner;
    final TextView light;
    final TextView dark;
    final Context context;

    LightThemeClickListener(ThemeOption owner, TextView light, TextView dark, Context context) {
        this.owner = owner;
        this.light = light;
        this.dark = dark;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        light.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
        dark.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Flips only when dark is the saved theme.
        if (AppSettings.getDefaultTheme(context) == android.R.style.Theme_Holo) AppSettings.toggleTheme(context);
        // This flag is set even when no toggle happened, so re-tapping the current theme still
        // leads to the notice.
        owner.themeChanged = true;
    }
}
