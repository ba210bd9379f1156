// Stand-in for the Parse SDK (com.parse): the store itself, kept in this process. Each class
// name is a table of rows (object id -> saved values); saved files are kept by name.
package com.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ParseStore {
    private static final Map<String, Map<String, Map<String, Object>>> tables =
            new HashMap<String, Map<String, Map<String, Object>>>();
    private static final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private static int nextId = 1;

    private ParseStore() {
    }

    static synchronized String newId() {
        return Integer.toString(nextId++, 36);
    }

    private static Map<String, Map<String, Object>> table(String className) {
        Map<String, Map<String, Object>> t = tables.get(className);
        if (t == null) {
            t = new LinkedHashMap<String, Map<String, Object>>();
            tables.put(className, t);
        }
        return t;
    }

    static synchronized void write(String className, String objectId, Map<String, Object> values) {
        table(className).put(objectId, new HashMap<String, Object>(values));
    }

    /** A copy of the saved values, or null when there is no such row. */
    static synchronized Map<String, Object> read(String className, String objectId) {
        Map<String, Object> row = table(className).get(objectId);
        return row == null ? null : new HashMap<String, Object>(row);
    }

    /** Ids of the rows whose values hold every given key with an equal value, in saving order. */
    static synchronized List<String> find(String className, Map<String, Object> equalTo) {
        List<String> ids = new ArrayList<String>();
        for (Map.Entry<String, Map<String, Object>> row : table(className).entrySet()) {
            boolean match = true;
            for (Map.Entry<String, Object> cond : equalTo.entrySet()) {
                Object value = row.getValue().get(cond.getKey());
                if (value == null ? cond.getValue() != null : !value.equals(cond.getValue())) {
                    match = false;
                    break;
                }
            }
            if (match) {
                ids.add(row.getKey());
            }
        }
        return ids;
    }

    static synchronized void saveFile(String name, byte[] data) {
        files.put(newId() + "-" + name, data.clone());
    }
}
