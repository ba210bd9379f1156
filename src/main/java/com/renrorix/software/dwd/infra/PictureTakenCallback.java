/*
 * Receives a capture's JPEG bytes, decodes them and rotates them by EXIF, restarts the preview
 * that the capture stopped, and passes the Bitmap to the preview's resultListener. A rotation
 * IOException drops the image, so the listener is not called.
 */
package com.renrorix.software.dwd.infra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;

import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.renrorix.software.dwd.util.AppLog;

import java.io.IOException;

class PictureTakenCallback implements PictureCallback {

		final CameraPreview preview;

		PictureTakenCallback(CameraPreview preview) {
			this.preview = preview;
		}

		@Override
		public void onPictureTaken(final byte[] data, Camera camera) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

			Bitmap rotated = null;
			try {
				rotated = AppHelpers.rotateImageByExif(bitmap, data);
				// A null result keeps the unrotated decode.
				if (rotated != null) {
					bitmap = rotated;
				}
			} catch (IOException e) {
				AppLog.logException(LogCategory.CRITICAL_SW_BUG, "Handle rotation failed", e);
				e.printStackTrace();
				bitmap = null;
			}
		
			// The camera stops previewing after takePicture, so it is restarted here before
			// another capture can be made.
			preview.camera.startPreview();
			if (Parameters.FOCUS_MODE_AUTO.equals(preview.camera.getParameters().getFocusMode())) {
				preview.camera.autoFocus(new PictureFocusLogger(this));
			}

			if ((bitmap != null) &(preview.resultListener != null)) {
				preview.resultListener.onBitmap(bitmap);
			}
		}
	}
