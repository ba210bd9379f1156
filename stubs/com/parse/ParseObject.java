// Stand-in for the Parse SDK (com.parse): a row of a class (table). save/saveInBackground really
// write its values to the in-process store (ParseStore); fetch reads them back. Callbacks are
// called at once, on the caller's thread.
package com.parse;

import java.util.HashMap;
import java.util.Map;

public class ParseObject {
    final String className;
    String objectId;
    final Map<String, Object> values = new HashMap<String, Object>();

    public ParseObject(String className) {
        this.className = className;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : null;
    }

    public int getInt(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public long getLong(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    public double getDouble(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
    }

    public void save() throws ParseException {
        if (objectId == null) {
            objectId = ParseStore.newId();
        }
        ParseStore.write(className, objectId, values);
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(SaveCallback callback) {
        ParseException error = null;
        try {
            // The save runs on the caller's thread and blocks it, unlike Parse, where
            // saveInBackground returns at once and saves on a background thread.
            save();
        } catch (ParseException e) {
            error = e;
        }
        if (callback != null) {
            callback.done(error);
        }
    }

    /** Reloads the saved values into this object. */
    @SuppressWarnings("unchecked")
    public <T extends ParseObject> void fetchInBackground(GetCallback<T> callback) {
        Map<String, Object> saved = objectId == null ? null : ParseStore.read(className, objectId);
        if (saved == null) {
            callback.done(null, new ParseException("Object not found."));
            return;
        }
        values.clear();
        values.putAll(saved);
        callback.done((T) this, null);
    }

    /** A fresh object for a stored row (a ParseUser for the user table). */
    static ParseObject fromStore(String className, String objectId) {
        ParseObject o = ParseUser.CLASS_NAME.equals(className) ? new ParseUser() : new ParseObject(className);
        o.objectId = objectId;
        o.values.putAll(ParseStore.read(className, objectId));
        return o;
    }
}
