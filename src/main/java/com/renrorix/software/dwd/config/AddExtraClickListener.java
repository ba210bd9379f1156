/*
 * Opens the add-extra dialog when its view is clicked. It builds an AlertDialog, inflates the
 * dialog layout and fills the spinner from the extras_options array. It then hands the spinner,
 * the name and value fields and the dialog to the spinner, OK and cancel listeners. Those
 * listeners reach the owning ExtrasConfigOption through this object's owner field.
 */
package com.renrorix.software.dwd.config;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.renrorix.software.diary.R;

class AddExtraClickListener  implements View.OnClickListener 
{
	final ExtrasConfigOption owner;
	final Context context;
	@Override
	public void onClick(View v) 
	{
		
		AlertDialog dialog = new AlertDialog.Builder(context).
				create();
		LayoutInflater li = LayoutInflater.from(context);
		View add_dialog = li.inflate(R.layout.add_extra_dialog, 
			owner.parent,false);
		final Spinner extras_spinner =(Spinner)add_dialog.findViewById(R.id.extras_config_spinner);
		ArrayAdapter<CharSequence> adapter=ArrayAdapter.createFromResource(context, 
				R.array.extras_options,
				R.layout.dwd_spinner_item);
		// The last entry of extras_options is the free-text choice. The spinner and OK listeners
		// compare the selection against this string to decide whether the typed name is used.
		final String other=(String)adapter.getItem(adapter.getCount()-1);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		extras_spinner.setAdapter(adapter);
		final EditText et_string=(EditText)add_dialog.findViewById(R.id.ex_name_et);
		final EditText et_value=(EditText)add_dialog.findViewById(R.id.ex_max_et);
		
		
		extras_spinner.setOnItemSelectedListener(new ExtraSpinnerListener(this,extras_spinner,
			other,et_string));
		
		final Button ok=(Button)add_dialog.findViewById(R.id.ex_ok);
		ok.setOnClickListener(new ExtraOkClickListener(this,extras_spinner,other,et_string,et_value,
			dialog));
	
		final Button cancel=(Button)add_dialog.findViewById(R.id.ex_cancel);
		cancel.setOnClickListener(new ExtraCancelClickListener(this,dialog));
		
		dialog.setView(add_dialog);
		dialog.show();
	}
	
	AddExtraClickListener (final ExtrasConfigOption owner, final Context context)
	{
		this.owner=owner;
		this.context=context;
	}
}
