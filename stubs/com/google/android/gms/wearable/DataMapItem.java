// Stand-in for Google Play services wearable data layer (com.google.android.gms.wearable): reads a
// data item's values as a DataMap (a copy, as the real one is read from the item's bytes).
package com.google.android.gms.wearable;

public class DataMapItem {
    private final DataMap dataMap;

    private DataMapItem(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem(item.dataMap.copy());
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
