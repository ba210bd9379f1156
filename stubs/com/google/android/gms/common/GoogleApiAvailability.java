// Stand-in for Google Play services (com.google.android.gms.common): the availability check. The
// stand-in services (this folder) are always present, so it answers SUCCESS.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS; Play services reports missing or outdated installs.
        return ConnectionResult.SUCCESS;
    }
}
