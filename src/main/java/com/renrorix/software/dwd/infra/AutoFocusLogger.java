/*
 * AutoFocusCallback that CameraPreview passes to autoFocus once the live preview starts in auto
 * focus mode; it only logs whether focusing succeeded.
 */
package com.renrorix.software.dwd.infra;

import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;

import com.renrorix.software.dwd.util.AppLog;

class AutoFocusLogger implements AutoFocusCallback {

		final CameraPreview preview;

		AutoFocusLogger(CameraPreview preview) {
			this.preview = preview;
		}

		@Override
		public void onAutoFocus(boolean result, Camera camera) {
			AppLog.logInfo("AutoFocus started state:" + result);
		}
	}
