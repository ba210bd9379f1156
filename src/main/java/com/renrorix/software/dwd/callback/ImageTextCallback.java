/*
 * Listener with separate notifications for a produced bitmap and text.
 */
package com.renrorix.software.dwd.callback;

import android.graphics.Bitmap;

public interface ImageTextCallback {

  void onBitmap( Bitmap bitmap );

  void onText( String text );
}
