/*
 * Closes the large configure screen without saving, so the canceled result set in onCreate stands.
 */
package com.renrorix.software.dwd.appwidget;

import android.view.View;

class LargeWidgetCancelListener implements View.OnClickListener
{
	final FatsuLargeWidgetConfigure configure;
	
	LargeWidgetCancelListener( FatsuLargeWidgetConfigure configure )
	{
		this.configure = configure;
	}
	
	public void onClick(View v) {
		configure.finish();
	}
}
