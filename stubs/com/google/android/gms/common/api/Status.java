// Stand-in for Google Play services (com.google.android.gms.common.api): a call's status code.
package com.google.android.gms.common.api;

/**
 * Holds only a code; unlike Play services, toString prints no resolution.
 */
public class Status implements Result {
    public static final Status SUCCESS = new Status(0);

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + (statusCode == 0 ? "SUCCESS" : String.valueOf(statusCode)) + "}";
    }
}
