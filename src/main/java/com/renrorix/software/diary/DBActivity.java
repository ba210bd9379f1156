/*
 * Lets the user pick a bundled points list, grouped by language in an expandable list, and
 * replaces the food database with that list's entries. onCreate builds the list of PointsListItem
 * entries, adjusts it from the settings, and groups it for the adapter. A child click goes through
 * openSelected to startImport, and an "option" intent extra can start an import directly.
 * startImport runs ImportTask, which decodes the asset line by line with decodeLine, filters the
 * lines and inserts them in one database transaction. The task updates the shared progressDialog
 * and, when done, finishes the activity with RESULT_OK.
 */
package com.renrorix.software.diary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.renrorix.software.dwd.adapter.PointsListAdapter;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.renrorix.software.dwd.util.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * This activity handles the selection of the point list.
 */
public class DBActivity extends Activity
{
	/**
	 * Cyclic shift table read by decodeLine; its length of ten sets the cycle of the index (i +
	 * dissCount) % 10.
	 */
	static int shiftKeys[] =
	{ 2, 5, 1, 3, 1, 4, 2, 1, 2, 3 };

	/**
	 * Created in startImport and used by ImportTask to update its message and to dismiss it.
	 */
	ProgressDialog progressDialog;

	String country;

	/**
	 * Language group titles in order of first appearance, paired with childrenByGroup, which maps
	 * each language to the titles in that group; both are rebuilt by groupItems.
	 */
	List groupNames;
	HashMap childrenByGroup;
	PointsListAdapter adapter;
	private ExpandableListView optionsList;

	private AppSettings settings;

	// Don't change these unless you know what you are doing.
	private final String ppEnglishFile = "SuperEnglish.PP.2.imp";
	private final int ppEnglishId = 3480;

	private final String ppPortugueseFile = "PortugesePP.1.imp";
	private final int ppPortugueseId = 856;

	private final String csystemaFile = "ArgCSystema.imp";
	private final int csystemaId = 469;

	private final String flexPortugueseFile = "FlexPortuguese.1.imp";
	private final int flexPortugueseId = 3687;

	private final String ukPointsFile = "ProPointsUK.imp";
	private final int ukPointsId = 256;

	private final String germanSmartFile = "GermanSmartPoints.imp";
	private final int germanSmartId = 1624;

	private final String flexEnglishFile = "SuperEnglish.FLEX.2.imp";
	private final int flexEnglishId = 2047;

	/**
	 * Master list whose index is the option number used by startImport, the "option" intent extra
	 * and setSelectedPointsList, so the order of the adds below fixes those numbers.
	 */
	ArrayList points = new ArrayList();
	ArrayList hebrewPoints = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// set requested theme
		setTheme(AppSettings.getDefaultTheme(this));
		super.onCreate(savedInstanceState);

		// grab settings
		settings = new AppSettings(getApplicationContext());
		// grab country code
		country = Locale.getDefault().getCountry();

		// set language preference
		AppHelpers.applyUserLocale(this, settings);

