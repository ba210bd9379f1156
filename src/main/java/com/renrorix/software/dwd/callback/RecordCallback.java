package com.renrorix.software.dwd.callback;

public interface RecordCallback {

  /**
   * All four values arrive together in a single call.
   */
  void onRecord( String state, int max, int maxRawData, int addLimit );
}
