/*
 * Runs one capture session. onCreate copies the upc and editmode extras into resultIntent and
 * wires the capture button. onResume attaches a fresh CameraPreview and onPause removes it, which
 * tears the camera down. Captures return through onBitmap, which shows the image and sets accept
 * and retake handlers that change this activity's fields directly. Camera failures arrive through
 * onText, which shows a toast and closes.
 */
package com.renrorix.software.dwd.infra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.callback.ImageTextCallback;

/**
 * Activity that shows the camera preview and returns up to two captured
 * images as JPEG extras together with the scanned UPC.
 */
public class ScanCameraActivity extends Activity implements ImageTextCallback {

	CameraPreview cameraPreview;
	AppSettings session;
	Intent resultIntent = new Intent();
	Button okButton;
	Button redoButton;
	LinearLayout previewActions;
	Button captureButton;
	/**
	 * Count of accepted images and the index for the next imdata key; the session ends once it
	 * passes 1.
	 */
	int imageCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		session = new AppSettings(getApplicationContext());
		AppHelpers.applyUserLocale(this, session);

		setContentView(R.layout.camera_layout);

		// The launching intent must carry extras, because a null getExtras() would throw here.
		String upc = getIntent().getExtras().getString("upc");
		boolean editmode = getIntent().getExtras().getBoolean("editmode");

		if (editmode) {
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(getString(R.string.edit_upc) + " " + upc);
		}

		// Copied up front so that both finishWithResult and onBackPressed return them.
		resultIntent.putExtra("upc", upc);
		resultIntent.putExtra("editmode", editmode);

		captureButton = (Button) findViewById(R.id.grab_img);
		captureButton.setOnClickListener(new CaptureClickListener(this));

		ImageView demoImage = (ImageView) findViewById(R.id.demo_image);
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(2000L);

		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(2000L);
		fadeOut.setDuration(2000L);

		// false lets each animation keep its own interpolator: fade in over 2 s, then fade out
		// from 2 s to 4 s.
		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		demoImage.startAnimation(animation);

		previewActions = (LinearLayout) findViewById(R.id.preview_actions);
		okButton = (Button) findViewById(R.id.okBtn);
		redoButton = (Button) findViewById(R.id.redoBtn);
		previewActions.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new CameraPreview is built on every resume, since onPause throws the previous one
		// away.
		showPreview();
	}

	public void finishWithResult() {
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// A cancelled result still carries upc, editmode and any image already accepted.
		setResult(RESULT_CANCELED, resultIntent);
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (cameraPreview != null) {
			FrameLayout preview = (FrameLayout) findViewById(R.id.flLockPreviewContainer);
			// Removing the SurfaceView destroys its surface, so CameraPreview.surfaceDestroyed
			// releases the camera while the activity is paused.
			preview.removeView(cameraPreview);
			cameraPreview = null;
		}
	}

	protected void attachPreview() {
		FrameLayout preview = (FrameLayout) findViewById(R.id.flLockPreviewContainer);
		cameraPreview = new CameraPreview(this, preview, true, this);
		preview.addView(cameraPreview);
	}

	private void showPreview() {
		FrameLayout preview = (FrameLayout) findViewById(R.id.flLockPreviewContainer);
		preview.setVisibility(View.VISIBLE);
		attachPreview();

		cameraPreview.setVisibility(View.VISIBLE);
	}

	/**
	 * Called from PictureTakenCallback with the rotated capture; shows it over the preview and
	 * binds accept/retake handlers to this bitmap, replacing earlier ones.
	 */
	@Override
	public void onBitmap(Bitmap bitmap) {
		final ImageView imageView = (ImageView) findViewById(R.id.ivDisplay);
		imageView.setImageBitmap(bitmap);
		imageView.bringToFront();
		imageView.setVisibility(View.VISIBLE);

		previewActions.setVisibility(View.VISIBLE);
		okButton.setOnClickListener(new ImageSaveClickListener(this, bitmap, imageView));
		redoButton.setOnClickListener(new PreviewHideClickListener(this, imageView));
		previewActions.setVisibility(View.VISIBLE);

		captureButton.setVisibility(View.GONE);
	}

	@Override
	public void onText(final String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		// No setResult happens here, so the caller gets the default RESULT_CANCELED.
		this.finish();
	}

}
