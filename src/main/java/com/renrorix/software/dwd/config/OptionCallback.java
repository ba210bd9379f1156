/*
 * Pair of hooks for applying or cancelling a configuration change.
 */
package com.renrorix.software.dwd.config;

public interface OptionCallback {

    public void onApply();
    public void onCancel();

}