		// set title bar
		getActionBar().setTitle(getString(R.string.dbpoints_list_title));
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Prepare the points lists
		points.add(new PointsListItem("SuperEnglish.FLEX.2.imp", getString(R.string.old_p_list_db), getString(R.string.english), 2047));
		// Each entry gives the asset file name, display title, language group and expected item
		// count; the file name's ending later picks the import type in importFile.
		points.add(new PointsListItem("PointsPlusGR.imp", getString(R.string.ppg_list_db), getString(R.string.english), 2092));
		points.add(new PointsListItem("SuperEnglish.PP.2.imp", getString(R.string.ppoz_list_db), getString(R.string.english), 3480));
		points.add(new PointsListItem("ProPointsUK.imp", getString(R.string.uk_pp_db), getString(R.string.english), 256));
		points.add(new PointsListItem("SAPro.imp", getString(R.string.sa_pp_db), getString(R.string.english), 1216));
		points.add(new PointsListItem("FlexPointsListGerman.imp", getString(R.string.german_flex_db), getString(R.string.german), 8005));
		points.add(new PointsListItem("ProPointsListGerman.imp", getString(R.string.german_pro_db), getString(R.string.german), 1671));
		points.add(new PointsListItem("GermanSmartPoints.imp", getString(R.string.german_sp_db), getString(R.string.german), 1624));
		points.add(new PointsListItem("PointsListFrench.1.imp", getString(R.string.francais_flex_db), getString(R.string.french), 1367));
		points.add(new PointsListItem("ProPointsFrench.imp", getString(R.string.francais_pp_db), getString(R.string.french), 1299));
		points.add(new PointsListItem("FrenchPP2.0.1.imp", getString(R.string.francais_pp20_db), getString(R.string.french), 1235));
		points.add(new PointsListItem("ProPointsDutch.1.imp", getString(R.string.dutch_pp_db), getString(R.string.dutch), 2146));
		points.add(new PointsListItem("FlexPointsListDutch.imp", getString(R.string.dutch_flex_db), getString(R.string.dutch), 1697));
		points.add(new PointsListItem("FlexPointsSpanish.imp", getString(R.string.spanish_flex_db), getString(R.string.spanish), 2023));
		points.add(new PointsListItem("ProPointsSpanish2_0.1.imp", getString(R.string.spanish_pp_db), getString(R.string.spanish), 1150));
		points.add(new PointsListItem("FlexPortuguese.1.imp", getString(R.string.portu_flex_db), getString(R.string.portuguese), 3687));
		points.add(new PointsListItem("PortugesePP.1.imp", getString(R.string.portu_pp_db), getString(R.string.portuguese), 856));
		points.add(new PointsListItem("ArgCSystema.imp", getString(R.string.arg_csystema_db), getString(R.string.portuguese), 469));
		points.add(new PointsListItem("SPFrench.1.imp", getString(R.string.francais_sp_db), getString(R.string.french), 634));
		hebrewPoints.add(new PointsListItem("PointsListHeb.imp", getString(R.string.hebrew_db), getString(R.string.hebrew), 1309));
		hebrewPoints.add(new PointsListItem("PlusListHeb.1.imp", getString(R.string.hebrew_plus_db), getString(R.string.hebrew), 1029));
		hebrewPoints.add(new PointsListItem("PlusListHeb2014.1.imp", getString(R.string.hebrew_plus_just_start_db), getString(R.string.hebrew), 1056));
		points.add(new PointsListItem("EnglishSP.imp", getString(R.string.english_sp_db), getString(R.string.english), 668));
		points.add(new PointsListItem("SP_Spanish.1.imp", getString(R.string.spanish_sp_db), getString(R.string.spanish), 1110));

		// Hebrew lists are appended only for Israeli users; otherwise the advanced settings
		// string, lowercased, is checked for "mira" before "teodor", so if it holds both only the
		// first branch runs.
		if (AppHelpers.isIsraeli(settings))
		{
			points.addAll(hebrewPoints);
		}
		else if (settings.getAdvancedString().toLowerCase().contains("mira"))
		{
			((PointsListItem) points.get(4)).total = 16394;
			((PointsListItem) points.get(4)).fileName = "MiraFlexPointsListGerman.imy";
			((PointsListItem) points.get(4)).language = getString(R.string.german);
		}
		else if (settings.getAdvancedString().toLowerCase().contains("teodor"))
		{
			((PointsListItem) points.get(13)).total = 1586;
			((PointsListItem) points.get(13)).fileName = "PortugesePP-teodor.1.imp";
			((PointsListItem) points.get(13)).language = getString(R.string.portuguese);
		}

		// For the entries above this gives the groups English, German, French, Dutch, Spanish,
		// Portuguese, with Hebrew last when appended; later French, English and Spanish entries
		// join their existing groups.
		groupItems(points);

		adapter = new PointsListAdapter(this, groupNames, childrenByGroup);
		setContentView(R.layout.default_points_list);

