/*
 * Delivers a UPC lookup result; foodInfo is null when nothing matched.
 */
package com.renrorix.software.dwd.callback;

import com.renrorix.software.dwd.nutrition.FoodInfo;

public interface ProductCallback {
  void onProduct( FoodInfo foodInfo, String upc );
}
