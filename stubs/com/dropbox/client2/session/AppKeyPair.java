// Stand-in for the Dropbox Core API v1 SDK (com.dropbox.client2): the app key pair. The local
// server stand-in needs no key, so it keeps none.
package com.dropbox.client2.session;

public class AppKeyPair {
    public AppKeyPair(String key, String secret) {
    }
}
