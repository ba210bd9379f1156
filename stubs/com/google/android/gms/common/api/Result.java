// Stand-in for Google Play services (com.google.android.gms.common.api): a call's result.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
