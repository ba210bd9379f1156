/*
 * Two entry points a billing engine offers: start billing with a payload, and check the
 * subscription.
 */
package com.renrorix.software.dwd.billing.engine;

public interface BillingListener {
    void initBilling(String payload);

    void checkSubscription();
}
