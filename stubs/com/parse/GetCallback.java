// Stand-in for the Parse SDK (com.parse): told the object a fetch has read.
package com.parse;

public interface GetCallback<T extends ParseObject> {
    void done(T object, ParseException e);
}
