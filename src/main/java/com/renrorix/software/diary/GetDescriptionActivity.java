/*
 * Dialog-style activity that asks for a food description, suggesting the names of favourite items
 * from the food database as the user types. The caller passes a title and a point value;
 * returnResult sends back the typed name, an "addlist" flag as the string "true" or "false", and
 * the same point value, always with RESULT_OK. The add and OK buttons start disabled, and a back
 * press returns the no-description text instead of cancelling.
 */
package com.renrorix.software.diary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.renrorix.software.dietwatcher.data.FoodEntry;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

import java.util.ArrayList;

public class GetDescriptionActivity extends Activity
{
	/**
	 * Read from the "pval" extra and returned unchanged; it stays 0 if the extras are missing.
	 */
	private float pointValue;

	private Button addButton;

	private Button okButton;

	AutoCompleteTextView descriptionInput;

	// Returns the entered description and point value to the caller.
	final void returnResult(boolean addToList)
	{
		Intent resultIntent = new Intent();
		resultIntent.putExtra("foodname", descriptionInput.getText().toString());
		// Sent as a string, so callers must read "addlist" with getStringExtra and compare it to
		// "true".
		resultIntent.putExtra("addlist", Boolean.valueOf(addToList).toString());
		resultIntent.putExtra("pval", pointValue);

		setResult(RESULT_OK, resultIntent);
		finish();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// set the dialog theme
		setTheme(AppSettings.getDefaultDialogTheme(this));

		super.onCreate(savedInstanceState);

		setContentView(R.layout.force_description);

		try
		{
			// Missing extras or a missing title throw inside the try, which only logs, so the
			// activity still opens with its default title.
			final String title = this.getIntent().getExtras().getString("title");
			pointValue = this.getIntent().getExtras().getFloat("pval");

			// An empty title keeps the default title.
			if (title.length() > 0) this.setTitle(title);
		}
		catch (Exception ex)
		{
			AppLog.logError(AppHelpers.LogCategory.GET_DESC_ERR,"Failed onCreate in getDescriptionActivity" + ex.getMessage());
		}

		// we need to load all favorite items in the food database already
		ArrayList<FoodEntry> items = ((WwdApplication) getApplication()).getFoodDatabase().getItemsByFavourite(true);
		// setup the auto-complete control
		String[] finalFoodData = new String[items.size()];
		int counter = 0;
		for (FoodEntry entry : items)
		{
			finalFoodData[counter] = entry.getName();
			counter++;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, finalFoodData);

		descriptionInput = (AutoCompleteTextView) findViewById(R.id.count_description);
		descriptionInput.setAdapter(adapter);
		// Suggestions appear after the first typed character.
		descriptionInput.setThreshold(1);

		descriptionInput.addTextChangedListener(new DescriptionTextWatcher(this));

		descriptionInput.setHint(getString(R.string.item_description));

		okButton = (Button) findViewById(R.id.desc_ok);
		okButton.setOnClickListener(new DescriptionOkListener(this));

		Button clearButton = (Button) findViewById(R.id.desc_cancel);
		clearButton.setOnClickListener(new ClearDescriptionListener(this));

		addButton = (Button) findViewById(R.id.desc_add);
		addButton.setOnClickListener(new DescriptionAddListener(this));

		// The buttons start disabled; setButtonsEnabled is the hook for re-enabling them.
		setButtonsEnabled(false);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	protected void setButtonsEnabled(boolean enabled)
	{
		addButton.setEnabled(enabled);
		okButton.setEnabled(enabled);
	}

	@Override
	public void onBackPressed()
	{
		// Back still returns RESULT_OK, with the no-description text as the name and addlist
		// "false"; returnResult has already called finish before super.onBackPressed runs.
		descriptionInput.setText(R.string.no_desc);
		returnResult(false);

		super.onBackPressed();
	}
}
