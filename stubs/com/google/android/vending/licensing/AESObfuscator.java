// Stand-in for the Play licensing library (com.google.android.vending.licensing): the obfuscator
// built from a salt, the package name and the device id. This stand-in stores nothing, so it
// takes the values and keeps none.
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
