/*
 * Gives each delivered preview buffer straight back to the camera queue under the camera lock, so
 * buffered frame delivery keeps running.
 */
package com.renrorix.software.dwd.infra;

import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;

class PreviewFrameCallback implements PreviewCallback {

		final CameraPreview owner;
		
		PreviewFrameCallback(CameraPreview owner) {
			super();
			this.owner = owner;
		}
		
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			synchronized (camera) {
				if (data != null) {
					owner.camera.addCallbackBuffer(data);
				}
			}
		}

	}
