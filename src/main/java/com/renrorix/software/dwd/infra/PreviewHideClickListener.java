/*
 * Click handler for retaking: it hides the shown capture and the accept/retake row, brings the
 * live preview forward and shows the capture button again, leaving imageCount and the result
 * intent unchanged.
 */
package com.renrorix.software.dwd.infra;

import android.view.View;
import android.widget.ImageView;

class PreviewHideClickListener implements View.OnClickListener {
		final ScanCameraActivity activity;
		final ImageView imageView;

		PreviewHideClickListener(ScanCameraActivity activity,
				ImageView imageView) {
			this.activity = activity;
			this.imageView = imageView;
		}

		@Override
		public void onClick(final View view) {
			activity.cameraPreview.bringToFront();
			imageView.setVisibility(View.GONE);
			activity.previewActions.setVisibility(View.GONE);
			activity.captureButton.setVisibility(View.VISIBLE);
		}
	}
