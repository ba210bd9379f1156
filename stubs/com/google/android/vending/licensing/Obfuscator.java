// Stand-in for the Play licensing library (com.google.android.vending.licensing): the type of the
// obfuscator a policy is given.
package com.google.android.vending.licensing;

public interface Obfuscator {
}
