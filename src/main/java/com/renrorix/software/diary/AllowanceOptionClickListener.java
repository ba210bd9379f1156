/*
 * Routes a row click on the wizard's allowance page to SetupWizardActivity.handleAllowanceOption,
 * which runs the option's onSelected and opens the weekly options dialog for option id 8.
 */
package com.renrorix.software.diary;

import android.view.View;
import android.widget.AdapterView;

import com.renrorix.software.dwd.config.ConfigOption;

/**
 * Listener for allowance option selection
 */
class AllowanceOptionClickListener implements AdapterView.OnItemClickListener {
    AllowanceOptionClickListener(SetupWizardActivity activity) {
        this.activity = activity;
    }

    /**
     * The wizard whose allowanceAdapter and handler the click uses.
     */
    final SetupWizardActivity activity;

    /**
     * The option is looked up in allowanceAdapter by position, so this must sit on the list backed
     * by that adapter, whose items must be ConfigOption.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.handleAllowanceOption((ConfigOption) activity.allowanceAdapter.getItem(position));
    }
}
