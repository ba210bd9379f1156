/*
 * Turns the db_stats query result into a single CounterCallback call. It passes the first row's
 * country code and counter, or null and zero when the list is null or empty.
 */
package com.renrorix.software.dwd.nutrition;

import com.renrorix.software.dwd.callback.CounterCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

class StatsCallback implements FindCallback<ParseObject> {
  final CounterCallback callback;
  final ProductRepository repository;

  StatsCallback( ProductRepository repository, CounterCallback callback ) {
    this.repository = repository;
    this.callback = callback;
  }

  @Override
  public void done( List<ParseObject> list, ParseException e ) {
    // The exception is not read; only the list decides which branch runs.
    if( list != null && list.size() > 0 ) {
      ParseObject obj = list.get( 0 );
      String country = obj.getString( "countryCode" );
      int counter = obj.getInt( "counter" );
      callback.onCount( country, counter );
    } else {
      callback.onCount( null, 0 );
    }
  }
}
