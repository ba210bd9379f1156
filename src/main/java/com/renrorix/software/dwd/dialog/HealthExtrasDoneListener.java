/*
 * Done button of the health extras dialog. It joins the owner's current extras into a string and
 * stores it in recommendationsData. It then hands that string, with the owner's date, to the
 * activity as RecommendationsListener and dismisses the owner.
 */
package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;

import com.renrorix.software.dietwatcher.data.ExtraUnit;

class HealthExtrasDoneListener implements DialogInterface.OnClickListener {
	final HealthExtrasDialog owner;
	HealthExtrasDoneListener(HealthExtrasDialog owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// Joining again here saves the list even when no row button was pressed.
		owner.recommendationsData = ExtraUnit.joinExtraUnits(owner.extras);
		HealthExtrasDialog.RecommendationsListener listener =
				(HealthExtrasDialog.RecommendationsListener) owner.activity;
		listener.onRecommendationsSaved(owner.recommendationsData, owner.date);
		owner.dismiss();
	}
}
