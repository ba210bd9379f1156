/*
 * SurfaceView that holds the back-facing Camera for as long as its surface exists. surfaceCreated
 * opens and configures the camera, binds it to this holder, sizes the parent FrameLayout to the
 * preview aspect ratio and starts the preview; surfaceDestroyed stops and releases it. takePicture
 * hands the capture to PictureTakenCallback, which reads the package-visible camera and
 * resultListener fields to restart the preview and deliver the Bitmap. If opening fails, the error
 * goes to a Toast or to the listener's onText, and camera stays null.
 */
package com.renrorix.software.dwd.infra;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.callback.ImageTextCallback;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private Activity activity;
	private SurfaceHolder holder;
	Camera camera = null;
	/**
	 * When true, surfaceCreated queues previewBuffer after starting the preview; with
	 * setPreviewCallbackWithBuffer, frames reach the callback only through queued buffers.
	 */
	boolean useBuffers = false;
	private FrameLayout container;
	ImageTextCallback resultListener = null;
	private byte[] previewBuffer;
	int counter = 0;
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public CameraPreview(Activity context, FrameLayout layout, boolean useBuffers, ImageTextCallback listener) {
		super(context);
		this.activity = context;

		holder = getHolder();
		holder.addCallback(this);

		this.useBuffers = useBuffers;
		this.resultListener = listener;
		this.container = layout;
	}

	private void openCamera() {
		final int cameraId = findCameraIdByFacing(CameraInfo.CAMERA_FACING_BACK);
		if (cameraId != -1) {
			try {
				// Camera.open throws RuntimeException when the camera is busy or unavailable; that
				// case shows a Toast and leaves camera null.
				camera = Camera.open(cameraId);
			} catch (RuntimeException e) {
				e.printStackTrace();
				Toast.makeText(activity, "Camera service is busy. Try to restart the device please. ", Toast.LENGTH_LONG).show();
				camera = null;
			}
		} else {
			camera = null;
			// A device without a back camera is reported to the listener rather than in a Toast;
			// ScanCameraActivity.onText then finishes the activity.
			if (resultListener !=null) {
				resultListener.onText("Camera feature is not available on this device");
			}
		}
		if (camera != null) {
			// Uses the Camera instance as the lock, the same one surfaceDestroyed and
			// PreviewFrameCallback take.
			synchronized (camera) {
				Parameters parameters = camera.getParameters();
					
				Size previewSize = parameters.getPreviewSize();
				
				// request a 640x480 preview
				previewSize.height = 480;
				previewSize.width = 640;
				
				parameters.setPreviewSize(previewSize.width, previewSize.height);
				
				Size pictureSize = null;
				List<Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
				boolean previewSizeReached = false;
				// take the last size larger than the preview before the first one that is not
				for (Size size : supportedPictureSizes) {
					// Once one size is not strictly larger in both dimensions, every later size is
					// skipped. Example: [2592x1944, 1280x960, 640x480, 320x240] picks 1280x960,
					// because 640x480 has height 480 <= 480.
					if (previewSizeReached || size.height <= previewSize.height || size.width <= previewSize.width) {
						previewSizeReached = true;
					} else {
						pictureSize = size;
					}
				}
				// Null when the first supported size is already not larger, as in an ascending
				// list; the first entry is then used.
				if (pictureSize == null) {
					pictureSize = supportedPictureSizes.get(0);
				}
				parameters.setPictureSize(pictureSize.width, pictureSize.height);
				List<String> focusModes = parameters.getSupportedFocusModes();
				if (focusModes.size() == 1) {
					parameters.setFocusMode(focusModes.get(0));
					AppLog.logInfoCategory(LogCategory.SCAN_FEATURE_ERROR, "Setting focus mode:" + focusModes.get(0));
				} else if (focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				} else if (focusModes.contains(Parameters.FOCUS_MODE_AUTO)) {
					parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
				} else {
					String focusModesList = new String();
					for (String focusMode: focusModes) {
						focusModesList += focusMode+",";
					}
					AppLog.logError(LogCategory.SCAN_FEATURE_ERROR, "Focus definition error,supported focus modes:"+focusModesList);
				}
				
				camera.setParameters(parameters);
	
				applyRotation();
	
				// Bytes per frame, from the actual preview format; for a 12-bit format such as
				// NV21 this is 640*480*12/8 = 460800.
				previewBuffer = new byte[previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat()) / 8];
			}
		}
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		openCamera();

		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				// PreviewFrameCallback puts each buffer back in the queue after its frame, so one
				// buffer keeps frames coming.
				camera.setPreviewCallbackWithBuffer(new PreviewFrameCallback(this));
			} catch (IOException e) {
				e.printStackTrace();
				// Without a display the preview is not started; the listener reports it and closes.
				if (resultListener != null) {
					resultListener.onText("Camera preview could not be started");
				}
				return;
			}
			Size previewSize = camera.getParameters().getPreviewSize();
			float xCoeff = (float) previewSize.width / (float) previewSize.height;

			int borderHeight = container.getHeight();

			ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
			
			// In portrait the preview turns 90 degrees, so the on-screen width is height / ratio:
			// an 800 px tall container becomes 600 px wide in portrait and 1066 px wide in
			// landscape.
			if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				camera.setDisplayOrientation(90);
				layoutParams.height = borderHeight;
				layoutParams.width = (int) (borderHeight / xCoeff);
				
			} else {
				camera.setDisplayOrientation(0);
				layoutParams.width = (int) (borderHeight * xCoeff);
				layoutParams.height = borderHeight;
			}
			container.setLayoutParams(layoutParams);

			// autoFocus needs an active preview, so it is started after startPreview.
			camera.startPreview();


			if (Parameters.FOCUS_MODE_AUTO.equals(camera.getParameters().getFocusMode())) {
				camera.autoFocus(new AutoFocusLogger(this));
			}
			if (useBuffers) {
				camera.addCallbackBuffer(previewBuffer);
			}
		}
	}

	/**
	 * Runs when the view is removed, as in ScanCameraActivity.onPause; after it, takePicture
	 * returns false until a new surface reopens a camera.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			synchronized (camera) {
				if (camera != null) {
					camera.stopPreview();
					camera.setPreviewCallback(null);
					camera.release();
					camera = null;
				}
			}
		}
	}

	/**
	 * Only requests a capture: true means the request was accepted, and the image arrives later in
	 * PictureTakenCallback; a null camera or any thrown exception gives false.
	 */
	public boolean takePicture() {
		if (camera != null) {
			try {
				camera.takePicture(null, null, new PictureTakenCallback(this));
				return true;
			} catch (Exception e) {
				AppLog.logException(LogCategory.SCAN_FEATURE_ERROR, "Exception while taking picture", e);
			}
		}
		return false;
	}

	/**
	 * @param facing Integer value that represents camera facing direction. Use
	 *            CameraInfo.CAMERA_FACING_XXX constants
	 * @return cameraId for that facing or -1 if not found
	 */
	public static int findCameraIdByFacing(int facing) {
		int result = -1;

		int cameraCount = Camera.getNumberOfCameras();
		for (int cameraId = 0; cameraId < cameraCount; cameraId++) {
			CameraInfo cameraInfo = new CameraInfo();
			Camera.getCameraInfo(cameraId, cameraInfo);
			if (cameraInfo.facing == facing) {
				result = cameraId;
				break;
			}
		}

		return result;
	}

	/**
	 * Sets the rotation from getRotate as the camera's picture rotation for captured JPEGs; needs
	 * an open camera.
	 */
	public void applyRotation() {
		int rotate = getRotate();
		Parameters parameters = camera.getParameters();
		parameters.setRotation(rotate);
		camera.setParameters(parameters);
	}
	private int getRotate() {
		int degrees = 0;
		CameraInfo info = new CameraInfo();
		Camera.getCameraInfo(findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK), info);

		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		// Subtracts the display rotation from the sensor angle, adding 360 to avoid negatives:
		// sensor 90 with display 270 gives (90 - 270 + 360) % 360 = 180.
		return (info.orientation - degrees + 360) % 360;
	}

}
