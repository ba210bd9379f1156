/*
 * Shows the free-text name field of the add-extra dialog only while the spinner's selection equals
 * the last extras_options entry, passed in as other. Otherwise it hides the field with GONE so it
 * takes no space.
 */
package com.renrorix.software.dwd.config;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

class ExtraSpinnerListener implements AdapterView.OnItemSelectedListener 
{
	final AddExtraClickListener owner;
	final Spinner spinner;
	final String other;
	final EditText et_string;
	
	ExtraSpinnerListener (final AddExtraClickListener owner, final Spinner spinner,
			final String other, final EditText et_string)
	{
		this.owner=owner;
		this.spinner=spinner;
		this.other=other;
		this.et_string=et_string;
	}
	
	
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
    {
    	
		// A null selection leaves the field's visibility as it was.
		if (spinner.getSelectedItem()!=null)
		{
			if (spinner.getSelectedItem().toString().equals(other))
			{	
						
		    	et_string.setVisibility(View.VISIBLE);
			}
			else
			{
				et_string.setVisibility(View.GONE);
			}
		}
    }

    public void onNothingSelected(AdapterView<?> parent) 
    {
    }
}
