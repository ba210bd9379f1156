/*
 * Sends row clicks on the wizard's interface page (options 10 to 13) to handleInterfaceOption,
 * which calls the option's onSelected with interfaceAdapter.
 */
package com.renrorix.software.diary;

import android.view.View;
import android.widget.AdapterView;

import com.renrorix.software.dwd.config.ConfigOption;

/**
 * Listens for configuration option selection
 */
class InterfaceOptionClickListener implements AdapterView.OnItemClickListener {
    InterfaceOptionClickListener(SetupWizardActivity activity) {
        this.activity = activity;
    }

    /**
     * The wizard that owns interfaceAdapter and the handler.
     */
    final SetupWizardActivity activity;

    /**
     * The option is looked up in interfaceAdapter by position, so this must sit on the list backed
     * by that adapter, whose items must be ConfigOption.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.handleInterfaceOption((ConfigOption) activity.interfaceAdapter.getItem(position));
    }
}
