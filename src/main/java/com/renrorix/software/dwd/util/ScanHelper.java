/*
 * Lets each caller choose the request code of a scan. launch stores the code, and the overridden
 * startActivityForResult swaps it in when the IntentIntegrator base starts the scanner.
 * parseResult turns the scanner's answer into a ScanResult.
 */
package com.renrorix.software.dwd.util;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Starts the ZXing barcode scanner app for product codes and reads its answer.
 */
public class ScanHelper extends IntentIntegrator {
    public static final int SCAN_REQUEST_CODE = IntentIntegrator.REQUEST_CODE;
    /**
     * Used when initiateScan is called without launch, so the base class's own code applies then.
     */
    private int requestCode = SCAN_REQUEST_CODE;

    public ScanHelper(Activity activity) {
        super(activity);
    }

    /**
     * The scan result comes back to the activity's onActivityResult with requestCode.
     */
    public void launch(int requestCode) {
        // Must be set before initiateScan, because the override reads it while the scan is being
        // started.
        this.requestCode = requestCode;
        initiateScan(PRODUCT_CODE_TYPES);
    }

    @Override
    protected void startActivityForResult(Intent intent, int code) {
        // The code the base passes in is ignored in favour of the stored one.
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Null when the result is not a scan result; a cancelled scan gives a result with a null upc.
     */
    public static ScanResult parseResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        return result == null ? null : new ScanResult(result.getContents());
    }
}
