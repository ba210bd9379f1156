// Stand-in for Google Play services wearable data layer (com.google.android.gms.wearable): a data
// item to put, its path and values. The in-process layer delivers every put at once, so urgent
// asks for nothing more.
package com.google.android.gms.wearable;

public class PutDataRequest {
    final String path;
    final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    public PutDataRequest setUrgent() {
        return this;
    }
}
