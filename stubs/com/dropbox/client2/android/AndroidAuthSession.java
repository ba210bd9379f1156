// Stand-in for the Dropbox Core API v1 SDK (com.dropbox.client2): the session and its OAuth2
// sign-in, a plain stand-in that succeeds: startOAuth2Authentication signs in at once (no login
// screen), after which authenticationSuccessful() is true and finishAuthentication() hands out
// an access token. A stored token given to setOAuth2AccessToken is taken as it is.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AppKeyPair;

import java.util.UUID;

public class AndroidAuthSession {
    private String accessToken;
    private String grantedToken;

    public AndroidAuthSession(AppKeyPair appKeyPair) {
    }

    public void setOAuth2AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void startOAuth2Authentication(Context context) {
        // Signs in at once with a made-up token, unlike the Dropbox SDK, which opens its own login
        // activity and takes the token from that activity's result.
        grantedToken = "local-" + UUID.randomUUID();
    }

    public boolean authenticationSuccessful() {
        return grantedToken != null;
    }

    public void finishAuthentication() throws IllegalStateException {
        if (grantedToken == null) {
            throw new IllegalStateException("No OAuth2 authentication was started.");
        }
        accessToken = grantedToken;
    }

    public String getOAuth2AccessToken() {
        return accessToken;
    }
}
