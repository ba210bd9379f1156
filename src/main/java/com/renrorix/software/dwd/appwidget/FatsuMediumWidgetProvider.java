/*
 * Draws the medium widget as a remaining-points message and a progress bar, both taken from
 * app-wide settings. The update paths build per-widget maps through the small configure screen's
 * helpers, but updateWidget reads nothing from that map, so every medium widget shows the same
 * content. Deletion clears the stored keys for each id.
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

public class FatsuMediumWidgetProvider extends AppWidgetProvider {
	public FatsuMediumWidgetProvider() {
		super();
	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		for( int widgetId : appWidgetIds )
		{
			updateWidget( context, appWidgetManager, widgetId, FatsuSmallWidgetConfigure.buildSettingsMap(context, widgetId) );
		}		
	}
	
	public void onDeleted(Context c, int[] appWidgetIds) {
		for (int widgetId : appWidgetIds) {
			FatsuSmallWidgetConfigure.clearSettings(c, widgetId);
		}
	}
	
	public void onEnabled(Context c) {}
	
	public void onDisabled(Context c) {}
	
	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Map settings)
    {
		AppSettings appSettings = new AppSettings(context);
		
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.basic_transparent_layout);
		// The text is the localized label, a space, then the status value.
		remoteViews.setTextViewText( R.id.message, context.getString( R.string.remaining_points ) + " " + appSettings.getStatus());
		
		// Default points become the bar maximum and status the progress, both truncated to int;
		// e.g. 26.5 and 12.7 give a maximum of 26 and progress 12.
		remoteViews.setProgressBar( R.id.pbar, (int)appSettings.getDefaultPoints(), (int)appSettings.getStatus(), false );
		
		if (remoteViews != null) {
			// Tapping the widget root opens the main Fatsu activity.
			remoteViews.setOnClickPendingIntent(R.id.dwd_widget, PendingIntent.getActivity(context, 0, new Intent(context, Fatsu.class), 0));
		}
		
		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		
		
    }
	
	public static void updateAll(Context context)
    {
    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        
        // Only widgets bound to this provider class are listed, and the i-th loaded map pairs with
        // the i-th id.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), FatsuMediumWidgetProvider.class.getName()) );
        ArrayList widgetSettings = new ArrayList();
        FatsuSmallWidgetConfigure.loadAllSettings( context, appWidgetIds, widgetSettings );
        for( int i = 0; i < appWidgetIds.length; i++ )
        {
        	updateWidget( context, appWidgetManager, appWidgetIds[i], (Map)widgetSettings.get(i) );
        }
    }
}
