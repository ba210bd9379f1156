/*
 * Lets the user pick two per-widget display options for the large widget and stores them as
 * booleans in a shared preferences file keyed by widget id. The static helpers read those back
 * into maps keyed by option name, which the large provider renders from. The activity starts with
 * a canceled result and finishes when no widget id arrives. Its save listener writes the checkbox
 * states, refreshes that widget and returns the id.
 */
package com.renrorix.software.dwd.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.renrorix.software.diary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FatsuLargeWidgetConfigure extends Activity {
    
	CheckBox weightOptionCheck;
	CheckBox healthRecCheck;
	/**
	 * Stays INVALID_APPWIDGET_ID until onCreate reads the launching intent; the save listener
	 * writes preferences under whatever value is held here.
	 */
	int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	View.OnClickListener okListener = new LargeWidgetSaveListener(this);
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED);
        
        setTitle(R.string.widget_configuration);
        
        // Set the view layout resource to use.
        setContentView(R.layout.appwidget_large_configure);
        
        weightOptionCheck = (CheckBox)findViewById(R.id.weight_goal_option_chk);
        healthRecCheck = (CheckBox)findViewById(R.id.health_recommendation_chk);
        
        // Bind the action for the save button.
        findViewById(R.id.ok_btn).setOnClickListener(okListener);
        findViewById(R.id.cancel_btn).setOnClickListener(new LargeWidgetCancelListener(this) );
        
        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        // If they gave us an intent without the widget id, just bail.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }
    
    static void saveSettings(Context c, int widgetId, boolean weightOption, boolean healthRecOption) {
    	// Same file name the small configure screen uses, so both screens' keys for one widget id
    	// live together and its clearSettings removes these option keys too.
    	String PREFS_NAME = "com.renrorix.software.dwd.appwidget.FatsuWidgetProvider";
	
	    SharedPreferences.Editor prefs = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
	    // Keys join prefix, id and option name with no separator, e.g. widget 42 gives
	    // "prefix_42ADVANCED_WEIGHT_OPTION".
	    prefs.putBoolean("prefix_" + widgetId + "ADVANCED_WEIGHT_OPTION", weightOption);
	    prefs.putBoolean("prefix_" + widgetId + "ADVANCED_HEALTH_REC_OPTION", healthRecOption);
	    prefs.commit();
    }
    
    static boolean loadWeightOption(Context context, int appWidgetId) {
    	String PREFS_NAME = "com.renrorix.software.dwd.appwidget.FatsuWidgetProvider";
	
    	SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	// Defaults to false, so a widget with nothing saved has both options off.
    	return prefs.getBoolean("prefix_" + appWidgetId + "ADVANCED_WEIGHT_OPTION", false);
    }

    static boolean loadHealthRecOption(Context context, int appWidgetId) {
    	String PREFS_NAME = "com.renrorix.software.dwd.appwidget.FatsuWidgetProvider";
	
    	SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	return prefs.getBoolean("prefix_" + appWidgetId + "ADVANCED_HEALTH_REC_OPTION", false);
    }
	
	/**
	 * Appends one map per id in array order, so with an empty list passed in, index i of
	 * widgetSettings matches appWidgetIds[i]; updateAll relies on that pairing.
	 */
	static void loadAllSettings(Context c, int[] appWidgetIds, ArrayList widgetSettings)
    {
		for( int widgetId : appWidgetIds )
		{
			widgetSettings.add( buildSettingsMap( c, widgetId ) );
		}
    }
	
	/**
	 * Map keys drop the "prefix_" and id, matching the names updateWidget looks up; the values are
	 * boxed Booleans.
	 */
	static Map buildSettingsMap(Context c, int widgetId)
	{
		Map m = new HashMap();
		m.put("ADVANCED_HEALTH_REC_OPTION", loadHealthRecOption(c, widgetId) );
		m.put("ADVANCED_WEIGHT_OPTION", loadWeightOption(c, widgetId) );
		return m;
	}

}
