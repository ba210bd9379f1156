// Stand-in for Google Play services (com.google.android.gms.common.api): a call's result. The
// in-process calls finish at once, so the result is ready: a callback set on it is told at once.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
