/*
 * Shows a permission rationale. newInstance passes the text in through the fragment arguments, and
 * onCreate reads it back before onCreateDialog builds the alert. Both buttons are handled by
 * listeners given this fragment. openAppSettings is static, so those listeners or any activity can
 * call it.
 */
package com.renrorix.software.dwd.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.renrorix.software.diary.R;

/**
 * Explains why a permission is needed. Confirming tells the hosting activity, which must
 * implement OnRationaleListener; the other button opens the app's page in the system settings.
 */
public class PermissionDialogFragment extends DialogFragment {
	String message;

	public interface OnRationaleListener {
		void onRationaleConfirmed();
	}

	/**
	 * Keeping the text in the arguments bundle rather than only in a field lets it come back when
	 * the system recreates the fragment.
	 */
	public static PermissionDialogFragment newInstance(String msg) {
		PermissionDialogFragment instance = new PermissionDialogFragment();
		Bundle args = new Bundle();
		args.putString("message", msg);
		instance.setArguments(args);
		return instance;
	}

	public static void openAppSettings(Activity activity) {
		// The package: URI selects this app's own page in the system settings.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments, as when the fragment is constructed directly, message stays null.
		if (getArguments() != null) {
			message = getArguments().getString("message");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton(getString(R.string.ok), new RationaleConfirmClickListener(this))
				.setNegativeButton(getString(R.string.config), new OpenSettingsClickListener(this))
				.create();
	}
}
