// Stand-in for Google Play services (com.google.android.gms.common): the outcome of a connection
// attempt or of the services availability check. No connection of the stand-in fails, so only
// the success code is needed.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
