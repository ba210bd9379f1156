/*
 * Main diary screen: it keeps the day's points status in AppSettings and mirrors it into the
 * database's diary items and day record. Counts come from the manual field, from the calculator,
 * predefined-items and description activities (through onActivityResult), from the activity dialog
 * and from Wear data events. Most paths insert a diary item and then call applyCount, which
 * updates the status, refreshes the big number, reconciles the day record and refreshes the
 * widgets. onCreate wires the views, the license checker, the billing binding and the Wear client;
 * onResume reconnects, performs automatic daily and weekly rollovers and shows or hides the
 * panels. Shared state includes settings, database, lastCount and the static colors array, so
 * onCreate must run before any of the other methods.
 */
package com.renrorix.software.diary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorix.software.dietwatcher.data.DataRecord;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.DiaryItemRecord;
import com.renrorix.software.dietwatcher.data.ExtraUnit;
import com.renrorix.software.dietwatcher.data.Favorite;
import com.renrorix.software.dietwatcher.data.FoodItem;
import com.renrorix.software.dwd.appwidget.FatsuLargeWidgetProvider;
import com.renrorix.software.dwd.appwidget.FatsuMediumWidgetProvider;
import com.renrorix.software.dwd.appwidget.FatsuSmallWidgetProvider;
import com.renrorix.software.dwd.analytics.AnalyticsLogger;
import com.renrorix.software.dwd.config.BackupRestorePanel;
import com.renrorix.software.dwd.config.WeightHandler;
import com.renrorix.software.dwd.dialog.ActivityCalcDialog;
import com.renrorix.software.dwd.dialog.DiaryListDialog;
import com.renrorix.software.dwd.dialog.EditBankDialog;
import com.renrorix.software.dwd.dialog.HealthExtrasDialog;
import com.renrorix.software.dwd.dialog.PermissionDialogFragment;
import com.renrorix.software.dwd.dialog.WeightEntryDialog;
import com.renrorix.software.dwd.sync.SyncHandler;
import com.renrorix.software.dwd.listener.ToggleCallback;
import com.renrorix.software.dwd.infra.ImageStorage;
import com.renrorix.software.dwd.listener2.MessageListener;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.DateFormats;
import com.renrorix.software.dwd.util.PermissionHelper;
import com.renrorix.software.dwd.util.WeeklyPointsCalculator;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the callback interfaces of the dialogs it opens, so each dialog reports back by
 * calling the matching method further down: weight, bank, activity, recommendations, dismissal and
 * permission rationale. It also receives Wear data events through DataApi.DataListener.
 */
