/*
 * Settings entry for the extras list. createView builds a two-line row once and reuses it.
 * onSelected opens a dialog with two healthy-recommendation checkboxes, the extras rows and add
 * and Done buttons. The extras are parsed from the settings string at construction and changed by
 * the add, remove and row listeners. Adds and removals go through refreshList, which rebuilds
 * every row and writes the whole list back. Edits to a row's value only change its unit in place
 * and reach the settings on the next save.
 */
package com.renrorix.software.dwd.config;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.ExtraUnit;

import java.util.ArrayList;

public class ExtrasConfigOption extends OptionItem implements ConfigOption  
{
	public ExtrasConfigOption(ViewGroup parent, int id, AppSettings settings, String title,
			String summary) {
		super(parent, id, title, summary);
		this.settings=settings;
		extras = ExtraUnit.parseExtraUnits(settings.getHealthyRecommendationsData());
	}

	private View configView;
	private View extrasView;
	AppSettings settings;
	/**
	 * Raw list; addExtra and refreshList cast it to ArrayList<ExtraUnit>, so only ExtraUnit
	 * elements may be put in it.
	 */
	ArrayList extras;
	private Context dialogContext;
	private boolean changed=false;

	@Override
	public void refresh() {
	}


	@Override
	public View createView(Context context) 
	{
		if (configView==null)
		{
			LayoutInflater inflater = (LayoutInflater) 
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			configView = inflater.inflate(R.layout.config_window_option, parent, false);

			TextView firstLine = (TextView)configView.findViewById(R.id.cText1);
			firstLine.setText(title);
			TextView secondLine = (TextView)configView.findViewById(R.id.cText2);
			secondLine.setText(summary);
		}
		return configView;
	}

	@Override
	public void onSelected(final Context context,
			ArrayAdapter adapter) {
		
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		
		// Kept for addExtra's toast and for refreshList, which builds rows with this context after
		// the dialog is open.
		dialogContext=context;
		
		extrasView = LayoutInflater.from(context).inflate(R.layout.extras_config_dialog, 
				parent, false);

		CheckBox healthyExtrasCheckBox =
			(CheckBox) extrasView.findViewById(R.id.healthy_recommendations_cb);
		healthyExtrasCheckBox.setChecked(settings.isHealthyRecommendations());
		
		CheckBox detailedHealtCheckBox =
			(CheckBox) extrasView.findViewById(R.id.healthy_recommendations_main_view_cb);
		detailedHealtCheckBox.setChecked(settings.isHealthyRecommendationsMainDisplay());
		// The main-view box is usable only while recommendations are on;
		// RecommendationsCheckListener keeps this in step when the first box changes.
		detailedHealtCheckBox.setEnabled(settings.isHealthyRecommendations());
		
		dialog.setTitle(title);

		healthyExtrasCheckBox.setOnCheckedChangeListener
			(new RecommendationsCheckListener(this,detailedHealtCheckBox));
		
		detailedHealtCheckBox.setOnCheckedChangeListener
			(new MainViewCheckListener(this));
		 
		final Button done = (Button)extrasView.findViewById(R.id.extra_done_btn);
		done.setOnClickListener(new DoneClickListener(this,dialog));
		
		Button add_btn = (Button) extrasView.findViewById(R.id.add_extra_btn);
		add_btn.setOnClickListener(new AddExtraClickListener(this,context));
		
		dialog.setOnCancelListener(new ExtrasCancelListener(this));
		
		// extrasView must be assigned before this call, since refreshList looks up the row
		// container in it. The list is also saved once each time the dialog opens.
		refreshList();
		
		dialog.setView(extrasView);
		dialog.show();
	}
	
	final void addExtra(ExtraUnit ex)
	{
		// Names are compared exactly, so "Tea" and "tea" both stay. A match leaves the list
		// unchanged and shows the toast.
		for (ExtraUnit unit:(ArrayList<ExtraUnit>)extras)
		{
			if (unit.unitName.equals(ex.unitName))
			{
				Toast.makeText(dialogContext, 
						"Ignoring item - already exists", Toast.LENGTH_LONG).show();
				return;
			}
		}
		extras.add(ex);
		refreshList();
	}
	
	private void addExtraRow (LinearLayout container, final Context context,
			final ExtraUnit ex)
	{
		dialogContext=context;
		LayoutInflater inflater = (LayoutInflater) 
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View newEntry = inflater.inflate(R.layout.single_config_extra_item, parent, false);

		TextView entryName = (TextView)newEntry.findViewById(R.id.config_name);
		entryName.setText(ex.unitName);
		
		EditText entryMax = (EditText)newEntry.findViewById(R.id.config_max_edit);
		entryMax.setText (String.valueOf(ex.target));
		// The watcher writes a valid positive number straight into ex.target without rebuilding
		// the rows or saving.
		entryMax.addTextChangedListener(new ExtraMaxWatcher(this,ex,context));

		ImageButton removeBtn = (ImageButton) newEntry.findViewById(R.id.remove_btn);
		removeBtn.setOnClickListener(new RemoveExtraClickListener(this,context,ex));
		container.addView(newEntry,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	
	
	public void removeExtra (ExtraUnit extra)
	{
		// The unit passed in is the one held by the row's remove listener. After removal the rows
		// are rebuilt and the list saved.
		extras.remove(extra);
		refreshList();
	}
	
	
	private void refreshList()
	{
		LinearLayout container=(LinearLayout)extrasView.findViewById(R.id.extraContent);
		container.removeAllViews();
		for (ExtraUnit extra:(ArrayList<ExtraUnit>)extras)
		{
			addExtraRow(container,dialogContext,extra);
		}
		// Saving on every rebuild writes adds and removals at once, not only on Done.
		saveExtras();
	}
	
	final void saveExtras()
	{
		settings.setHealthyRecommendationsData(ExtraUnit.joinExtraUnits(extras));
	}

}
