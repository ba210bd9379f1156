/*
 * Reports a record outcome as an error string plus three counts.
 */
package com.renrorix.software.dwd.callback;

public interface RecordCallback {

  void onRecord( String error, int credits, int contributions, int contribUpdate );
}
