// Stand-in for the Dropbox Core API v1 SDK (com.dropbox.client2): an error the server answers
// with; its message starts with the HTTP status (404 not found, 403 already there, 406 too many
// entries).
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
    public static final int _403_FORBIDDEN = 403;
    public static final int _404_NOT_FOUND = 404;
    public static final int _406_NOT_ACCEPTABLE = 406;

    public DropboxServerException(int error, String message) {
        super(error + " " + message);
    }
}
