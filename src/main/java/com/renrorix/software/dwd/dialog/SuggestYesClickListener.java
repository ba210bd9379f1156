/*
 * Positive answer to the product suggestion. It passes true and the owner's upc to the hosting
 * activity, which must implement SuggestProductDialog.SuggestListener.
 */
package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;

class SuggestYesClickListener implements DialogInterface.OnClickListener {
	final SuggestProductDialog owner;
	SuggestYesClickListener(SuggestProductDialog owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		SuggestProductDialog.SuggestListener listener =
				(SuggestProductDialog.SuggestListener) owner.getActivity();
		listener.onSuggestAnswered(true, owner.upc);
	}
}
