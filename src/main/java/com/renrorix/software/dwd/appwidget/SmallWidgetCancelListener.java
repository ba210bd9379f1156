/*
 * Closes the small configure screen without saving, so the canceled result set in onCreate stands.
 */
package com.renrorix.software.dwd.appwidget;

import android.view.View;

class SmallWidgetCancelListener implements View.OnClickListener
{
	final FatsuSmallWidgetConfigure configure;
	
	SmallWidgetCancelListener( FatsuSmallWidgetConfigure configure )
	{
		this.configure = configure;
	}
	
	public void onClick(View v) {
		configure.finish();
	}
}
