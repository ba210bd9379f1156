/*
 * Moves the diary list back one day. It first calls updateHistoryRecords, then parses the current
 * day key and subtracts one day of milliseconds. The activity is then asked to show the resulting
 * day, and an unparseable key changes nothing.
 */
package com.renrorix.software.diary;

import android.view.View;

import com.renrorix.software.dwd.util.AppHelpers;

import java.util.Date;

class DiaryPreviousDayClickListener implements View.OnClickListener {

    final DiaryListActivity activity;

    DiaryPreviousDayClickListener(DiaryListActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.updateHistoryRecords();
        Date dayDate = activity.settings.parseDate(activity.dayKey);
        if (dayDate!=null) {
            dayDate.setTime(dayDate.getTime() + step());
            activity.setupDay(dayDate.getTime());
        }
    }

    long step() {
        return -AppHelpers.millisPerDay;
    }
}
