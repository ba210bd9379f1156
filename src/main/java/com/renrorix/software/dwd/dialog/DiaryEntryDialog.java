/*
 * Builds the dialog that adds a new diary entry or edits an existing one, with a name, a points
 * value and a time. Fragment arguments fill in the fields; a missing "name" argument means a new
 * entry. The time button opens a picker, and TimePickedListener writes the chosen time back onto
 * the button. SaveClickListener reads the fields when OK is pressed and reports them to the host
 * activity. The button's text is the time string the activity receives.
 */
package com.renrorix.software.dwd.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TimePicker;

import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.DateFormats;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DiaryEntryDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener{

	

	/**
	 * Comes from the "is12Hformat" argument and selects the time format in formatTime.
	 */
	boolean is12Hour = false;
	CheckBox addPointsCheckBox;
	/**
	 * Holds the points value the entry had when the dialog opened, so an edit can report both old
	 * and new values.
	 */
	float points ;
	Button timeButton;
	EditText nameField, pointsField;
	/**
	 * Stays 0 when there are no arguments; it is passed through unchanged to onEntryEdited.
	 */
	int displayIcon;
	/*
	 * Determines if we are editing
	 * entry or creating a new one
	 * used to set dialog title
	 */
	boolean isNewEntry = false; 
	
	public View createView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v ;
		String name = "";
		// -100 is kept when the "points" argument is missing or cannot be parsed, so edit mode
		// then shows -100.
		float points = -100;
		long time =  (new Date()).getTime();
		isNewEntry = false;
		Bundle args = getArguments();
		if (args != null){
			name = args.getString("name");
			if (args.getString("points")!=null){
				try{
					points = Float.valueOf(args.getString("points"));
				}
				catch (NumberFormatException e){
					AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR , "Failed to parse points value from " + args.getString("points"));
				}
			}
			// Set only when arguments exist; with none, the field keeps its default of 0.
			this.points = points;
			is12Hour = args.getBoolean("is12Hformat");
			time = args.getLong("time");
			displayIcon = args.getInt("DISPLAY_ICON");
			// With no arguments at all, isNewEntry stays false, so the dialog opens in edit mode
			// with an empty name and -100 points.
			if (name == null){ // Creating new entry
				isNewEntry = true;
			}
				
		}
		v = inflater.inflate(R.layout.diary_item_dialog,null);
		addPointsCheckBox = (CheckBox) v.findViewById(R.id.add_points_list_chk);
		pointsField = (EditText) v.findViewById(R.id.points);
		nameField =(EditText) v.findViewById(R.id.diary_name);
		timeButton = (Button) v.findViewById(R.id.time);
		// The "add to points list" choice is offered only for new entries; in edit mode it is
		// hidden, so isChecked reports its default.
		if (isNewEntry){
			
			addPointsCheckBox.setVisibility(View.VISIBLE);
		}
		else{
			
			addPointsCheckBox.setVisibility(View.GONE);
			
			nameField.setText(name);
			pointsField.setText(String.valueOf(points));
			nameField.setSelectAllOnFocus(true);
		}
		// The button text is the time value that is saved, so it must use the same format as
		// TimePickedListener's updates.
		timeButton.setText(formatTime(new Date (time)));
		
		timeButton.setOnClickListener(new EntryTimeButtonClickListener(this,time));
		
		
		return v;
	}
	
	
	
	/**
	 * Only the hour and minute of currentTime reach the picker. The result goes to
	 * TimePickedListener, not to this class's onTimeSet.
	 */
	final void showTimePicker(Date currentTime, boolean is24Hour ){
		FragmentManager manager = getActivity().getFragmentManager();
		
		TimePickerDialog dialog ;
		dialog = new TimePickerDialog(getActivity(),new TimePickedListener(this),currentTime.getHours(), currentTime.getMinutes(), is24Hour);
		dialog.show();
	}
	
	/**
	 * Chooses the 12-hour or 24-hour pattern from DateFormats depending on is12Hour.
	 */
	String formatTime(Date time){
		String timeString ;
		SimpleDateFormat timesdf ;
		if (is12Hour){
			timesdf = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.time12hsdf);
			timeString = timesdf.format(time);
		}
		else{
			timesdf = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.timesdf);
			 
			timeString = timesdf.format(time) ;
		}
		return timeString;
	}
	
	
	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog dialog ;
		// createView must run before the title is chosen because it sets isNewEntry.
		View view =  createView(getActivity().getLayoutInflater(),null,savedInstanceState);
		String title = isNewEntry?getString(R.string.new_diary_entry):
			getString(R.string.diary_edit_title);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
		.setView(view)
		.setTitle(title)
		.setPositiveButton(getString(R.string.ok), new SaveClickListener(this))
		.setNegativeButton(getString(R.string.cancel), new EntryCancelClickListener(this));
		
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	
	/**
	 * The message starts with the entered item name, followed by the empty-value warning text.
	 */
	void showInvalidInputWarning(String foodItem){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				
				.setMessage(foodItem +" "+ getString(R.string.empty_value_warning))
				.setTitle(getString(R.string.incorrect_input))
				.setPositiveButton(getString(R.string.ok), null);
				
		builder.show();
		
	}


	/**
	 * The host activity must implement this for new entries, because SaveClickListener casts
	 * getActivity() to it.
	 */
	public interface OnEntryAddedListener{
		/*
		 * Time format can be either 12h or 24h depends on user preferences
		 */
		public  void onEntryAdded(String foodItem, float point, String time, boolean isListItem);
		
	}
	
	/**
	 * The host activity must implement this for edits. originalPoint is the value the dialog
	 * opened with.
	 */
	public interface OnEntryEditedListener{
		/*
		 * Time format can be either 12h or 24h depends on user preferences
		 * Also passes the original point value and the item's display icon.
		 */
		public  void onEntryEdited(String foodItem, float newPoint, float originalPoint, 
				String time, int displayIcon);
		
	}	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Not used; the time picker reports to TimePickedListener
		
	}
}
