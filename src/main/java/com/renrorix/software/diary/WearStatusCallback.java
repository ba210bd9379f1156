/*
 * Logs, at info level, the status returned when WearConnectionCallbacks registers Fatsu as a
 * wearable data listener.
 */
package com.renrorix.software.diary;

import com.renrorix.software.dwd.util.AppLog;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

class WearStatusCallback implements ResultCallback
{
    final WearConnectionCallbacks owner;

    WearStatusCallback(WearConnectionCallbacks o)
    {
        owner = o;
    }

    @Override
    public void onResult(Result result)
    {
        // Results other than Status throw ClassCastException here; the data listener registration
        // yields a Status.
        logStatus((Status)result);
    }

    public void logStatus(Status status)
    {
        AppLog.logInfo("Wearable:Connected from wear Result " + status);
    }
}
