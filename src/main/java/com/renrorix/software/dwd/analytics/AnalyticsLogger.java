/*
 * Sends three kinds of custom events to Firebase Analytics: a scan event with its credit count,
 * country code and found flag; a watch connection with no parameters; and a count-later choice
 * with its status. Each call builds a fresh Bundle and logs it through the one FirebaseAnalytics
 * instance taken in the constructor.
 */
package com.renrorix.software.dwd.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {
    private FirebaseAnalytics firebaseAnalytics;
    private static String scanEvent = "SCAN_EVENT";
    private static String creditsKey = "SCAN_CREDITS";
    private static String countryCodeKey = "SCAN_COUTRY_CODE";
    private static String wasFoundKey = "SCAN_WAS_FOUND";

    private static String watchConnectEvent = "WATCH_CONNECT_EVENT";

    private static String countLaterEvent = "COUNT_LATER_EVENT";
    private static String countLaterStatusKey = "COUNT_LATER_STATUS";

    public AnalyticsLogger(Context context) {
        // The instance is fetched once per logger and then reused by every log method.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void logScan(int credits, String countryCode, boolean wasFound) {
        Bundle bundle = new Bundle();
        bundle.putInt(creditsKey, credits);
        bundle.putString(countryCodeKey, countryCode);
        bundle.putBoolean(wasFoundKey, wasFound);
        firebaseAnalytics.logEvent(scanEvent, bundle);
    }

    public void logWatchConnect() {
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(watchConnectEvent, bundle);
    }

    public void logCountLater(boolean status) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(countLaterStatusKey, status);
        firebaseAnalytics.logEvent(countLaterEvent, bundle);
    }

}
