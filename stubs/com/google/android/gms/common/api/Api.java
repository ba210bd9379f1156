// Stand-in for Google Play services (com.google.android.gms.common.api): names an API a client
// is built with (Wearable.API).
package com.google.android.gms.common.api;

public final class Api {
}
