package com.renrorix.software.diary;

import android.view.View;

/**
 * Footer tap opens the health recommendations.
 */
class DiaryListFooterClickListener implements View.OnClickListener
{
    final DiaryListActivity activity;

    DiaryListFooterClickListener(DiaryListActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View unused)
    {
        activity.showHealthRecommendations();
    }
}
