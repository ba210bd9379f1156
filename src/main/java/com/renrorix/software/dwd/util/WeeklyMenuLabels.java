/*
 * Builds a one-line weekly menu label from settings: the base text, then the on or off text, and
 * when on, the weekly method name after a comma, as in "<base> <on>,<points bank>".
 */
package com.renrorix.software.dwd.util;

import android.content.Context;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;

public abstract class WeeklyMenuLabels {

    public static String describeWeeklyMenu(Context c, AppSettings settings) {
        String ret = c.getString(R.string.base_weekly_menu);
        if (settings.isWeeklyStatus()) {
            ret += " " + c.getString(R.string.weekly_on);
            // Methods other than these two add nothing after the on text.
            switch (settings.getWeeklyMethod()){
                case POINTS_BANK:ret += ","+ c.getString(R.string.points_bank);
                    break;
                case WEEKLY_BUDGET:ret += ","+ c.getString(R.string.weekly_budget);
                    break;
            }

        } else {
            ret += " " + c.getString(R.string.weekly_off);
        }
        return ret;
    }
}
