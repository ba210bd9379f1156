package com.renrorix.software.diary;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.remote.service.api.RemoteService;

/**
 * Keeps Fatsu.remoteService in step with the bound service. It is set on connect and null after a
 * disconnect, so users must check it for null.
 */
class FatsuServiceConnection implements ServiceConnection
{
    final Fatsu fatsu;

    FatsuServiceConnection(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onServiceDisconnected(ComponentName className)
    {
        // The connection with the service has been lost.
        fatsu.remoteService = null;
    }

    @Override
    public void onServiceConnected(ComponentName className,
                                   IBinder service)
    {
        // Get a client-side representation of the IDL interface
        // from the raw service object.
        fatsu.remoteService = RemoteService.Stub.asInterface(service);
    }
}
