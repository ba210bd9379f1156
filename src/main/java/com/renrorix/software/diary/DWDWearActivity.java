/*
 * Shows a status number synced from a paired device on a watch screen. The user builds a count in
 * half steps with the up and down buttons, then sends it. The Google API client connects in
 * onResume and disconnects in onPause; once connected, onConnected registers this activity as a
 * data listener and reads all existing data items. Incoming "/status" items are written into
 * Settings, which keeps the status and its color between sessions, and updateUI redraws the screen
 * from Settings plus the in-memory count. A long press opens the dismiss overlay to exit.
 */
package com.renrorix.software.diary;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.BoxInsetLayout;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.DismissOverlayView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.Date;

public class DWDWearActivity extends WearableActivity implements DataApi.DataListener,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {

    private BoxInsetLayout mContainerView;
    private DismissOverlayView mDismissOverlay;
    private GestureDetector    mDetector;
    private GoogleApiClient    mGoogleApiClient;
    private TextView status_tv;
    private TextView count_tv;
    private Button count_btn;

    Settings settings;
    /**
     * Pending amount, changed by 0.5 per button press. Halves are exact in float, so stepping up
     * and then back down lands on exactly 0 and hides the send button again.
     */
    float count = 0;
    private CircledImageView upBtn;
    private CircledImageView downBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dwdwear);
        // Enables Always-on
        setAmbientEnabled();

        mContainerView = (BoxInsetLayout) findViewById(R.id.container);
        status_tv = (TextView) findViewById(R.id.status_tv);
        count_tv = (TextView) findViewById(R.id.count_tv);
        count_btn = (Button) findViewById(R.id.count_btn);
        // Hidden at start; from here on updateUI shows or hides it depending on whether a nonzero
        // count is pending.
        count_btn.setVisibility( View.GONE );
        count_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countAction();
            }
        });
        upBtn = (CircledImageView) findViewById(R.id.up_btn);
        downBtn = (CircledImageView) findViewById(R.id.down_btn);
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleUp();
            }
        });
        downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDown();
            }
        });


        settings = new Settings(this);
        // Built here but connected only in onResume, so any data call has to wait until
        // onConnected has run.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        //Close option Dismiss
        mDismissOverlay = (DismissOverlayView) findViewById(R.id.dismiss_overlay);
        mDismissOverlay.setIntroText("Exit DWD?");
        mDismissOverlay.showIntroIfNecessary();

        // Obtain the gesture detector with a custom gesture listener to detect long presses
        mDetector = new GestureDetector(DWDWearActivity.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent ev) {
                mDismissOverlay.show();
            }
        });
        // Draws the stored status before any connection exists, so the last known value shows at
        // once.
        updateUI();
    }

    /**
     * The detector consumes a long press and opens the dismiss overlay; other touches fall through
     * to the default handler.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pass any touch events not handled by others onto the detector
        return mDetector.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    /**
     * The local status is lowered by the count before sending, so the screen shows the new value
     * without waiting for the device. The count is then reset to 0, which also hides the count
     * button. Without a connection nothing is sent, so the count and the status stay as they are.
     */
    private void countAction() {
        if (!mGoogleApiClient.isConnected()) {
            return;
        }
        // With a stored status of 29 and a count of 1.5, this stores 27.5, which Settings then
        // rounds to hundredths.
        settings.setStatus( settings.getStatus() - count );
        sendCount( count);
        count = 0;
        updateUI();
    }

    @Override
    protected void onResume() {
        Log.i(FatsuParams.TAG, "Wearable:onResume");
        super.onResume();
        // Reconnects on every resume; onConnected then adds the listener again and reloads the
        // items, which picks up status changes made while paused.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(FatsuParams.TAG, "Wearable:Connected from wear");
        Wearable.DataApi.addListener(mGoogleApiClient, this).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                Log.i(FatsuParams.TAG, "Wearable:Connected from wear Result "+status);
            }
        });
        // Fetches every stored data item rather than only changes, so the status is restored even
        // if no change event arrives after connecting.
        Wearable.DataApi.getDataItems(mGoogleApiClient).setResultCallback(onConnectedResultCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Drops the listener before disconnecting so no events are handled while paused;
        // onConnected adds it back after the next connect.
        Wearable.DataApi.removeListener(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {

        Log.i(FatsuParams.TAG, "Date " + dataEvents.toString());
        for (DataEvent event : dataEvents) {
            Log.i(FatsuParams.TAG, "Date "+event.toString());
            // Only changed items on the "/status" path update settings. Deleted items and other
            // paths, including the "/count_" items this activity sends, are ignored.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                // DataItem changed
                DataItem item = event.getDataItem();
                if (item.getUri().getPath().compareTo("/status") == 0) {
                    DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                    settings.setStatus(dataMap.getFloat("status"));
                    // A status item without a color falls back to green, matching the Settings
                    // default.
                    settings.setStatusColor(dataMap.getInt("status_color", Color.GREEN));
                    updateUI();
                }
            } else if (event.getType() == DataEvent.TYPE_DELETED) {
                // DataItem deleted
            }
        }
    }

    /**
     * Loads the status from the data items present at connect time. updateUI runs once after the
     * whole loop rather than per item, and the buffer is released after use.
     */
    private final ResultCallback<DataItemBuffer> onConnectedResultCallback = new ResultCallback<DataItemBuffer>() {
        @Override
        public void onResult(DataItemBuffer dataItems) {
            for (DataItem dataItem : dataItems) {
                accommulateData(dataItem);
            }

            updateUI();
            dataItems.release();
        }
    };

    /**
     * Applies the same "/status" handling as onDataChanged but without redrawing; the caller
     * redraws once after all items.
     */
    private void accommulateData(DataItem item) {

        if (item.getUri().getPath().compareTo("/status") == 0) {
            DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
            Log.i(FatsuParams.TAG, "accommulateData " + dataMap.getFloat("status"));
            settings.setStatus(dataMap.getFloat("status"));
            settings.setStatusColor(dataMap.getInt("status_color", Color.GREEN));
        }
    }

    @Override
    public void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    public void sendCount(float count) {
        if (mGoogleApiClient.isConnected()) {

            // The path carries the current time in milliseconds, so each send creates a separate
            // item. Without this, sending the same count twice to one path would not show up as a
            // change on the other side.
            PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/count_" + new Date().getTime());
            DataMap countMap = putDataMapReq.getDataMap();
            countMap.putFloat("count", count);

            PutDataRequest request = putDataMapReq.asPutDataRequest();
            // Asks for the item to be synced right away instead of being batched.
            request.setUrgent();
            Log.i(FatsuParams.TAG, "Sent data from wear device " + count);
            Wearable.DataApi.putDataItem(mGoogleApiClient, request).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                @Override
                public void onResult(DataApi.DataItemResult dataItemResult) {
                    Log.i(FatsuParams.TAG, "Got result after sent " + dataItemResult.getStatus());
                }
            });
        } else {
            Log.i(FatsuParams.TAG, "No connection to device!");
        }
    }

    /**
     * Status and color come from Settings, and the count comes from the field. The send button
     * shows only while the count is nonzero: 0.5 shows it and 0.0 hides it.
     */
    private void updateUI() {
        status_tv.setText(String.valueOf(settings.getStatus()));
        status_tv.setTextColor(settings.getStatusColor());
        count_tv.setText(String.valueOf(count));
        if (count != 0) {
            count_btn.setVisibility( View.VISIBLE );
        } else {
            count_btn.setVisibility( View.GONE );
        }
    }

    private void handleDown() {
        count-=.5;
        updateUI();
    }

    private void handleUp() {
        count+=.5;
        updateUI();
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        updateDisplay();
    }

    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();
        updateDisplay();
    }

    @Override
    public void onExitAmbient() {
        updateDisplay();
        super.onExitAmbient();
    }

    private void updateDisplay() {
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.e(FatsuParams.TAG, "Wearable:On connection suspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(FatsuParams.TAG, "Wearable:On connection onConnectionFailed "+connectionResult.toString());
    }
}
