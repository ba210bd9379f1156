package com.renrorix.software.dwd.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class LargeWidgetSaveListener implements View.OnClickListener {
	
	final FatsuLargeWidgetConfigure configure;
	
	LargeWidgetSaveListener(FatsuLargeWidgetConfigure configure)
	{
		this.configure = configure;
	}
	
    /**
     * Prefs are saved before buildSettingsMap reads them back, so the first render uses the new
     * options. The widget is drawn here because the host sends no update after a configuration
     * activity.
     */
    public void onClick(View v) {
    	 
        final Context context = configure;

        // When the button is clicked, save the options in our prefs and return that they
        // clicked OK.
        FatsuLargeWidgetConfigure.saveSettings(configure, configure.widgetId, configure.weightOptionCheck.isChecked(),
        		configure.healthRecCheck.isChecked() );

        // Update widgets.
        FatsuLargeWidgetProvider.updateWidget(context, AppWidgetManager.getInstance(context),
                configure.widgetId, FatsuLargeWidgetConfigure.buildSettingsMap(context, configure.widgetId) );

        // Make sure we pass back the original appWidgetId.
        Intent resultValue = new Intent();
        // The host only places the widget when RESULT_OK carries the same widget id.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, configure.widgetId);
        configure.setResult(Activity.RESULT_OK, resultValue);
        configure.finish();
    };
}
