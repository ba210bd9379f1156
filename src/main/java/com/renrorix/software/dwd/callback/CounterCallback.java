/*
 * Receives a country code and count from a stats lookup.
 */
package com.renrorix.software.dwd.callback;

public interface CounterCallback {
  void onCount( String countryCode, int counter );
}
