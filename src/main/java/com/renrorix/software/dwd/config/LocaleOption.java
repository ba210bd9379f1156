/*
 * Configuration entry that lets the user pick a locale from a list dialog. onSelected clears the
 * change flag, builds labels from localeList and opens a single-choice dialog preselected at the
 * saved locale. LocaleChoiceListener stores each differing pick at once and sets localeChanged.
 * The OK button's LocalePositiveListener then calls showRestartNotice, which shows the notice only
 * when that flag is set.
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
import com.renrorix.software.dwd.util.OptionList;

public class LocaleOption extends OptionItem implements ConfigOption {

    AppSettings settings;
    /**
     * The constructor creates this list empty. The dialog lists whatever entries it holds when
     * onSelected runs.
     */
    OptionList localeList;

    boolean localeChanged = false;

    private View view;

    public LocaleOption(ViewGroup parent, int layout_id, AppSettings settings, String title, String summary) {
        super(parent, layout_id, title, summary);
        this.localeList = new OptionList();
        this.settings = settings;
    }

    @Override
    public void refresh() {}

    @Override
    public View createView(Context context) {
        // The row is inflated once and cached, so later calls return the same view and ignore the
        // context passed in.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.config_window_option, parent, false);

            ((TextView) view.findViewById(R.id.cText1)).setText(title);
            ((TextView) view.findViewById(R.id.cText2)).setText(summary);
        }
        return view;
    }

    @Override
    public void onSelected(final Context context, final ArrayAdapter adapter) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);

        // The flag is cleared for each new dialog, so a change from an earlier dialog does not
        // bring the restart notice back.
        localeChanged = false;
        mBuilder.setTitle(context.getString(R.string.set_locale));
        CharSequence[] labels = new CharSequence[localeList.items.size()];
        for (int i = 0; i < localeList.items.size(); i++) {
            labels[i] = localeList.items.get(i).label;
        }

        // The initial checked row is the saved locale's position in the list.
        mBuilder.setSingleChoiceItems(labels, localeList.indexOf(settings.getSelectedLocale()), new LocaleChoiceListener(this));
        mBuilder.setPositiveButton(context.getString(R.string.ok), new LocalePositiveListener(this, context));

        mBuilder.show();
    }

    final void showRestartNotice(Context context) {
        if (localeChanged) {
            new AlertDialog.Builder(context).setTitle(context.getString(R.string.set_locale)).setMessage(context.getString(R.string.change_locale_restart)).setPositiveButton(context.getString(R.string.ok), null).show();
        }
    }
}
