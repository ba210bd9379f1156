/*
 * Checks the camera and external storage write permissions for an Activity. requestPermissions
 * asks the system only for those not yet granted, and the two has-methods report the current state
 * without prompting.
 */
package com.renrorix.software.dwd.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

	public static void requestPermissions(Activity ctx) {
		int hasCameraPermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA);
		int hasWritePermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		List<String> permissions = new ArrayList<String>();
		if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.CAMERA);
		}
		if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		// The list is copied into an array because ActivityCompat.requestPermissions takes a
		// String array.
		String [] params = new String[]{};
		params = 	permissions.toArray(params);
		
		// When both are already granted, no request is made. Otherwise the answer arrives later in
		// the Activity's onRequestPermissionsResult with request code 100.
		if (permissions.size()>0) {
			ActivityCompat.requestPermissions(ctx, params, 100);
		}
	}

	public static boolean hasCameraPermission(Activity ctx) {
		int hasCameraPermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA);
		return hasCameraPermission == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasStoragePermission(Activity ctx) {
		int hasWritePermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return hasWritePermission == PackageManager.PERMISSION_GRANTED;
	}
}
