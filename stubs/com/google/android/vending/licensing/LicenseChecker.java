// Stand-in for the Play licensing library (com.google.android.vending.licensing): a licence
// server that always refuses. checkAccess answers dontAllow(Policy.NOT_LICENSED) on the main
// thread, as the server's answer would arrive later; no key is checked and nothing passes.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }
}
