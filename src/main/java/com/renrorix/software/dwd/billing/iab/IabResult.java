/*
 * Wraps a billing response code and its message, so callers can test the outcome with isSuccess or
 * isFailure and log both through toString.
 */
package com.renrorix.software.dwd.billing.iab;

/**
 * The outcome of a billing operation: the store's response code (0 is success, negative codes
 * are the helper's own) and a message.
 */
public class IabResult {
    final int response;
    final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        // Only the exact OK code counts as success; any other value, including the helper's
        // negative codes, makes isFailure true.
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
