// Stand-in for the Play licensing library (com.google.android.vending.licensing): the answer codes
// a licence check gives.
package com.google.android.vending.licensing;

public interface Policy {

    int LICENSED = 256;

    int NOT_LICENSED = 561;

    int RETRY = 291;
}
