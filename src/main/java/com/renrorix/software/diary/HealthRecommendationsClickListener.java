/*
 * Opens DiaryListActivity.showHealthRecommendations from the footer; the clicked view is not read,
 * and only the activity is kept.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Footer tap opens the health recommendations.
 */
class HealthRecommendationsClickListener implements View.OnClickListener
{
    final DiaryListActivity activity;

    HealthRecommendationsClickListener(DiaryListActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View unused)
    {
        activity.showHealthRecommendations();
    }
}
