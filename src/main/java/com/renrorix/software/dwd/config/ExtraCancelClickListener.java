/*
 * Cancel button of the add-extra dialog: it dismisses the dialog without reading any field, so no
 * extra is added.
 */
package com.renrorix.software.dwd.config;

import android.app.AlertDialog;
import android.view.View;

class ExtraCancelClickListener implements View.OnClickListener 
{
	final AlertDialog dialog;
	final AddExtraClickListener owner;
	
	@Override
	public void onClick(View v) 
	{
		dialog.dismiss();		
	}

	ExtraCancelClickListener (final AddExtraClickListener owner, final AlertDialog dialog)
	{
		this.owner=owner;
		this.dialog=dialog;
	}

}
