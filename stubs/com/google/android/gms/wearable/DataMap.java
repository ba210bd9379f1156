// Stand-in for Google Play services wearable data layer (com.google.android.gms.wearable): the
// keyed values of a data item. A missing key, or one holding another type, reads as the default.
package com.google.android.gms.wearable;

import java.util.HashMap;

public class DataMap {
    final HashMap<String, Object> values = new HashMap<String, Object>();

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public float getFloat(String key, float defaultValue) {
        Object v = values.get(key);
        return v instanceof Float ? (Float) v : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    DataMap copy() {
        DataMap m = new DataMap();
        m.values.putAll(values);
        return m;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
