package com.renrorix.software.dwd.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.renrorix.software.diary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The configuration screen for the {@link FatsuSmallWidgetProvider AppWidgetProvider} widget.
 */
public class FatsuSmallWidgetConfigure extends Activity {
    
	RadioGroup displayGroup;
	int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	View.OnClickListener okListener = new SmallWidgetSaveListener(this);
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED);
        
        setTitle(R.string.widget_configuration);
        
        // Set the view layout resource to use.
        setContentView(R.layout.appwidget_small_configure);
        
        displayGroup = (RadioGroup)findViewById(R.id.display_selection_rg);
        
        // Bind the action for the save button.
        findViewById(R.id.ok_btn).setOnClickListener(okListener);
        findViewById(R.id.cancel_btn).setOnClickListener(new SmallWidgetCancelListener(this) );
        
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
        
        // The remaining view, type 0, is preselected. It matches the default that loadDisplayType
        // returns.
        displayGroup.setVisibility( View.VISIBLE );
        displayGroup.check( R.id.remaining_rb );
    }
    
    /**
     * Stored as "prefix_<id>DISPLAY_TYPE" in the prefs file shared with the large widget. Type 0
     * shows the remaining status and 1 the used amount.
     */
    static void saveDisplayType(Context c, int widgetId, int displayType) {
    	String PREFS_NAME = "com.renrorix.software.dwd.appwidget.FatsuWidgetProvider";
	
	    SharedPreferences.Editor prefs = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
	    prefs.putInt("prefix_" + widgetId + "DISPLAY_TYPE", displayType);
	    prefs.commit();
    }
    
    /**
     * Returns 0 when nothing was saved, so an unconfigured widget shows the remaining status.
     */
    static int loadDisplayType(Context context, int appWidgetId) {
    	String PREFS_NAME = "com.renrorix.software.dwd.appwidget.FatsuWidgetProvider";
	
    	SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	return prefs.getInt("prefix_" + appWidgetId + "DISPLAY_TYPE", 0);
    }
	
	/**
	 * Removes the keys both configure screens save for the widget. Both the medium and large
	 * providers call this on delete.
	 */
	static void clearSettings( Context c, int widgetId )
	{
		String PREFS_NAME = "com.renrorix.software.dwd.appwidget.FatsuWidgetProvider";
	
	    SharedPreferences.Editor prefs = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
	    prefs.remove( "prefix_" + widgetId + "DISPLAY_TYPE" );
	    prefs.remove( "prefix_" + widgetId + "ADVANCED_WEIGHT_OPTION" );
	    prefs.remove( "prefix_" + widgetId + "ADVANCED_HEALTH_REC_OPTION" );
	    prefs.commit();
	}
	
	/**
	 * Appends in appWidgetIds order. Callers index the list with the same i, so it must start
	 * empty.
	 */
	static void loadAllSettings(Context c, int[] appWidgetIds, ArrayList widgetSettings)
    {
    	
    	for( int widgetId : appWidgetIds )
		{
			widgetSettings.add( buildSettingsMap( c, widgetId ) );
		}
    }
	
	/**
	 * Always puts DISPLAY_TYPE, which FatsuSmallWidgetProvider.updateWidget dereferences without a
	 * null check.
	 */
	static Map buildSettingsMap(Context c, int widgetId)
	{
		Map m = new HashMap();
		m.put("DISPLAY_TYPE", loadDisplayType(c, widgetId) );
		return m;
	}

}
