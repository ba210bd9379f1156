/*
 * Inherits all click handling from DiaryPreviousDayClickListener and changes only the amount
 * returned by step, which here is AppHelpers.millisPerDay.
 */
package com.renrorix.software.diary;

import com.renrorix.software.dwd.util.AppHelpers;

/**
 * Next-day button of the diary list: steps forward where DiaryPreviousDayClickListener steps back.
 */
class DiaryNextDayClickListener extends DiaryPreviousDayClickListener {

    DiaryNextDayClickListener(DiaryListActivity activity){
        super(activity);
    }

    @Override
    long step() {
        return AppHelpers.millisPerDay;
    }
}
