/*
 * Settings screen activity that builds a list of option rows, sends each tap to a per-option
 * action, and handles results from account linking and backup-file picking. onCreate must run
 * first, because it fills the options list and adapter that onResume and handleOption use. The
 * settings, database and online store manager are shared fields that are read by the option rows,
 * the restore path and the diagnostic export. A restore goes from onActivityResult to
 * restoreBackup, which reads a date from the file name and asks for confirmation. Support mail
 * goes through sendSupportEmail, which first writes a report file with exportData and then
 * attaches it.
 */
package com.renrorix.software.diary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.renrorix.software.dietwatcher.data.DataRecord;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.DiaryItemRecord;
import com.renrorix.software.dwd.config.BackupRestorePanel;
import com.renrorix.software.dwd.config.ConfigOption;
import com.renrorix.software.dwd.config.OptionAdapter;
import com.renrorix.software.dwd.config.RepairOption;
import com.renrorix.software.dwd.config.SimpleOption;
import com.renrorix.software.dwd.config.ThemeOption;
import com.renrorix.software.dwd.dialog.PermissionDialogFragment;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.DateFormats;
import com.renrorix.software.dwd.util.DateFormats.DateFormatKey;
import com.renrorix.software.dwd.util.DropboxManager;
import com.renrorix.software.dwd.util.LogEntry;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Config extends Activity implements PermissionDialogFragment.OnRationaleListener {

    /**
     * Database taken from the application object in onCreate; exportData reads it, and the backup
     * and repair options receive it.
     */
    private DatabaseManager diaryData;
    ConfigOption syncOption;


	/**
	 * Holds ConfigOption entries in display order; onResume iterates it as ConfigOption, so only
	 * such entries should be added.
	 */
	ArrayList options;
	ListView optionsList;
	OptionAdapter optionsAdapter;



	AppSettings settings;

	/**
	 * Stays null unless the settings say the account is connected; onResume can fill it later and
	 * pass it on to the backup panel.
	 */
	DropboxManager dropbox = null;
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    /**
     * Required by the rationale listener interface; nothing happens here.
     */
    @Override
    public void onRationaleConfirmed() {
    }

    /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before the layout is inflated, so the
        // views use it.
        setTheme(AppSettings.getDefaultTheme(this));

		super.onCreate(savedInstanceState);
    	this.settings = new AppSettings(getApplicationContext());
		AppHelpers.applyUserLocale(this, this.settings);
		diaryData = ((WwdApplication)getApplication()).getFoodDatabase();

		
		setContentView(R.layout.settings);
        getActionBar().setTitle(getString(R.string.config));
        getActionBar().setDisplayHomeAsUpEnabled(true);
		

		if (settings.isDropboxConnect()) {
			dropbox = ((WwdApplication)getApplication()).getStore();		
			// Request code 10 comes back in onActivityResult, where only a log entry is written.
			dropbox.connect(this,10);
		}
				
		options = new ArrayList(); 

		syncOption = new SimpleOption(optionsList,12,getString(R.string.sync_manager), getString(R.string.sync_manager_help));
		if (settings.isSyncEnabled()) {
		}
			   	
        // The number passed to each option is its layout id, which handleOption switches on: 1
        // support, 5 database, 6 version, 9 wizard, 11 recommendation. Ids 7, 8, 10 and 12 have no
        // case there, so only the option's own onSelected runs for them.
        options.add(new SimpleOption(optionsList,9,getString(R.string.setup_wizard),
        getString(R.string.setup_wizard_sec))); 
        
        options.add(new ThemeOption(optionsList,10,settings,getString(R.string.define_theme), getString(R.string.define_theme_help)));
        options.add(new SimpleOption(optionsList,1,getString(R.string.support_config), getString(R.string.support_config_sec)));
        
        options.add(new BackupRestorePanel(diaryData, dropbox,optionsList,8, settings, getString(R.string.bkup_restore_option), getString(R.string.bkup_restore_option_help)));
		options.add(new SimpleOption(optionsList,5,getString(R.string.defaultdb_option), getString(R.string.defaultdb_option_help)));
		
		options.add(new SimpleOption(optionsList,11,getString(R.string.recommend), getString(R.string.recommend_help)));
    	options.add(new RepairOption(optionsList,diaryData,7, settings, getString(R.string.advanced_option), getString(R.string.advanced_option_help)));
   	   	options.add(new SimpleOption(optionsList,6,getString(R.string.version_info), ""));
		
	   	
   	   	
   	   	
	   	 optionsList = (ListView) findViewById(R.id.configOptionsList);
	   	 // The adapter wraps the same options list, so later changes to the entries appear once
	   	 // notifyDataSetChanged is called.
	   	 optionsAdapter = new OptionAdapter(this, R.id.configOptionsList, options);
	   	 optionsList.setAdapter(optionsAdapter);
	   	 optionsList.setOnItemClickListener(new ConfigOptionClickListener(this));


		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}


    /**
     * Returns true only for the action bar home item, which closes the screen without setting a
     * result; other items return false so the framework may handle them.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {  
        boolean result = true;


        switch (item.getItemId()) {  
            case android.R.id.home:
            finish();
                result = true;
            break;


            default:
            result = false;
        }
        return result;
    }  

					
	@Override
    protected void onResume() {
    	super.onResume();
    	
		// Covers a link that was turned on while this screen was away: a manager is fetched and
		// connected only when none exists yet. Each BackupRestorePanel in options then receives
		// it, since those panels were built in onCreate with the null manager.
		if (settings.isDropboxConnect() && dropbox == null) {
			dropbox = ((WwdApplication)getApplication()).getStore();		
			dropbox.connect(this , 10);
			
			Iterator<ConfigOption> it = options.iterator();
			while (it.hasNext()) {
				ConfigOption option = it.next();
				if (option instanceof BackupRestorePanel) {
					((BackupRestorePanel)option).setDropboxManager(dropbox);
				}
			}
		}		
		
    	// Redraws all option rows on every resume.
    	optionsAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * The option's own onSelected always runs first; the layout id then picks an extra action, and
	 * ids without a case add nothing.
	 */
	protected void handleOption(ConfigOption option) {
		option.onSelected(this,optionsAdapter);		
		switch (option.getLayoutId()) {
		case 1:
			showSupportOptions();
			break;
		case 5: {
			openDatabase();
			break;
			}
		case 6:
			openVersionInfo();
			break;
		case 9: {
			openSetupWizard();
			break;
			}
		case 11: {
			sendRecommendation();
			break;
			}

		}
	} 
	
	
	/**
	 * Request 10 only logs the link outcome and request 11 restores from a picked file; any other
	 * request code is ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) { 		
		super.onActivityResult(requestCode, resultCode, intent); 
		
		switch (requestCode) {
        case 10: {
            if (resultCode == Activity.RESULT_OK) {
                AppLog.logInfoCategory(LogCategory.DROPBOX,"Dropbox link successfull from Config screen");
            }
            else {
                AppLog.logError(LogCategory.DROPBOX, "Dropbox link failed from Config screen");

            }
            break;
        }
		 case 11: {
	    	 if (resultCode == Activity.RESULT_OK) {
	    		 Uri file = intent.getData();
	    		 // Only a URI whose text ends with "wwdbackup.txt" is accepted; any other URI or
	    		 // missing data is logged and nothing is restored.
	    		 if (file!=null && file.toString().endsWith("wwdbackup.txt")) {
	    			 AppLog.logInfoCategory(LogCategory.BKUP_REST,"Attempting restore with "+file);
	    			 restoreBackup(file);
	    		 } else {
	        		 AppLog.logError(LogCategory.BKUP_REST,"Restoring from selected file impossible,intent data "+intent.toString());	    			 
	    		 }

	        	} else  {
	        		 AppLog.logError(LogCategory.BKUP_REST,"Restoring from selected file canceled by user selection");	    			 
	        	}
	    	 break;
	     }	     
	     }
		}
	
	/**
	 * The backup date is read from the file name. The last path segment is cut at its first dot,
	 * so "X.wwdbackup.txt" becomes "X", and that text is parsed with the backup date format. A
	 * name with no dot, or one starting with a dot, is parsed whole. A parse failure logs and
	 * returns before any dialog is shown.
	 */
	private void restoreBackup(Uri fileName) {
		Date restoreDateCand = null;
		String filenameTrunk = fileName.getLastPathSegment();
		int dotIndex = 0;
		if (filenameTrunk != null && ((dotIndex=filenameTrunk.indexOf('.')) > 0)) {
			filenameTrunk = filenameTrunk.substring(0,dotIndex);
		}
		try {
			restoreDateCand = DateFormats.getInstance().getFormat(DateFormatKey.backupformat).parse(filenameTrunk);
		} catch (NumberFormatException e)  {
    		 AppLog.logError(LogCategory.BKUP_REST,"Fail to restore from file "+fileName);
			 return;
		} catch (ParseException e) {
			e.printStackTrace();
   		 AppLog.logError(LogCategory.BKUP_REST,"Fail to restore from file "+fileName);
			 return;
		}

	    // The message shows the parsed date in the user's date format, followed by the restart
	    // notice. Yes hands the URI to ConfigRestoreConfirmListener and no goes to
	    // ConfigCancelListener.
	    String message = this.getString(R.string.restore_validate_msg) + " "
	    + settings.getSimpleDateFormat().format(restoreDateCand) +" ?\n";
	     message += this.getString(R.string.restore_restart_msg);
	     AlertDialog.Builder builder = new AlertDialog.Builder(this);
	     builder.setMessage(message)
	     .setIcon(android.R.drawable.ic_dialog_info)
	     .setCancelable(true)
	     .setPositiveButton(this.getString(R.string.yes),
	    		 new ConfigRestoreConfirmListener(this,fileName))
	     .setNegativeButton( this.getString(R.string.no),
	    		 new ConfigCancelListener(this));
	     AlertDialog alertDialog = builder.create();      alertDialog.show();
	}

	/**
	 * Builds a fresh BackupRestorePanel with no store manager, only to call restoreFromFile with
	 * the URI's path; the panel is not added to options.
	 */
	protected void restoreFromUri(Uri fileName) {
		new BackupRestorePanel(diaryData, null,optionsList,8, settings, getString(R.string.bkup_restore_option), getString(R.string.bkup_restore_option_help)).restoreFromFile(this, fileName.getPath(),this);
	}
			 
	/**
	 * Reads recommend.html from the assets line by line and joins the lines without separators,
	 * since readLine drops line ends. The joined text is converted from HTML into styled text and
	 * offered through a share chooser. If the asset cannot be read, the body is whatever was read
	 * so far, possibly empty.
	 */
	private void sendRecommendation() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/html");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Diet Watchers Diary recommendation");
		
		StringBuffer buf = new StringBuffer();
		BufferedReader in = null;
		String str;
		try {
			InputStream ins = getAssets().open("recommend.html");
			in = new BufferedReader(new InputStreamReader(ins));
			str = in.readLine();
			while(str != null){
				buf.append(str);
				str=in.readLine();
			}
		} catch (IOException ignore) {

		} finally {
			if (in!=null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 

		}

		sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(buf.toString() ));


		startActivity(Intent.createChooser(sendIntent, "Send mail..."));

	}
	
	/**
	 * Shows the support choices as a list dialog; taps on the items go to
	 * ConfigHelpDialogListener.
	 */
	private void showSupportOptions() {
    	getResources().getStringArray(R.array.support_options);
    	
    	final String[] items = getResources().getStringArray(R.array.support_options);

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(getString(R.string.support_config));
    	builder.setItems(items, new ConfigHelpDialogListener(this));
    	builder.show();
    
	}

	private void openSetupWizard() {
    	Intent i = new Intent(getApplicationContext(), SetupWizardActivity.class);
    	startActivity(i);    
	}
	
	private void openVersionInfo() {
    	Intent i = new Intent(getApplicationContext(), VersionInfoActivity.class);
    	startActivity(i);    
	}
	
	private void openDatabase() {
    	Intent i = new Intent(getApplicationContext(), DBActivity.class);
    	startActivity(i);    
	}

	/**
	 * exportData runs to completion first, and its file is attached as a file URI together with a
	 * fixed recipient and subject.
	 */
	void sendSupportEmail() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Support for Diet Watchers Diary");
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+exportData().getAbsolutePath()));
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	/**
	 * Writes a diagnostic report to dw_data.txt at the root of external storage and returns that
	 * file even when writing failed. The FileOutputStream is opened without append, so each call
	 * replaces the earlier content. The sections come in this order: device and app facts,
	 * settings, error log, history, diary items.
	 */
	private File exportData() {
		if (!AppHelpers.isExternalStorageAvailable()) {
			// The storage check only shows a toast; the export below still goes ahead.
			Toast.makeText(this,getString(R.string.media_unavailable_error),Toast.LENGTH_LONG).show();
		}
    	File dir = Environment.getExternalStorageDirectory();
    	File file = new File(dir.getAbsolutePath()+"/dw_data.txt");

		// A failure to create the file is only logged; opening the stream below is still
		// attempted.
		if (!file.exists())
			try {
				if (file.createNewFile()) {
					AppLog.logDebug("Created new file in "+file.getAbsolutePath());
				}
			} catch (IOException e1) {
				AppLog.logError(LogCategory.CONFIG_ERR,"failed to create new file  "+e1.getMessage());
				e1.printStackTrace();
			}
    	try {

    		BufferedWriter out =
    			new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF8"));
    		out.append("Current Time:"+Calendar.getInstance().getTime().toString());
			out.newLine();
			// If the package info is not found, only the version line is left out.
			try {
				String versionName = getPackageManager().getPackageInfo( getPackageName(), 0 ).versionName;
    		out.append("SW Version Name:"+versionName);
    		out.newLine();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

    		// The database version is written as fixed text, not read from the database.
    		out.append("DB Version Name:21");
    		out.newLine();
    		out.append("Locale:"+Locale.getDefault().toString());
    		out.newLine();
    		out.append("Android.Device:"+android.os.Build.DEVICE);
    		out.newLine();
    		out.append("Android.Display:"+android.os.Build.DISPLAY);
    		out.newLine();
    		out.append("Android.Manufactorer:"+android.os.Build.MANUFACTURER);
    		out.newLine();
    		out.append("Android.Product:"+android.os.Build.PRODUCT);
    		out.newLine();
    		out.append("Android.Model:"+android.os.Build.MODEL);
    		out.newLine();
    		out.append("Android.Version:"+android.os.Build.VERSION.CODENAME+" SDK:"+android.os.Build.VERSION.SDK_INT);
    		out.newLine();
    		DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		// Written as density, then height*width in pixels, for example "Screen Size:2.0
    		// 1280*720".
    		out.append("Screen Size:"+dm.density+" "+dm.heightPixels+"*"+dm.widthPixels);
    		out.newLine();
    		settings.writeSettings(out);
    		out.newLine();
    		out.newLine();
    		    		out.append("Error log");
    		out.newLine();
    		// Pending log entries are flushed into the database first, so getErrorLogs also
    		// returns them.
    		AppLog.getInstance().flushTo(diaryData);
	    	List<LogEntry> errorLogs = diaryData.getErrorLogs();



	    	for (LogEntry entry: errorLogs ) {
    			out.append(entry.toString());
    			out.newLine();
    		}
	    	out.newLine();
    		out.newLine();
    		out.append("History data");
    		out.newLine();
			// Records are written in the order getDayRecordsDesc returns them, one display line
			// each.
			List<DataRecord> history = diaryData.getDayRecordsDesc();
			for (DataRecord historyRecord:history ) {
				out.append(historyRecord.toDisplayString());
				out.newLine();
			}
	    	out.newLine();
    		out.newLine();
    		out.append("Diary data");
    		out.newLine();

    		List<DiaryItemRecord> diaryItems = diaryData.getDiaryItems();
    		Iterator<DiaryItemRecord> it = diaryItems.iterator();
    		while (it.hasNext()) {
    			DiaryItemRecord item = it.next();
    			out.append(item.toDisplayString());
    			out.newLine();
    		}

    		// Flushed and closed only on success; an IOException anywhere above skips close and is
    		// logged.
    		out.flush();
    		out.close();
	    	
	    	
    		

    	} catch (IOException e) {
			AppLog.logError(LogCategory.CONFIG_ERR,"Data export error "+e.getMessage());
    	}
    	return file;
	}


	/**
	 * Reports RESULT_OK to the caller and closes the screen.
	 */
	private void finishOk() {		
		setResult(Activity.RESULT_OK);
		finish();
	}

	/**
	 * Back always returns RESULT_OK, unlike the action bar home item, which finishes without
	 * setting a result.
	 */
	@Override
    public void onBackPressed() {
		finishOk();
    }

}
