/*
 * Shows a yes/no warning about deleting the image. The positive and negative buttons get
 * AcceptClickListener and RejectClickListener, each built with this fragment, and the answer
 * reaches the hosting activity through DeleteImageListener.
 */
package com.renrorix.software.dwd.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.renrorix.software.diary.R;

/**
 * Asks whether the pending count-later photo may be deleted and reports the answer to the
 * hosting activity.
 */
public class DeleteImageDialog extends DialogFragment {

	/**
	 * The hosting activity must implement this; true means delete.
	 */
	public interface DeleteImageListener {
		void onDeleteImageAnswered(boolean value);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// getActivity() is the hosting activity, so this only works while the fragment is
		// attached, which holds inside onCreateDialog.
		return new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.warning_title)
				.setMessage(R.string.verify_delete_image)
				.setPositiveButton(R.string.yes, new AcceptClickListener(this))
				.setNegativeButton(R.string.no, new RejectClickListener(this))
				.create();
	}
}
