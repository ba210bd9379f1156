/*
 * Shows the food library as a list in which the user ticks food items and meals, sets servings per
 * pick, and then either writes them as diary records for one date or makes or edits a meal from
 * them. The mode comes from the intent's "mode" extra: POINTS_LIST is the normal list, MEAL
 * composes or edits a meal, and ADD_MORE_TO_MEAL picks extra items for a meal being edited. The
 * activity starts copies of itself in those modes with startActivityForResult and merges what they
 * return in onActivityResult. The registered map, keyed by entry name, holds the current picks;
 * updateTotal sums them into total and the action bar title. reload picks the source list and
 * builds the adapter, filterItems narrows it by the search text, and numbered dialogs from
 * showDialog handle adding and editing.
 */
package com.renrorix.software.diary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.DiaryItemRecord;
import com.renrorix.software.dietwatcher.data.FoodEntry;
import com.renrorix.software.dietwatcher.data.FoodItem;
import com.renrorix.software.dietwatcher.data.Meal;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.PointsListTransfer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PredefinedItems extends ListActivity {

	/**
	 * List bound to the adapter, and the list that filterItems searches. It holds the same object
	 * as dbItems or globalItems rather than a copy, except in registered-only mode and the meal
	 * modes, where reload builds a new list.
	 */
	ArrayList<FoodEntry> visibleItems;
	/**
	 * Favourite food items plus meals, sorted; it backs the favourites filter.
	 */
	ArrayList<FoodEntry> dbItems;
	DatabaseManager db;
	private String countDate;
	AppSettings settings;
	/**
	 * Full item list taken from the application cache; it stays null until the first database
	 * read.
	 */
	ArrayList<FoodEntry> globalItems = null;
	/**
	 * Current picks keyed by name, so two entries with the same name can't both be picked; a meal
	 * being edited keeps its parts here too.
	 */
	HashMap<String, FoodEntry> registered;
	/**
	 * Row index that dialogs 4 and 6 read from the adapter; it is kept across instance state
	 * saves.
	 */
	int selectedPosition;
	/**
	 * Sum of calories times servings over the picks, rounded to cents; updateTotal sets it.
	 */
	float total;
	ItemAdapter adapter;
	/**
	 * First item of the options menu; it stays null until onCreateOptionsMenu runs, and
	 * updateTotal and clearRegistered use it.
	 */
	MenuItem countItem;

	boolean listLoaded = false;

	enum ViewMode {POINTS_LIST, MEAL, ADD_MORE_TO_MEAL };
	
	private ViewMode viewMode = ViewMode.POINTS_LIST;
    String mealName;
    String oldMealName;
    boolean mealFavorite;
    Meal editingMeal = null;
    long mealId;
    
	/**
	 * True only when AppHelpers.isIsraeli holds for the settings and the advanced string lacks
	 * "span"; then names are drawn without spans, so search hits are not highlighted.
	 */
	boolean plainNames = false;
	/**
	 * Entry whose servings dialog 3 edits; dialog 3 is not built while this is null.
	 */
	FoodEntry servingsItem = null;
	/**
	 * Name put into the add-item dialog once, when that dialog is first built, and then cleared.
	 */
	String pendingName = null;
	boolean favoritesOnly = false;
	/**
	 * Set when the database changed, so that the next setFavoritesOnly rereads items before it
	 * shows them.
	 */
	boolean needsDbRead = false;
	boolean showRegisteredOnly = false;
	Dialog currentDialog;

	ImageButton selectedOnlyButton;
	TextView favSelect;
	TextView allSelect;
	EditText searchBox;
	Spinner listsSpinner;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is cleared before inflating, so repeated calls don't add the items twice.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.predefined_menu, menu);
		countItem = menu.getItem(0);
		// The count action shows only in the plain list mode and only once something is counted.
		countItem.setVisible(total > 0 && viewMode == ViewMode.POINTS_LIST);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// here we will check + set our item count
		updateTotal();
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back goes through leave, so unsaved picks can bring up a confirm dialog.
		leave(true);
	}
	
	public void onDestroy() {
		AppLog.logDebug("OnDestroy");
		super.onDestroy();
	}

	// NOTE: registered items are saved and restored as food items,
	// so the data of a MEAL object is lost
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Picks are stored as strings from toListString under "reg", and the row index under
		// "actionposition"; onRestoreInstanceState reads the same keys.
		String buffer[] = new String[registered.size()];
		int i = 0;
		for (FoodEntry f : registered.values()) {
			buffer[i++] = f.toListString();
		}
		outState.putStringArray("reg", buffer);
		outState.putInt("actionposition", selectedPosition);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// Each saved string is turned back into a FoodItem and put under its name; any meal comes
		// back as a plain food item.
		for (String s : savedInstanceState.getStringArray("reg")) {
			FoodItem f = new FoodItem();
			f.deserialize(s);
			registered.put(f.getName(), f);
		}

		// The list is rebuilt with the search filter but without a database read; on API 11 and
		// later the menu is then invalidated, so onPrepareOptionsMenu recomputes the total.
		reload(true, false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.invalidateOptionsMenu();
		selectedPosition = savedInstanceState.getInt("actionposition");
	}

	public void toggleFavorite(FoodEntry e) {

		// Flips the favourite flag and saves it under the same name, then marks the data stale so
		// the favourites list is reread on the next filter change.
		e.setChecked(!e.isChecked());
		db.updateFood(e, e.getName());
		adapter.notifyDataSetChanged();
		needsDbRead = true;
	}

	// builds the action menu for an item
	public AlertDialog.Builder buildItemMenu(FoodEntry entry) {

		// Menu labels follow the current state: the favourite and archive entries offer the
		// opposite of what is set now.
		String favoriteString = entry.isChecked() ? getString(R.string.toggle_fav_off)
				: getString(R.string.toggle_fav_on);

		String archived = entry.isArchived() ? getString(R.string.unset_sf)
				: getString(R.string.set_sf);

		// The menu always has five entries in this order: edit, remove, cancel, favourite,
		// archive. Only the labels of the first two depend on whether the entry is a meal.
		ArrayList<String> itemArray = new ArrayList<String>();

		if (entry instanceof Meal) {
			itemArray.add(getString(R.string.edit_meal));
			itemArray.add(getString(R.string.remove_meal));
		} else {
			itemArray.add(getString(R.string.edit_food_item));
			itemArray.add(getString(R.string.remove_food_item));
		}

		itemArray.add(getString(R.string.cancel));
		itemArray.add(favoriteString);
		itemArray.add(archived);

		CharSequence items[] = new CharSequence[itemArray.size()];

		int i = 0;
		for (String s : itemArray)
			items[i++] = s;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.diary_action));
		builder.setItems(items, new PredefinedItemsMenuListener(this));

		return builder;
	}

	public void onCreate(Bundle savedInstanceState) {

		// The theme must be set before super.onCreate so that the views built afterwards use it.
		setTheme(AppSettings.getDefaultTheme(this));
		super.onCreate(savedInstanceState);

		settings = new AppSettings(this.getApplicationContext());
		// The food database is shared through the application object rather than opened here.
		db = ((WwdApplication) getApplication()).getFoodDatabase();
		editingMeal = null;
		registered = new HashMap<String, FoodEntry>();

		AppHelpers.applyUserLocale(this, settings);
		// Locale is applied before any view or string is loaded.
		plainNames = AppHelpers.isIsraeli(settings);

		if (plainNames) {
			plainNames = !settings.getAdvancedString().contains("span");
		}

		// shows the up button
		getActionBar().setTitle(R.string.points_list);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.predefined_items);
		viewMode = ViewMode.POINTS_LIST;

		// The mode extra is compared with the enum names; when the extra is missing or matches
		// neither name, the mode stays POINTS_LIST.
		if (this.getIntent() != null
				&& this.getIntent().getStringExtra("mode") != null) {
			if (this.getIntent().getStringExtra("mode")
					.equals(ViewMode.MEAL.toString())) {
				viewMode = ViewMode.MEAL;
				oldMealName = this.getIntent().getStringExtra("old_name");
				mealName = this.getIntent().getStringExtra("meal_name");
				mealFavorite = this.getIntent().getBooleanExtra(
						"meal_favorite", false);
				// A positive meal_id means an existing meal is being edited; the stored meal is
				// loaded and renamed in memory to the name passed in, and the change is saved only
				// by updateMeal.
				mealId = this.getIntent().getLongExtra("meal_id", -1);
				if (mealId > 0) {
					editingMeal = db.getMealById(mealId);
					if (editingMeal == null) {
						AppLog.logError(LogCategory.PREDEFINED_ERROR,
								"Attempt to update meal with invalid meal id "
										+ mealId + " , abort...");
						leave(true);
					} else
						editingMeal.setName(mealName);
				}

			} else if (this.getIntent().getStringExtra("mode")
					.equals(ViewMode.ADD_MORE_TO_MEAL.toString())) {
				viewMode = ViewMode.ADD_MORE_TO_MEAL;
				mealName = null;
			}
		}

		// The views are looked up before setFavoritesOnly runs below, because it sets this
		// button's image and reload reads the search box.
		this.selectedOnlyButton = (ImageButton) this
				.findViewById(R.id.selectedOnly);
		this.selectedOnlyButton.setOnClickListener(new SelectedOnlyClickListener(this));
		this.selectedOnlyButton.setVisibility(View.INVISIBLE);

		ImageButton reloadButton = (ImageButton) this.findViewById(R.id.clear);
		reloadButton.setOnClickListener(new ClearSearchListener(this));

		Button searchButton = (Button) findViewById(R.id.add_food_item_from_list);
		searchButton.setOnClickListener(new AddFoodItemClickListener(this));

		// The last filter choice is read back from settings; since globalItems is null on a new
		// instance, the first reload reads the database.
		favoritesOnly = settings.isFavoritesState();
		if (globalItems == null)
			needsDbRead = true;

		favSelect = (TextView) this.findViewById(R.id.FavSelect);
		allSelect = (TextView) this.findViewById(R.id.AllSelect);

		this.favSelect.setOnClickListener(new FavoritesClickListener(this));
		this.allSelect.setOnClickListener(new AllItemsClickListener(this));

		this.searchBox = (EditText) findViewById(R.id.search_box);
		this.searchBox.addTextChangedListener(new SearchWatcher(this));

		// The diary date comes from the "DATE" extra; without it the date held in settings is
		// used.
		if (getIntent().getExtras() != null) {
			countDate = getIntent().getExtras().getString("DATE");
			if (countDate != null) {
				AppLog.logDebug("Got countDay " + countDate);
			} else {
				AppLog.logError(LogCategory.PREDEFINED_ERROR,
						"got countDay null: setting current day");
				countDate = settings.getCountDate();
			}
		} else {
			countDate = settings.getCountDate();
		}

		// With an empty database the user is asked to import a list; showEmptyListPrompt does
		// nothing in MEAL mode.
		if (!db.hasItems())
			showEmptyListPrompt(viewMode);

		// This first setFavoritesOnly call also does the first reload, so visibleItems and adapter
		// exist before the switch below uses them.
		setFavoritesOnly(favoritesOnly);

		switch (viewMode) {
		case POINTS_LIST:

			findViewById(R.id.predefined).setVisibility(View.VISIBLE);
			findViewById(R.id.lists_spinner).setVisibility(View.GONE);

			this.listsSpinner = (Spinner) this.findViewById(R.id.lists_spinner);
			String items[] = new String[] { getString(R.string.entire_list),
					getString(R.string.favorites),
					getString(R.string.selected_items) };
			// Icons line up with the three labels by index, and the index order (all, favourites,
			// selected) matches the filter numbers taken by setFilter.
			int iconIds[] = new int[] { R.drawable.ic_favorite_off,
					R.drawable.ic_favorite_on,
					android.R.drawable.checkbox_on_background };

			SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this,
					R.layout.points_spinner_row, items, iconIds);
			this.listsSpinner.setAdapter(spinnerAdapter);
			// Index 1 is the favourites entry, so the spinner shows the filter restored from
			// settings.
			if (favoritesOnly)
				this.listsSpinner.setSelection(1);
			this.listsSpinner
					.setOnItemSelectedListener(new PredefinedItemsSpinnerListener(this));

			break;

		case MEAL:
			findViewById(R.id.predefined).setVisibility(View.VISIBLE);
			findViewById(R.id.lists_spinner).setVisibility(View.GONE);
			findViewById(R.id.done_btn).setVisibility(View.VISIBLE);

			// When editing a stored meal, the list shows only the meal's parts: search and the
			// list header are hidden, and the parts become both the shown rows and the picks.
			if (editingMeal != null) {
				findViewById(R.id.search_layout).setVisibility(View.GONE);
				findViewById(R.id.predefined).setVisibility(View.GONE);
				findViewById(R.id.add_more_but).setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.done_btn)).setText(R.string.update_meal);
				((Button) findViewById(R.id.add_more_but)).setOnClickListener(new AddMoreToMealListener(this));

				visibleItems.clear();
				for (FoodEntry fi : editingMeal.getEntries()) {
					registered.put(fi.getName(), fi);
					visibleItems.add(fi);
				}
				adapter.notifyDataSetChanged();

			}
			// The title is set now so the meal name and its current total show right away.
			updateTotal();

			findViewById(R.id.done_btn).setOnClickListener(
					new SubmitMealListener(this));

			break;

		case ADD_MORE_TO_MEAL:
			findViewById(R.id.predefined).setVisibility(View.VISIBLE);
			findViewById(R.id.lists_spinner).setVisibility(View.GONE);
			findViewById(R.id.done_btn).setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.done_btn)).setText(R.string.done);

			// Here the done button saves through PredefinedItemsSaveListener instead of building a
			// meal.
			findViewById(R.id.done_btn).setOnClickListener(
					new PredefinedItemsSaveListener(this));
			break;
		default:
			AppLog.logError(LogCategory.PREDEFINED_ERROR,
					"Critical Error - Operation mode unknown");
			break;
		}

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	protected void setFilter(int filterType) {

		// Every filter change first clears registered-only mode; case 2 then turns it back on and
		// rebuilds from the picks.
		showRegisteredOnly = false;

		// The numbers 0, 1 and 2 follow the spinner order built in onCreate: all, favourites,
		// selected.
		switch (filterType) {
		case 0: // all
			setFavoritesOnly(false);
			break;
		case 1: // favorites
			setFavoritesOnly(true);
			break;

		case 2: // selected
			showRegisteredOnly = true;
			reload(false, needsDbRead);

		}
	}

	protected void createMeal() {
		// The meal gets the current total as its calories, so updateTotal must have run after the
		// last change to the picks.
		Meal m = new Meal(mealName, total, mealFavorite, false);
		for (FoodEntry f : registered.values()) {
			m.addEntry(f);
		}
		db.insertMeal(m);
		// Picks are cleared before leaving; otherwise leave, in MEAL mode with no stored meal,
		// would ask whether to discard them instead of returning RESULT_OK.
		registered.clear();
		leave(false);
	}

	protected void updateMeal() {
		// The stored meal's parts are replaced as a whole by the current picks, then saved under
		// its id.
		editingMeal.clearEntries();
		editingMeal.setCalories(total);
		editingMeal.setChecked(mealFavorite);
		for (FoodEntry f : registered.values()) {
			editingMeal.addEntry(f);
		}
		db.updateMealById(editingMeal, this.editingMeal.getId());
		registered.clear();
		leave(false);
	}

	protected void setFavoritesOnly(boolean isFavorite) {

		favoritesOnly = isFavorite;
		// The choice is saved to settings so onCreate can restore it next time.
		settings.setFavoritesState(favoritesOnly);
		showRegisteredOnly = false;
		// Any filter change turns off registered-only mode, so the button image goes back to its
		// off state.
		selectedOnlyButton.setImageDrawable(getResources().getDrawable(
				R.drawable.btn_only_selected_off));

		if (isFavorite) {
			styleToggle(favSelect, true);
			styleToggle(allSelect, false);
		} else {
			styleToggle(favSelect, false);
			styleToggle(allSelect, true);
		}

		// Reloads with the search filter applied, reading the database only if it was marked
		// stale, then clears the mark.
		reload(true, needsDbRead);
		needsDbRead = false;
	}

	/**
	 * toggles visual appearance of button from/to on/off appearance
	 * @param t
	 * @param on
	 */
	public void styleToggle(TextView t, boolean on) {
		// On draws the arrow drawables above and to the right of the text; off removes all
		// compound drawables.
		if (on) {
			t.setTextAppearance(this, R.style.ToggleOn);
			Drawable d = this.getResources().getDrawable(
					R.drawable.green_horizontal_line_arrow);
			t.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(
							R.drawable.green_horizontal_line_arrow_u), null, d);

		} else {
			t.setTextAppearance(this, R.style.ToggleOff);
			t.setCompoundDrawables(null, null, null, null);
		}

	};

	public void showEmptyListPrompt(ViewMode mode) {

		// In MEAL mode the prompt is not shown, so making a meal isn't broken up by the import
		// offer.
		if (mode != ViewMode.MEAL) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.empty_points_list_message))
					.setTitle(R.string.welcome_title)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.yes),
							new ImportPointsListListener(this))
					.setNegativeButton(getString(R.string.discard_import),
							new DialogCancelListener(this));

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The showDialog numbers here match the cases in onCreateDialog: 2 adds an item, 5 starts
		// a meal, 1 confirms removing the picks.
		switch (item.getItemId()) {
		case android.R.id.home: // this is the "up" button
			leave(true);
			break;
		case R.id.count_action:
			countAndFinish();
			break;

		case R.id.add_new_item:
			showDialog(2);
			break;
		case R.id.add_meal:
			showDialog(5);
			break;
		case R.id.remove_items:
			showDialog(1);
			break;
		case R.id.export_p:
			// Export needs no refresh listener because the list doesn't change; import gets
			// ItemsRefreshListener so the list can be reloaded afterwards.
			PointsListTransfer exporter = new PointsListTransfer(this, db,null);
			exporter.exportPointsList();
			break;
		case R.id.import_p: {
			PointsListTransfer importer = new PointsListTransfer(this, db, new ItemsRefreshListener(this));
			importer.loadPointsList();
		}
			break;

		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * filter list by substring - items starting with the substring come
	 * first, followed by items containing it
	 * 
	 * @param inSubstring
	 */
	@SuppressLint("DefaultLocale")
	protected void filterItems(String inSubstring) {

		String substring;
		// The query is trimmed and lower-cased, and accents are removed when
		// AppSettings.ignoreAccents is set, before it is matched against each entry's lower-case
		// name.
		if (AppSettings.ignoreAccents){
			substring = AppHelpers.removeDiacritics(inSubstring).trim().toLowerCase();
		}else {
			substring = inSubstring.trim().toLowerCase();
		}
		ArrayList<FoodEntry> smaller = new ArrayList<FoodEntry>();

		ArrayList<FoodEntry> contained = new ArrayList<FoodEntry>();

		// Example: for "app", "apple pie" goes to the first group and "pineapple" to the second,
		// so the shown order is apple pie, then pineapple; names without "app" are dropped.
		for (FoodEntry entry : visibleItems) {

			if (entry.getLowerName().startsWith(substring)) {
				smaller.add(entry);
			} else if (entry.getLowerName().contains(substring)){
				contained.add(entry);
			}
		}

		smaller.addAll(contained);
		// The filtered list gets its own adapter and visibleItems is left as it was, so a later
		// search starts again from the full source list.
		showList(smaller, substring);

	}

	protected void clearSearch() {
		searchBox.setText("");
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLog.logDebug("Predefined on stop");
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLog.logDebug("Predefined on pause");
	}

	public void loadItemsFromDb() {

		AppLog.logDebug("Reading from db");
		// Favourite food items and all meals are merged and sorted together, so the favourites
		// view mixes both kinds in one order.
		dbItems = db.getItemsByFavourite(true);
		dbItems.addAll(db.getMeals(true));
		Collections.sort(dbItems);
		((WwdApplication) getApplication()).rebuildFoodCache();
		globalItems = ((WwdApplication) getApplication())
				.awaitFoodItems();

		if (globalItems == null) {
			AppLog.logError(LogCategory.PREDEFINED_ERROR,
					"PredefinedItems::dbReads GlobalVector returned as null from Applicaiton Object");
			globalItems = new ArrayList<FoodEntry>();

		}
		AppLog.logDebug("done reading from db");

	}

	/**
	 * rebuilds the shown list from the current filter state
	 * 
	 * @param readFromDb
	 */
	public void reload(boolean reApplyFilters, boolean readFromDb) {

		AppLog.logDebug("Reload called with dbread:" + readFromDb);

		if (readFromDb) {
			loadItemsFromDb();
		}

		// In registered-only mode a new list is built from the picks, so changes to it don't touch
		// the source lists; the other two branches use the source list itself.
		if (showRegisteredOnly) {
			ArrayList<FoodEntry> clone = new ArrayList<FoodEntry>();
			for (FoodEntry f : registered.values()) {
				clone.add(f);
			}
			visibleItems = clone;
		} else if (favoritesOnly)
			visibleItems = dbItems;
		else {
			visibleItems = globalItems;
		}

		if (reApplyFilters) {
			String filter = this.searchBox.getText().toString();
			// With search text present, filterItems builds the adapter and the method returns
			// here, so the meal filtering and the click listeners below are not applied on this
			// path.
			if (filter != null && filter.length() > 0) {
				this.filterItems(filter);
				return;
			}
		}

		if (visibleItems == null) {
			AppLog.logError(LogCategory.PREDEFINED_ERROR,
					"PredefinedItems::reload food vector is null- starting new list");
			visibleItems = new ArrayList<FoodEntry>();
		}
		

		// In both meal modes meals are left out, so a meal can only hold plain items.
		if (viewMode == ViewMode.MEAL || viewMode == ViewMode.ADD_MORE_TO_MEAL) {
			ArrayList<FoodEntry> filtered = new ArrayList<FoodEntry>();
			for (FoodEntry f : visibleItems) {
				// skip meals on meal add mode
				if (!(f instanceof Meal)) {
					filtered.add(f);
				}
			}
			visibleItems = filtered;
		}

		// A new adapter is made on each reload, so the adapter field always points to the list now
		// shown.
		adapter = new ItemAdapter(this, R.layout.predefined_item, visibleItems);

		setListAdapter(adapter);
		ListView lv = getListView();
		lv.setOnItemClickListener(new PredefinedItemClickListener(this));

		// Long-press actions are not set up while a stored meal is being edited.
		if (editingMeal == null)
			lv.setOnItemLongClickListener(new PredefinedItemLongClickListener(this));
	}

	/**
	 * toggles registration of the item at the given position
	 * 
	 * @param position
	 */
	protected void selectItem(int position) {

		// The row is looked up in the adapter so the index matches what is shown, even when a
		// search has reordered it; the pick is then toggled by name.
		FoodEntry f = adapter.getItem(position);
		if (registered.containsKey(f.getName())) {
			setRegistered(f, false);
		} else {
			this.setRegistered(f, true);
		}
		adapter.notifyDataSetChanged();
	}

	public void showList(ArrayList<FoodEntry> visible, String highlight) {

		adapter = new ItemAdapter(this, R.layout.predefined_item, visible);
		// Only a non-empty query becomes the highlight, so with no search text the names are drawn
		// without marks.
		if (highlight != null && highlight.length() > 0)
			adapter.setHighlight(highlight);
		setListAdapter(adapter);
	}

	void leave(boolean cancel) {
		// In list mode, any picks make a confirm dialog appear before the screen closes; with no
		// picks it just finishes.
		if (viewMode == ViewMode.POINTS_LIST && registered.size() > 0) {

			// giving user a chance to abort loss of data on click back/discard
			// changes
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.verify_count_discard))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.warning_title).setCancelable(true)
					.setPositiveButton(getString(R.string.yes),
							new FinishActivityListener(this))
					.setNegativeButton(getString(R.string.no),
							new DiscardCountCancelListener(this));

			AlertDialog alertDialog = builder.create();
			alertDialog.show();

		} else if (this.viewMode == ViewMode.MEAL) {
			// meal dialog - with the same logic as with a normal count list

			if (registered.size() > 0 && editingMeal == null) {
				// verify leaving current registered items
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.verify_meal_discarded))
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.warning_title).setCancelable(true)
						.setPositiveButton(getString(R.string.yes),
								new CancelResultListener(this))
						.setNegativeButton(getString(R.string.no),
								new DiscardMealCancelListener(this));

				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			} else if (cancel) {
				setResult(Activity.RESULT_CANCELED, this.getIntent());
				finish();
			} else {
				setResult(Activity.RESULT_OK, this.getIntent());
				finish();
			}

		} else {
			finish();

		}

	}

	private void countAndFinish() {
		// Every record from this count gets the same timestamp, and the diary date comes from
		// countDate.
		Date d = new Date();

		for (FoodEntry e : registered.values()) {
			float points = e.getTotalCalories();

			// check for filling day
			if (settings.isSimplyFillingDay() && e.isArchived()) {
				points = 0;
			}

			DiaryItemRecord record = new DiaryItemRecord(d, e
					.describe(getApplicationContext()), points);
			record.setDate(countDate);
			if (e.isArchived()) {
				// Category bits are combined: an archived meal gets both the SUPER_FOOD and MEAL
				// codes.
				record.setCategory(AppHelpers.FoodType.SUPER_FOOD.getCode());
			}

			if (e instanceof Meal) {
				record.setCategory(record.getCategory() | AppHelpers.FoodType.MEAL.getCode());
			}

			db.insertDiaryItem(record);
			// Servings go back to their default after logging, so a reused entry object doesn't
			// keep this count's amount.
			e.resetServingSize();

		}

		Intent i = new Intent();
		// The caller gets the rounded total under "CountResult".
		i.putExtra("CountResult", AppHelpers.roundToCents(total));
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// showDialog caches each dialog by id, so this runs only on the first showDialog for an id
		// until that dialog is removed. Values bound here, such as pendingName or the item at
		// selectedPosition, are the ones current at that moment.
		switch (id) {

		case 1: // remove item verification dialog
			// With no picks there is only a toast and dialog stays null.
			if (registered.size() == 0) {
				Toast.makeText(this, "nothing to remove", Toast.LENGTH_LONG)
						.show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(
						getString(R.string.remove_verify) + " "
								+ registered.size() + " "
								+ getString(R.string.items))
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.warning_title).setCancelable(true)
						.setPositiveButton(getString(R.string.ok),
								new ClearAllConfirmListener(this))
						.setNegativeButton(getString(R.string.cancel),
								new DismissDialogListener(this));
				dialog = builder.create();
			}
			break;

		case 2:// custom dialog - add new item dialog
			// Dialogs 2 and 4 both use add_item_dialog and are stored in currentDialog, so a
			// calculator result can be written into whichever is open.
			dialog = new Dialog(this, AppSettings.getDefaultDialogTheme(this));
			dialog.setContentView(R.layout.add_item_dialog);
			dialog.setTitle(getString(R.string.item_dialog_title));

			currentDialog = dialog;

			if (pendingName != null) {
				((EditText) dialog.findViewById(R.id.item_name))
						.setText(pendingName);
				pendingName = null;
			}

			// MAIN ADD DIALOG
			Button calcButton = (Button) dialog.findViewById(R.id.calc);
			calcButton.setOnClickListener(new AddItemCalculatorListener(this));

			Button okButton = (Button) dialog.findViewById(R.id.ok);
			okButton.setOnClickListener(new AddItemListener(this,
					dialog));

			Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
			cancelButton.setOnClickListener(new CloseAddDialogListener(this));

			break;

		case 3:// servings edit dialog
			if (servingsItem == null)
				break;
			dialog = new Dialog(this, AppSettings.getDefaultDialogTheme(this));
			dialog.setContentView(R.layout.servings_edit_dialog);
			dialog.setTitle(getString(R.string.edit_servings));
			EditText servingsCount = (EditText) dialog
					.findViewById(R.id.servings_count);
			servingsCount.setText(String.valueOf(servingsItem.getServingSize()));
			ImageButton downButton = (ImageButton) dialog
					.findViewById(R.id.downPoint);
			downButton.setOnClickListener(new ServingsDecrementListener(this,
					dialog, downButton));
			ImageButton upButton = (ImageButton) dialog
					.findViewById(R.id.upPoint);
			upButton.setOnClickListener(new ServingsIncrementListener(this,
					dialog, downButton));
			Button savePoints = (Button) dialog.findViewById(R.id.ok);
			Button cancelPoints = (Button) dialog.findViewById(R.id.cancel);
			savePoints
					.setOnClickListener(new ServingsSaveListener(this, servingsCount));
			
			cancelPoints.setOnClickListener(new DismissServingsListener(
					this));
			break;

		case 4: // update existing fi dialog
			// Takes the row at selectedPosition, which must be set before showDialog(4) is called.
			FoodEntry editItem = adapter.getItem(selectedPosition);
			dialog = new Dialog(this, AppSettings.getDefaultDialogTheme(this));
			dialog.setContentView(R.layout.add_item_dialog);
			dialog.setTitle(getString(R.string.edit_item_dialog_title));


			
			((TextView)dialog.findViewById(R.id.item_name)).setText(editItem.getName());
			CheckBox fav = (CheckBox) dialog.findViewById(R.id.fav_add);
			fav.setVisibility(View.GONE);
			((TextView)dialog.findViewById(R.id.item_value)).setText(String.valueOf(editItem.getCalories()));

			this.currentDialog = dialog;

			Button recalculate = (Button) dialog.findViewById(R.id.calc);
			recalculate.setOnClickListener(new EditItemCalculatorListener(this));
			Button save = (Button) dialog.findViewById(R.id.ok);
			save.setOnClickListener(new ItemSaveListener(this, dialog,
					editItem));
			Button cancel = (Button) dialog.findViewById(R.id.cancel);
			cancel.setOnClickListener(new DismissItemListener(this));

			break;

		case 5: // new meal dialog

			dialog = new Dialog(this, AppSettings.getDefaultDialogTheme(this));
			dialog.setContentView(R.layout.add_meal_dialog);
			dialog.setTitle(getString(R.string.meal_dialog_title));
			this.currentDialog = dialog;

			Button continueButton = (Button) dialog
					.findViewById(R.id.continue_meal);
			continueButton.setOnClickListener(new AddMealListener(this, dialog));

			Button cancelButton2 = (Button) dialog.findViewById(R.id.cancel);
			cancelButton2.setOnClickListener(new CloseMealDialogListener(this));

			break;

		case 6: // edit existing meal dialog
			// Fills the meal dialog from the chosen row's name and favourite flag.
			FoodEntry fi = adapter.getItem(selectedPosition);
			dialog = new Dialog(this, AppSettings.getDefaultDialogTheme(this));
			dialog.setContentView(R.layout.add_meal_dialog);
			dialog.setTitle(getString(R.string.edit_meal));
			this.currentDialog = dialog;
			((EditText) this.currentDialog.findViewById(R.id.meal_name))
					.setText(fi.getName());
			((CheckBox) dialog.findViewById(R.id.fav_add)).setChecked(fi
					.isChecked());

			Button continueButton2 = (Button) dialog
					.findViewById(R.id.continue_meal);
			continueButton2
					.setOnClickListener(new EditMealConfirmListener(this, dialog, fi));

			Button cancelButton3 = (Button) dialog.findViewById(R.id.cancel);
			cancelButton3.setOnClickListener(new CloseEditMealListener(this));

			break;
		}

		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		switch (requestCode) {
	
		// Request 6 is the calculator; its "value" result goes into the item value field of the
		// dialog in currentDialog.
		case 6:
			if (resultCode == RESULT_OK) {
				String result = intent
						.getStringExtra("value");
				AppLog.logDebug("Got from calculator " + result);
				if (result != null) {
					((EditText) this.currentDialog
							.findViewById(R.id.item_value)).setText(result);
				}
			}
			break;
		case 7: // create meal
		case 9: // update meal
			if (resultCode == RESULT_OK) {

				// When the first global item exists it is dropped before the reload below reads
				// the database again.
				if (globalItems.size() > 0)
					globalItems.remove(0);
				String oldName = intent
						.getStringExtra("old_meal_name");
				long mealId = intent.getLongExtra(
						"meal_id", -1);
				// If the changed meal was picked under its old name, that pick is replaced by the
				// stored meal loaded by id, so a renamed meal stays picked under its new name.
				if (registered.containsKey(oldName)) {
					registered.remove(oldName);
					Meal m = db.getMealById(mealId);
					if (m != null) {
						registered.put(m.getName(), m);
					}
				}

				// Reloads from the database with filters, then the total is recomputed and the
				// rows are redrawn.
				reload(true, true);
				updateTotal();
				adapter.notifyDataSetChanged();
			}
			break;

		case 8:
			// DB dialog
			if (resultCode == RESULT_OK) {
				reload(false, true);
			}
			break;

		// Request 10 returns extra items as serialized strings; each new name is added to both the
		// picks and the shown rows, and a name already picked is logged and skipped.
		case 10: // additions on update

			if (resultCode == RESULT_OK) {
				String[] serializedItems = intent
						.getStringArrayExtra("addition_array");
				for (String s : serializedItems) {
					FoodEntry fi = new FoodItem();
					fi.deserialize(s);

					if (!registered.containsKey(fi.getName())) {
						registered.put(fi.getName(), fi);
						visibleItems.add(fi);
					} else {
						AppLog.logError(LogCategory.PREDEFINED_ERROR,
								"Cannot add same fi=" + fi.getName()
										+ " to a single meal");
					}
				}
				adapter.notifyDataSetChanged();
				updateTotal();
			}
			break;

		}
	}

	final void openCalculator() {
		// Request codes match the cases in onActivityResult: 6 for the calculator, 7 for a new
		// meal, 9 for editing a meal, 10 for adding to a meal and 8 for the import screen.
		Intent myIntent = new Intent(getApplicationContext(), CalcActivity.class);
		startActivityForResult(myIntent, 6);
	}
	
	// opens this activity in meal mode to edit an existing meal
	final void editMeal(String name, String newMealName, long id, boolean favorite) {

		Intent myIntent = new Intent(getApplicationContext(),
				PredefinedItems.class);
		myIntent.putExtra("mode", ViewMode.MEAL.toString());
		myIntent.putExtra("old_meal_name", name);
		myIntent.putExtra("meal_name", newMealName);
		myIntent.putExtra("meal_id", id);
		myIntent.putExtra("meal_favorite", favorite);

		startActivityForResult(myIntent, 9);

	}
	
	/**
	 * Starts a MEAL-mode copy with no meal id, so it builds a new meal; the result comes back as
	 * request 7.
	 */
	void saveMeal(String name, boolean favorite) {

		Intent myIntent = new Intent(getApplicationContext(),
				PredefinedItems.class);
		myIntent.putExtra("mode", ViewMode.MEAL.toString());
		myIntent.putExtra("meal_name", name);
		myIntent.putExtra("meal_favorite", favorite);

		startActivityForResult(myIntent, 7);

	}
	
	/**
	 * Starts an ADD_MORE_TO_MEAL copy; its chosen items come back as request 10.
	 */
	final void addToMeal(String name, boolean favorite) {

		Intent myIntent = new Intent(getApplicationContext(),
				PredefinedItems.class);
		myIntent.putExtra("mode", ViewMode.ADD_MORE_TO_MEAL.toString());
		myIntent.putExtra("meal_name", name);

		startActivityForResult(myIntent, 10);

	}
	

	void reportNameExists(String name) {
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setMessage(
				getString(R.string.item) + " \"" + name + "\"  "
						+ getString(R.string.already_exists))
				.setPositiveButton(getString(R.string.ok), null).show();
	}

	/**
	 * Same message as reportNameExists, with a title added for the rename case.
	 */
	void showDuplicateError(String name) {
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(getString(R.string.cannot_rename))
				.setMessage(
						getString(R.string.item) + " \"" + name + "\"  "
								+ getString(R.string.already_exists))
				.setPositiveButton(getString(R.string.ok), null).show();
	}

	final void reportEmptyName() {
		new AlertDialog.Builder(PredefinedItems.this)
				.setMessage(getString(R.string.empty_name_warning))
				.setTitle(getString(R.string.incorrect_input))
				.setPositiveButton(getString(R.string.ok), null).show();
	}

	public float parseServings(String val) {
		// The value is parsed, formatted with US symbols to two decimals, and parsed again, so the
		// result is rounded to hundredths. For example, "1.234" becomes "1.23", which gives 1.23.
		// A value that is not a number makes Float.valueOf throw NumberFormatException.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
		DecimalFormat f = new DecimalFormat("0.00", symbols);
		return Float.valueOf(f.format(Float.valueOf(val)));
	}

	final void reportInvalidValue(String name) {
		new AlertDialog.Builder(PredefinedItems.this)
				.setMessage(
						name + " " + getString(R.string.empty_value_warning))
				.setTitle(getString(R.string.incorrect_input))
				.setPositiveButton(getString(R.string.ok), null).show();
	}

	private void setRegistered(FoodEntry f, boolean selected) {
		AppLog.logDebug("checking " + f.getName() + " " + f.getCalories());

		// Adds the entry when it is to be picked and its name is not present; in every other case
		// the name is removed. The total is then recomputed.
		if (selected && !registered.containsKey(f.getName())) {
			AppLog.logDebug("registering " + f.getName() + " "
					+ f.getCalories());
			registered.put(f.getName(), f);
		} else {
			AppLog.logDebug("unregistering " + f.getName() + " "
					+ f.getCalories());
			registered.remove(f.getName());
		}

		updateTotal();
	}

	void refreshQuantity(FoodEntry f) {

		// After a servings change the total and the rows are refreshed from the registered copies.
		updateTotal();
		adapter.notifyDataSetChanged();
	}

	/**
	 * update total and bind to action bar
	 */
	final void updateTotal() {
		// Example: calories 3.333 at 1.5 servings gives 4.9995, which rounds to 5.0; two such
		// picks give a total of 10.0. The final rounding below trims float drift from adding up
		// the shares.
		total = 0F;
		for (FoodEntry f : registered.values()) {
			// each item's share is rounded to cents
			total += (float) (Math.round((f.getCalories())
					* f.getServingSize() * 100.0) / 100.0);
		}

		// Only list mode shows or hides the count action and the selected-only button; the meal
		// modes just update the title.
		if (viewMode == ViewMode.POINTS_LIST) {
			if (registered.size() > 0) { 
				countItem.setVisible(true);
				selectedOnlyButton.setVisibility(View.VISIBLE);
			} else {
				countItem.setVisible(false);
				selectedOnlyButton.setVisibility(View.INVISIBLE);
			}
		}

		total = (float) (Math.round(total * 100.0) / 100.0);
		
		// The title shows the prefix for the mode and the total, for example "Meal:Lunch 10.0 " in
		// MEAL mode with the meal named Lunch.
		getActionBar().setTitle(getTitlePrefix() + " " + total + " ");

	}

	private String getTitlePrefix() {

		String prefix;
		switch (viewMode) {
		// ADD_MORE_TO_MEAL falls to the default, so its title shows only the total.
		case MEAL:
			prefix = "Meal:" + mealName;
			break;
		case POINTS_LIST:
			prefix = getString(R.string.counted);
			break;
		default:
			prefix = "";
		}
		return prefix;
	}

	private String formatServings(FoodEntry f) {

		String serv;
		// Whole servings are shown without decimals: 2.0 shows as "2 X " and 1.5 as "1.5 X ".
		if (f.getServingSize() == Math.floor(f.getServingSize())) {
			serv = String.valueOf((int) f.getServingSize() + " X ");
		} else
			serv = String.valueOf(f.getServingSize() + " X ");
		return serv;
	}

	public void clearRegistered() {

		AppLog.logDebug("Clear registered " + registered.size());
		// Sets the total and title straight to zero instead of calling updateTotal; it assumes
		// countItem was already created by the menu.
		total = 0;

		registered.clear();
		countItem.setVisible(false);
		selectedOnlyButton.setVisibility(View.INVISIBLE);
		getActionBar().setTitle(getTitlePrefix() + " " + total + " ");
	}

	final void openImportScreen() {
		Intent i = new Intent(getApplicationContext(), DBActivity.class);
		startActivityForResult(i, 8);
	}

	class ItemAdapter extends ArrayAdapter<FoodEntry> {

		String highlight = null;
		private List<FoodEntry> items;

		public ItemAdapter(Context context, int textViewResourceId,
				ArrayList<FoodEntry> objects) {

			super(context, textViewResourceId, objects);
			// Keeps the same list the base adapter shows, so getView reads the rows by the same
			// positions.
			this.items = objects;

		}

		public void setHighlight(String s) {
			this.highlight = s;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			// Reuses a recycled row when there is one; every part of the row is set again below,
			// so nothing from the old entry stays.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.predefined_item, null);
			}

			// With an empty list, the method returns null instead of a row.
			if (items.size() == 0) {
				v = null;
			} else {
				FoodEntry entry = items.get(position);

				if (entry != null) {

					Button servingsInput = (Button) v
							.findViewById(R.id.servings);
					CheckBox checkBox = (CheckBox) v
							.findViewById(R.id.templateCheckBox);
					TextView nameTextView = (TextView) v
							.findViewById(R.id.templateName);
					TextView valueTextView = (TextView) v
							.findViewById(R.id.templateValue);
					ImageView favIcon = (ImageView) v
							.findViewById(R.id.fav_icon);
					ImageView superIcon = (ImageView) v
							.findViewById(R.id.super_food);
					ImageView mealIcon = (ImageView) v.findViewById(R.id.meal);
					LinearLayout mealExtra = (LinearLayout) v
							.findViewById(R.id.extra_dat);

					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					if (entry.isChecked())
						favIcon.setImageResource(R.drawable.ic_favorite_on);
					else
						favIcon.setImageResource(R.drawable.ic_favorite_off);

					if (entry instanceof Meal) {
						mealIcon.setVisibility(View.VISIBLE);
						mealIcon.setImageResource(R.drawable.ic_meal);
					} else {
						mealIcon.setVisibility(View.GONE);
					}

					if (entry.isArchived()) {
						superIcon.setVisibility(View.VISIBLE);

						// super food icon
						superIcon.setImageResource(R.drawable.ic_super);
					} else {
						superIcon.setVisibility(View.GONE);
					}

					if (plainNames) {
						nameTextView.setText(entry.getName());
					} else {
						nameTextView.setText(entry.getName(),
								TextView.BufferType.SPANNABLE);

						if (this.highlight != null) {
							try {
								Spannable spanText = (Spannable) nameTextView
										.getText();

								// The highlight is searched in the lower-case name; when it is not
								// found, indexOf gives -1, setSpan throws, and the catch below
								// logs it and leaves the name unstyled.
								int start = entry.getLowerName().indexOf(highlight);
								// highlight
								spanText.setSpan(
										new ForegroundColorSpan(Color.BLACK),
										start, start + highlight.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								spanText.setSpan(new BackgroundColorSpan(
										Color.YELLOW), start, start
										+ highlight.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								spanText.setSpan(new StyleSpan(Typeface.BOLD),
										start, start + highlight.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							catch (Exception ex) {
								AppLog.logError(LogCategory.PREDEFINED_ERROR,
										"Exception while searching for view in predefined "
												+ ex.getMessage());
							}
						}

					}

					valueTextView.setText(String.valueOf(entry.getCalories()));

					// the registered copy carries the chosen servings
					FoodEntry selected;
					// When picked, the registered copy is used for the servings button because it
					// holds the servings the user chose; the list entry may be another object with
					// the same name.
					if (registered.containsKey(entry.getName())) {
						selected = registered.get(entry.getName());
						checkBox.setChecked(true);
						servingsInput.setVisibility(View.VISIBLE);
						if (entry instanceof Meal) {
							// A picked meal is expanded with one row per part, showing the part's
							// serving text and its calories times servings rounded to cents; old
							// rows are removed first so a reused view doesn't gather duplicates.
							mealExtra.removeAllViews();
							mealExtra.setVisibility(View.VISIBLE);
							Meal m = (Meal) entry;

							if (m.getEntries().size() > 0) {
								ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
								for (FoodEntry fi : m.getEntries()) {
									View extraRow = inflater.inflate(
											R.layout.predefined_extra_item,
											null);
									TextView nameView = (TextView) extraRow
											.findViewById(R.id.extraName2);
									TextView descriptionView = (TextView) extraRow
											.findViewById(R.id.extraDescription);
									TextView summaryView = (TextView) extraRow
											.findViewById(R.id.extraSummary);
									nameView.setText(fi.getName());
									// Meal parts are cast to FoodItem to get the serving text.
									descriptionView.setText(((FoodItem) fi).formatServing(getContext()));
									float points = fi.getServingSize()
											* fi.getCalories();
									summaryView.setText(""
											+ AppHelpers
													.roundToCents(points));

									if (extraRow.getParent() != null)
										((ViewGroup) extraRow.getParent())
												.removeView(extraRow);
									mealExtra.addView(extraRow, params);
								}
							}

						} else {
							mealExtra.removeAllViews();
							mealExtra.setVisibility(View.GONE);
						}
					} else {
						mealExtra.removeAllViews();
						mealExtra.setVisibility(View.GONE);
						checkBox.setChecked(false);
						servingsInput.setVisibility(View.GONE);
						selected = entry;

					}

					servingsInput.setText(formatServings(selected));
					servingsInput.setOnClickListener(new ServingsClickListener(this, selected));
					// The favourite icon acts on the shown entry, while the servings button acts
					// on the picked copy.
					favIcon.setOnClickListener(new FavoriteIconClickListener(this, entry));

				}
			}

			return v;
		}

	}

	// make spinner with icons for food library
	private class SpinnerAdapter extends ArrayAdapter {
		/**
		 * One icon per label, matched by position; the array needs at least as many entries as
		 * there are labels.
		 */
		private int[] iconIds;

		public SpinnerAdapter(Context context, int textviewid,
				String[] objects, int[] iconIds) {
			super(context, textviewid, objects);
			this.iconIds = iconIds;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			// The open drop-down and the closed spinner use the same row, built by buildView.
			return buildView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView,
				android.view.ViewGroup parent) {
			return buildView(position, convertView, parent);
		}

		public View buildView(int position, View view, ViewGroup parent) {
			View v = view;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.points_spinner_row, null);
			}
			TextView textView = (TextView) v.findViewById(R.id.spinner_text);
			textView.setText((CharSequence) getItem(position));
			ImageView imageView = (ImageView) v.findViewById(R.id.spinner_icon);
			imageView.setImageResource(iconIds[position]);
			return v;
		}

	}

}
