/*
 * Asks whether the user will help with a product whose upc was not found in a country's database.
 * newInstance stores upc and country as arguments. onCreate copies them into fields and calls
 * AppHelpers.applyUserLocale before the framework's onCreate, ahead of the string lookups in
 * onCreateDialog. Yes and No answers go to the activity through SuggestListener, together with the
 * upc.
 */
package com.renrorix.software.dwd.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.util.AppHelpers;

public class SuggestProductDialog extends DialogFragment {
	String upc;
	String country;

	public interface SuggestListener {
		void onSuggestAnswered(boolean accepted,  String upc);
	}

	/**
	 * The keys upc and COUNTRY must match those read in onCreate.
	 */
	public static SuggestProductDialog newInstance(String upc, String country) {
		SuggestProductDialog instance = new SuggestProductDialog();
		Bundle args = new Bundle();
		args.putString("upc", upc);
		args.putString("COUNTRY", country);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {
			upc = getArguments().getString("upc");
			country = getArguments().getString("COUNTRY");
		}
		AppSettings settings = new AppSettings(getActivity());
		AppHelpers.applyUserLocale(getActivity(), settings);
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Needs a country, since toUpperCase runs on it. For example, "us" gives the
		// explain_not_found text followed by " US DataBase".
		String databaseTitle = getString(R.string.explain_not_found) + " " + country.toUpperCase() + " DataBase";
		// The first two help strings adjoin directly, followed by a space, the upc, a space and
		// the third help string.
		String msg = new String();
		msg += getString(R.string.explain_help_1);
		msg += getString(R.string.explain_help_2) + " " + upc + " ";
		msg += getString(R.string.explain_help_3);

		View view = getActivity().getLayoutInflater().inflate(R.layout.suggest_dialog_layout, null);
		( (TextView) view.findViewById(R.id.db_tv)).setText(databaseTitle);
		( (TextView) view.findViewById(R.id.msg_tv)).setText(msg);

		return new AlertDialog.Builder(getActivity())
			   .setView(view)
			   .setTitle(getString(R.string.help_the_community))
			   .setPositiveButton(R.string.yes, new SuggestYesClickListener(this))
			   .setNegativeButton(R.string.no, new SuggestNoClickListener(this))
			   .create();
   }
}
