/*
 * Click handler for accepting a shown capture. It encodes the bitmap as JPEG at quality 90, stores
 * it in the activity's result intent and counts it. After the second image it finishes the
 * activity; after the first it returns to the live preview for another capture. It reads and
 * writes ScanCameraActivity fields directly.
 */
package com.renrorix.software.dwd.infra;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.view.View;
import android.widget.ImageView;

import com.renrorix.software.diary.R;

import java.io.ByteArrayOutputStream;

class ImageSaveClickListener implements View.OnClickListener {
		final ScanCameraActivity activity;
		final Bitmap bitmap;
		final ImageView imageView;

		ImageSaveClickListener(ScanCameraActivity activity, Bitmap bitmap,
				ImageView imageView) {
			this.activity = activity;
			this.bitmap = bitmap;
			this.imageView = imageView;
		}

		@Override
		public void onClick(final View view) {
			
			
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(CompressFormat.JPEG, 90, stream);
			byte[] bitmapData = stream.toByteArray();
			 
			// Keys count from zero: the first accepted image is imdata0 and the second is imdata1.
			activity.resultIntent.putExtra("imdata" + activity.imageCount,  bitmapData);
			activity.imageCount += 1;
			
			activity.captureButton.setText(activity.getString(R.string.snag_product_image));
			if (activity.imageCount > 1) {
				activity.finishWithResult();
			} else {
				activity.cameraPreview.bringToFront();
				imageView.setVisibility(View.GONE);
				activity.previewActions.setVisibility(View.GONE);
				activity.captureButton.setVisibility(View.VISIBLE);
			}
		}
	}
