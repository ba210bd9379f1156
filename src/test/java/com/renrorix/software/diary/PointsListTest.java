/*
 * Runs the points list screen PredefinedItems and the bundled list screen DBActivity against the
 * food database as a user would. seed stores four items, Apple and Bread as favourites and Bread
 * as super food, with the favourites filter off. The helpers open the list for the count date,
 * read the names in adapter order, tap or long-press rows and answer the latest dialog. Child
 * screens started for a result are built by hand and their result is handed to the parent's
 * onActivityResult, because separately built activities do not pass results to each other here.
 */
package com.renrorix.software.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.DiaryItemRecord;
import com.renrorix.software.dietwatcher.data.FoodEntry;
import com.renrorix.software.dietwatcher.data.FoodItem;
import com.renrorix.software.dietwatcher.data.Meal;
import com.renrorix.software.dwd.util.AppHelpers;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** E1-E9 and E11: the points list (PredefinedItems) and the bundled lists (DBActivity) as their user runs them. */
@RunWith(RobolectricTestRunner.class)
public class PointsListTest
{
	/**
	 * Set again by seed before each test.
	 */
	private WwdApplication app;
	private DatabaseManager db;
	private AppSettings settings;

	@Before
	public void seed()
	{
		app = (WwdApplication) RuntimeEnvironment.getApplication();
		db = app.getFoodDatabase();
		settings = new AppSettings(app);
		// Filter off, so the list starts with all four items.
		settings.setFavoritesState(false);
		// The Fav filter picks items whose third argument is true, Apple and Bread; Bread's fourth
		// argument gives it the super-food category in e3.
		db.addItem(new FoodItem("Apple", 2f, true, false));
		db.addItem(new FoodItem("Apple pie", 5f, false, false));
		db.addItem(new FoodItem("Bread", 3f, true, true));
		db.addItem(new FoodItem("Pineapple", 1f, false, false));
	}

	private PredefinedItems open(Intent intent)
	{
		PredefinedItems a = Robolectric.buildActivity(PredefinedItems.class, intent).setup().get();
		idle();
		return a;
	}