public class Fatsu extends Activity implements DiaryListDialog.DismissListener, HealthExtrasDialog.RecommendationsListener,
		WeightEntryDialog.WeightListener,EditBankDialog.OnBankChangedListener,ActivityCalcDialog.ActivityChosenListener, ToggleCallback,DataApi.DataListener,PermissionDialogFragment.OnRationaleListener
{
	/**
	 * Created in onCreate and handed to licenseChecker.checkAccess when the license check runs.
	 */
	private LicenseCheckerCallback licenseCallback;
	/**
	 * Root view that healthDialog builds in updateHealthExtras; it is handed back to refreshItems
	 * whenever the day's counts change.
	 */
	private View healthView;
	/**
	 * Holds the status, count date, default points (dpa) and feature flags; nearly every method
	 * here reads it, so it must be set in onCreate first.
	 */
	protected AppSettings settings;
	/**
	 * Obtained from the application in onCreate and fetched again in every onResume.
	 */
	DatabaseManager database;
	private static final byte[] salt = new byte[] {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};
	/**
	 * Content root of the activity, passed to WeightHandler and to BackupRestorePanel as their
	 * parent view.
	 */
	private ViewGroup main;
	Button diaryButton;
	ImageButton predefinedItemsButton;
	ImageButton calculatorButton;
	ImageButton countLaterButton;
	Button bankValueButton;
	ImageButton extraButton;
	Button countButton;
	/**
	 * Large status number; its colour comes from pointsColor, and it is hidden on a simply-filling
	 * day.
	 */
	TextView points;
	/**
	 * Manual count input; it is cleared after each successful count, and the calculator result is
	 * written into it before submission.
	 */
	EditText value;
	AnalyticsLogger analytics;
	/**
	 * Only tested for null in onDestroy to decide whether billingConnection is unbound.
	 */
	com.remote.service.api.RemoteService remoteService;

	/**
	 * Built at the end of onCreate, connected in each onResume and disconnected in onDestroy;
	 * sendStatusToWear sends nothing while it is not connected.
	 */
	GoogleApiClient apiClient;
	/**
	 * Static palette filled in onCreate from AppHelpers.getChartColors. Indexes 0 to 3 are read by
	 * pointsColor, updateBankView and updateSimplyFillingView, so the static pointsColor depends
	 * on an onCreate having run first.
	 */
	static int[] colors;
	public static final Object[] emptyArray = new Object[0];
	/**
	 * Set by launchCamera to "file:" plus the absolute path of the temp image before the camera is
	 * started.
	 */
	String imageUri;
	float lastCount = 0;
	/**
	 * Non-null only after updateHealthExtras has embedded the recommendations panel on the main
	 * screen; every refreshItems call checks it first.
	 */
	HealthExtrasDialog healthDialog = null;
	/**
	 * -1 means no earlier weight is known. It is set when the weight dialog opens and is compared
	 * in onWeightEntered to decide whether checkNewDpa runs.
	 */
	float lastWeight=-1;
	/**
	 * Static snapshot of the default points taken in openConfig; the request-code-1 result
	 * compares against it to detect a changed daily allowance.
	 */
	static float dpaBeforeConfig=0.0F;
	private com.google.android.vending.licensing.LicenseChecker licenseChecker;

	private String publicKey ="YOUR_LICENSE_PUBLIC_KEY";
	/**
	 * Cached copy of the setting, refreshed in onResume and after a config result; when true,
	 * submitManualCount goes through openDescription instead of writing the diary item directly.
	 */
	private boolean forceDescription;

	/**
	 * Rebuilds the whole menu each time it is shown: clear then inflate, so the items added by
	 * title don't pile up. Those items get no IDs, which is why onOptionsItemSelected matches them
	 * by their title text.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		getMenuInflater().inflate(R.menu.option_menu, menu);
			// The manual rollover item exists only when automatic rollover is off, and it is
			// enabled only once the count day has changed.
			if(!settings.isAutomaticRollover()){
				if(!settings.isCountDayChanged()){
					MenuItem item=menu.add(R.string.man_rollover);
					item.setEnabled(false);
				}else{
					MenuItem item=menu.add(R.string.man_rollover);
					item.setEnabled(true);
				}
			}
			// Exactly one of set or cancel is offered, according to the current day's flag; reset
			// is hidden while the day is a simply-filling day.
			if(settings.isSimplyFillingEnabled()){
				if(settings.isSimplyFillingDay()){
					menu.add(R.string.cancel_simplyfilling_day);
					menu.findItem(R.id.reset).setVisible(false);
				} else {
					menu.add(R.string.set_simplyfilling_day);
					menu.findItem(R.id.reset).setVisible(true);
				}
			}
			return true;
			
	}
	
	/**
	 * Legacy managed-dialog hook: id 100 builds the not-licensed alert, and every other id returns
	 * null.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog dialog = null;
		switch (id)
		{
			case 100:
				//license not valid
				dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.app_not_licensed)).setCancelable(false).setMessage(getString(R.string.app_not_licensed_msg)).setNegativeButton(getString(R.string.ok), new ExitConfirmClickListener(this)).create();
				break;
			default:
				dialog = null;
		}
		return dialog;
		
	}
	
	/**
	 * The dialog gets settings and database directly plus the override flag and bank value as
	 * arguments; the result comes back through onBankChanged.
	 */
	final void showBankDialog()
	{
		FragmentManager fm = getFragmentManager();
		EditBankDialog editBankDialog = new EditBankDialog();
		editBankDialog.setSources(settings, database);
		Bundle b=new Bundle();
		b.putBoolean("manual_override", settings.isManualOverride());
		b.putFloat("bank_status", settings.getBankStatus());
		editBankDialog.setArguments(b);
		editBankDialog.show(fm,"editBankDialog");
	}

	/**
	 * Passes the stored recommendations string to the dialog, which reports edits through
	 * onRecommendationsSaved.
	 */
	final void showHealthDialog()
	{
		FragmentManager fm = getFragmentManager();
		HealthExtrasDialog healthExtras = new HealthExtrasDialog();
		Bundle b = new Bundle();
		b.putLong("DATE", 0);
		b.putString("HEALTH_RECOMMENDATIONS_DATA", settings.getHealthyRecommendationsData());
		healthExtras.setArguments(b);
		healthExtras.show(fm,"heDialog");
	}

	/**
	 * Delegates to WeightHandler with the content root and the new weight; the lossWeight flag is
	 * not forwarded.
	 */
	protected void checkNewDpa(float weight, boolean lossWeight) {
		WeightHandler wh=new WeightHandler();
		wh.checkNewDpa(main, this, settings, weight);
	}

	/**
	 * Settings are updated first, then the day record keyed by the count date in milliseconds. If
	 * the count date fails to parse, only settings change and the trace is printed.
	 */
	private void recordWeight(Float weight) {
		AppLog.logInfo("Recording weight "+weight);
		settings.setWeight(weight);
		try{
			Date d=settings.getConstantDateFormat().parse(settings.getCountDate());
			database.updateWeight(d.getTime(), weight);
		}catch(ParseException pe){
			pe.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.record_activity:
				// Until the general settings are filled in, the activity menu item shows a
				// combined message whose OK button runs LocaleRefreshClickListener instead of
				// opening the activity calculator.
				if (settings.isGeneralSettingsFirst())
				{
					AlertDialog.Builder builder;
					String msg = getString(R.string.first_general_settings);
					msg += getString(R.string.default_settings);
					msg += getString(R.string.finalize_msg);
					builder = new AlertDialog.Builder(this);
					builder.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.ok), new LocaleRefreshClickListener(this));
					builder.create().show();
				}
				else
				{
					showActivityPointsDialog();
				}
				break;
			case R.id.weekly_diary_menu:
				openHistory();
				break;
			case R.id.record_weight:
				// A stored weight of -1 means none is in settings, so the latest database weight
				// is used, and only when it is positive. Otherwise lastWeight stays -1.
				lastWeight=-1;
				if(settings.getWeight()==-1){//we have no weight
				   DataRecord dr=database.getLatestWeightRecord();
				   if(dr!=null && dr.getWeight()>0){
					   lastWeight=dr.getWeight();
					   AppLog.logDebug("Last weight returned "+dr.toDisplayString());
				   }
				}else{
					lastWeight=settings.getWeight();
				}
				// The entered value comes back through onWeightEntered, which reads lastWeight
				// captured here.
				WeightEntryDialog d=WeightEntryDialog.newInstance(null, lastWeight);
				d.show(this.getFragmentManager(), "recordWeightDialog");
				
				break;
			case R.id.config_option:
				openConfig();
				break;
			case R.id.reset:
			{
				// The reset confirmation is shown only when the status differs from the daily
				// allowance; with status already equal to dpa the item does nothing.
				if (settings.getStatus() != settings.getDefaultPoints())
				{
					AlertDialog.Builder builder;
					builder = new AlertDialog.Builder(this);
					builder.setMessage(getString(R.string.reset_warning)).setCancelable(false).setPositiveButton(getString(R.string.yes), new FatsuClearClickListener(this)).setNegativeButton(getString(R.string.no), new ResetCancelListener(this));
					builder.create().show();
				}
			}
			break;
			// Items added in onPrepareOptionsMenu have no IDs, so they land here and are told
			// apart by their localised titles. The super call still decides the return value for
			// them.
			default:
				if(item.getTitle().equals(getString(R.string.man_rollover))){
					settings.performRollover(database);
					startNewCount();
				} else if(item.getTitle().equals(getString(R.string.set_simplyfilling_day))){
					toggleSimplyFilling(true);
				} else if(item.getTitle().equals(getString(R.string.cancel_simplyfilling_day))){
					toggleSimplyFilling(false);
				} 
				return super.onOptionsItemSelected(item);
				
		}
		return true;
	}

	/**
	 * Needs a parsable count date and an existing day record; otherwise nothing changes but the
	 * bank view. Enabling warns when the day already has any diary item, while disabling warns
	 * only above one item, because the single placeholder written by setSimplyFilling is expected.
	 * For example, disabling with just that placeholder goes straight to setSimplyFilling.
	 */
	private void toggleSimplyFilling(boolean enable) {
		Date d=null;
		try{
			d=settings.getConstantDateFormat().parse(settings.getCountDate());
		}catch(ParseException pe){
			pe.printStackTrace();
		}
		if(d!= null){
			DataRecord dr=database.getDayRecordByDate(d.getTime());
			if(dr!=null){
				List<DiaryItemRecord>di=  database.getDiaryForDay(settings.getCountDate());
				int minimum_required=0;
				if(enable==false){
					minimum_required=1;
				}
				if(di.size()>minimum_required){
					AlertDialog.Builder builder;
					builder = new AlertDialog.Builder(this);
					
					builder
					.setMessage(getString(R.string.simply_warning))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.yes), new SimplyFillingConfirmListener(this,dr,enable))
					.setNegativeButton(getString(R.string.no), new CancelDialogListener(this));
					builder.create().show();
				} else {
					setSimplyFilling(dr, enable);
				}
			}
		}
		// Runs in every case, including while the confirmation dialog is still waiting for an
		// answer.
		updateBankView();
	}
	
	/**
	 * The order matters: the diary is cleared, then one placeholder item worth the day's dpa
	 * is added and the status is set to 0. With dpa 26 the diary total is 26 and the
	 * day amount 0, which matches the reconciliation in applyCount.
	 */
	void setSimplyFilling(DataRecord dr, boolean enable){
		if(enable){
			database.deleteDiaryForDay(settings.getCountDate());
			database.insertDiaryItem(new DiaryItemRecord(settings.parseDate(settings.getCountDate()),getString(R.string.simplyfilling_day),dr.getDpa()));
			dr.setAmount(0);
			dr.setKind(DataRecord.Kind.SIMPLY_FILLING);
			settings.setStatus(0);
			database.updateDayRecord(dr);
			WeeklyPointsCalculator.recalculateWeeklyPoints(settings, database);
			updateBankView();
		} else {
			// Disabling goes through startFreshCount, which deletes the day's diary (the
			// placeholder included), restores status to dpa and marks the day record regular
			// again.
			startFreshCount();
		}
		// The flag is saved after the view switch; onPrepareOptionsMenu and onResume read it to
		// decide the menu titles and which number is shown.
		updateSimplyFillingView(enable);
		settings.setSimplyFillingDay(enable);
	}

	/**
	 * Swaps the status number for the simply-filling label and back; the label always takes
	 * colors[2].
	 */
	private void updateSimplyFillingView(boolean required){
		TextView simply=(TextView)findViewById(R.id.simply_tv);
		simply.setTextColor(colors[2]);
		if(required){
			simply.setVisibility(View.VISIBLE);
			points.setVisibility(View.GONE);
		} else {
			simply.setVisibility(View.GONE);
			points.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Connects on every resume; the client is disconnected only in onDestroy.
		apiClient.connect();
		database = ((WwdApplication) getApplication()).getFoodDatabase(); //reload the database
		// Automatic rollover first waits for the food items to load. The toast is shown before the
		// outcome is known, startNewCount runs only when the rollover succeeded, and the log is
		// flushed to the database either way.
		if (settings.shouldAutoRollover())
		{
			((WwdApplication) getApplication()).awaitFoodItems(); //await food items loading
			Toast.makeText(getApplicationContext(), getString(R.string.executed_rollover), Toast.LENGTH_LONG).show();
			boolean rolledOver = settings.performRollover(database);
			if (!rolledOver)
			{
				AppLog.logError(AppHelpers.LogCategory.FATSU_MAIN_ERR, "Failed to execute roolover " + settings.getCountDate());
			}else{
				startNewCount();
			}
				AppLog.getInstance().flushTo(database);
		}
		// Captured before the panel logic so that the top-shelf block further down can choose
		// between the weekly and bank layouts.
		AppHelpers.BudgetType bank = settings.getWeeklyMethod();
		boolean checkTopshelf = false;
		// With weekly status off, both the weekly and bank panels are hidden and the top shelf is
		// later hidden as well.
		if (!settings.isWeeklyStatus())
		{
			findViewById(R.id.weeklyPlace).setVisibility(View.INVISIBLE);
			findViewById(R.id.bank_layout).setVisibility(View.GONE);
		}
		else
		{
			checkTopshelf = true;
			switch (settings.getWeeklyMethod())
			{
				case WEEKLY_BUDGET:
					findViewById(R.id.weeklyPlace).setVisibility(View.VISIBLE);
					break;
				case POINTS_BANK:
					findViewById(R.id.bank_layout).setVisibility(View.VISIBLE);
					break;
			}
			// A due weekly reset rolls the week over and empties the activity log; otherwise the
			// weekly figures are recalculated from the database before the views are refreshed.
			if (settings.isWeeklyResetRequired())
			{
				settings.executeWeeklyRollover();
				database.clearActivityLog(); //clear activity log
			}
			else
			{
				WeeklyPointsCalculator.recalculateWeeklyPoints(settings, database);
			}
			updateBankView();
			updateActivityView();
		}
		// Activity method 1 keeps a separate activity value on screen; applyActivityPoints(0)
		// subtracts nothing, so it only redraws that value.
		if (settings.getActivityMethod() == 1)
		{
			findViewById(R.id.activityPlace).setVisibility(View.VISIBLE);
			applyActivityPoints(0);
		}
		else
		{
			findViewById(R.id.activityPlace).setVisibility(View.INVISIBLE);
		}
		// Here the top shelf depends only on weekly status; refreshViews also shows it for
		// activity method 1.
		if (checkTopshelf)
		{
			findViewById(R.id.topShelf).setVisibility(View.VISIBLE);
			if (bank == AppHelpers.BudgetType.WEEKLY_BUDGET)
			{
				findViewById(R.id.weekly_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.bank_layout).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.weekly_layout).setVisibility(View.GONE);
				findViewById(R.id.bank_layout).setVisibility(View.VISIBLE);
			}
		}
		else
		{
			findViewById(R.id.topShelf).setVisibility(View.GONE);
		}
		//Update HR button
		if (settings.isHealthyRecommendations() && !settings.isHealthyRecommendationsMainDisplay())
		{
			// The button is shown only when recommendations are on but not embedded on the main
			// screen, so the two ways of reaching them never appear together.
			extraButton.setVisibility(View.VISIBLE);
		}
		else
		{
			extraButton.setVisibility(View.INVISIBLE);
		}
		AppLog.logDebug("Fatsu::OnResume ");
		// A zero count skips updateStatus but still redraws the number, reconciles or creates the
		// day record and updates the widgets.
		applyCount(0f);
		forceDescription=settings.isForceDescription();
		// A backup file opened with the app arrives as intent data. It is cleared so a later
		// resume doesn't offer the restore again, and only names ending in wwdbackup.txt are
		// taken.
		if(getIntent()!=null && getIntent().getData()!=null){
			//app wait for a bkup file to be restored
			Uri uri=getIntent().getData();
			getIntent().setData(null);
			if(uri.toString().endsWith("wwdbackup.txt")){
			AppLog.logInfoCategory(AppHelpers.LogCategory.BKUP_REST, "Attempting restore with "+uri);
			confirmRestore(uri);
			}
		}

		   Calendar cal=Calendar.getInstance();
		     // The title shows the day-of-week index only when weekly status is on and the index
		     // is not negative; otherwise the app name is used.
		     if(settings.isWeeklyStatus() && AppHelpers.getDayOfWeekIndex(settings, cal)>=0){
		    	 getActionBar().setTitle(String.format(getString(R.string.day_of_week), AppHelpers.getDayOfWeekIndex(settings, cal)));
		    
		    }else{
		    	getActionBar().setTitle(R.string.app_name);
		    }
		     // Request code 10 is passed to the store connection; its result is handled in
		     // onActivityResult, where a failure turns the setting off.
		     if(settings.isDropboxConnect()){
		    	 ((WwdApplication)getApplication()).getStore().connect(this,10);

		     }
		     // With sync on, each resume checks for a sync conflict and reports to
		     // SyncStatusListener; the sync button opens refreshSyncStatus.
		     if(settings.isSyncEnabled()){
		    	 findViewById(R.id.sync_btn).setVisibility(View.VISIBLE);
		    	 SyncHandler service=((WwdApplication) getApplication()).getDataService();
		    	 service.checkSyncConflict(new SyncStatusListener(this));
		     } else {
		    	 findViewById(R.id.sync_btn).setVisibility(View.INVISIBLE);
		     }
		     // Redone on each resume so the number/label choice follows the saved flag after
		     // rollovers or restores.
		     updateSimplyFillingView(settings.isSimplyFillingDay());
		     if (healthDialog != null)
			{
			healthDialog.refreshItems(healthView, getLayoutInflater(), (ViewGroup) findViewById(R.layout.fatsu));
			}
		     ((WwdApplication) getApplication()).getStore().finishAuthentication(this);
		  }

		  /**
		   * Only request code 100 is handled, and only by logging each permission as granted or
		   * not; nothing else in the activity changes. Other request codes fall through the
		   * switch.
		   */
		  @Override
		  public void onRequestPermissionsResult(
		          int requestCode,
		          String[] permissions,
		          int[] grantResults) {
		    switch (requestCode) {
		        case 100: {
		        if (grantResults.length > 0 ) {
		            for (int i=0;i<grantResults.length;i++){
		                if (grantResults[i]== PackageManager.PERMISSION_GRANTED){
		                   AppLog.logInfoCategory(AppHelpers.LogCategory.PERMISSIONS,permissions[i] + " -Granted");
		                }else{
		                    AppLog.logInfoCategory(AppHelpers.LogCategory.PERMISSIONS, permissions[i] + " -Not Granted");
		                }

		            }
		        } 
		        return;
		    }
		}
	}

	

	/**
	 * Restore offers also arrive while the activity is already running. setIntent is not called
	 * here, so getIntent in onResume still returns the earlier intent.
	 */
	@Override
	public void onNewIntent(Intent i){
		Uri uri=i.getData();
		if(uri!=null && uri.toString().endsWith("wwdbackup.txt")){
			AppLog.logInfoCategory(AppHelpers.LogCategory.BKUP_REST, "Attempting restore with "+uri);
			confirmRestore(uri);
			}
	}
	/**
	 * Subtracts the given value from the stored activity value. Callers pass minus the calories,
	 * so with a stored 10 and a value of -5 the result is 15; passing 0 only redraws.
	 */
	private void applyActivityPoints(float value)
	{
		float oldVal = settings.getActivityValue();
		settings.setActivityValue(oldVal - value);
		updateActivityView();
	}

	private void updateActivityView()
	{
		float val = settings.getActivityValue();
		TextView tv = (TextView) findViewById(R.id.activityVal);
		tv.setText(String.valueOf(val));
	}

	/**
	 * Weekly budget shows the weekly count as plain text. Bank mode colours the button by sign
	 * (negative colors[0], zero colors[1], positive colors[2]). Other weekly methods leave the
	 * views unchanged.
	 */
	private void updateBankView()
	{
		float val;
		switch (settings.getWeeklyMethod())
		{
			case WEEKLY_BUDGET:
				//set the view
				val = settings.getWeeklyCount();
				((TextView) findViewById(R.id.weekly_value)).setText("" + val);
				break;
			case POINTS_BANK:
				//update the view
				val = settings.getBankStatus();
				if (val < 0)
				{
					bankValueButton.setTextColor(colors[0]);
				}
				else if (val == 0)
				{
					bankValueButton.setTextColor(colors[1]);
				}
				else
				{
					bankValueButton.setTextColor(colors[2]);
				}
				bankValueButton.setText("" + val);
				break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		apiClient.disconnect();
		if(remoteService!=null){
			// Unbinding depends on remoteService being non-null, although the binding itself is
			// requested unconditionally in onCreate.
			unbindService(billingConnection);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate and setContentView so that the inflated layout
		// uses it.
		setTheme(AppSettings.getDefaultTheme(this));
		super.onCreate(savedInstanceState);
		
		database = ((WwdApplication) getApplication()).getFoodDatabase();
		//init settings
		settings = new AppSettings(getApplicationContext());
		analytics=new AnalyticsLogger(this);
		//generate global color array
		colors = AppHelpers.getChartColors(settings.isLight());
		//set the locale
		AppHelpers.applyUserLocale(this, settings);
		//licensing facility
		licenseCallback = new LicenseCallback(this);
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		licenseChecker = new com.google.android.vending.licensing.LicenseChecker(this, new com.google.android.vending.licensing.ServerManagedPolicy(this, new com.google.android.vending.licensing.AESObfuscator(salt, getPackageName(), deviceId)), publicKey);
		//proceed to normal logic
		setContentView(R.layout.fatsu);
		main = (ViewGroup) findViewById(android.R.id.content);
		points = (TextView) findViewById(R.id.points);
		DisplayMetrics metrics = new DisplayMetrics();
 	    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);     
		 int density = metrics.densityDpi;
		 // At low density the points text is shrunk to 68.
		 if(density==DisplayMetrics.DENSITY_LOW){
			 points.setTextSize(68);
		 }
		diaryButton = (Button) findViewById(R.id.daily_diary_but);
		diaryButton.setOnClickListener(new FatsuDiaryClickListener(this));
		((ImageButton) findViewById(R.id.upPoint)).setOnClickListener(new QuantityIncrementClickListener(this));
		((ImageButton) findViewById(R.id.downPoint)).setOnClickListener(new QuantityDecrementClickListener(this));
		bankValueButton = (Button) findViewById(R.id.bank_value);
		bankValueButton.setOnClickListener(new FatsuBankClickListener(this));
		countButton = (Button) findViewById(R.id.count);
		value = (EditText) findViewById(R.id.manual_count);
		countButton.setOnClickListener(new FatsuSaveClickListener(this));
		// When the advanced settings string contains "jn" (compared in lower case), the manual
		// field accepts signed decimals.
		String advancedS=settings.getAdvancedString().toLowerCase(Locale.US);
		if(advancedS.contains("jn") ){
			value.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		predefinedItemsButton = (ImageButton) findViewById(R.id.predefined_items);
		predefinedItemsButton.setOnClickListener(new FatsuPointsListClickListener(this));
		calculatorButton = (ImageButton) findViewById(R.id.pcalc);
		calculatorButton.setOnClickListener(new FatsuCalculatorClickListener(this));
		countLaterButton = (ImageButton) findViewById(R.id.count_later_btn);
		countLaterButton.setOnClickListener(new FatsuCountLaterClickListener(this));
		extraButton = (ImageButton) findViewById(R.id.extra_btn);
		extraButton.setOnClickListener(new FatsuHealthClickListener(this));
		syncButton= (ImageButton) findViewById(R.id.sync_btn);
		syncButton.setOnClickListener(new FatsuSyncStatusClickListener(this));
		// Remains "NA" if the package lookup fails, and that value is then passed to
		// checkVersionUpgrade.
		PackageInfo pinfo;
		String version="NA";
		try
		{
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version=pinfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		// On an upgrade, the version screen is shown. When the stored version info is "NA" the
		// install is treated as the first one: the history upgrade is marked done, the setup
		// wizard is offered, and when AppHelpers.isIsraeli holds the default calc becomes 2.
		if (settings.checkVersionUpgrade(version))
		{
			showVersionInfo();
			if(settings.getVersionInfo()=="NA"){
				//a first install
				settings.setDbUpgrade(true);
				askSetupRequired();
				if(com.renrorix.software.dwd.util.AppHelpers.isIsraeli(settings)){
					settings.setDefaultCalc(2);
				}
			}
			// The history upgrade runs once, guarded by the flag; a first install skips it because
			// the flag was set just above.
			if(!settings.isDbUpgrade()){
				database.upgradeHistory();
				settings.setDbUpgrade(true);
			}
			settings.setVersionInfo(version);
		}
		detectInstaller();
		updateHealthExtras();
		// Keeps the keyboard closed when the screen opens, even though the manual count field is
		// an EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The license check runs only under this exact package name and when Build.PRODUCT is not
		// the excluded value; otherwise it is only logged as skipped.
		if (getPackageName().equals("com.renrorix.software.dwd") && !Build.PRODUCT.equals("BlackBerry"))
		{
			licenseChecker.checkAccess(licenseCallback);
		}
		else
		{
			AppLog.logInfo("Skipping license check");
		}
		// The displayed flag is saved before the dialog appears, so the prompt is offered at most
		// once.
		if(shouldPromptRating()){
			settings.setRateDisplayed(true);
			AppHelpers.showRateDialog(this, settings);
		}
		findViewById(R.id.activityPlace).setOnClickListener(new FatsuActivityLogClickListener(this));
		//Init IAB billing service
		Intent serviceIntent =new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, billingConnection, BIND_AUTO_CREATE);
		// addApiIfAvailable lets the client build even when the Wearable API is unavailable;
		// connection results go to the two Wear callback classes.
		apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(new WearConnectionCallbacks(this)).addOnConnectionFailedListener(new WearConnectionFailedListener(this)).addApiIfAvailable(Wearable.API).build();
		PermissionHelper.requestPermissions(this);
	}
	
    
	/**
	 * Runs its checks only while the platform is UNKNOWN. An installer name starting with the
	 * com.amazon prefix, or the Play Store installer (split by Build.PRODUCT), sets the platform.
	 * Any other non-null installer leaves it UNKNOWN, so detection repeats on the next onCreate. A
	 * null installer falls back to probing for the billing engine class.
	 */
	private void detectInstaller()
	{
		if(settings.getPlatform()==AppSettings.Platform.UNKNOWN){
			String installer = getPackageManager().getInstallerPackageName(getPackageName());
			if(installer !=null){
				if(installer.startsWith("com.amazon")){
					settings.setPlatform(AppSettings.Platform.Amazon);
				} else if("com.android.vending".equals(installer)){
					if(Build.PRODUCT.equals("BlackBerry")){
						settings.setPlatform(AppSettings.Platform.Blackberry);
					} else {
						settings.setPlatform(AppSettings.Platform.Google);
					}
				}
			} else {
				//we try second approach,find the iap lib
				try{
					Class.forName("com.renrorix.software.dwd.billing.model.AmazonPaymentEngine");
					settings.setPlatform(AppSettings.Platform.Amazon);
				}catch(ClassNotFoundException cne){
					settings.setPlatform(AppSettings.Platform.Google);
				}
			}
		}
		
	}

	/**
	 * Passes this activity as the dismiss listener, so closing the dialog calls onDismissed.
	 */
	protected void showActivityLog() {
		FragmentManager fm = getFragmentManager();
		DiaryListDialog dialog = new DiaryListDialog();
		dialog.configure(settings, database,this);
		dialog.show(fm, "activityLogDialog");
		
	}
	
	/**
	 * Same conflict check as in onResume but reported to SyncChoiceListener, which also receives
	 * the service.
	 */
	protected void refreshSyncStatus() {
		SyncHandler service=((WwdApplication) getApplication()).getDataService();
   	 	service.checkSyncConflict(new SyncChoiceListener(this, service));
		
	}
	/**
	 * Repeats the panel logic of onResume without any rollover. Unlike onResume, it shows the top
	 * shelf when either weekly status or activity method 1 is active, and it doesn't switch
	 * between the weekly and bank layouts.
	 */
	public void refreshViews()
	{
		boolean checkWeekly = false;
		boolean checkActivity = false;
		if (!settings.isWeeklyStatus())
		{
			findViewById(R.id.weeklyPlace).setVisibility(View.INVISIBLE);
			findViewById(R.id.bank_layout).setVisibility(View.GONE);
		}
		else
		{
			checkWeekly = true;
			switch (settings.getWeeklyMethod())
			{
				case WEEKLY_BUDGET:
					findViewById(R.id.weeklyPlace).setVisibility(View.VISIBLE);
					break;
				case POINTS_BANK:
					findViewById(R.id.bank_layout).setVisibility(View.VISIBLE);
					break;
			}
		updateBankView();
		updateActivityView();
		}
		if (settings.getActivityMethod() == 1)
		{
			checkActivity = true;
			findViewById(R.id.activityPlace).setVisibility(View.VISIBLE);
			applyActivityPoints(0);
		}
		else
		{
			findViewById(R.id.activityPlace).setVisibility(View.INVISIBLE);
		}
		if (checkWeekly || checkActivity)
		{
			findViewById(R.id.topShelf).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.topShelf).setVisibility(View.GONE);
		}
		applyCount(0f);
		if (healthDialog!=null)
		{
		healthDialog.refreshItems(healthView, getLayoutInflater(), (ViewGroup) findViewById(R.layout.fatsu));
		}
	}

	/**
	 * Returns false right away once the prompt has been shown; the database queries run only for
	 * installs from the Play Store package.
	 */
	private boolean shouldPromptRating()
	{
		if(!settings.isRateDisplayed()){
			String installer = getPackageManager().getInstallerPackageName(getPackageName());
			AppLog.logDebug("Package installer is:"+installer);
			if("com.android.vending".equals(installer)){
				int diarySize= database.getDiaryCount();
				ArrayList<DataRecord>records=database.getDayRecordsSorted("desc");
				// The rating prompt needs a Play install, at least two day records where the
				// newest weight is below the previous one, and at least 100 diary items. For
				// example, 74.5 after 75.0 with 120 items qualifies.
				if(records.size()>=2){
					if(records.get(0).getWeight() < records.get(1).getWeight()){
						if(diarySize>=100){
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Hands the file path from the URI to BackupRestorePanel, with this activity as both the
	 * context and the callback.
	 */
	protected void restoreFromUri(Uri data)
	{
		BackupRestorePanel brp=new BackupRestorePanel(database, null, main, 8, settings, getString(R.string.bkup_restore_option), getString(R.string.bkup_restore_option_help));
		brp.restoreFromFile(this, data.getPath(),this);
		
	}

	/**
	 * Uses request code 1, the same code as openConfig, so the wizard's result goes through the
	 * config-changed handling, including the dpa comparison with dpaBeforeConfig.
	 */
	final void startSetupWizard()
	{
		Intent startSetup=new Intent(getApplicationContext(),SetupWizardActivity.class);
		startActivityForResult(startSetup, 1);
		
	}

	private void askSetupRequired()
	{
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		// The dialog can be cancelled; yes and no go to the setup-wizard confirm and cancel
		// listeners.
		builder.setMessage(getString(R.string.is_setup_required)).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.setup_wizard).setCancelable(true).setPositiveButton(getString(R.string.yes), new SetupWizardConfirmListener(this)).setNegativeButton(getString(R.string.no), new SetupWizardCancelListener(this));
		builder.create().show();
	}
	
	/**
	 * The file name up to its first dot is parsed with the backup date format; a name without a
	 * dot, or with the dot first, is parsed whole. When parsing fails, the error is logged and no
	 * dialog appears.
	 */
	private void confirmRestore(Uri data){
		String fileName=data.getLastPathSegment();
		String dateText=fileName;
		if(fileName!=null){
			if(fileName.indexOf('.')>0){
				dateText=fileName.substring(0, fileName.indexOf('.'));
			}
		}
		Date d=null;
		try{
			d=DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.backupformat).parse(dateText);
		} catch(NumberFormatException nfe){
			AppLog.logError(AppHelpers.LogCategory.BKUP_REST, "Fail to restore from file "+data);
			return;
		} catch (ParseException e) {
			e.printStackTrace();
			AppLog.logError(AppHelpers.LogCategory.BKUP_REST, "Fail to restore from file "+data);
			return;
		}
		// The parsed backup date is shown in the user's date format, so the user confirms which
		// backup is about to replace the data.
		String msg=getString(R.string.restore_validate_msg)+" "+settings.getSimpleDateFormat().format(d)+" ?\n";
		msg+=getString(R.string.restore_restart_msg);
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder
			.setMessage(msg)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setCancelable(true)
			.setPositiveButton(getString(R.string.yes), new FatsuRestoreConfirmListener(this, data))
			.setNegativeButton(getString(R.string.no), new FatsuCancelDialogListener(this));
		builder.create().show();
		
	}

	private void showVersionInfo()
	{
		Intent versionInfo=new Intent(getApplicationContext(),VersionInfoActivity.class);
		startActivity(versionInfo);
	}

	
	/**
	 * Request code 2: the description screen returns the food name, the echoed pval and the
	 * addlist flag, and case 2 writes the diary item.
	 */
	public void openDescription(float pval){
		Intent gIntent = new Intent(this,	GetDescriptionActivity.class);
		gIntent.putExtra("title", getString(R.string.desc_title));
		gIntent.putExtra("pval", pval);
		startActivityForResult(gIntent, 2);
	}
	
	/**
	 * The chosen activity comes back through onActivityChosen.
	 */
	public void showActivityPointsDialog(){
		ActivityCalcDialog activityDialog=ActivityCalcDialog.newInstance();
		activityDialog.show(getFragmentManager(), "ActivityPointsDialog");
	}

	/**
	 * Only resets the display and day-scoped extras: it redraws the number, zeroes the quantities
	 * in the recommendations data, refreshes the embedded panel and flags a sync. The diary and
	 * status are left to the callers.
	 */
	public  void startNewCount(){
		AppLog.logInfo("Starting new count and restarting health choices");
		refreshPointsView();
		//clear the food data section
		String hd=settings.getHealthyRecommendationsData();
		hd=ExtraUnit.clearQuantities(hd);
		settings.setHealthyRecommendationsData(hd);
		if(healthDialog!=null){
			healthDialog.refreshItems(healthView, getLayoutInflater(), (ViewGroup)findViewById(R.layout.fatsu));
		}
		//mark required sync
		((WwdApplication) getApplication()).getDataService().setRequiredSync(true);
	}

	private void openHistory(){
		Intent history = new Intent(getApplicationContext(),	History.class);
		startActivity(history);
	}
	
	/**
	 * Request code 0; the result's CountResult is applied in onActivityResult.
	 */
	final void openPredefinedItems(){
		Intent shortcut = new Intent(getApplicationContext(),	PredefinedItems.class);
		startActivityForResult(shortcut, 0);
	}
	
	/**
	 * Request code 6; the calculator's value string is fed through submitManualCount.
	 */
	final void openCalculator(){
		Intent shortcut = new Intent(getApplicationContext(), CalcActivity.class);
		startActivityForResult(shortcut, 6);

	}
	
	/**
	 * Both storage and camera permissions are needed. Without them, the attempt is logged to
	 * analytics as failed, the permission dialog is shown and the camera isn't launched.
	 */
	final void onCountItLater()
	{
		boolean hasPermission=PermissionHelper.hasStoragePermission(this) && PermissionHelper.hasCameraPermission(this);
		if(hasPermission){
			launchCamera();
		} else {
			analytics.logCountLater(false);
			showPermissionError();
			AppLog.logError(AppHelpers.LogCategory.PERMISSIONS, "Count it later is disabled due to lack of permissions");
		}
	}
	
	private void showPermissionError(){
		FragmentManager fm = getFragmentManager();
		PermissionDialogFragment pdf= PermissionDialogFragment.newInstance(getString(R.string.count_it_later_permissions));
		pdf.show(fm, "PermissionErrorDialog");
	}

		/**
		 * Starts only when some app can handle image capture. The temp file is named from the
		 * current time, exposed through the FileProvider authority, and imageUri keeps its file:
		 * path. An IOException leaves photoFile null, so nothing is launched; result code 7 only
		 * logs analytics.
		 */
		private void launchCamera()
	{
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if(takePictureIntent.resolveActivity(getPackageManager()) !=null){
			//create temp file
			File photoFile=null;
			String time="na";
			try{
				long now=new Date().getTime();
				java.text.DateFormat df = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.countSdf);
				time=df.format(now);
				photoFile= ImageStorage.createTempImageFile(time);
				imageUri="file:"+photoFile.getAbsolutePath();
			}catch(IOException ioe){
				AppLog.logException(AppHelpers.LogCategory.CAMERA_IMAGE_REQUEST, "Failed to create image file "+time, ioe);
			}
			if(photoFile!=null){
				Uri photoUri = FileProvider.getUriForFile(this, "com.renrorix.software.dwd.android.fileprovider", photoFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(takePictureIntent, 7);
			}
		}
	}
	
	
	/**
	 * Sends the count date in milliseconds, or -1 when it doesn't parse. The flags bring back an
	 * existing diary screen instead of stacking a new one.
	 */
	final void openDiary(){
		Intent diary = new Intent(getApplicationContext(),	DiaryListActivity.class);
		
		
		diary.putExtra("DIARY_DATE_LONG", (settings.parseDate(settings.getCountDate()) != null ? settings.parseDate(settings.getCountDate()).getTime() : -1));
		diary.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		startActivity(diary);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent i){
		super.onActivityResult(requestCode, resultCode, i);
		switch(requestCode){
		// A failed link turns the setting off, so onResume stops trying to connect on each resume.
		case 10:{
			if(resultCode==RESULT_OK){
				AppLog.logInfoCategory(AppHelpers.LogCategory.DROPBOX, "Dropbox link successfull...");
			} else {
				AppLog.logError(AppHelpers.LogCategory.DROPBOX, "Dropbox link FAILED");
				settings.setDropboxConnect(false);
			}
				break;
		}
		case 0:
			// CountResult defaults to 0 and is rounded to cents before counting. The toast is
			// suppressed on a simply-filling day, while the count is still applied.
			if (resultCode != RESULT_CANCELED)
		{
				if(i==null){
					AppLog.logError(AppHelpers.LogCategory.FATSU_MAIN_ERR, "Got PREDEFINED_ACTIVITY activity result with null intent - ignoring.Error:002");
					return;
				}
				float val=i.getFloatExtra("CountResult", 0);
				val=AppHelpers.roundToCents(val);
				Toast toast=Toast.makeText(getApplicationContext(), getString(R.string.counted)+" "+val, Toast.LENGTH_LONG);
				if(!settings.isSimplyFillingDay()){
					toast.show();
				}
				applyCount(val);
		}

			break;
		// The camera result only records success in analytics; the image stays in the file made in
		// launchCamera.
		case 7:
			if(resultCode==RESULT_OK){
				analytics.logCountLater(true);
			}
			break;
		case 1:
			// Handles both Config and the setup wizard, since both use request code 1.
			if (resultCode != RESULT_CANCELED)
		{
				AppLog.logDebug("Handling intent CONFIG_CHANGED");
				this.forceDescription=settings.isForceDescription();
				// A changed dpa resets the status to the new dpa minus what the diary already
				// holds. For example, a change from 26 to 30 with 10 counted gives status 20, and
				// the day record gets dpa 30 and amount 20. When the diary total is not above
				// unsetMarkerAlt, the status becomes the full dpa.
				if(settings.getDefaultPoints()!=dpaBeforeConfig && !settings.isSimplyFillingDay()){
					AppLog.logInfo("Resetting default points...");
					//set the status to the daily allowance minus whatever already counted
					float alreadyCounted=database.getDiaryTotalPoints(settings.getCountDate());
					if(alreadyCounted>AppHelpers.unsetMarkerAlt){
						settings.setStatus(settings.getDefaultPoints()-alreadyCounted);
					} else {
						settings.setStatus(settings.getDefaultPoints());
					}
					Date d=null;
					try{
						d=settings.getConstantDateFormat().parse(settings.getCountDate());
					}catch(ParseException pe){
						pe.printStackTrace();
					}
					//we will keep the required points in dpa of DR while the amount will hold
					if(d!= null){
						DataRecord dr=database.getDayRecordByDate(d.getTime());
						if(dr!=null){
							dr.setDpa(settings.getDefaultPoints());
							dr.setAmount(settings.getStatus());
							database.updateDayRecord(dr);
						}
					}
					AppLog.logInfo("DPA was updated to: "+settings.getDefaultPoints()+" ,already looged in diary item with:"+alreadyCounted+" ,status is updated to:"+settings.getStatus());
				}
				// Without any weight record the method returns here, so the widgets are not
				// refreshed. Otherwise the widget shows the target minus the latest weight; a
				// target of 70 with a weight of 74 gives -4, and -100 is stored when either value
				// is missing.
				updateHealthExtras();
				float lWeight=-1;
				DataRecord dr=database.getLatestWeightRecord();
				if(dr!=null){
					lWeight=dr.getWeight();
				}else {
					return;
				}
				if(settings.getWeightTarget()>0 && lWeight>0 ){
					settings.setWeightLossWidgetData(settings.getWeightTarget()-lWeight);
				} else {
					settings.setWeightLossWidgetData(-100);
				}
				updateWidgets();
			}
			break;
		// The calculator's string goes into the input and is then submitted, so the same
		// validation, rounding and forced-description rules apply as for typed counts.
		case 6:
			if(resultCode==RESULT_OK){
				if(i==null){
					AppLog.logError(AppHelpers.LogCategory.FATSU_MAIN_ERR, "Got CALCULATOR_RESULT activity result with null intent - ignoring.Error:002");
					return;
				}
				String val=i.getStringExtra("value");
				AppLog.logDebug("Got from calculator "+val);
				if(val!=null){
					Toast toast=Toast.makeText(getApplicationContext(), getString(R.string.counted)+" "+val, Toast.LENGTH_LONG);
					toast.show();
					value.setText(String.valueOf(val));
					submitManualCount();
				}
			}
			break;
		// The addlist flag arrives as a string and is read with Boolean.valueOf. A pval of -1000,
		// the extra's default, means it was missing, and an empty food name drops the count. Any
		// exception in this block is logged and the count is lost.
		case 2:
		if (resultCode != RESULT_CANCELED) {
		try
		{
				if(i==null){
					AppLog.logError(AppHelpers.LogCategory.FATSU_MAIN_ERR, "Got GET_DESCRIPTION_ACTION activity result with null intent - ignoring.Error:002");
					return;
				}
				boolean isAddList=Boolean.valueOf(i.getStringExtra("addlist"));
				float amval=i.getFloatExtra("pval", -1000);
				if(amval==-1000){
					AppLog.logError(AppHelpers.LogCategory.FATSU_MAIN_ERR, "Val returned from desc activity with -1000 in value");
					return;
				}
				String description=i.getStringExtra("foodname");
				if(description==null || description.length()==0 ){
					return;
				}
				final DiaryItemRecord instance=new DiaryItemRecord();
				instance.setDate(settings.getCountDate());
				instance.setTime(com.renrorix.software.dwd.util.DateFormats.getInstance().getFormat(com.renrorix.software.dwd.util.DateFormats.DateFormatKey.timesdf).format(new Date()));
				instance.setNote(description);
				instance.setAmount(amval);
				// -1 from the insert means failure. Only a stored item is counted, so the diary
				// total and the status move together.
				final long insertResult = database.insertDiaryItem(instance);
				if (insertResult != -1)
				{
					
					AppLog.logDebug("FATSU::GET_DESCRIPTION_ACTIVITY respond to dialog");
					applyCount(amval);
					value.setText("");
					//add to fav or list if required
					if(isAddList){
						FoodItem item = new FoodItem();
						item.setName(description);
						// lastCount holds the last non-zero rounded value passed to updateStatus,
						// which here is amval unless amval rounded to zero.
						item.setCalories(lastCount);
						item.setChecked(true);
						
						
						// A false result from addItem is reported as the item already being in the
						// list.
						if (!database.addItem(item))
						{
							Toast toast = Toast.makeText(getApplicationContext(), item.getName() + " " + getString(R.string.exist_in_points), Toast.LENGTH_LONG);
							toast.show();
						}
						else
						{
							Toast toast = Toast.makeText(getApplicationContext(), item.getName() + " " + getString(R.string.added_to_points), Toast.LENGTH_LONG);
							toast.show();
						}
					}
				}
				else
				{
					AppLog.logError(AppHelpers.LogCategory.FATSU_MAIN_ERR, "Failed to add diary item from description skip - count dismissed:" + amval);
				}
			
		}
		catch (Exception e)
		{
			AppLog.logError(AppHelpers.LogCategory.FATSU_MAIN_ERR, "Failed to get description " + e.getMessage());
			}
		}
		break;
		}
	}

	/**
	 * Builds a fresh dialog and view on each call when recommendations are embedded on the main
	 * screen; in both branches the container is emptied first, so views never stack.
	 */
	private void updateHealthExtras()
	{
		if (settings.isHealthyRecommendations() && settings.isHealthyRecommendationsMainDisplay())
		{
			healthDialog = new HealthExtrasDialog();
			healthView=healthDialog.buildView(getLayoutInflater(), this,(ViewGroup)findViewById(R.layout.fatsu));
			LinearLayout hr = (LinearLayout) findViewById(R.id.hr_place);
			hr.removeAllViews();
			hr.addView(healthView,	new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		else
		{
			LinearLayout hr = (LinearLayout) findViewById(R.id.hr_place);
			hr.removeAllViews();
		}
	}

	/**
	 * Deletes the count day's diary, restores status to dpa and resets the day record to a regular
	 * day with dpa and amount equal to dpa and an empty label. Only then are the display, the
	 * weekly figures, the bank and the activity views refreshed.
	 */
	final void startFreshCount(){
		AppLog.logInfo("Starting fresh new count for " + com.renrorix.software.dwd.util.DateFormats.getInstance().getFormat(com.renrorix.software.dwd.util.DateFormats.DateFormatKey.constantsdf).format(new Date()));
		database.deleteDiaryForDay(settings.getCountDate());
		settings.setStatus(settings.getDefaultPoints());
		long time = (settings.parseDate(settings.getCountDate()) != null ? settings.parseDate(settings.getCountDate()).getTime() : -1);
		DataRecord dr = database.getDayRecordByDate(time);
		if(dr!=null){
			dr.setAmount(settings.getDefaultPoints());
			dr.setDpa(settings.getDefaultPoints());
			dr.setLabel("");
			dr.setKind(DataRecord.Kind.REGULAR);
			database.updateDayRecord(dr);
		}
		startNewCount();
		WeeklyPointsCalculator.recalculateWeeklyPoints(settings, database);
		updateBankView();
		updateActivityView();
	}

	/**
	 * dpaBeforeConfig must be saved before Config opens, because the request-code-1 result
	 * compares the new default points with it.
	 */
	private void openConfig(){
		dpaBeforeConfig=settings.getDefaultPoints();
		Intent config = new Intent(getApplicationContext(),	Config.class);
		startActivityForResult(config, 1);
	}
	
	
	

	/**
	 * A value that rounds to zero skips updateStatus but still goes through reconciliation and the
	 * widget refresh. The count date is assumed to parse here, since its millis are read without a
	 * null check.
	 */
	protected void applyCount(float val)
	{
		val = AppHelpers.roundToStep(val, 100);
		if(val!=0){
			updateStatus(val);
		}
		refreshPointsView();
		float diaryTotal = database.getDiaryTotalPoints(settings.getCountDate());
		DataRecord dr=database.getDayRecordByDate(settings.parseDate(settings.getCountDate()).getTime());
		if(dr!=null){
			// Keeps the day record equal to "dpa minus diary total", e.g. dpa 26
			// with 10 counted gives amount 16. It runs only when a dpa is set and the
			// diary total is above AppHelpers.unsetMarkerAlt, so an empty day doesn't overwrite
			// the amount.
			if(dr.getDpa()>0 && diaryTotal>AppHelpers.unsetMarkerAlt && diaryTotal != dr.getDpa()-dr.getAmount()){
				dr.setAmount(dr.getDpa()-diaryTotal);
				database.updateDayRecord(dr);
			}
		 } else {
			 // A missing day record is created from the settings: dpa, weight and recommendations.
			 // Its amount is the full dpa when the diary total equals unsetMarker, otherwise dpa
			 // minus the total, so 26 with 10 counted gives 16.
			 AppLog.logError(AppHelpers.LogCategory.DIARY_LIST_ERROR, "NO DR for day "+settings.getCountDate()+" this should not happen,adding one now");
			 DataRecord ndr =new DataRecord();
			 ndr.setTime(settings.parseDate(settings.getCountDate()).getTime());
			 ndr.setDpa(settings.getDefaultPoints());
			 ndr.setWeight(settings.getWeight());
			 ndr.setHealthRecommendations(settings.getHealthyRecommendationsData());
			 if(diaryTotal==AppHelpers.unsetMarker){
			 ndr.setAmount(settings.getDefaultPoints());
			 } else {
			 ndr.setAmount(settings.getDefaultPoints()-diaryTotal);
			 }
			
			 database.addDayRecord(ndr);
		 }
		updateWidgets();
				
	}

	/**
	 * Refreshes all three home-screen widget sizes so they show the new status.
	 */
	private void updateWidgets()
	{
		FatsuSmallWidgetProvider.updateAll(this);
		FatsuLargeWidgetProvider.updateAll(this);
		FatsuMediumWidgetProvider.updateAll(this);
	}

	/**
	 * Shows the status rounded to cents and sends the same colour to the watch, so phone and watch
	 * agree on colour.
	 */
	private void refreshPointsView(){
		float status = settings.getStatus();
		points.setText(String.valueOf(AppHelpers.roundToCents(status)));
		float dpa = settings.getDefaultPoints();
		points.setTextColor(pointsColor(status, dpa	));
		//send to wear-client
		sendStatusToWear(pointsColor(status, dpa));
	}

		/**
		 * Negative status gives colors[0] and zero gives colors[1]. A positive status picks
		 * colors[2] when more than half the dpa is left and colors[3] otherwise: 14 of 26 (0.54)
		 * gives colors[2], 13 of 26 (exactly 0.5) gives colors[3]. With dpa 0 and a positive
		 * status, float division gives infinity, so colors[2].
		 */
		public static int pointsColor(float status, float dpa){
		int ret;
		if(status < 0 ){
			ret = colors[0];
		} else {
			if(status ==0){
				ret = colors[1];
			} else {
				if(status/dpa > 0.5){
					ret = colors[2];
				} else {
					ret = colors[3];
				}

			}
		}
		return ret;
		
	}
	/**
	 * settings.updateStatus gets the database as well, so status changes reach storage before the
	 * bank and activity views are redrawn.
	 */
	private void updateStatus(float val)
	{
			AppLog.logDebug("Updating status:Val-" + val);
			// lastCount is read later when a described item is added to the food list.
			lastCount = val;
			//update local status
			settings.updateStatus(val, database);
			//update bank and activity
			updateBankView();
			updateActivityView();
	}


	/**
	 * Each changed item whose path starts with /count_ carries a float "count". -100 is the
	 * default used to spot a missing key, and a present value is counted with addManualCount.
	 */
	@Override
	public void onDataChanged(DataEventBuffer buf)
	{
		//receive from android wear a request to count points
		for (DataEvent dataEvent : buf)
		{
			// Deletions are ignored.
			if (dataEvent.getType() == DataEvent.TYPE_CHANGED)
			{
				DataItem dataItem = dataEvent.getDataItem();
				if (dataItem.getUri().getPath().startsWith("/count_"))
				{
					DataMap dataMap = DataMapItem.fromDataItem(dataItem).getDataMap();
					if(dataMap.getFloat("count", -100)!=-100){
						float count=dataMap.getFloat("count");
						addManualCount(count);
					}
				}
			}
			else if (dataEvent.getType() == DataEvent.TYPE_DELETED)
			{
			}
		}
	}

	/**
	 * Does nothing while the client is disconnected. Otherwise it publishes the status and its
	 * colour at /status as an urgent data item, and the result goes to DataItemResultCallback.
	 */
	public void sendStatusToWear(int color)
	{
		//google wear data api support
		if(apiClient.isConnected()){
		  PutDataMapRequest dataMap = PutDataMapRequest.create("/status");
 	      dataMap.getDataMap().putFloat("status",settings.getStatus());
 	      dataMap.getDataMap().putInt("status_color", color);
 	      PutDataRequest request = dataMap.asPutDataRequest();
 	      request.setUrgent();
 	      AppLog.logDebug("Sent data:"+settings.getStatus());
 	      PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi.putDataItem(apiClient, request );	
 	     pendingResult.setResultCallback(new DataItemResultCallback(this));
		}		
	}
	
	/**
	 * Same diary-insert-then-apply sequence as submitManualCount, but the value is stored as
	 * received, without the precision rounding or the forced-description step.
	 */
	private void addManualCount(float val){
		 final DiaryItemRecord instance=new DiaryItemRecord();
		 instance.setDate(settings.getCountDate());
		 instance.setTime(com.renrorix.software.dwd.util.DateFormats.getInstance().getFormat(com.renrorix.software.dwd.util.DateFormats.DateFormatKey.timesdf).format(new Date()));
		 instance.setNote(getString(R.string.no_desc));
		instance.setAmount(val);
		final long insertResult = database.insertDiaryItem(instance);
		if (insertResult != -1)
		{

			AppLog.logInfo("Fatsu::executeWearAction:" + val);
			applyCount(val);
			value.setText("");
		}
		else
		{
			AppLog.logError(AppHelpers.LogCategory.FATSU_MAIN_ERR, "Failed to add diary item from manual count - count dismissed:" + val);
		}
	}
	
	/**
	 * Float.valueOf here serves only to reject non-numbers before rounding. Precision 0 rounds to
	 * quarters via parseRounded; otherwise roundToStep(value, 100) is used. With forceDescription
	 * the diary item is written later, in the request-code-2 result, not here.
	 */
	final void submitManualCount()
	{
			String countText = value.getText().toString();
			if (countText == null || countText.length() == 0)
			{
				return;
			}
			
			float cal;
			try
			{
				Float.valueOf(countText);
			}
			catch (NumberFormatException nfe)
			{
				AppLog.logError(AppHelpers.LogCategory.FATSU_MAIN_ERR, "Count:" + countText + " not valid," + nfe.getMessage());
				value.setText("");
				Toast toast = Toast.makeText(getApplicationContext(), countText + " " + getString(R.string.not_valid_number), Toast.LENGTH_LONG);
				toast.show();
				return;
			}
			
			if (settings.getCalcPrecision() == 0)
			{
			cal = AppHelpers.parseRounded(countText, AppHelpers.RoundingPrecision.QUARTER);
			}
			else
			{
				cal = Float.valueOf(countText);
				cal = AppHelpers.roundToStep(cal, 100);
			}
			if(this.forceDescription){
				openDescription(cal);
			} else {
			 final DiaryItemRecord instance=new DiaryItemRecord();
			 instance.setDate(settings.getCountDate());
			 instance.setTime(com.renrorix.software.dwd.util.DateFormats.getInstance().getFormat(com.renrorix.software.dwd.util.DateFormats.DateFormatKey.timesdf).format(new Date()));
			 instance.setNote(getString(R.string.no_desc));
			instance.setAmount(cal);
			final long insertResult = database.insertDiaryItem(instance);
			if (insertResult != -1)
			{

				AppLog.logDebug("Fatsu::executeCountAction:" + cal);
				applyCount(cal);
				value.setText("");
			}
			else
			{
				AppLog.logError(AppHelpers.LogCategory.FATSU_MAIN_ERR, "Failed to add diary item from manual count - count dismissed:" + cal);
			}
			
			}
	}

		/**
		 * Posting to the main looper lets this be called from a thread other than the UI thread
		 * while the dialog work still runs on the UI thread.
		 */
		public void showLicenseDialog()
	{
		final LicenseDialogRunnable r = new LicenseDialogRunnable(this, this);
		final Handler h = new Handler(Looper.getMainLooper());
		h.post(r);
	}

	/**
	 * A positive weight is stored; checkNewDpa runs only when an earlier weight was known. A
	 * target of 70 with 72 entered stores -2 for the widget, and -100 when there is no target.
	 * Zero or negative input clears the weight to -1 without touching the widgets.
	 */
	@Override
	public void onWeightEntered(float w) {
		if(w>0){
			recordWeight(w);
			if(lastWeight>0){
				checkNewDpa(w, w<lastWeight );
			}
			if(settings.getWeightTarget()>0 ){
				settings.setWeightLossWidgetData(settings.getWeightTarget()-w);
			} else {
				settings.setWeightLossWidgetData(-100);
			}
			updateWidgets();
			
		}else {
			recordWeight(-1f);
		}
	}
	/**
	 * The override flag is saved either way. A custom bank stores the entered value, and otherwise
	 * the bank is recalculated from the weekly data.
	 */
	@Override
	public void onBankChanged(boolean isCustom, float bankNew) {
		settings.setManualOverride(isCustom);
		if(isCustom){
			settings.setBankStatus(bankNew);
		} else {
			WeeklyPointsCalculator.recalculateWeeklyPoints(settings, database);
		}
		updateBankView();
		
	}

	/**
	 * After the rationale is accepted, the same permission request as in onCreate is made again.
	 */
	@Override
	public void onRationaleConfirmed() {
		PermissionHelper.requestPermissions(this);
	}

	@Override
	public void onToggle(boolean toggle) {
		
	}

	/**
	 * Redraws the activity value after the log dialog closes, then dismisses any fragment still
	 * registered under the tag "dialog".
	 */
	@Override
	public void onDismissed()
	{
		updateActivityView();
		Fragment f = getFragmentManager().findFragmentByTag("dialog");
		if (f != null)
		{
			((DialogFragment) f).dismiss();
		}
	}

	/**
	 * Saves the recommendations in settings and refreshes the large widget only. The count day's
	 * record is updated, or a new one is created from the count date, current status and default
	 * points when none exists.
	 */
	@Override
	public void onRecommendationsSaved(String rec, long date)
	{
		settings.setHealthyRecommendationsData(rec);
		FatsuLargeWidgetProvider.updateAll(this);
		DataRecord dr = database.getDayRecordByDate(settings.parseDate(settings.getCountDate()).getTime());		
		if (dr != null)
		{
			dr.setHealthRecommendations(rec);
			database.updateDayRecord(dr);
		}
		else
		{
			AppLog.logInfo("Creating new DR");
			dr = new DataRecord(settings.parseDate(settings.getCountDate()).getTime(), settings.getStatus(), -1, settings.getDefaultPoints(), "");
			dr.setHealthRecommendations(rec);
			database.addDayRecord(dr);
		}
	}

	/**
	 * -1000 marks a failed calculation and is only logged. Method 0 stores a diary item of minus
	 * the calories and counts it. Method 1 flips the amount back to positive, stores it in the
	 * activity log and raises the activity value, so 5 calories on a value of 3 gives 8. The
	 * favourite is saved in either case.
	 */
	@Override
	public void onActivityChosen(String description, float calories, Favorite fav)
	{
		if (calories == -1000)
		{
			AppLog.logError(AppHelpers.LogCategory.ACTIVITY_CALC, "Corrupted value -1000 returned from activity calculator");
		}
		else
		{
			AppLog.logDebug("Counting " + calories + " Activity");
			//update diary and bank/calories
			DiaryItemRecord item = new DiaryItemRecord();
			item.setDate(settings.getCountDate());
			item.setTime(com.renrorix.software.dwd.util.DateFormats.getInstance().getFormat(com.renrorix.software.dwd.util.DateFormats.DateFormatKey.timesdf).format(new Date()));
			if (description == null)
			{
				item.setNote(getString(R.string.activity_points));
			}
			else
			{
				item.setNote(description);
			}
			item.setAmount(-1 * calories);
			if (settings.getActivityMethod() == 0)
			{
				database.insertDiaryItem(item);
				AppLog.logDebug("FATSU::GET_ACTIVITY_POINTS_ACTION respond to dialog");
				applyCount(-1 * calories);
			}
			else
			{
				if (settings.getActivityMethod() == 1)
				{
					//add to diary for records but not change status
					item.setAmount(-1 * item.getAmount());
					if (database.insertActivity(item) < 0)
					{
						AppLog.logError(AppHelpers.LogCategory.FATSU_MAIN_ERR, "Error when adding activity info");
					}
					applyActivityPoints(-1 * calories);
					WeeklyPointsCalculator.recalculateWeeklyPoints(settings, database);
					updateBankView();
				}
			}
			//save that activity if favourite
			if (fav != null)
			{
				if (!database.addFavoriteActivity(fav))
				{
					AppLog.logError(AppHelpers.LogCategory.FATSU_MAIN_ERR, "Error when adding activity record");
				}
			}
		}
	}
		/**
		 * As a field initializer it exists before onCreate, which binds the billing service with
		 * it; onDestroy unbinds with the same object.
		 */
		private ServiceConnection billingConnection=new FatsuServiceConnection(this);
		/**
		 * Assigned in onCreate; onResume shows or hides it according to the sync setting.
		 */
		ImageButton syncButton;
		MessageListener syncClient=new FatsuToastCallback(this);


	}
