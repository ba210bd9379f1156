/*
 * Draws the large home-screen widget from app-wide settings plus each widget's stored options. It
 * shows status and default points, optional activity and weekly rows, an optional weight-progress
 * line and up to eight healthy-recommendation rows. onUpdate and updateAll both build a per-widget
 * option map through the large configure screen's helpers and pass it to updateWidget.
 * updateWidget fills a RemoteViews and pushes it to the widget manager. Deletion clears the stored
 * options for each id.
 */
package com.renrorix.software.dwd.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.Fatsu;
import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.ExtraUnit;
import com.renrorix.software.dwd.util.AppHelpers;

import java.util.ArrayList;
import java.util.Map;

public class FatsuLargeWidgetProvider extends AppWidgetProvider {
	public FatsuLargeWidgetProvider() {
		super();
	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		for( int widgetId : appWidgetIds )
		{
			updateWidget(context, appWidgetManager, widgetId, FatsuLargeWidgetConfigure.buildSettingsMap(context, widgetId) );
		}		
	}
	
	/**
	 * Clears through the small configure screen's helper, which removes the display type and both
	 * large-widget option keys for each id.
	 */
	public void onDeleted(Context c, int[] appWidgetIds) {
		for (int widgetId : appWidgetIds) {
			FatsuSmallWidgetConfigure.clearSettings(c, widgetId);
		}
	}
	
	public void onEnabled(Context c) {}
	
	public void onDisabled(Context c) {}
	
	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Map settings)
    {
		// Get the settings
		AppSettings appSettings = new AppSettings(context);
		
		// -100 marks a hidden row; any value above -99 counts as shown, so the later checks blank
		// the text when the matching setting is off.
		float activityPoints = -100;
		float weeklyPoints = -100;
		
		RemoteViews remoteViews = null;
		
		// Do we show activity row?
		if ( appSettings.getActivityMethod() == 1 )
		{
			// Only activity method 1 shows the activity row; any other method leaves the -100
			// marker in place.
			activityPoints = appSettings.getActivityValue();
		}
		
		// Do we show weekly points row?
		if ( appSettings.isWeeklyStatus() )
		{
			weeklyPoints = appSettings.getWeeklyCount();
		}
		
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.advanced_widget);
		remoteViews.setTextViewText(R.id.status_tv, "" + appSettings.getStatus());
		
		if ( activityPoints > -99 )
		{
			remoteViews.setTextViewText( R.id.activity_tv, "" + appSettings.getActivityValue() );
		} else
		{
			remoteViews.setTextViewText( R.id.activity_tv, "" );
		}
		
		remoteViews.setTextViewText( R.id.dpa_tv, "" + appSettings.getDefaultPoints() );
		
		if ( weeklyPoints > -99 )
		{
			remoteViews.setTextViewText( R.id.weekly_tv, "" + weeklyPoints );
		} else
		{
			remoteViews.setTextViewText( R.id.weekly_tv, "" );
		}
		
		// A missing key leaves the weight line as the layout defines it, while a false value hides
		// it with GONE.
		if ( settings.get( "ADVANCED_WEIGHT_OPTION" ) != null )
		{
			if ( ((Boolean)settings.get( "ADVANCED_WEIGHT_OPTION" )).booleanValue() )
			{
				float weightLoss = appSettings.getWeightLossWidgetData();
				
				// Values at or below -99 show the error string. A negative value such as -2.5
				// shows its magnitude through roundToCents between the two message parts, followed
				// by the weight target. Zero or above shows the achieved string.
				if ( weightLoss > -99 )
				{
					if ( weightLoss < 0 )
					{
						remoteViews.setTextViewText( R.id.weight_loss_tv,
								context.getString( R.string.weight_msg_1 ) + " " + AppHelpers.roundToCents( weightLoss * -1 ) + " " + context.getString( R.string.weight_msg_2 ) + " " + appSettings.getWeightTarget() );
					} else
					{
						remoteViews.setTextViewText( R.id.weight_loss_tv,
								context.getString( R.string.weight_widget_achieved ) );
					}
				} else
				{
					remoteViews.setTextViewText( R.id.weight_loss_tv,
								context.getString( R.string.weight_widget_err ) );
				}
			} else
			{
				remoteViews.setViewVisibility( R.id.weight_loss_tv, View.GONE );
			}
		}
		
		if ( settings.get( "ADVANCED_HEALTH_REC_OPTION" ) != null && 
				((Boolean)settings.get( "ADVANCED_HEALTH_REC_OPTION" )).booleanValue() )
		{
			if ( appSettings.isHealthyRecommendations() )
			{
				ArrayList extraUnits = ExtraUnit.parseExtraUnits( appSettings.getHealthyRecommendationsData() );
				int[] healthyIds = { R.id.healthy_tv_1, R.id.healthy_tv_2, R.id.healthy_tv_3, R.id.healthy_tv_4,
						R.id.healthy_tv_5, R.id.healthy_tv_6, R.id.healthy_tv_7, R.id.healthy_tv_8 };
				int[] healthyValIds = { R.id.healthy_tv_1_val, R.id.healthy_tv_2_val, R.id.healthy_tv_3_val, R.id.healthy_tv_4_val,
						R.id.healthy_tv_5_val, R.id.healthy_tv_6_val, R.id.healthy_tv_7_val, R.id.healthy_tv_8_val };
				// Fills at most the eight fixed row slots; units past the eighth are dropped and
				// unused slots keep whatever the layout defines.
				for( int i = 0; i < extraUnits.size() && i < 8; i++ )
				{
					remoteViews.setTextViewText( healthyIds[i], ((ExtraUnit)extraUnits.get(i)).unitName );
					remoteViews.setTextViewText( healthyValIds[i], ((ExtraUnit)extraUnits.get(i)).quantity + "/" + ((ExtraUnit)extraUnits.get(i)).target );
					// Opaque green when quantity equals target, opaque red otherwise. The value
					// text reads "quantity/target".
					if ( ((ExtraUnit)extraUnits.get(i)).quantity == ((ExtraUnit)extraUnits.get(i)).target )
					{
						remoteViews.setTextColor( healthyValIds[i], Color.GREEN );
					} else
					{
						remoteViews.setTextColor( healthyValIds[i], Color.RED );
					}
				}
			}
		}

		// Tapping the widget root opens the main Fatsu activity; with request code 0 and no flags,
		// every widget gets the same PendingIntent.
		remoteViews.setOnClickPendingIntent(R.id.dwd_widget, PendingIntent.getActivity(context, 0, new Intent(context, Fatsu.class), 0));
		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		
		
    }
	
	/**
	 * Refreshes every placed large widget; settings are loaded in id order so
	 * widgetSettings.get(i) pairs with appWidgetIds[i].
	 */
	public static void updateAll(Context context)
    {
    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), FatsuLargeWidgetProvider.class.getName()) );
        ArrayList widgetSettings = new ArrayList();
        FatsuLargeWidgetConfigure.loadAllSettings( context, appWidgetIds, widgetSettings );
        for( int i = 0; i < appWidgetIds.length; i++ )
        {
        	updateWidget( context, appWidgetManager, appWidgetIds[i], (Map)widgetSettings.get(i) );
        }
    }
}
