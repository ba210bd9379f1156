/*
 * Writes the main-view display flag for healthy recommendations to the settings each time its
 * checkbox changes.
 */
package com.renrorix.software.dwd.config;

import android.widget.CompoundButton;

class MainViewCheckListener implements CompoundButton.OnCheckedChangeListener 
{

	final ExtrasConfigOption owner;
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		owner.settings.setHealthyRecommendationsMainDisplay(isChecked);
	}
	
	MainViewCheckListener(final ExtrasConfigOption owner)
	{
		this.owner=owner;
	}

}
