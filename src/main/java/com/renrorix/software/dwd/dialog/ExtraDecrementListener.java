/*
 * Minus button for one health extra row. It lowers the unit's quantity by one, refreshes the row's
 * bar and "quantity of target" label, and moves the owner's summary down one step. It then
 * re-serializes the owner's whole extras list and reports it, with the owner's date, to the
 * activity as RecommendationsListener.
 */
package com.renrorix.software.dwd.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.ExtraUnit;

class ExtraDecrementListener implements View.OnClickListener {
	final HealthExtrasDialog owner;
	final ExtraUnit extra;
	final ProgressBar bar;
	final TextView label;
	ExtraDecrementListener(
			HealthExtrasDialog extrasDialog,
			ExtraUnit extra,
			ProgressBar bar,
			TextView label) {
		this.owner = extrasDialog;
		this.extra = extra;
		this.bar = bar;
		this.label = label;
	}
	@Override
	public void onClick(View view) {
		// The guard keeps quantity at 0 or above, so at 0 nothing is updated, counted or saved.
		if (extra.quantity > 0) {
			extra.quantity --;
			bar.setProgress(extra.quantity);
			label.setText(new StringBuilder()
					.append(extra.quantity)
					.append(" ")
					.append(owner.activity.getString(R.string.of_sent))
					.append(" ")
					.append(extra.target).toString());
			owner.addProgress(-1);
			// extra is an element of owner.extras, so joining that list captures the new quantity.
			owner.recommendationsData = ExtraUnit.joinExtraUnits(owner.extras);
			HealthExtrasDialog.RecommendationsListener listener =
					(HealthExtrasDialog.RecommendationsListener) owner.activity;
			listener.onRecommendationsSaved(owner.recommendationsData, owner.date);
		}
	}
}
