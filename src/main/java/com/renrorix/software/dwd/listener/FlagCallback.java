/*
 * Callback contract whose single method receives one boolean value.
 */
package com.renrorix.software.dwd.listener;

public interface FlagCallback {

    void onFlag(boolean value);
}
