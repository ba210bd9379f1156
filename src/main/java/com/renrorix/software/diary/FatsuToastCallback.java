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
        // Stops the progress indicator first, then shows the message as a short toast.
        fatsu.stopProgress();
        Toast.makeText(fatsu, message, Toast.LENGTH_SHORT).show();
    }
}
