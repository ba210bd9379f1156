/*
 * Maps the first row of a per-country UPC query onto a new FoodInfo and passes it, with the
 * scanned UPC, to the caller's ProductCallback. A null or empty result yields a null FoodInfo
 * instead. Each call of done therefore produces exactly one onProduct call.
 */
package com.renrorix.software.dwd.nutrition;

import com.renrorix.software.dwd.callback.ProductCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

class UpcLookupCallback implements FindCallback<ParseObject> {
  final ProductCallback callback;
  /**
   * Kept because the result may be empty, yet the caller still needs to know which UPC was looked
   * up.
   */
  final String upc;
  final ProductRepository repository;

  UpcLookupCallback( ProductRepository repository, ProductCallback callback, String upc ) {
    this.repository = repository;
    this.callback = callback;
    this.upc = upc;
  }

  @Override
  public void done( List<ParseObject> list, ParseException e ) {
    // Rows beyond the first are ignored, and the exception parameter is not consulted.
    if( list != null && list.size() > 0 ) {
      FoodInfo foodInfo = new FoodInfo();
      foodInfo.name = list.get( 0 ).getString( "name" );
      foodInfo.nutrients.calories = list.get( 0 ).getDouble( "calories" );
      // Column names differ from field names: sat_fat fills satFat, and serving_size_unit fills
      // servingUnit below.
      foodInfo.nutrients.satFat = list.get( 0 ).getDouble( "sat_fat" );
      foodInfo.nutrients.fat = list.get( 0 ).getDouble( "fat" );
      foodInfo.nutrients.carbs = list.get( 0 ).getDouble( "carbs" );
      foodInfo.nutrients.protein = list.get( 0 ).getDouble( "protein" );
      foodInfo.nutrients.fiber = list.get( 0 ).getDouble( "fiber" );
      foodInfo.nutrients.sugar = list.get( 0 ).getDouble( "sugar" );
      foodInfo.serving = list.get( 0 ).getDouble( "serving" );
      foodInfo.serving2 = list.get( 0 ).getDouble( "serving2" );
      foodInfo.serving1Note = list.get( 0 ).getString( "serving1Note" );
      foodInfo.serving2Note = list.get( 0 ).getString( "serving2Note" );
      foodInfo.servingUnit = list.get( 0 ).getString( "serving_size_unit" );
      callback.onProduct( foodInfo, upc );
    } else {
      callback.onProduct( null, upc );
    }
  }
}
