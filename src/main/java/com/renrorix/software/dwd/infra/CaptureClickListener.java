/*
 * Click handler for the capture button: it asks the activity's CameraPreview for a picture and
 * shows the localized camera error toast when the request is refused.
 */
package com.renrorix.software.dwd.infra;

import android.view.View;
import android.widget.Toast;

import com.renrorix.software.diary.R;

class CaptureClickListener implements View.OnClickListener {
	
		final ScanCameraActivity activity;

		CaptureClickListener(ScanCameraActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(final View view) {
			if (!activity.cameraPreview.takePicture()) {
				Toast.makeText(activity, activity.getString(R.string.camera_error), Toast.LENGTH_LONG).show();
			}
		}
	}
