// Stand-in for the Parse SDK (com.parse): told when a save has finished.
package com.parse;

public interface SaveCallback {
    void done(ParseException e);
}
