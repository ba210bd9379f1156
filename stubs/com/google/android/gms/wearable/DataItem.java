// Stand-in for Google Play services wearable data layer (com.google.android.gms.wearable): a
// stored data item, named by its uri (wear://<node that put it><path>).
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri uri;
    final DataMap dataMap;

    DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "DataItem{uri=" + uri + ", data=" + dataMap + "}";
    }
}
