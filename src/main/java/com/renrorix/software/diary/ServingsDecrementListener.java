/*
 * Lowers the servings count in the dialog's field by one step and normalises it through
 * parseServings; a field that does not parse shows an error toast instead.
 */
package com.renrorix.software.diary;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

class ServingsDecrementListener implements View.OnClickListener {
	final PredefinedItems items;
	final Dialog dialog;
	final ImageButton button;

	ServingsDecrementListener(PredefinedItems items, Dialog dialog, ImageButton button) {
		this.items = items;
		this.dialog = dialog;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		EditText valFld = (EditText)dialog.findViewById(R.id.servings_count);
		float servings = 0;
		try {
			servings = Float.valueOf(valFld.getText().toString());
			// The check uses the value read before the step: 1.0 steps to 0.5 and keeps the button
			// enabled, while 0.5 disables it.
			if(servings <= 0.5)
				button.setEnabled(false);
			// At exactly 0.5 the step is 0.25, giving 0.25; every other value drops by 0.5.
			if(servings == 0.5)
				servings -= 0.25;
			else
				servings -= 0.5f;
			valFld.setText(String.valueOf(items.parseServings(String.valueOf(servings))));
		} catch (NumberFormatException e) {
			Toast.makeText(items.getApplicationContext(), items.getString(R.string.serving_error_message),
							Toast.LENGTH_LONG).show();
		}
	}
}
