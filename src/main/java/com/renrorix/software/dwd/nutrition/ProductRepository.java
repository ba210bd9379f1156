/*
 * Reads and writes product data in a Parse backend. UPC lookups and per-country stats are queried
 * asynchronously. Their results pass through UpcLookupCallback or StatsCallback before reaching
 * the caller's callback. saveProduct uploads two JPEG images and links them to a raw_data record
 * with the UPC, country and account. Lookups return at once, while saveProduct blocks on the
 * uploads.
 */
package com.renrorix.software.dwd.nutrition;

import android.graphics.Bitmap;

import com.renrorix.software.dwd.callback.CounterCallback;
import com.renrorix.software.dwd.callback.ProductCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.ByteArrayOutputStream;

public class ProductRepository {

  public void lookupUpc( String upc, String countryCode, ProductCallback callback ) {
    // Without a country there is no table to query, so the caller gets a null product right away
    // on the calling thread.
    if( countryCode != null ) {
      // Products are kept in one table per country
      ParseQuery<ParseObject> query = ParseQuery.getQuery( "upc_db_" + countryCode );
      query.whereEqualTo( "upc", upc );
      // The result arrives later; the UPC travels along so the answer can be matched to its scan.
      query.findInBackground( new UpcLookupCallback( this, callback, upc ) );
    } else {
      callback.onProduct( null, upc );
    }
  }

  /**
   * The two file saves block the calling thread. If either fails, no raw_data record is written
   * and false is returned.
   */
  public boolean saveProduct( Bitmap nutritionBitmap, Bitmap productBitmap,
                           String upc, String countryCode, String accountName )
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // JPEG quality 90 out of 100; the bytes are read only after compress has written into the
    // stream.
    nutritionBitmap.compress( Bitmap.CompressFormat.JPEG, 90, baos );
    ParseFile file1 = new ParseFile( "nutritional.jpg", baos.toByteArray() );

    // A fresh stream is required, otherwise the second file would hold both images' bytes.
    baos = new ByteArrayOutputStream();
    productBitmap.compress( Bitmap.CompressFormat.JPEG, 90, baos );
    ParseFile file2 = new ParseFile( "productInfo.jpg", baos.toByteArray() );

    ParseObject rawData = new ParseObject( "raw_data" );
    try {
      file1.save();
      file2.save();
      // Files are attached only after both saves succeeded, so the record never references an
      // unsaved file.
      rawData.put( "nutritionalImage", file1 );
      rawData.put( "productImage", file2 );
      rawData.put( "upc", upc );
      rawData.put( "countryCode", countryCode );
      rawData.put( "account_name", accountName );
      // This save is asynchronous and its failure is not observed, so returning true means only
      // that the images were uploaded.
      rawData.saveInBackground();
    } catch( ParseException e ) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  public void fetchStats( String countryCode, CounterCallback callback ) {
    ParseQuery<ParseObject> query = ParseQuery.getQuery( "db_stats" );
    // StatsCallback uses only the first matching row.
    query.whereEqualTo( "countryCode", countryCode );
    query.findInBackground( new StatsCallback( this, callback ) );
  }

}
