/*
 * Asks for one weight in a numeric text field. newInstance stores the day name and starting weight
 * as arguments. onCreate builds the title from them, and onCreateDialog prefills the field unless
 * the weight is -1. WeightConfirmClickListener handles OK by reading input and calling the
 * activity's WeightListener.
 */
package com.renrorix.software.dwd.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.renrorix.software.diary.R;

public class WeightEntryDialog extends DialogFragment {
	/**
	 * The default "na" is replaced by the displayday argument whenever arguments exist, and that
	 * replacement can be null.
	 */
	String displayDay = "na";
	EditText input;
	String title;

	public interface WeightListener {
		void onWeightEntered(float weight);
	}
	/**
	 * -1 marks no known weight, which leaves the field empty.
	 */
	float weight = -1;

	public static WeightEntryDialog newInstance(String dayName, float weight) {
		WeightEntryDialog instance = new WeightEntryDialog();
		Bundle dialogArgs = new Bundle();
		dialogArgs.putFloat("weight", weight);
		dialogArgs.putString("displayday", dayName);
		instance.setArguments(dialogArgs);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {
			displayDay = getArguments().getString("displayday");
			weight = getArguments().getFloat("weight");
		}
		// A null day gives the current_weight title; otherwise the title is weight_on followed by
		// the day.
		if (displayDay != null) {
			title = getString(R.string.weight_on) + " " + displayDay;
		} else
			title = getString(R.string.current_weight);
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		input = new EditText(getActivity());
		// Accepts digits with a decimal point.
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setSelectAllOnFocus(true);
		if (weight != -1)
			input.setText(String.valueOf(weight));

		return new AlertDialog.Builder(getActivity())
				.setView(input)
				.setTitle(title)
				.setPositiveButton(getString(R.string.ok), new WeightConfirmClickListener(this))
				.setNegativeButton(getString(R.string.cancel), new WeightCancelClickListener(this))
				.create();
	}
}
