package com.renrorix.software.dwd.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renrorix.software.diary.R;

class SmallWidgetSaveListener implements View.OnClickListener {
	
	final FatsuSmallWidgetConfigure configure;
	
	SmallWidgetSaveListener(FatsuSmallWidgetConfigure configure)
	{
		this.configure = configure;
	}
	
    /**
     * Save comes before buildSettingsMap so the first render reads the newly chosen type. The host
     * sends no initial update when a configuration activity is used, so the widget is drawn here.
     */
    public void onClick(View v) {
    	 
        final Context context = configure;
        
        // When the button is clicked, save the display type in our prefs and return that they
        // clicked OK.
        
        //Determine the value of the radio button
        int displayType = 0;
        // If no button is checked, or the id is unknown, displayType stays 0, the remaining view.
        // The values 0 and 1 must match those that FatsuSmallWidgetProvider interprets.
        switch ( configure.displayGroup.getCheckedRadioButtonId() )
        {
	        case R.id.remaining_rb:
	        	displayType = 0;
	        	break;
	        case R.id.used_rb:
	        	displayType = 1;
	        
        }
        
        FatsuSmallWidgetConfigure.saveDisplayType(configure, configure.widgetId, displayType );

        // Update widgets.
        FatsuSmallWidgetProvider.updateWidget(context, AppWidgetManager.getInstance(context),
                configure.widgetId, FatsuSmallWidgetConfigure.buildSettingsMap(context, configure.widgetId) );

        // Make sure we pass back the original appWidgetId.
        Intent resultValue = new Intent();
        // The host only keeps the widget when RESULT_OK carries the same widget id.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, configure.widgetId);
        configure.setResult(Activity.RESULT_OK, resultValue);
        configure.finish();
    };
}
