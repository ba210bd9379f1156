/*
 * Builds the home screen widget showing remaining points and pushes it to the widget manager.
 * onUpdate ignores the passed ids and updates every instance of this provider with a single view
 * set from buildWidgetViews. That method is static and needs only a Context.
 */
package com.renrorix.software.diary;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Home screen widget showing the remaining points.
 */
public class PointsWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        RemoteViews updateViews = buildWidgetViews(context);
        ComponentName thisWidget = new ComponentName(context, PointsWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thisWidget, updateViews);
    }

    public static RemoteViews buildWidgetViews(Context context) {
        // Build the widget views
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.basic_transparent_layout);
        AppSettings settings = new AppSettings(context);
        updateViews.setTextViewText(R.id.message, context.getString(R.string.remaining_points) + " " + settings.getStatus());
        // The bar's maximum is the default points and its progress is the status shown in the
        // label, both truncated to int. For example, a status of 20.7 against 30.0 default points
        // displays as 20 of 30.
        updateViews.setProgressBar(R.id.pbar,
                (int) settings.getDefaultPoints(),
                (int) settings.getStatus(),
                false);
        updateViews.setOnClickPendingIntent(R.id.dwd_widget,
                PendingIntent.getActivity(context, 0, new Intent(context, Fatsu.class), 0));
        return updateViews;
    }
}
