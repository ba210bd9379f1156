/*
 * Callback contract that reports a success flag together with a message string.
 */
package com.renrorix.software.dwd.listener;

public interface StatusCallback {

    void onStatus(boolean success, String message);
}
