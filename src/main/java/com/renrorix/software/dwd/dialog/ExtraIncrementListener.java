/*
 * Plus button for one health extra row, mirroring the decrement handler. Each accepted click
 * updates the row's bar and label, adds one to the owner's summary and saves the re-joined extras
 * list through the activity.
 */
package com.renrorix.software.dwd.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.ExtraUnit;

/**
 * Raises a unit's quantity by one, never above its target.
 */
class ExtraIncrementListener implements View.OnClickListener {
	final HealthExtrasDialog owner;
	final ExtraUnit extra;
	final ProgressBar bar;
	final TextView label;

	ExtraIncrementListener(HealthExtrasDialog owner, ExtraUnit extra, ProgressBar bar, TextView label) {
		this.owner = owner;
		this.extra = extra;
		this.bar = bar;
		this.label = label;
	}

	@Override
	public void onClick(View view) {
		// At the target the click is ignored. For example, with target 8 and quantity 8, the row,
		// summary and saved data stay unchanged.
		if (extra.quantity < extra.target) {
			extra.quantity ++;
			bar.setProgress(extra.quantity);
			label.setText(new StringBuilder()
					.append(extra.quantity)
					.append(" ")
					.append(owner.activity.getString(R.string.of_sent))
					.append(" ")
					.append(extra.target).toString());
			// addProgress relies on the summary row that addSummaryItem already built. This
			// one-step change keeps its percentage in line with the rows.
			owner.addProgress(1);
			owner.recommendationsData = ExtraUnit.joinExtraUnits(owner.extras);
			HealthExtrasDialog.RecommendationsListener listener =
					(HealthExtrasDialog.RecommendationsListener) owner.activity;
			// Each accepted click is reported at once, before any press of the done button.
			listener.onRecommendationsSaved(owner.recommendationsData, owner.date);
		}
	}
}
