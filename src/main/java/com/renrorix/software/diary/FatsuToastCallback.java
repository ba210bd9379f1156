package com.renrorix.software.diary;

import android.widget.Toast;

import com.renrorix.software.dwd.listener2.MessageListener;

class FatsuToastCallback implements MessageListener
{
    final Fatsu fatsu;

    FatsuToastCallback(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onMessage(String message)
    {
        // SyncTask has already dismissed its progress dialog; the message is shown as a short toast.
        Toast.makeText(fatsu, message, Toast.LENGTH_SHORT).show();
    }
}
