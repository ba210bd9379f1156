/*
 * Hands each row click on the wizard's general page to SetupWizardActivity.handleGeneralOption,
 * which only runs the option's onSelected with generalAdapter.
 */
package com.renrorix.software.diary;

import android.view.View;
import android.widget.AdapterView;

import com.renrorix.software.dwd.config.ConfigOption;

/**
 * Listener for general option selection
 */
class GeneralOptionClickListener implements AdapterView.OnItemClickListener {
    GeneralOptionClickListener(SetupWizardActivity activity) {
        this.activity = activity;
    }

    /**
     * The wizard whose generalAdapter supplies the clicked option.
     */
    final SetupWizardActivity activity;

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The option is looked up in generalAdapter by position, so this must sit on the list
        // backed by that adapter, whose items must be ConfigOption.
        activity.handleGeneralOption((ConfigOption) activity.generalAdapter.getItem(position));
    }
}
