/*
 * Passes the ConfigOption at the clicked row of Config.optionsAdapter to Config.handleOption, so
 * this listener must be set on the list that adapter backs.
 */
package com.renrorix.software.diary;

import android.view.View;
import android.widget.AdapterView;

import com.renrorix.software.dwd.config.ConfigOption;

class ConfigOptionClickListener implements AdapterView.OnItemClickListener {

        /**
         * The Config screen that owns the adapter read by position.
         */
        final Config config;

        ConfigOptionClickListener(Config config){

            this.config=config;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The cast throws ClassCastException unless every adapter item is a ConfigOption.
            ConfigOption option = (ConfigOption)(config.optionsAdapter.getItem(position));
            config.handleOption(option);
        }
}
