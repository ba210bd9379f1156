/*
 * Logs, at debug level, the status of a Wearable data-item request once its pending result
 * arrives.
 */
package com.renrorix.software.diary;

import com.renrorix.software.dwd.util.AppLog;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;

class DataItemResultCallback implements ResultCallback
{
    final Fatsu fatsu;

    DataItemResultCallback(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onResult(Result result)
    {
        // The cast requires this callback to be attached only to data-item requests; any other
        // Result type throws ClassCastException here.
        logResult((DataApi.DataItemResult)result);
    }

    public void logResult(DataApi.DataItemResult result)
    {
        AppLog.logDebug("Got result " + result.getStatus());
    }
}