		optionsList = (ExpandableListView) findViewById(R.id.optionsView);
		optionsList.setAdapter(adapter);
		optionsList.setOnChildClickListener(new DBChildClickListener(this));

		// A non-negative "option" extra skips the selection step and starts that import at once;
		// startImport still range-checks the index.
		if(getIntent() != null && getIntent().getIntExtra("option", -1) > -1)
		{
			startImport(getIntent().getIntExtra("option", -1));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch(item.getItemId())
		{
		case android.R.id.home:
			// Respond to the action bar's Up/Home button
			finish();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	private void groupItems(ArrayList entries)
	{
		groupNames = new ArrayList();
		childrenByGroup = new HashMap();

		// The cast relies on every element being a PointsListItem; children keep only titles, so
		// openSelected must map a title back to an index.
		for (PointsListItem entry : (ArrayList<PointsListItem>) entries)
		{
			if (!groupNames.contains(entry.language))
			{
				groupNames.add(entry.language);
				childrenByGroup.put(entry.language, new ArrayList());
			}

			((List) childrenByGroup.get(entry.language)).add(entry.title);
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

	}

	void openSelected(int groupPosition, int childPosition)
	{
		// Looks up the clicked title, then scans points for the first item with an equal title;
		// its position is the option index, and if no title matches nothing is imported.
		String option = (String) ((List) childrenByGroup.get(groupNames.get(groupPosition))).get(childPosition);

		int counter = 0;
		for (PointsListItem item : (ArrayList<PointsListItem>) points)
		{
			if (item.title.equals(option))
			{
				startImport(counter);
				break;
			}
			counter++;
		}
	}

	/**
	 * Out-of-range indices are only logged; a valid one shows an indeterminate dialog, stores the
	 * index in the settings and passes the file name plus the index as a string to the task.
	 */
	public void startImport(int optionSelected)
	{
		// start the update task
		if (optionSelected >= 0 && optionSelected < points.size())
		{
			progressDialog = ProgressDialog.show(this, ((PointsListItem) points.get(optionSelected)).title + " " + getString(R.string.import_welcome_title), getString(R.string.import_welcome), true);
			settings.setSelectedPointsList(optionSelected);
			new ImportTask().execute(new String[] { ((PointsListItem) points.get(optionSelected)).fileName, String.valueOf(optionSelected) });
		}
		else
			AppLog.logError(LogCategory.IMPORT_LIST,"Critical error - importing points list failed - recieved index " + optionSelected + " is not part of the list");
	}

	/**
	 * When updated is false no result is set, so the caller receives Android's default cancelled
	 * result.
	 */
	public void finishWithResult(boolean updated)
	{
		if(updated)
			setResult(RESULT_OK);
		finish();
	}

	public class PointsListItem
	{
		// we go by the extension to determine if we should deal with super food
		String fileName;
		String title;
		String language;

		/**
		 * Used as the denominator of the progress message and sent as the last progress value once
		 * all inserts are done.
		 */
		int total; // expected number of items, shown in the progress message

		PointsListItem(String filename, String name, String lang, int expectedTotal)
		{
			fileName = filename;
			title = name;
			language = lang;
			total = expectedTotal;
		}
	}

	/**
	 * Raw AsyncTask: the String[] given to execute arrives as params and the Integer[] given to
	 * publishProgress arrives as numItems, which is why the casts below hold.
	 */
	public class ImportTask extends AsyncTask
	{
		private int listIndex;

		protected void updateProgressMessage(Integer... args)
		{
			try
			{
				// listIndex is set by importFile on the background thread before any progress is
				// published, so the expected total matches the list being imported.
				progressDialog.setMessage("Processing " + (args[0]) + " of " + ((PointsListItem) points.get(listIndex)).total);
			}
			catch(RuntimeException ex)
			{

			}
		}

		/**
		 * Any result, including null, dismisses the dialog, rebuilds the food cache and finishes
		 * with RESULT_OK. If dismissing or rebuilding fails, it still finishes with RESULT_OK.
		 */
		protected void onImportFinished(Long result)
		{
			try
			{
				progressDialog.dismiss();
				// tell wwdApplication that the data has changed
				((WwdApplication) getApplication()).rebuildFoodCache();
				Toast.makeText(getApplicationContext(), getString(R.string.import_success_message), Toast.LENGTH_LONG).show();

				finishWithResult(true);
			}
			catch(RuntimeException ex)
			{
				AppLog.logError(LogCategory.IMPORT_LIST,"Finishing the points list import failed " + ex.getMessage());
				finishWithResult(true);
			}
		}

		@Override
		protected Object doInBackground(Object[] params)
		{
			return runImport((String[]) params);
		}

		@Override
		protected void onProgressUpdate(Object[] numItems)
		{
			updateProgressMessage((Integer[]) numItems);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			onImportFinished((Long) result);
		}

		protected Long runImport(String... params)
		{
			return importFile(params);
		}

		/**
		 * Reads the whole asset into memory first and only then inserts, so progress messages
		 * cover only the insert phase.
		 */
		public Long importFile(String... args)
		{
			long startTime, endTime;
			int numImported = 0;
			// args[1] is the index string built in startImport.
			listIndex = Integer.valueOf(args[1]);
			String systemName = "";

			// open the point list selected by the user
			// check the file extension and if applicable build the custom table
			BufferedReader buffreader = null;
			InputStream pointsList = null;

			DatabaseManager handler = ((WwdApplication) getApplication()).getFoodDatabase();

			AppLog.logInfoCategory(LogCategory.DB,"Doing LoadTask with..." + args[0]);

			// we need to delete all food entries before persisting the file to disk
			handler.deleteNonFavoriteItems();

			DatabaseManager.ItemType fileType = DatabaseManager.ItemType.NAME_VALUE;

			try
			{
				// set the file type according to the file extension
				if (args[0].endsWith("1.imp"))
				{
					// The "1.imp" check runs first, so names such as "FrenchPP2.0.1.imp" are super
					// food lists, not dual ones.
					fileType = DatabaseManager.ItemType.SUPER_FOOD;
					AppLog.logTrace(LogCategory.DB,"Found super food list");
				}
				else if (args[0].endsWith("2.imp"))
				{
					fileType = DatabaseManager.ItemType.DUAL_SYSTEM;
					// For "SuperEnglish.FLEX.2.imp" the first dot is at 12 and "2.imp" starts at
					// 18, so substring(13, 17) gives "FLEX"; the name is then rewritten to
					// "SuperEnglish.2.imp", a file shared by both systems.
					systemName = args[0].substring(args[0].indexOf(".") + 1, args[0].indexOf("2.imp") - 1);
					AppLog.logTrace(LogCategory.DB,"Found DUAL mode list system-" + systemName);
					// set file type to generic
					args[0] = args[0].substring(0, args[0].indexOf(".")) + ".2.imp";
				}
				else
					AppLog.logTrace(LogCategory.DB,"Found regular no sf food list");

				// start handling the point list file
				pointsList = getAssets().open(args[0]);

				// The asset is read as UTF-8, and decodeLine turns each line back into UTF-8 bytes
				// before shifting them.
				buffreader = new BufferedReader(new InputStreamReader(pointsList, "UTF8"));

				String line = buffreader.readLine();

				ArrayList items = new ArrayList();

				// each line is decoded with a key offset by its line number
				int dissCount = 0;

				// dissCount advances only after a line decodes, so a line whose decode throws
				// leaves the key offset of the following lines unchanged.
				while (line != null)
				{
					try
					{
						// send the line for decoding
						String decoded = decodeLine(line, dissCount);

						try
						{
							// Non-dual lines need a comma and a value after the last comma that
							// parses as a float and is not negative: "apple,3" is kept, "apple,-1"
							// is logged, and "apple,x" throws NumberFormatException, which is
							// logged too.
							if (fileType == DatabaseManager.ItemType.DUAL_SYSTEM ||
									(decoded.indexOf(',') != -1 && !(Float.valueOf(decoded.substring(decoded.lastIndexOf(',') + 1)) < 0)))
							{
								// Every dual line passes the filter, but only lines ending in
								// ",FLEX" (for that system name) are kept, with that text removed,
								// so the shared file yields one system's values.
								if (fileType == DatabaseManager.ItemType.DUAL_SYSTEM)
								{
									// check if we are looking at our system name
									if (decoded.endsWith("," + systemName))
									{
										decoded = decoded.replace("," + systemName, "");

										items.add(decoded);
									}
								}
								else
								{
									items.add(decoded);
								}
							}
							else
							{
								AppLog.logError(LogCategory.PREDEFINED_ERROR,"Failed to insert " + decoded + " String decoded is illegal");
							}
						}
						catch (NumberFormatException ex)
						{
							AppLog.logError(LogCategory.PREDEFINED_ERROR,"Failed to insert " + decoded + " String decoded is illegal");
						}

						// Lines rejected by the filter still advance the counter, keeping the key
						// offset in step with the line position.
						dissCount++;
					}
					catch (Exception ex)
					{
						AppLog.logError(LogCategory.GENERAL,"DBActivity::importFromFile " + args[0] + " " + ex.getMessage());
						ex.printStackTrace();
					}

					line = buffreader.readLine();
				}

				startTime = System.currentTimeMillis();

				// start a transaction for the import
				handler.beginTransaction();

				for (String item : (ArrayList<String>) items)
				{
					// Each stored string is handed over with the file type chosen above, which
					// tells the database manager how to parse it.
					handler.insertItem(item, fileType);
					numImported++;

					// update the progress meter every 25 items inserted
					if ((numImported) % 25 == 0) publishProgress(new Integer[] { numImported });
				}

				// we have finished importing, send the total number of items imported
				// so that we can make sure the progress meter is accurate
				publishProgress(new Integer[] { ((PointsListItem) points.get(listIndex)).total });

				// commit changes to the database
				handler.setTransactionSuccessful();

				endTime = System.currentTimeMillis();
				AppLog.logTrace(LogCategory.DB,"Import took " + ((double) (endTime - startTime) / 1000));
			}
			catch (IOException e)
			{
				e.printStackTrace();
				AppLog.logError(LogCategory.DB_ERROR,"Failure on importing point list" + e.getMessage());
			}
			finally
			{
				// Runs even when the asset fails to open or read, so endTransaction is called in
				// every path, while setTransactionSuccessful is reached only after every insert
				// has run.
				handler.endTransaction();

				if (buffreader != null)
				{
					try
					{
						buffreader.close();
					}
					catch (IOException ex)
					{
						AppLog.logError(LogCategory.DB_ERROR,"Failure on importing point list" + ex.getMessage());
					}
				}
			}

			// A list that inserted nothing returns null; onImportFinished treats that the same as
			// a count.
			return numImported != 0 ? Long.valueOf(numImported) : null;
		}
	}

	/**
	 * Subtracts a cyclic key from each UTF-8 byte, starting the cycle at the line number: with
	 * dissCount 3, byte 0 uses shiftKeys[3] and byte 8 uses shiftKeys[1] (11 % 10).
	 */
	public static String decodeLine(String line, int dissCount) throws UnsupportedEncodingException
	{
		// shift every UTF-8 byte back by the key, offset by the line number

		byte[] utf8Bytes = line.getBytes("UTF8"), fixedBytes = new byte[utf8Bytes.length];

		// The subtraction wraps within the signed byte range through the (byte) cast; the result
		// is read back as UTF-8, so sequences that are not valid become replacement characters.
		for (int i = 0; i < utf8Bytes.length; i++)
		{
			// bytes -41, -61 and -68 are kept unchanged
			if (utf8Bytes[i] == -41 || utf8Bytes[i] == -61 || utf8Bytes[i] == -68)
				fixedBytes[i] = utf8Bytes[i];
			else
				fixedBytes[i] = (byte) (utf8Bytes[i] - shiftKeys[(i + dissCount) % shiftKeys.length]);
		}
		return new String(fixedBytes, "UTF8");
	}
}