	private PredefinedItems open()
	{
		// The list counts into the day given in "DATE".
		return open(new Intent(app, PredefinedItems.class).putExtra("DATE", settings.getCountDate()));
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> shown(PredefinedItems a)
	{
		// Names in adapter order, so they follow the current filter, search and sort.
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = a.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((FoodEntry) adapter.getItem(i)).getName());
		}
		return names;
	}

	private static void tap(PredefinedItems a, String name)
	{
		// A missing name gives −1, and the click then goes to an invalid position.
		int position = shown(a).indexOf(name);
		a.getListView().performItemClick(null, position, position);
	}

	@Test
	public void e1_browseSearchAndFilters()
	{
		PredefinedItems a = open();
		// Names come back sorted by name.
		assertEquals(List.of("Apple", "Apple pie", "Bread", "Pineapple"), shown(a));

		a.findViewById(R.id.FavSelect).performClick();
		// The filter choice is kept in settings.
		assertEquals(List.of("Apple", "Bread"), shown(a));
		assertTrue(settings.isFavoritesState());

		a.findViewById(R.id.AllSelect).performClick();
		((EditText) a.findViewById(R.id.search_box)).setText("app");
		assertEquals(List.of("Apple", "Apple pie", "Pineapple"), shown(a));
		a.findViewById(R.id.clear).performClick();
		assertEquals(4, shown(a).size());

		tap(a, "Bread");
		// Shows only tapped items.
		a.findViewById(R.id.selectedOnly).performClick();
		assertEquals(List.of("Bread"), shown(a));
	}

	private static View row(PredefinedItems a, String name)
	{
		// Builds a fresh row view with no recycled one, so the clicks on its children go through
		// the listeners the adapter attaches.
		return a.getListAdapter().getView(shown(a).indexOf(name), null, a.getListView());
	}

	private static void longPress(PredefinedItems a, String name, int action)
	{
		// action is the index in the chooser: in e5, 0 edits, 1 deletes, and 3 and 4 set favourite
		// and archived.
		int position = shown(a).indexOf(name);
		a.getListView().getOnItemLongClickListener().onItemLongClick(a.getListView(), null, position, position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
		idle();
	}

	private static Dialog dialog()
	{
		// Any dialog, not only alert dialogs, since the item, serving and meal dialogs are custom.
		return ShadowDialog.getLatestDialog();
	}

	private static String message()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void answer(int button)
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private static void type(Dialog d, int id, String text)
	{
		((EditText) d.findViewById(id)).setText(text);
	}

	/** Runs the activity a started for a result (request code expected) and returns it. */
	private static PredefinedItems child(Activity a, int requestCode)
	{
		// Fails when the parent started nothing or used another request code; the child is set up
		// without idling the looper.
		ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(requestCode, next.requestCode);
		return Robolectric.buildActivity(PredefinedItems.class, next.intent).setup().get();
	}

	/** Hands a finished child's result back to its parent, as the platform does for the request code. */
	private static void back(PredefinedItems parent, Activity child, int requestCode)
	{
		// A result is only read once the child has finished.
		assertTrue(child.isFinishing());
		parent.onActivityResult(requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	@Test
	public void e2_selectAndEditServings()
	{
		PredefinedItems a = open();
		tap(a, "Apple");
		row(a, "Apple").findViewById(R.id.servings).performClick();
		Dialog d = dialog();
		EditText count = d.findViewById(R.id.servings_count);
		// Two downs from 1.0 give 0.25, and there down is disabled.
		d.findViewById(R.id.downPoint).performClick();
		d.findViewById(R.id.downPoint).performClick();
		assertEquals("0.25", count.getText().toString());
		assertFalse(d.findViewById(R.id.downPoint).isEnabled());
		d.findViewById(R.id.upPoint).performClick();
		d.findViewById(R.id.upPoint).performClick();
		assertEquals("1.0", count.getText().toString());
		// One more step above 1.0 makes Apple's 2 points count as 3.0 in the title.
		d.findViewById(R.id.upPoint).performClick();
		d.findViewById(R.id.ok).performClick();
		assertEquals("Counted 3.0 ", a.getActionBar().getTitle().toString());
	}

	@Test
	public void e3_countSelection()
	{
		String day = settings.getCountDate();
		PredefinedItems a = open();
		tap(a, "Apple");
		tap(a, "Bread");
		shadowOf(a).clickMenuItem(R.id.count_action);
		// The parent gets the total, Apple 2 + Bread 3 = 5, in "CountResult".
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(5f, shadowOf(a).getResultIntent().getFloatExtra("CountResult", 0), 0.001f);
		List<DiaryItemRecord> rows = db.getDiaryForDay(day);
		assertEquals(2, rows.size());
		// Rows follow the tap order, and Bread keeps its super-food code.
		assertEquals("Bread", rows.get(1).getNote());
		assertEquals(AppHelpers.FoodType.SUPER_FOOD.getCode(), rows.get(1).getCategory());
	}

	@Test
	public void e4_addItemFromSearchWithCalculator()
	{
		PredefinedItems a = open();
		((EditText) a.findViewById(R.id.search_box)).setText("Kiwi");
		a.findViewById(R.id.add_food_item_from_list).performClick();
		Dialog d = dialog();
		// The add dialog takes its name from the search text.
		assertEquals("Kiwi", ((EditText) d.findViewById(R.id.item_name)).getText().toString());
		d.findViewById(R.id.calc).performClick();
		ShadowActivity.IntentForResult calc = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CalcActivity.class.getName(), calc.intent.getComponent().getClassName());
		// The calculator's "1.5" becomes the item value.
		shadowOf(a).receiveResult(calc.intent, Activity.RESULT_OK, new Intent().putExtra("value", "1.5"));
		((CheckBox) d.findViewById(R.id.fav_add)).setChecked(true);
		d.findViewById(R.id.ok).performClick();
		assertTrue(find(db.getItemsByFavourite(true), "Kiwi") != null);
		assertEquals(1.5f, find(db.getAllFoodItems(), "Kiwi").getCalories(), 0.001f);
		// The search box still holds "Kiwi", so only Kiwi is shown.
		assertEquals(List.of("Kiwi"), shown(a));
	}

	@Test
	public void e5_itemActions()
	{
		PredefinedItems a = open();
		longPress(a, "Pineapple", 3);
		longPress(a, "Pineapple", 4);
		FoodEntry p = find(db.getAllFoodItems(), "Pineapple");
		assertTrue(p.isChecked() && p.isArchived());

		// Editing to a new name replaces the old item rather than adding one.
		longPress(a, "Pineapple", 0);
		type(dialog(), R.id.item_name, "Ananas");
		type(dialog(), R.id.item_value, "1.5");
		dialog().findViewById(R.id.ok).performClick();
		assertFalse(db.nameExists("Pineapple"));
		assertEquals(1.5f, find(db.getAllFoodItems(), "Ananas").getCalories(), 0.001f);

		row(a, "Apple pie").findViewById(R.id.fav_icon).performClick();
		assertTrue(find(db.getAllFoodItems(), "Apple pie").isChecked());
		longPress(a, "Apple pie", 1);
		assertFalse(db.nameExists("Apple pie"));
		// The sort puts the renamed Ananas first.
		assertEquals(List.of("Ananas", "Apple", "Bread"), shown(a));
	}

	@Test
	public void e6_createEditAndAddMoreToMeal()
	{
		PredefinedItems a = open();
		shadowOf(a).clickMenuItem(R.id.add_meal);
		type(dialog(), R.id.meal_name, "Lunch");
		((CheckBox) dialog().findViewById(R.id.fav_add)).setChecked(true);
		dialog().findViewById(R.id.continue_meal).performClick();
		// A new meal opens under request code 7, an edited one under 9 and "add more" under 10.
		PredefinedItems meal = child(a, 7);
		tap(meal, "Apple");
		meal.findViewById(R.id.done_btn).performClick();
		back(a, meal, 7);
		long id = ((Meal) find(db.getMeals(true), "Lunch")).getId();
		assertEquals(List.of("Apple", "Apple pie", "Bread", "Lunch", "Pineapple"), shown(a));

		longPress(a, "Lunch", 0);
		type(dialog(), R.id.meal_name, "Brunch");
		((CheckBox) dialog().findViewById(R.id.fav_add)).setChecked(false);
		dialog().findViewById(R.id.continue_meal).performClick();
		meal = child(a, 9);
		assertEquals(List.of("Apple"), shown(meal));
		meal.findViewById(R.id.add_more_but).performClick();
		PredefinedItems more = child(meal, 10);
		tap(more, "Bread");
		more.findViewById(R.id.done_btn).performClick();
		back(meal, more, 10);
		meal.findViewById(R.id.done_btn).performClick();
		back(a, meal, 9);

		// The meal keeps its id through the rename; its value is Apple 2 + Bread 3 = 5 with both
		// entries.
		Meal saved = db.getMealById(id);
		assertEquals("Brunch", saved.getName());
		assertFalse(saved.isChecked());
		assertEquals(5f, saved.getCalories(), 0.001f);
		assertEquals(2, saved.getEntries().size());
		assertTrue(shown(a).contains("Brunch"));
	}

	@Test
	public void e6_editingAMealGoneFromTheDatabaseClosesTheMealScreen()
	{
		db.insertMeal(new Meal("Lunch", 2f, false, false));
		PredefinedItems a = open();
		db.deleteNonFavoriteMeals(); // the meal goes while the list still shows it
		longPress(a, "Lunch", 0);
		dialog().findViewById(R.id.continue_meal).performClick();
		PredefinedItems meal = child(a, 9);
		// The meal screen cancels at once when its meal is gone, and nothing is recreated.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(meal).getResultCode());
		back(a, meal, 9);
		assertTrue(db.getMeals(false).isEmpty());
	}

	@Test
	public void e7_removeSelectedItems()
	{
		PredefinedItems a = open();
		tap(a, "Apple pie");
		tap(a, "Pineapple");
		shadowOf(a).clickMenuItem(R.id.remove_items);
		// Removal waits for the confirmation.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(db.nameExists("Apple pie") || db.nameExists("Pineapple"));
		assertEquals(List.of("Apple", "Bread"), shown(a));
	}

	@Test
	public void e8_exportAndImportListFile()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Meal lunch = new Meal("Lunch", 4.5f, true, false);
		lunch.addEntry(new FoodItem("Apple", 2f, true, false));
		db.insertMeal(lunch);
		Meal supper = new Meal("Supper", 6f, true, false);
		supper.addEntry(new FoodItem("Bread", 3f, true, false));
		db.insertMeal(supper);
		PredefinedItems a = open();
		shadowOf(a).clickMenuItem(R.id.export_p);
		// Answered with the negative button, the file is written to the storage root.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "PointsList.txt").exists());

		db.deleteFavoriteItems();
		db.deleteNonFavoriteMeals();
		db.removeEntry(lunch);
		db.removeEntry(supper);
		shadowOf(a).clickMenuItem(R.id.import_p);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of("Apple", "Bread"), names(db.getItemsByFavourite(true)));
		Meal back = (Meal) find(db.getMeals(true), "Lunch");
		// Lunch comes back with its stored 4.5, not the 2 of its Apple entry.
		assertEquals(4.5f, back.getCalories(), 0.001f);
		assertEquals("Apple", back.getEntries().get(0).getName());
		assertEquals(6f, ((Meal) find(db.getMeals(true), "Supper")).getCalories(), 0.001f);
		// Items not deleted before the import stay beside the imported ones.
		assertEquals(List.of("Apple", "Apple pie", "Bread", "Lunch", "Pineapple", "Supper"), shown(a));
	}

	@Test
	public void e8_importSkipsMealLinesThatDoNotParse()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Meal lunch = new Meal("Lunch", 4.5f, true, false);
		// A semicolon in an entry or meal name makes its line fail to parse, so "Fish; chips" and
		// "Supper; late" do not come back while the other lines do.
		lunch.addEntry(new FoodItem("Fish; chips", 3f, true, false));
		lunch.addEntry(new FoodItem("Apple", 2f, true, false));
		db.insertMeal(lunch);
		Meal supper = new Meal("Supper; late", 6f, true, false);
		supper.addEntry(new FoodItem("Bread", 3f, true, false));
		db.insertMeal(supper);
		PredefinedItems a = open();
		shadowOf(a).clickMenuItem(R.id.export_p);
		answer(AlertDialog.BUTTON_NEGATIVE);

		db.deleteFavoriteItems();
		db.removeEntry(lunch);
		db.removeEntry(supper);
		shadowOf(a).clickMenuItem(R.id.import_p);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of("Apple", "Bread"), names(db.getItemsByFavourite(true)));
		Meal back = (Meal) find(db.getMeals(true), "Lunch");
		assertEquals(4.5f, back.getCalories(), 0.001f);
		assertEquals(List.of("Apple"), names(back.getEntries()));
	}

	@Test
	public void e9_emptyListLeadsToBundledLists()
	{
		db.deleteFavoriteItems();
		db.deleteNonFavoriteItems();
		PredefinedItems a = open();
		// An empty list asks first; yes opens the bundled lists under request code 8.
		answer(AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(8, next.requestCode);
		DBActivity lists = Robolectric.buildActivity(DBActivity.class, next.intent).setup().get();
		importList(lists, 2);
		back(a, lists, 8);
		assertTrue(db.countItems() > 0);
		// The list shows every item stored by the import.
		assertEquals(db.countItems(), shown(a).size());
	}

	@Test
	public void e11_bundledListImport() throws Exception
	{
		DBActivity lists = lists();
		ExpandableListAdapter groups = ((ExpandableListView) lists.findViewById(R.id.optionsView)).getExpandableListAdapter();
		assertEquals("English", groups.getGroup(0));
		// Six languages are offered, English first.
		assertEquals(6, groups.getGroupCount());
		// The import adds one item per line of the asset.
		assertEquals(lines("PointsPlusGR.imp"), (long) importList(lists, 2));
		assertEquals(1, settings.getSelectedPointsList());
		// Favourites survive the import, while the non-favourite Apple pie is gone.
		assertTrue(db.nameExists("Apple") && db.nameExists("Bread"));
		assertFalse(db.nameExists("Apple pie"));
	}

	@Test
	public void addItemDialogRefusesEmptyNameBadValueAndTakenName()
	{
		PredefinedItems a = open();
		shadowOf(a).clickMenuItem(R.id.add_new_item);
		Dialog d = dialog();
		// The name is checked first, then the value, then whether the name is taken.
		d.findViewById(R.id.ok).performClick();
		assertEquals(a.getString(R.string.empty_name_warning), message());
		type(d, R.id.item_name, "Kiwi");
		d.findViewById(R.id.ok).performClick();
		assertEquals("Kiwi " + a.getString(R.string.empty_value_warning), message());
		type(d, R.id.item_name, "Apple");
		type(d, R.id.item_value, "4");
		d.findViewById(R.id.ok).performClick();
		assertTrue(message().endsWith(a.getString(R.string.already_exists)));
		// A refused entry leaves the dialog open and the database unchanged: still four items,
		// Apple at 2.
		assertTrue(d.isShowing());
		assertEquals(4, db.countItems());
		assertEquals(2f, find(db.getAllFoodItems(), "Apple").getCalories(), 0.001f);
	}


	@Test
	public void simplyFillingDayCountsSuperFoodAsZeroAndMarksMeals()
	{
		settings.setSimplyFillingDay(true);
		Meal lunch = new Meal("Lunch", 4f, true, true);
		lunch.addEntry(new FoodItem("Bread", 3f, true, true));
		db.insertMeal(lunch);
		String day = settings.getCountDate();
		PredefinedItems a = open();
		tap(a, "Apple");
		tap(a, "Lunch");
		shadowOf(a).clickMenuItem(R.id.count_action);
		List<DiaryItemRecord> rows = db.getDiaryForDay(day);
		assertEquals("Apple", rows.get(0).getNote());
		// On a simply-filling day, Apple, not super food, keeps its 2 points.
		assertEquals(2f, rows.get(0).getAmount(), 0.001f);
		// The super-food meal counts 0 and carries both the super-food and meal codes.
		assertEquals(0f, rows.get(1).getAmount(), 0.001f);
		assertEquals(AppHelpers.FoodType.SUPER_FOOD.getCode() | AppHelpers.FoodType.MEAL.getCode(), rows.get(1).getCategory());
	}


	@Test
	public void importRefusesMissingAndForeignFiles() throws Exception
	{
		File file = new File(Environment.getExternalStorageDirectory(), "PointsList.txt");
		PredefinedItems a = open();
		shadowOf(a).clickMenuItem(R.id.import_p);
		// With no file, the message names the path it looked for.
		assertTrue(message().contains(file.getAbsolutePath()));

		Files.write(file.toPath(), List.of("Name,Points", "Kiwi,1"));
		shadowOf(a).clickMenuItem(R.id.import_p);
		answer(AlertDialog.BUTTON_POSITIVE);
		// A file in another format is refused as badly formatted.
		assertEquals(a.getString(R.string.import_badly_formatted), message());
		answer(AlertDialog.BUTTON_POSITIVE);
		// Accepting the message opens a chooser around an ACTION_SEND intent, and Kiwi is not
		// stored.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertFalse(db.nameExists("Kiwi"));
	}

	/** Picks the list at this flat position of the English group, lets the import run; the items it added. */
	private int importList(DBActivity lists, int position)
	{
		ExpandableListView view = (ExpandableListView) lists.findViewById(R.id.optionsView);
		// The import task then runs when started, and its result reaches the looper that idle
		// runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		view.expandGroup(0);
		// In the expanded first group, flat position 0 is the group header, so 2 is its second
		// list.
		view.performItemClick(null, position, 0);
		idle();
		assertTrue(lists.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(lists).getResultCode());
		// Favourites stay through an import, so subtracting them leaves the items it added.
		return db.countItems() - db.getItemsByFavourite(true).size();
	}

	private static DBActivity lists()
	{
		return Robolectric.buildActivity(DBActivity.class).setup().get();
	}

	private long lines(String asset) throws Exception
	{
		// Counts the asset's lines read as UTF-8.
		try (BufferedReader r = new BufferedReader(new InputStreamReader(app.getAssets().open(asset), "UTF8"))) {
			return r.lines().count();
		}
	}

	private static FoodEntry find(List<? extends FoodEntry> list, String name)
	{
		// First entry with this exact name, or null.
		for (FoodEntry f : list) {
			if (f.getName().equals(name)) {
				return f;
			}
		}
		return null;
	}

	private static List<String> names(List<? extends FoodEntry> list)
	{
		List<String> names = new ArrayList<String>();
		for (FoodEntry f : list) {
			names.add(f.getName());
		}
		return names;
	}
}
