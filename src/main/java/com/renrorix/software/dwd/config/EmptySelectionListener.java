/*
 * Spinner selection listener for the color picker dialog. Both callbacks do nothing, so selecting
 * an item has no effect here, and the dialog and parent are only stored.
 */
package com.renrorix.software.dwd.config;

import android.view.View;
import android.widget.AdapterView;

class EmptySelectionListener implements AdapterView.OnItemSelectedListener 
{

	final ColorsOption.ColorPickerDialog dialog;
	final ColorsOption parent;
	
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
    {
    }

    public void onNothingSelected(AdapterView<?> parent) 
    {
      // Do nothing.
    }

	EmptySelectionListener(ColorsOption.ColorPickerDialog dialog, ColorsOption parent) {
		this.dialog=dialog;
		this.parent=parent;
	}
}
