/*
 * Immutable holder of the scanned code; only classes in this package can create one.
 */
package com.renrorix.software.dwd.util;

/**
 * The product code read by a barcode scan.
 */
public class ScanResult {
    private final String upc;

    ScanResult(String upc) {
        this.upc = upc;
    }

    public String getUpc() {
        return upc;
    }
}
