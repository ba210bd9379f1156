/*
 * Dialog with one time button, which starts at the time argument or at the current time. Pressing
 * the button opens a platform TimePickerDialog, and TimeSetListener formats its result back onto
 * the button. The positive button uses ConfirmTimeClickListener and the negative button uses
 * CancelClickListener. is12Hour, set by createView, decides both the button's format and the
 * picker's 24-hour flag, so createView must run before either is used.
 */
package com.renrorix.software.dwd.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TimePicker;

import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.util.DateFormats;

import java.util.Date;

/**
 * Shows a time button. On confirm, the button text goes to the hosting activity, which must
 * implement DiaryTimeListener.
 */
public class MultipleDiaryItemDialog extends DialogFragment
	implements TimePickerDialog.OnTimeSetListener {
	/**
	 * Taken from the is12Hformat argument, and false when there are no arguments.
	 */
	boolean is12Hour;
	Button timeButton;
	/**
	 * True only when arguments exist but carry no name.
	 */
	boolean isNew = false;

	public View createView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// Now is only the default. When arguments exist without a time key, getLong gives 0, the
		// epoch, not now.
		long time = new Date().getTime();
		isNew = false;
		Bundle args = getArguments();
		if (args != null) {
			String name = args.getString("name");
			is12Hour = args.getBoolean("is12Hformat");
			time = args.getLong("time");
			if (name == null)
				isNew = true;
		}
		View cView = inflater.inflate(R.layout.multiple_diary_item_dialog, null);
		timeButton = (Button) cView.findViewById(R.id.time);
		timeButton.setText(formatTime(new Date(time)));
		// The listener keeps this starting time, so the picker always reopens at it rather than at
		// a time picked since.
		timeButton.setOnClickListener(new TimeButtonClickListener(this, time));
		return cView;
	}

	/**
	 * Opens the picker at the hour and minute of time in the default time zone. is24Hour selects
	 * the clock style.
	 */
	final void showTimePicker(Date time, boolean is24Hour) {
		getActivity().getFragmentManager();
		TimePickerDialog dialog = new TimePickerDialog(
				getActivity(), new TimeSetListener(this), time.getHours(), time.getMinutes(), is24Hour);
		dialog.show();
	}

	/**
	 * Fetches the time12hsdf or timesdf format from the shared DateFormats instance on every call,
	 * according to is12Hour.
	 */
	final String formatTime(Date date) {
		return is12Hour ?
				DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.time12hsdf).format(date) :
				DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.timesdf).format(date);
	}

	/**
	 * The picker reports to a TimeSetListener instead, so this method has no body.
	 */
	@Override
	public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
	}

	public interface DiaryTimeListener {
		void onTimeEntered(String time);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View cView = createView(getActivity().getLayoutInflater(), null, savedInstanceState);
		String title = getString(R.string.multiple_diary_edit_title);
		Dialog dialog = new AlertDialog.Builder(getActivity())
				.setView(cView)
				.setTitle(title)
				.setPositiveButton(getString(R.string.ok), new ConfirmTimeClickListener(this))
				.setNegativeButton(getString(R.string.cancel), new CancelClickListener(this))
				.create();
		// Touching outside cancels the dialog, and neither button listener runs in that case.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
