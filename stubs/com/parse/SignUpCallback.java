// Stand-in for the Parse SDK (com.parse): told when a sign-up has finished.
package com.parse;

public interface SignUpCallback {
    void done(ParseException e);
}
