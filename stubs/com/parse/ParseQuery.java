// Stand-in for the Parse SDK (com.parse): a query answered from the in-process store
// (ParseStore): the rows of one class whose values equal every whereEqualTo condition, in saving
// order. The callback is called at once, on the caller's thread.
package com.parse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParseQuery<T extends ParseObject> {
    private final String className;
    private final Map<String, Object> equalTo = new LinkedHashMap<String, Object>();

    private ParseQuery(String className) {
        this.className = className;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<T>(className);
    }

    public ParseQuery<T> whereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    private List<T> find() throws ParseException {
        List<T> found = new ArrayList<T>();
        // Every matching row is returned, unlike Parse, whose queries stop at 100 rows unless
        // setLimit raises the limit.
        for (String id : ParseStore.find(className, equalTo)) {
            found.add((T) ParseObject.fromStore(className, id));
        }
        return found;
    }

    public void findInBackground(FindCallback<T> callback) {
        List<T> found = null;
        ParseException error = null;
        try {
            found = find();
        } catch (ParseException e) {
            error = e;
        }
        callback.done(found, error);
    }
}
