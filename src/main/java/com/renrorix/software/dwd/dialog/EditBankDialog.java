/*
 * Shows and edits the points bank value, with a switch that decides whether the value is set by
 * hand. The "manual_override" and "bank_status" arguments set up the switch and the field.
 * ManualOverrideToggleListener and the button listeners read and change this dialog's
 * package-visible fields. The activity log opens as a DiaryListDialog with this dialog as its
 * dismiss listener, so closing the log recalculates the bank and refreshes the field.
 */
package com.renrorix.software.dwd.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.WeeklyPointsCalculator;

/**
 * Edits the points bank. setSources must be called before showing, because createView reads
 * database.getActivities().
 */
public class EditBankDialog extends DialogFragment implements DiaryListDialog.DismissListener {
	
	/**
	 * Shared with ManualOverrideToggleListener, which updates it as the switch moves.
	 */
	boolean manualOverride; 
	EditText bankEditText;
	DatabaseManager database;
	AppSettings settings;
	
	public interface OnBankChangedListener{
		public void onBankChanged(boolean manual_override, float bank_status);
	}

	
	public void setSources(AppSettings settings ,DatabaseManager db){
		this.settings = settings;
		database = db;
	}
	
	public View createView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v ;
		// -1 is shown when the dialog has no arguments.
		float bankStatus = -1;
		v = inflater.inflate(R.layout.edit_bank_dialog,null);
		
		Switch overrideSwitch = (Switch) v.findViewById(R.id.man_switch);
		Bundle args = getArguments();
		if (args !=null){
			manualOverride = args.getBoolean("manual_override");
			bankStatus = args.getFloat("bank_status");
		}
		
		AppLog.logInfo("manual override " + manualOverride);
		bankEditText =(EditText)(v.findViewById(R.id.edit_bank_et));
		// The bank field can be edited only while manual override is on.
		bankEditText.setEnabled(manualOverride);
		overrideSwitch.setChecked(manualOverride);
		overrideSwitch.setOnCheckedChangeListener(new ManualOverrideToggleListener(this));
		Button activityButton = (Button) v.findViewById(R.id.display_activity);
		// The log button is shown only when at least one activity exists; database must already be
		// set by setSources.
		if (database.getActivities().size() > 0){
			activityButton.setVisibility(View.VISIBLE);
		}
		else{
			activityButton.setVisibility(View.GONE);
		}
		activityButton.setOnClickListener(new ActivityLogClickListener(this));
		bankEditText.setSelectAllOnFocus(true);
		bankEditText.setText(String.valueOf(bankStatus));
		return v;
	}
	
	
	protected void showActivityLog(){
		FragmentManager fm = getActivity().getFragmentManager();
		DiaryListDialog logDialog = new DiaryListDialog();
		// Passing this as the dismiss listener makes onDismissed run when the log closes.
		logDialog.configure(settings,database,this);
		
		logDialog.show(fm, "ActivityLogDialog");
	}
	
	
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder 
			= new AlertDialog.Builder(getActivity())
		.setTitle(R.string.edit_points_bank)
		.setView(createView(getActivity().getLayoutInflater(),null,savedInstanceState))
		.setPositiveButton(getString(R.string.ok), new BankStatusClickListener(this))
		.setNegativeButton(getString(R.string.cancel), new EmptyClickListener(this));
		return builder.create();
		
	}


	@Override
	public void onDismissed() {
		// Activities may have changed in the log, so weekly points are recalculated before the
		// stored bank status is shown again.
		WeeklyPointsCalculator.recalculateWeeklyPoints(settings, database);
		bankEditText.setText(String.valueOf(settings.getBankStatus()));
		
	}

}
