/*
 * Sends row clicks on the wizard's health page to onSelectedHealthOption. That method runs the
 * option and, for the sync row (id 21) while sync is on, asks for a device name.
 */
package com.renrorix.software.diary;

import android.view.View;
import android.widget.AdapterView;

import com.renrorix.software.dwd.config.ConfigOption;

/**
 * Listener for health option selection.
 */
class HealthOptionClickListener implements AdapterView.OnItemClickListener {
    HealthOptionClickListener(SetupWizardActivity activity) {
        this.activity = activity;
    }

    /**
     * Wizard whose healthAdapter must hold only ConfigOption items, because of the cast below.
     */
    final SetupWizardActivity activity;

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The option is looked up in healthAdapter by position, so this must sit on the list
        // backed by that adapter.
        activity.onSelectedHealthOption((ConfigOption) activity.healthAdapter.getItem(position));
    }
}
