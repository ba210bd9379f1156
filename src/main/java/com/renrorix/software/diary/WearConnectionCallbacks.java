/*
 * Reacts to the wearable API client connecting by registering Fatsu as a data listener and sending
 * the current points status colour to the watch; suspension is only logged.
 */
package com.renrorix.software.diary;

import android.os.Bundle;

import com.renrorix.software.dwd.util.AppLog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.Wearable;

class WearConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks
{
    final Fatsu fatsu;

    WearConnectionCallbacks(Fatsu a)
    {
        fatsu = a;
    }

    /**
     * Order on connect: log the watch connection, register Fatsu for data events, then push the
     * current status and its colour.
     */
    @Override
    public void onConnected(Bundle bundle)
    {
        fatsu.analytics.logWatchConnect();

        PendingResult<Status> statusData = Wearable.DataApi.addListener(fatsu.apiClient, fatsu);
        // The registration result only goes to WearStatusCallback for logging; the status is sent
        // without waiting for it.
        statusData.setResultCallback(new WearStatusCallback(this));

        fatsu.sendStatusToWear(Fatsu.pointsColor(fatsu.settings.getStatus(), fatsu.settings.getDefaultPoints()));
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // cause is the raw suspension code from GoogleApiClient, which tries to restore the
        // connection on its own.
        AppLog.logInfo("onConnectionSuspended: " + cause);
    }
}
