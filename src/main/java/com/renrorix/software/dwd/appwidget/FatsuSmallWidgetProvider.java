/*
 * Draws the minimal widget as one line of points text chosen by each widget's stored display type.
 * onUpdate and updateAll build the settings map through the small configure screen. The map's
 * DISPLAY_TYPE entry decides whether the line shows the status value or default points minus
 * status.
 */
package com.renrorix.software.dwd.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.Fatsu;
import com.renrorix.software.diary.R;

import java.util.ArrayList;
import java.util.Map;

public class FatsuSmallWidgetProvider extends AppWidgetProvider {
	public FatsuSmallWidgetProvider() {
		super();
	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		for( int widgetId : appWidgetIds )
		{
			updateWidget( context, appWidgetManager, widgetId, FatsuSmallWidgetConfigure.buildSettingsMap(context, widgetId) );
		}
		
	}
	
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int widgetId : appWidgetIds) {
			FatsuSmallWidgetConfigure.clearSettings(context, widgetId);
		}
	}
	
	public void onEnabled(Context context) {}
	
	public void onDisabled(Context context) {}
	
	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Map settings)
    {
		AppSettings appSettings = new AppSettings( context );
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.minimal_widget);
		String msg = "";
		
		// Goes through toString and Integer.valueOf, so the entry must exist and hold integer
		// text; buildSettingsMap always supplies it, with 0 when nothing was saved.
		Integer displayType = Integer.valueOf( settings.get( "DISPLAY_TYPE" ).toString() );
		if ( displayType.intValue() == 0 )
		{
			msg = " " + appSettings.getStatus();
		} else
		if ( displayType.intValue() == 1 )
		{
			// Type 1 shows what remains after subtracting status from default points, e.g. 26 and
			// 10 give 16; any type other than 0 or 1 leaves the line empty.
			msg = " " + ( appSettings.getDefaultPoints() - appSettings.getStatus() );
		}
		
		remoteViews.setTextViewText( R.id.minimal_msg, msg);
		
		// Tapping the widget root opens the main Fatsu activity.
		remoteViews.setOnClickPendingIntent(R.id.dwd_widget, PendingIntent.getActivity(context, 0, new Intent(context, Fatsu.class), 0));
		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
	
	public static void updateAll(Context context)
    {
    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        
        // Only widgets bound to this provider class are listed, and the i-th loaded map pairs with
        // the i-th id.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), FatsuSmallWidgetProvider.class.getName()) );
        ArrayList widgetSettings = new ArrayList();
        FatsuSmallWidgetConfigure.loadAllSettings( context, appWidgetIds, widgetSettings );
        for( int i = 0; i < appWidgetIds.length; i++ )
        {
        	updateWidget( context, appWidgetManager, appWidgetIds[i], (Map)widgetSettings.get(i) );
        }
    }
}
