package com.renrorix.software.diary;

import android.os.Bundle;

import com.renrorix.software.dwd.util.AppLog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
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
     * Order on connect: tell the helper, register Fatsu for data events, then push the current
     * primary and secondary wear values.
     */
    @Override
    public void onConnected(Bundle bundle)
    {
        ResultCallback<Status> status;

        fatsu.wearHelper.onConnected();

        PendingResult<Status> statusData = Wearable.DataApi.addListener(fatsu.googleApiClient, fatsu);
        status = new WearStatusCallback(this);
        // The registration result is only logged.
        statusData.setResultCallback(status);

        fatsu.sendWearData(Fatsu.formatWearData(fatsu.settings.getWearPrimaryValue(), fatsu.settings.getWearSecondaryValue()));
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Suspension is only logged here.
        AppLog.logInfo("onConnectionSuspended: " + i);
    }
}
