/*
 * Configuration entry for switching between a dark and a light theme. onSelected opens a dialog
 * with two rows, checks the row that matches the saved theme and gives both rows click listeners
 * that save the choice at once and set themeChanged. The OK button's ThemeOkListener then calls
 * showRestartNotice, which shows a restart message only when that flag is set. The dark theme is
 * recognized by the saved default theme being the Holo style, and any other value counts as light.
 */
package com.renrorix.software.dwd.config;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;

public class ThemeOption extends OptionItem implements ConfigOption {

    AppSettings settings;

    /**
     * onSelected does not clear this flag, unlike LocaleOption. Once a row has been tapped, later
     * OK presses on this instance's dialogs also show the notice.
     */
    boolean themeChanged = false;

    private View view;

    public ThemeOption(ViewGroup parent, int layout_id, AppSettings settings, String title, String summary) {
        super(parent, layout_id, title, summary);
        this.settings = settings;
    }

    @Override
    public void refresh() {}

    @Override
    public View createView(Context context) {
        // The row is inflated once and cached, so later calls return the same view.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.config_window_option, parent, false);

            ((TextView) view.findViewById(R.id.cText1)).setText(title);
            ((TextView) view.findViewById(R.id.cText2)).setText(summary);
        }
        return view;
    }

    public boolean isThemeChanged() {
        return themeChanged;
    }

    @Override
    public void onSelected(final Context context, final ArrayAdapter adapter) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);

        mBuilder.setTitle(title);

        View layoutView = LayoutInflater.from(context).inflate(R.layout.theme_change_dialog, parent, false);
        final TextView dark = (TextView) layoutView.findViewById(R.id.theme_dark);
        final TextView light = (TextView) layoutView.findViewById(R.id.theme_light);

        // Holo counts as dark and anything else as light, which matches the checks in both click
        // listeners.
        if (AppSettings.getDefaultTheme(context) == android.R.style.Theme_Holo) {
            dark.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
            light.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            dark.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            light.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
        }

        dark.setOnClickListener(new DarkThemeClickListener(this, dark, light, context));
        light.setOnClickListener(new LightThemeClickListener(this, light, dark, context));

        mBuilder.setPositiveButton(context.getString(R.string.ok), new ThemeOkListener(this, context));

        mBuilder.setView(layoutView);

        mBuilder.show();
    }

    final void showRestartNotice(Context context) {
        if (isThemeChanged()) {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.theme_changed))
                    .setMessage(context.getString(R.string.restart_required))
                    .setPositiveButton(context.getString(R.string.ok), null)
                    .show();
        }
    }
}
