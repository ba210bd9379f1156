/*
 * Stores the healthy-recommendations flag on each change, then enables or disables the dependent
 * main-view checkbox from the value just written. That box is therefore usable only while
 * recommendations are on.
 */
package com.renrorix.software.dwd.config;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class RecommendationsCheckListener implements CompoundButton.OnCheckedChangeListener 
{
	final CheckBox subCheckBox;
	final ExtrasConfigOption owner;
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		owner.settings.setHealthyRecommendations(isChecked);
		subCheckBox.setEnabled(owner.settings.isHealthyRecommendations());
	}
	
	RecommendationsCheckListener(final ExtrasConfigOption owner,	final CheckBox subCheckBox)
	{
		this.owner=owner;
		this.subCheckBox=subCheckBox;
	}

}
