// Stand-in for the Parse SDK (com.parse): told the user of a log-in, or null and the error.
package com.parse;

public interface LogInCallback {
    void done(ParseUser user, ParseException e);
}
