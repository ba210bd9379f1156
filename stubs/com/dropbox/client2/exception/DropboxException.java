// Stand-in for the Dropbox Core API v1 SDK (com.dropbox.client2): an error from a Dropbox call.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {

    public DropboxException(String message) {
        super(message);
    }

    public DropboxException(Throwable cause) {
        super(cause);
    }
}
