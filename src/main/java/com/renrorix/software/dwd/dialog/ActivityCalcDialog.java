/*
 * Turns exercise into activity points in one of three modes chosen by settings: mode 0 from body
 * weight, duration and intensity, mode 1 from calories burned, and mode 2 from a points value
 * typed directly. onCreate sets settings and database and loads a weight-by-duration points table
 * from an asset CSV, so it must run before onCreateDialog builds the view. Field watchers and
 * spinner listeners call back into recalculateByTime, recalculateByCalories or showFavorite as
 * input changes. The shared points field holds the latest rounded result, which confirmActivity
 * sends with an optional new favorite to the host activity through ActivityChosenListener.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.diary.WwdApplication;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.Favorite;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ActivityCalcDialog extends DialogFragment implements DiaryListDialog.DismissListener{
	
	
	TextView resultView;
	TextView descriptionView;
	Spinner intensitySpinner;
	EditText durationEdit;
	EditText caloriesEdit;
	EditText weightEdit;
    EditText pointsEdit = null;
	AppSettings settings;
	DatabaseManager database;
	/**
	 * Calculator type from settings, read in onCreate and again in createView: 0 uses weight,
	 * duration and intensity, 1 uses calories, 2 takes a raw points value.
	 */
	int mode;
    /**
     * Multipliers for the time formula, indexed by the intensity spinner position, so that spinner
     * may offer at most three levels.
     */
    double[] intensityFactors = {0.000232, 0.000327, 0.0008077};
    /**
     * Defaults for the formula multiplier and the calorie divisor; createView changes both when
     * the WW system setting is 1.
     */
    private double intensityMultiplier = 1;
    private double caloriesDivisor=100;
    /**
     * Set to 2.204 in createView when the weight-unit setting is 0, otherwise stays 1; it applies
     * only to the formula, since lookupPoints converts units itself.
     */
    private double weightUnitFactor=1;
    /**
     * Latest rounded result, written by showPoints, recalculateByCalories and PointsValueWatcher,
     * and sent by confirmActivity only when above zero.
     */
    double points=0;
    /**
     * One list per weight bracket, each holding PointsRow entries per duration bracket; built by
     * loadPointsTable and read by lookupPoints.
     */
    ArrayList pointsTable = new ArrayList();
	
	/**
	 * The host activity must implement this, as confirmActivity casts getActivity() to it;
	 * savedFavorite is null unless Save was pressed.
	 */
	public interface ActivityChosenListener{
		public void onActivityChosen(String description, float points, Favorite savedFavorite);
	}

    public void loadPointsTable() throws IOException {
        InputStream pt = getActivity().getAssets().open("ActivitySPMap.csv");
        BufferedReader br = new BufferedReader(new InputStreamReader(pt, "UTF8"));
        String line;
        String[] tokens;
        int pointsVal;
        int weightCat = -1;

        try {
            br.readLine(); br.readLine(); //Skip the first two lines
            while((line = br.readLine()) != null){
                tokens = line.split(",");
                // Category index follows line order, starting at 0 for the first data line.
                weightCat++;
                PointsRow currRow = null;
                int index = 0;
                for(String token:tokens){
                    pointsVal = Integer.valueOf(token);
                    // Values above 40 are dropped without advancing index, so the next token fills
                    // the same column.
                    if(pointsVal <= 40) {
                        switch (index) {
                            case 0:
                                currRow = new PointsRow();
                                currRow.lowPoints = pointsVal;
                                break;
                            case 1:
                                if (currRow != null)
                                    currRow.midPoints = pointsVal;
                                break;
                            case 2:
                                if (currRow != null)
                                    currRow.highPoints = pointsVal;
                                // A row is filed only once its third value is read: appended to
                                // this category's list, or a new list is started when none exists
                                // yet.
                                if (weightCat < pointsTable.size() && pointsTable.get(weightCat) != null){
                                    ((ArrayList) pointsTable.get(weightCat)).add(currRow);
                                }else {
                                    ArrayList categoryList = new ArrayList();
                                    categoryList.add(currRow);
                                    pointsTable.add(categoryList);
                                }
                                // Set to -1 so the increment below makes it 0 for the next row.
                                index = -1;
                                break;
                        } //end switch
                        index++;
                    }
                } //end for
            }
        } finally {
            br.close();
        }
    }

    public static ActivityCalcDialog newInstance(){
	    return new ActivityCalcDialog();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        settings = new AppSettings(getActivity());

    	database = ((WwdApplication)getActivity().getApplication()).getFoodDatabase();
        mode = settings.getActivityCalculatorType();
        try{
            // On IOException the table keeps whatever rows were read, possibly none; lookupPoints
            // then returns -1 for brackets outside it, which is shown as 0.
            loadPointsTable();
        }catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    public View createView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	
    	View v;
        mode = settings.getActivityCalculatorType();


    	// Raw points mode has only a points field; PointsValueWatcher sets points and the OK state
    	// directly, with no favorites, weight or duration fields.
    	if(mode == 2)
    	{
            v = inflater.inflate(R.layout.activity_raw_points_dialog, container, false);
            pointsEdit = (EditText)v.findViewById(R.id.points_value);
            pointsEdit.setHint(getString(R.string.activity_points_exercised));
            if(pointsEdit != null){
                pointsEdit.addTextChangedListener(new PointsValueWatcher(this));
            }
    	}
    	else
    	{
	        v = inflater.inflate(R.layout.activity_points_dialog, container, false);
	        caloriesEdit = (EditText)v.findViewById(R.id.calories_et);

	        switch(mode){
	        case 0:
	        	v.findViewById(R.id.calories_view).setVisibility(View.GONE);
	        	v.findViewById(R.id.intensity_view).setVisibility(View.VISIBLE);
	        	break;
	        case 1:
	        	v.findViewById(R.id.calories_view).setVisibility(View.VISIBLE);
	        	v.findViewById(R.id.intensity_view).setVisibility(View.GONE);
	        	v.findViewById(R.id.activity_dlg_main).setMinimumHeight(0);
	        	v.findViewById(R.id.activity_dlg_main).setMinimumWidth(0);
	        	break;
	        	
	        }
	        
	        //Favorites spinner
	        
	        
	        ArrayList<Favorite> savedFavorites = database.getFavoriteActivities();
            ArrayList<String> spinnerValues = new ArrayList<String>();

            // Placeholder at position 0, which is why FavoriteSelectedListener subtracts one from
            // the position.
            spinnerValues.add("Selected from favorites");

            for(Favorite current:savedFavorites){
            	spinnerValues.add(current.getName());
            }

            Spinner favoritesSpinner = (Spinner)v.findViewById(R.id.favorites_spinner);
            ArrayAdapter<String> itemsAdapter =
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerValues);
            itemsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            favoritesSpinner.setAdapter(itemsAdapter);
            // With no saved favorites the spinner holds only the placeholder and is hidden.
            if(savedFavorites.size() == 0){
            	favoritesSpinner.setVisibility(Spinner.GONE);
            }
            
            favoritesSpinner.setOnItemSelectedListener(new FavoriteSelectedListener(this, savedFavorites));

            
            String unit = getResources().getStringArray(R.array.ww_system)[settings.getWwSystem()];
            
            ((TextView)v.findViewById(R.id.result_lbl)).setText(getString(R.string.activity_points) + " " + getString(R.string.for_) + " " + unit);
	        resultView = (TextView)v.findViewById(R.id.result_tv);
	        
	        descriptionView = (TextView)v.findViewById(R.id.description_txt);

	        descriptionView.addTextChangedListener(new DescriptionWatcher(this));

	        //Weight of person
	        TextView weightUnitsLabel = (TextView)v.findViewById(R.id.weight_units);

	        try{
	        	weightUnitsLabel.setText(getResources().getStringArray(R.array.weight_units)[settings.getWeightUnits()]);
	        	// A weight-unit setting of 0 scales the time formula by 2.204; a missing array
	        	// entry or other error is logged and leaves the factor at 1.
	        	if(settings.getWeightUnits() == 0){
	        		weightUnitFactor = 2.204;
	        	}
	        }catch(Exception e){
	        	AppLog.logError(AppHelpers.LogCategory.CONFIG_ERR, e.getMessage());
	        }
	        
	        Button showActivityLogBtn = (Button)v.findViewById(R.id.display_activity_btn);
	        // The log button appears only when the activity method setting is non-zero.
	        if(settings.getActivityMethod() == 0){
	        	showActivityLogBtn.setVisibility(View.GONE);
	        }else {
	        	showActivityLogBtn.setOnClickListener(new OpenLogClickListener(this));
	        }

            // WW system 1 scales the time formula by 1.4285 and divides calories by 70 instead of
            // 100; system 2 keeps the defaults, but recalculateByTime then uses the points table
            // instead.
            if(settings.getWwSystem() == 1){
                intensityMultiplier = 1.4285;
                caloriesDivisor = 70;
	        }else if(settings.getWwSystem() == 2){

	        }
	        	        
	        weightEdit = (EditText)v.findViewById(R.id.activity_weight);
            // Weight is prefilled from the first available source: the settings weight unless it
            // is -1, then the latest weight record, then the last weight used here if positive.
            if(settings.getWeight() != -1)
                weightEdit.setText(String.valueOf(settings.getWeight()));
            else if(database.getLatestWeightRecord() != null){
                weightEdit.setText(String.valueOf(database.getLatestWeightRecord().getWeight()));
	        }else if(settings.getLastActivityWeight() > 0){
		        weightEdit.setText(String.valueOf(settings.getLastActivityWeight()));
	        }

	        // Watchers are attached after the prefill, so the setText calls above do not trigger
	        // recalculation while the dialog is still being built; onResume does the first
	        // calculation.
	        weightEdit.addTextChangedListener(new WeightWatcher(this));

	        caloriesEdit.addTextChangedListener(new CaloriesWatcher(this));

	        //--------------------------------------------------
	        //Duration of activity
	        durationEdit = (EditText)v.findViewById(R.id.duration_time);
	        if(settings.getLastDuration() > 0){
		        durationEdit.setText(String.valueOf(settings.getLastDuration()));
	        }
	        
	        durationEdit.addTextChangedListener(new DurationWatcher(this));

            intensitySpinner = (Spinner)v.findViewById(R.id.intensity_options);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                    getActivity(), R.array.intensity_levels, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            intensitySpinner.setAdapter(adapter);
            intensitySpinner.setOnItemSelectedListener(new IntensitySelectedListener(this));

            intensitySpinner.setSelection(settings.getLastIntensity());

    	}
        
        return v;
    }


    /**
     * Copies a chosen favorite into the fields for the current mode and recalculates at once; a
     * negative intensity selects the first level, and a non-positive duration or calorie count
     * clears that field, which then yields 0 points.
     */
    protected void showFavorite(Favorite selectedFavorite) {

        if(selectedFavorite != null){

            descriptionView.setText(selectedFavorite.getName());
            switch(mode){
                case 0:
                    if(selectedFavorite.getIntensity() >= 0)
                        intensitySpinner.setSelection(selectedFavorite.getIntensity());
                    else
                        intensitySpinner.setSelection(0);
                    if(selectedFavorite.getDuration() > 0)
                        durationEdit.setText(selectedFavorite.getDuration() + "");
                    else
                        durationEdit.setText("");

                    recalculateByTime();
                    break;
                case 1:
                    if(selectedFavorite.getCalories() > 0)
                        caloriesEdit.setText(selectedFavorite.getCalories() + "");
                    else
                        caloriesEdit.setText("");
                    recalculateByCalories();

                    break;

            }
        }
    }
    
    /**
     * getButton returns null until the dialog is shown, so button listeners and enabled states are
     * set only after show().
     */
    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
    	AlertDialog.Builder builder;
    	View content = createView(getActivity().getLayoutInflater(), null, savedInstanceState);
    	builder = new AlertDialog.Builder(getActivity())
    				.setView(content)
    			        .setPositiveButton(getString(R.string.ok),
    			                new OkClickListener(this))
    			        .setNegativeButton(getString(R.string.cancel),
    			                new ActivityCancelClickListener(this))
    				    .setTitle(getString(R.string.activity_calc));

        if(mode != 2) {
            // The Save button gets a null listener here and a View listener after show(); that
            // View listener replaces AlertDialog's own handler, so a press does not close the
            // dialog and SaveFavoriteClickListener can keep it open on a duplicate name.
            builder.setNeutralButton(getString(R.string.save_activity_favorite), null);
        }

        AlertDialog dialog = builder.create();

        dialog.show();

        if(mode != 2) {
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new SaveFavoriteClickListener(this));
        }else{
            // In raw points mode OK stays disabled until a number is typed.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }

        return dialog;
	}

    /**
     * Opens the diary list dialog with this fragment as its dismiss listener; nothing is
     * recalculated when it closes.
     */
    protected void showActivityLogDialog(){
        FragmentManager fm = getFragmentManager();

        DiaryListDialog dlg = new DiaryListDialog();
        dlg.configure(settings, database, this);

        dlg.show(fm, "activityLogDialog");
    }

    class PointsRow{
        int lowPoints;
        int midPoints;
        int highPoints;
    }

    /**
     * Returns -1 for under 45 kg, under 10 minutes or a weight bracket outside the table. Example:
     * 72 kg for 75 minutes at intensity 1 gives weight bracket (72-45+2.5)/5 = 5.9 -> 5, one whole
     * hour, and remainder 15 -> bracket (15-10+2.5)/5 = 1.5 -> 1, so the result is midPoints of
     * row 1 plus midPoints of the category's last row.
     */
    public int lookupPoints(double weight, int duration, int intensity){
        if(settings.getWeightUnits() != 0)
            weight /= 2.204; //Convert to kg if not already

        if(weight < 45 || duration < 10) //Less than 45kg or less than 10 minutes gives no points
            return -1;

        // Rounds to the nearest 5 kg bracket: 47.4 kg gives 0.98 -> 0, while 47.5 kg gives 1.
        int bracketW = (int)((weight - 45 + 2.5)/5); //Each bracket is in 5kg increments starting at 45
        int wholeHours = (int)(duration / 60);
        // Only the minutes past the last whole hour are bracketed; casting truncates toward zero,
        // so remainders 3 to 12 map to bracket 0, while 0 to 2 give -1 and add nothing here.
        int bracketDur = (int)(((duration % 60) - 10 + 2.5)/5); //Each bracket is in 5 min increments starting at 10

        int points = -1;
        if(bracketW >= 0 && bracketW < pointsTable.size()) { //If weight bracket within table bounds
            ArrayList durationTable = (ArrayList) pointsTable.get(bracketW);
            if(bracketDur >= 0 && bracketDur < durationTable.size() ) { //If time bracket within table bounds
                PointsRow row = (PointsRow) durationTable.get(bracketDur);
                if (row != null) {
                    switch (intensity) {
                        case 0:
                            points = row.lowPoints;
                            break;
                        case 1:
                            points = row.midPoints;
                            break;
                        case 2:
                            points = row.highPoints;
                            break;
                        default:
                            points = 0;
                    }
                } else {
                    points = 0;
                }
            }
            // Whole hours add the last row's value once per hour, even when the remainder matched
            // no bracket: 60 minutes gives 0 plus one hour of the last row.
            if(wholeHours > 0) { //Add points for each full hour
                if(points < 0)
                    points = 0;
                PointsRow row = (PointsRow) durationTable.get(durationTable.size() - 1); //Last row is used for each full hour
                if (row != null){ //If row exists
                    switch (intensity) {
                        case 0:
                            points += row.lowPoints * wholeHours;
                            break;
                        case 1:
                            points += row.midPoints * wholeHours;
                            break;
                        case 2:
                            points += row.highPoints * wholeHours;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        return points;
    }
    
	/**
	 * Shows the number of activity points for the current weight, duration and intensity
	 */
	protected void recalculateByTime(){
        double value;
		// Systems 0 and 1 use the formula and system 2 uses the points table; any other system
		// leaves the display unchanged.
		switch(settings.getWwSystem()){
        case 0:
        case 1:
            try{
                // Example for system 0 with a weight-unit setting other than 0: weight 70, 30
                // minutes, intensity 0 gives 70 x 30 x 0.000232 = 0.4872 before rounding. Empty or
                // non-numeric fields show 0.
                value = Double.valueOf(weightEdit.getText().toString())
                            * Integer.valueOf(durationEdit.getText().toString())
                            * intensityFactors[intensitySpinner.getSelectedItemPosition()]
                            * weightUnitFactor
                            * intensityMultiplier;
                showPoints(value);
            }catch(NumberFormatException e){
            	showPoints(0);
            }
            
            break;
        case 2:
            try{
                // A -1 from lookupPoints reaches showPoints and shows as 0 with OK disabled.
                value = lookupPoints(Double.valueOf(weightEdit.getText().toString())
                        ,Integer.valueOf(durationEdit.getText().toString()), intensitySpinner.getSelectedItemPosition());

                showPoints(value);
                break;
            }catch(NumberFormatException e){
                showPoints(0);
            }
            break;

        }
	}

    /**
     * Rounds to the activity precision setting; Save needs both a positive value and description
     * text, and zero or negative disables both buttons.
     */
    private void showPoints(double value){

        if(value > 0) {
            this.points = AppHelpers.parseRounded(String.valueOf(value), settings.getActivityPrecision());
            AppLog.logDebug(value + " " + points);

            resultView.setText(String.valueOf(points));

            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            if(descriptionView.getText().toString().length() > 0){
                ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(true);
            }else{
                ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);
            }
        }else{
            resultView.setText("0");
            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);
        }
    }
		
	/**
	 * Unlike showPoints, this enables OK and Save regardless of the description and even for a
	 * result of 0, which confirmActivity then ignores because it needs points above 0.
	 */
	protected void recalculateByCalories(){

		try{
            // Example: 350 calories gives 3.5 with the default divisor and 5 for WW system 1;
            // non-numeric text shows 0 and disables both buttons.
            double value = Double.valueOf(caloriesEdit.getText().toString())/caloriesDivisor;
            this.points = AppHelpers.parseRounded(String.valueOf(value), settings.getActivityPrecision());
            AppLog.logDebug(value + " " + points);

            resultView.setText(String.valueOf(points));
            ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(true);

        }catch(NumberFormatException e){
        	resultView.setText("0");
        	((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        	((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);
        }
        
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onDismissed() {

		
	}
	
	/**
	 * The first calculation for prefilled fields happens here, once the dialog and its buttons
	 * exist; mode 2 needs none because OK starts disabled.
	 */
	@Override
	public void onResume(){
		super.onResume();
		switch(mode){
			case 0:
				recalculateByTime();
				break;
			case 1:
				recalculateByCalories();
				break;
		}
	}

	
	/**
	 * isFavorite is true only from the Save button, which mode 2 lacks, so the duration and
	 * intensity fields read below exist whenever it is.
	 */
	void confirmActivity(boolean isFavorite){
		if(points > 0) {
            String description = "Activity Desc";
            String favoriteName = "";
            try {
	            switch(mode) {
		            case 0:
                        favoriteName = descriptionView.getText().toString();
			            // A confirmed time-based entry stores weight, duration and intensity for
			            // the next prefill.
			            settings.setLastActivityWeight(Float.valueOf(weightEdit.getText().toString()));
			            settings.setLastDuration(Integer.valueOf(durationEdit.getText().toString()));
			            settings.setLastIntensity(intensitySpinner.getSelectedItemPosition());

			        	description = buildDescription(favoriteName, Float.valueOf(weightEdit.getText()
					                                                                       .toString()), Integer
			                                            .valueOf(durationEdit.getText().toString()),
			                                        intensitySpinner.getSelectedItem().toString());
 			        
			            break;
		            case 1:
                        favoriteName = descriptionView.getText().toString();
                        description = buildCalorieDescription(favoriteName, caloriesEdit.getText().toString());
                        break;
		            // Raw points are checked again here; an invalid value sets description to
		            // null, so nothing is delivered.
		            case 2:
                        try{
                            Float.valueOf(pointsEdit.getText().toString());
                            description = getString(R.string.activity_points_value) + " " + pointsEdit.getText().toString();
                        }catch(NumberFormatException e){
                            description = null;
                            Toast.makeText(getActivity(), "Points value invalid", Toast.LENGTH_SHORT).show();
                        }
                        break;
	            }
            }catch (NumberFormatException e){
            	// A parse failure in modes 0 or 1 is only logged; description keeps its default
            	// text and the entry is still delivered.
            	AppLog.logError(AppHelpers.LogCategory.ACTIVITY_CALC, "Number format exception in activity calc");
            }
            Favorite newFavorite = null;
            if(isFavorite) {
                newFavorite = new Favorite();
                newFavorite.setName(favoriteName);
                // Calorie favorites store calories. Time favorites store minutes in duration
                // and the intensity.
                if (caloriesEdit != null && caloriesEdit.getText().length() > 0) {
                    // The choice goes by whether the calorie field has text, not by mode; in mode
                    // 0 that field is hidden but still present.
                    newFavorite.setCalories(Integer.valueOf(caloriesEdit.getText().toString()));
                } else {
                    newFavorite.setDuration(Integer.valueOf(durationEdit.getText().toString()));
                    newFavorite.setIntensity(intensitySpinner.getSelectedItemPosition());
                }
            }

            // The host activity receives the favorite; confirmActivity itself does not write it to
            // the database.
            if(description != null) {
                ((ActivityChosenListener) getActivity()).onActivityChosen(
						description,
						(float) points,
						newFavorite);

                dismiss();
            }
		}
	}

	/**
	 * Starts with the favorite name when given, then adds weight, duration and intensity only when
	 * the display setting is 0; with another setting and no name the result is empty.
	 */
	private String buildDescription(String favoriteName, Float weight, Integer duration, String selectedItem) {
        StringBuffer description = new StringBuffer();

        if(favoriteName != null && favoriteName.length() > 0){
            description.append(favoriteName).append(" ");
        }
        if(settings.getFavoriteActivityDisplay() == 0)
        {
            description.append(getString(R.string.weight)).append(" ").append(weight).append(" - ").append(duration).append( " ").append(getString(R.string.time_unit))
                    .append("," +getString(R.string.intensity_level) +" ").append(selectedItem);
        }

        return description.toString();
    }

    /**
     * Adds the calorie field's text with its unit when there is no name or the display setting is
     * 0, so the calories appear whenever the result would otherwise be empty.
     */
    public String buildCalorieDescription(String favoriteName, String calories) {
        StringBuffer description = new StringBuffer();

        if(favoriteName != null && favoriteName.length() > 0){
            description.append(favoriteName).append(" ");
        }
        if(description.length() == 0 || settings.getFavoriteActivityDisplay() == 0)
        {
            description.append(caloriesEdit.getText().toString()).append(" ").append(getString(R.string.calories_title));
        }

        return description.toString();
    }

}
