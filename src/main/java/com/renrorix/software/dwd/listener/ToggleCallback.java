/*
 * Callback contract whose single method receives one boolean named uniqueOnly.
 */
package com.renrorix.software.dwd.listener;

public interface ToggleCallback {

    void onToggle(boolean uniqueOnly);
}
