/*
 * Logs a failed wearable API client connection as a wear connection error, including the
 * ConnectionResult text; no retry or resolution is attempted.
 */
package com.renrorix.software.diary;

import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

class WearConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener
{
    final Fatsu fatsu;

    WearConnectionFailedListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        AppLog.logError(AppHelpers.LogCategory.WEAR_CONNECTION_ERROR,"Fatsu: onConnectionFailed: " + connectionResult);
    }
}
