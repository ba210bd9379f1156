/*
 * Every event ends by hiding the waiting screen; an error also shows an alert and closes the
 * dialog.
 */
package com.renrorix.software.dwd.billing.ui;

import com.renrorix.software.dwd.billing.engine.BillingUiCallback;

import java.util.Map;

/**
 * Forwards billing events to the payment dialog and updates its screen.
 */
class DialogInventoryListener implements BillingUiCallback {

    final PaymentDialogFragment dialog;
    DialogInventoryListener(PaymentDialogFragment d) {super(); dialog = d;}

    @Override
    public void onFlowEnded() {
        dialog.setWaiting(false);
    }

    @Override
    public void onInventoryLoaded(Map inventory, boolean hasDonePurchase, String unlimitedSku) {
        dialog.updateInventory(inventory, hasDonePurchase, unlimitedSku);
        dialog.setWaiting(false);
    }

    @Override
    public void onError(String s) {
        dialog.showError(s);
        dialog.setWaiting(false);
        dialog.dismiss();
    }

    @Override
    public void onPurchased(String sku, Map inventory) {
        // Two SKU names count as the unlimited item. The owner listener is told first, then the
        // screen is redrawn with owned set to true, which disables both buy buttons.
        if (sku.equals("unlimited_scan_credits_v1") || sku.equals("com.renrorix.software.dwd.unlimited_scans_v1")) {
            dialog.listener.onUnlimitedPurchased();
            dialog.owned = true;
            // We just did a purchase, so let's refresh the inventory screen
            // so that the unlimited button shows as already owned.
            dialog.updateInventory(inventory, dialog.owned, dialog.payload);
            dialog.setWaiting(false);
        }
        // Credits leave the buttons as they are. Because listener is used without a null check,
        // setListener must have been called before any purchase completes.
        if (sku.equals("scan_credits_bundle_v1")) {
            dialog.listener.onCreditsPurchased();
            dialog.setWaiting(false);
        }
    }
}
