/*
 * Callback contract with one method that takes no arguments and returns nothing.
 */
package com.renrorix.software.dwd.action;

public interface ActionCallback {

    void onAction();
}
