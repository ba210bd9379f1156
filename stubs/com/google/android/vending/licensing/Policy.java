// Stand-in for the Play licensing library (com.google.android.vending.licensing): the answer code
// of a refused licence check (the only answer the stand-in server gives).
package com.google.android.vending.licensing;

public interface Policy {

    int NOT_LICENSED = 561;
}
