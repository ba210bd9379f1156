/*
 * Callback contract whose single method receives one String value.
 */
package com.renrorix.software.dwd.listener;

public interface StringCallback {

    void onString(String str);
}
