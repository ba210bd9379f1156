package com.renrorix.software.diary;

import android.view.View;

import com.renrorix.software.dwd.util.AppHelpers;

import java.util.Date;

/**
 * Next-day button of the diary list; the counterpart of DiaryPreviousDayClickListener.
 */
class BaseOption implements View.OnClickListener {

    final DiaryListActivity activity;

    BaseOption(DiaryListActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        // Records are updated before the day changes.
        activity.updateHistoryRecords();
        Date dayDate = activity.settings.parseDate(activity.dayKey);
        // If the day key cannot be parsed, the click does nothing.
        if (dayDate!=null) {
            // Steps forward by exactly one millisPerDay.
            dayDate.setTime(dayDate.getTime() + AppHelpers.millisPerDay);
            activity.setupDay(dayDate.getTime());
        }
    }
}
