// Stand-in for the Play licensing library (com.google.android.vending.licensing): the policy that
// follows the licence server's answer. The stand-in server always refuses, so there is nothing
// for it to keep.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {

    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }
}
