/*
 * AutoFocusCallback started after a capture restarts the preview in auto focus mode; it only logs
 * the focus result.
 */
package com.renrorix.software.dwd.infra;

import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;

import com.renrorix.software.dwd.util.AppLog;

class PictureFocusLogger implements AutoFocusCallback {
		
		final PictureTakenCallback pictureCallback;

		PictureFocusLogger(PictureTakenCallback pictureCallback) {
			this.pictureCallback = pictureCallback;
		}

		@Override
		public void onAutoFocus(boolean result, Camera camera) {
			AppLog.logInfo("AutoFocus started state:" + result);
		}
	}
