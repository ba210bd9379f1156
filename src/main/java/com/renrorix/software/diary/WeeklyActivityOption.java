/*
 * Read-only entry in the setup wizard's option list that displays the current weekly menu
 * settings. createView inflates a new option layout on each call. It puts a description built from
 * the wizard's prefs in the first text and a fixed explanatory string in the second.
 */
package com.renrorix.software.diary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrorix.software.dwd.config.ConfigOption;
import com.renrorix.software.dwd.util.WeeklyMenuLabels;

/**
 * Configuration option listing current weekly menu configuration
 */
class WeeklyActivityOption implements ConfigOption {
    WeeklyActivityOption(SetupWizardActivity activity) {
        this.activity = activity;
    }

    final SetupWizardActivity activity;

    @Override
    public View createView(Context ctx) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.config_window_option, null);
        TextView text1 = (TextView) view.findViewById(R.id.cText1);
        text1.setText(WeeklyMenuLabels.describeWeeklyMenu(ctx, activity.prefs));
        TextView text2 = (TextView) view.findViewById(R.id.cText2);
        text2.setText(ctx.getString(R.string.weekly_activity_desc));
        return view;
    }

    /**
     * There is nothing to refresh here or to react to on selection, because the description text
     * is recomputed only when createView runs again.
     */
    @Override
    public void refresh() {
        // static option
    }

    @Override
    public void onSelected(Context ctx, ArrayAdapter adapter) {
        // static option
    }

    public int getLayoutId() {
        return 8;
    }
}
