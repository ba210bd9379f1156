// Stand-in for Google Play services wearable data layer (com.google.android.gms.wearable): an
// in-process phone-watch data layer. The phone's and the watch's GoogleApiClient are two nodes of
// it in one process. A data item put by one client is stored by path (a put with the same values
// changes nothing) and is told at once, on the caller's thread, to the DataListeners added through
// every OTHER client; getDataItems reads all stored items. Disconnecting a client drops its
// listeners.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Wearable {
    public static final Api API = new Api();

    public static final DataApi DataApi = new DataLayer();

    /** Called by GoogleApiClient.disconnect: the client's listeners are dropped. */
    public static void onDisconnected(GoogleApiClient client) {
        ((DataLayer) DataApi).removeAll(client);
    }

    private static final class Registration {
        final GoogleApiClient client;
        final DataApi.DataListener listener;

        Registration(GoogleApiClient client, DataApi.DataListener listener) {
            this.client = client;
            this.listener = listener;
        }
    }

    private static final class ItemResult implements DataApi.DataItemResult {
        @Override
        public Status getStatus() {
            return Status.SUCCESS;
        }
    }

    private static final class DataLayer implements DataApi {
        private final Map<String, DataItem> items = new LinkedHashMap<String, DataItem>();
        private final List<Registration> registrations = new ArrayList<Registration>();

        @Override
        public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
            // The host comes from the putting client's identity hash, not a real node id as in the
            // data layer, so it differs per client and per run.
            DataItem item = new DataItem(Uri.parse("wear://node" + System.identityHashCode(client) + request.path),
                    request.dataMap.copy());
            List<Registration> others = new ArrayList<Registration>();
            synchronized (this) {
                DataItem old = items.get(request.path);
                if (old == null || !old.dataMap.values.equals(item.dataMap.values)) {
                    items.put(request.path, item);
                    for (Registration r : registrations) {
                        if (r.client != client) {
                            others.add(r);
                        }
                    }
                }
            }
            // Listeners run before putDataItem returns, unlike Play services, which delivers the
            // event later on the listener's looper, so code that works here may still race on a
            // device.
            for (Registration r : others) {
                r.listener.onDataChanged(new DataEventBuffer(
                        Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item))));
            }
            return new PendingResult<DataItemResult>(new ItemResult());
        }

        @Override
        public synchronized PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client) {
            return new PendingResult<DataItemBuffer>(new DataItemBuffer(new ArrayList<DataItem>(items.values())));
        }

        @Override
        public synchronized PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
            registrations.add(new Registration(client, listener));
            return new PendingResult<Status>(Status.SUCCESS);
        }

        @Override
        public synchronized PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                if (registrations.get(i).client == client && registrations.get(i).listener == listener) {
                    registrations.remove(i);
                }
            }
            return new PendingResult<Status>(Status.SUCCESS);
        }

        synchronized void removeAll(GoogleApiClient client) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                if (registrations.get(i).client == client) {
                    registrations.remove(i);
                }
            }
        }
    }
}
