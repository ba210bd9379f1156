/*
 * Handles a tap on the dark-theme row of the theme dialog. It moves the check mark to that row,
 * makes dark the saved theme and marks the owning option as changed, so that the OK handler later
 * shows a restart notice.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;

class DarkThemeClickListener implements View.OnClickListener {
    final ThemeOption owner;
    final TextView dark;
    final TextView light;
    final Context context;

    DarkThemeClickListener(ThemeOption owner, TextView dark, TextView light, Context context) {
        this.owner = owner;
        this.dark = dark;
        this.light = light;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dark.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
        light.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Flips only when dark is not already the saved theme.
        if (AppSettings.getDefaultTheme(context) != android.R.style.Theme_Holo) AppSettings.toggleTheme(context);
        // This flag is set even when no toggle happened, so re-tapping the current theme still
        // leads to the notice.
        owner.themeChanged = true;
    }
}
