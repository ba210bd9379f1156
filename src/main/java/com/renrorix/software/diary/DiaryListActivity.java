/*
 * Shows one day's diary entries and keeps that day's point totals and stored day record in step
 * with every change. setupDay turns a millisecond date into dayKey, loads or creates the day's
 * DataRecord, and loadEntries refills the shared entries list that the adapter draws. Additions,
 * edits, pastes, activities and results from the predefined-items screen all end in
 * updatePointsDiff. That method moves the live status (for today) or the past points (for other
 * days) and adds the change to diffFromInitial. updateHistoryRecords later writes drPoints +
 * diffFromInitial into the day record on up navigation, export, weight entry, stop and finish. A
 * second thread of state lists the day's pending images, shown one at a time from the count-later
 * action.
 */
package com.renrorix.software.diary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorix.software.dwd.appwidget.FatsuLargeWidgetProvider;
import com.renrorix.software.dwd.appwidget.FatsuMediumWidgetProvider;
import com.renrorix.software.dwd.appwidget.FatsuSmallWidgetProvider;
import com.renrorix.software.dwd.config.WeightHandler;
import com.renrorix.software.dietwatcher.data.DataRecord;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.DiaryItemRecord;
import com.renrorix.software.dietwatcher.data.ExtraUnit;
import com.renrorix.software.dietwatcher.data.Favorite;
import com.renrorix.software.dietwatcher.data.FoodItem;
import com.renrorix.software.dietwatcher.data.IntRange;
import com.renrorix.software.dwd.dialog.ActivityCalcDialog;
import com.renrorix.software.dwd.dialog.DeleteImageDialog;
import com.renrorix.software.dwd.dialog.AddDiaryEntryDialog;
import com.renrorix.software.dwd.dialog.DiaryEntryDialog;
import com.renrorix.software.dwd.dialog.HealthExtrasDialog;
import com.renrorix.software.dwd.dialog.MultipleDiaryItemDialog;
import com.renrorix.software.dwd.dialog.WeightEntryDialog;
import com.renrorix.software.dwd.infra.ImageStorage;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.DateFormats;
import com.renrorix.software.dwd.util.ReportExporter;
import com.renrorix.software.dwd.util.TouchImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialogs report their results through the listener interfaces implemented here, so most user
 * actions come back as callbacks on this activity rather than as return values.
 */
public class DiaryListActivity extends ListActivity
        implements ActionMode.Callback, HealthExtrasDialog.RecommendationsListener,
        MultipleDiaryItemDialog.DiaryTimeListener, WeightEntryDialog.WeightListener,
        DeleteImageDialog.DeleteImageListener, ActivityCalcDialog.ActivityChosenListener,
        AddDiaryEntryDialog.DiaryEntryListener, DiaryEntryDialog.OnEntryEditedListener,
        DiaryEntryDialog.OnEntryAddedListener {

    /**
     * Static, so it is shared by every instance. menu_edit sets it and showEditDialog reads it to
     * pick the row from entries.
     */
    static int selectedPosition;
    /**
     * The diary item id being edited. onEntryEdited deletes the item with this id before inserting
     * the edited copy. It is -1 until menu_edit sets it.
     */
    static int editingEntryId = -1;

    /**
     * The ids of the rows chosen for a multiple time edit. menu_multiple_edit fills it, and
     * onTimeEntered applies the chosen time to each of them.
     */
    ArrayList selectedEntryIds;

    ActionMode actionMode;

    private TextView dayTitle;
    AlertDialog.Builder exportDialog;

    AlertDialog.Builder newEntryDialog;
    DiaryItemAdapter listAdapter;

    DatabaseManager recordStore;

    AppSettings settings;

    /**
     * The sum of the amounts of every diary item of the day, including the rows loadEntries hides.
     * loadEntries recomputes it from the database on each call.
     */
    float consumedPoints;
    /**
     * True only when the shown day equals the count date. It decides whether point changes go to
     * the live status or to the past-day points, and whether the weight and recommendations are
     * copied into settings.
     */
    boolean todayDiary;
    /**
     * dayLong formatted with the constant date format. It is the key used to store and read diary
     * items and to list the pending images of the day.
     */
    String dayKey;
    long dayLong;
    String dayLabel;
    EditText noteEdit;
    /**
     * Hour ranges with ids. colorForTime uses the id of the first range containing an entry's hour
     * as that row's color.
     */
    IntRange[] timeSlots;
    ViewGroup rootView;
    ImageButton countLaterButton;
    TouchImageView checkListImage;
    /**
     * The pending image names for dayKey; imageIndex points at the one on screen.
     */
    List pendingChecks;
    String currentImage;
    /**
     * The running total of point changes since the last setupDay. Negative values mean points
     * consumed; drPoints plus this value gives the remaining points that are saved.
     */
    float diffFromInitial = 0f;
    /**
     * The day-level record for dayLong, or null when none is stored for a past day. It holds the
     * dpa, the remaining amount, the weight, the note label and the recommendations data.
     */
    DataRecord diaryRecord = null;
    /**
     * onPause saves the note text only while this is set; saveNote clears it.
     */
    boolean noteDirty = false;
    final List entries = new ArrayList();
    /**
     * Set by finish so that onStop does not run updateHistoryRecords a second time.
     */
    boolean finished = false;
    /**
     * The remaining points stored in the day record when setupDay ran; the saved remaining total
     * starts from this value.
     */
    private float drPoints;
    /**
     * The day's dpa, used as the maximum of the progress bar and as the dpa of records created
     * later.
     */
    private float startPoints;
    // -1 means not set
    private float dayWeight = -1;
    /**
     * Null until onPrepareOptionsMenu runs. Until then updateCountLater refreshes only the image
     * list and the index.
     */
    Menu optionsMenu = null;
    int imageIndex = 0;
    /**
     * Set true by applyCountResult and false each time showCurrentImage displays an image.
     */
    boolean imageReloaded = false;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on each prepare, so it is cleared first to keep items from being
        // inflated twice.
        menu.clear();
        this.optionsMenu = menu;
        getMenuInflater().inflate(R.menu.daily_diary_menu, menu);
        // Replaces the item with a custom layout holding a button and a count text.
        // countLaterButton must be looked up from it before updateCountLater runs, since that
        // method changes the button.
        menu.findItem(R.id.count_later).setActionView(R.layout.count_later_action_view);
        countLaterButton = (ImageButton) menu.findItem(R.id.count_later).getActionView()
                .findViewById(R.id.count_later_view);
        updateCountLater();

        MenuItem pasteMenuItem = menu.findItem(R.id.paste_diary_item_menu);
        if (pasteMenuItem != null) {
            // Paste is shown only while the application session holds a copied entry. menu_copy
            // fills the session and then calls invalidateOptionsMenu so this check runs again.
            if (((WwdApplication) getApplication()).getSession() == null) {
                pasteMenuItem.setVisible(false);
            } else {
                pasteMenuItem.setVisible(true);
            }
        } else {
            AppLog.logError(AppHelpers.LogCategory.DIARY_LIST_ERROR,
                    "Can't find paste diary entry option!");
        }
        return true;
    }

    /**
     * Rereads the day's pending images and restarts at the first one. When the menu exists, it
     * shows the count badge and the button, or hides them together with the image panel when there
     * is nothing pending.
     */
    private void updateCountLater() {
        pendingChecks = ImageStorage.listImages(dayKey);
        imageIndex = 0;
        if (optionsMenu != null) {
            TextView countLaterText = (TextView) optionsMenu.findItem(R.id.count_later)
                    .getActionView().findViewById(R.id.count_later_tview);
            if (pendingChecks != null && pendingChecks.size() > 0) {
                // The count is shown as text, so three pending images show as 3.
                countLaterText.setText("" + pendingChecks.size());
                countLaterButton.setVisibility(View.VISIBLE);
                countLaterText.setVisibility(View.VISIBLE);
                countLaterButton.setOnClickListener(new CheckListToggleListener(this));
            } else {
                countLaterButton.setVisibility(View.GONE);
                countLaterText.setVisibility(View.GONE);
                findViewById(R.id.cl_layout).setVisibility(View.GONE);
            }

        }
    }

    /**
     * Synchronized on the activity, like showCurrentImage, so that a toggle and an image change do
     * not interleave. When the panel is hidden it shows the image at imageIndex; otherwise it
     * hides the panel.
     */
    final synchronized void toggleCheckList() {

        if (findViewById(R.id.cl_layout).getVisibility() == View.GONE) {
            showCurrentImage();
        } else {
            findViewById(R.id.cl_layout).setVisibility(View.GONE);
        }

    }

    /**
     * Shows the image at imageIndex. When the index has run past the end, it clears currentImage
     * and hides the button, the badge and the panel. For example, with two images, deleting both
     * moves imageIndex to 2 and takes the else branch.
     */
    final synchronized void showCurrentImage() {
        if (pendingChecks != null && pendingChecks.size() > imageIndex) {
            imageReloaded = false;
            currentImage = (String) pendingChecks.get(imageIndex);
            Bitmap checkListBitmap = ImageStorage.loadImage(currentImage);
            findViewById(R.id.cl_layout).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.cl_view))
                    .setImageDrawable(new BitmapDrawable(getResources(), checkListBitmap));
            ((ImageButton) findViewById(R.id.done_btn))
                    .setOnClickListener(new CheckListDoneListener(this));
        } else {
            // With currentImage null, showNewEntryDialog falls back to the current time.
            currentImage = null;
            countLaterButton.setVisibility(View.GONE);
            TextView countLaterText = (TextView) optionsMenu.findItem(R.id.count_later)
                    .getActionView().findViewById(R.id.count_later_tview);
            countLaterText.setVisibility(View.GONE);
            findViewById(R.id.cl_layout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The keys are read back by onRestoreInstanceState; updateMain holds diffFromInitial.
        savedInstanceState.putFloat("updateMain", diffFromInitial);
        savedInstanceState.putBoolean("todayDiary", todayDiary);
        savedInstanceState.putString("day", dayKey);
        savedInstanceState.putLong("daylong", dayLong);
        savedInstanceState.putFloat("drPoints", drPoints);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        diffFromInitial = savedInstanceState.getFloat("updateMain");
        todayDiary = savedInstanceState.getBoolean("todayDiary");
        dayKey = savedInstanceState.getString("day");
        dayLong = savedInstanceState.getLong("daylong");
        drPoints = savedInstanceState.getFloat("drPoints");
        // setupDay reloads the day from the database. When the count date parses, it resets
        // diffFromInitial to 0, and it overwrites drPoints from the day record when one exists.
        setupDay(dayLong);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, so the views are inflated
        // with it.
        setTheme(AppSettings.getDefaultTheme(this));
        super.onCreate(savedInstanceState);
        settings = new AppSettings(getApplicationContext());
        todayDiary = false;

        // The user locale is applied before the layout is inflated, so the layout's strings use
        // it.
        AppHelpers.applyUserLocale(this, settings);

        setContentView(R.layout.diary_list_window);

        rootView = (ViewGroup) findViewById(android.R.id.content);
        recordStore = ((WwdApplication) getApplication()).getFoodDatabase();
        timeSlots = settings.getDailyColorsArray();

        checkListImage = (TouchImageView) findViewById(R.id.cl_view);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        getActionBar().setTitle(R.string.daily_diary);
        imageIndex = 0;

        if (getIntent().getExtras() != null) {
            // With no DIARY_DATE_LONG extra the value is -1, and setupDay then only logs an error.
            // With no extras at all, dayLong keeps its field default of 0.
            dayLong = getIntent().getExtras().getLong("DIARY_DATE_LONG", -1L);
            // drPoints is still 0 at this point, because setupDay has not run yet.
            AppLog.logDebug("got daylong:" + dayLong + " hpoints:" + drPoints);
        }

        dayTitle = (TextView) findViewById(R.id.day_title);

        // The adapter binds the map keys time, name and value of each row in entries to three
        // views. loadEntries refills that same list and notifies the adapter.
        listAdapter = new DiaryItemAdapter(this, entries, R.layout.diary_list_item,
                new String[]{"time", "name", "value"},
                new int[]{R.id.diary_time, R.id.diary_item, R.id.diary_value});
        setListAdapter(listAdapter);

        getListView().setLongClickable(true);

        // Runs after dayTitle and listAdapter exist, because setupDay writes the title and
        // loadEntries notifies the adapter.
        setupDay(dayLong);
        getListView().setOnItemLongClickListener(new DiaryListLongClickListener(this));
        getListView().setOnItemClickListener(new DiaryListItemClickListener(this));

        CharSequence[] items = new CharSequence[]{getString(R.string.manual_entry),
                getString(R.string.points_list_option), getString(R.string.cancel)};
        newEntryDialog = new AlertDialog.Builder(this);
        newEntryDialog.setTitle(getString(R.string.new_diary_entry));
        newEntryDialog.setItems(items, new DiaryListDialogClickListener(this));

        ((Button) findViewById(R.id.new_diary_entry_btn))
                .setOnClickListener(new NewEntryClickListener(this));
        ((ImageButton) findViewById(R.id.lNav))
                .setOnClickListener(new NoteDialogClickListener(this));
        ImageButton rightNavBtn = (ImageButton) findViewById(R.id.rNav);
        rightNavBtn.setOnClickListener(new HealthRecommendationsClickListener(this));
        // INVISIBLE rather than GONE keeps the button's space in the layout when recommendations
        // are off.
        if (!settings.isHealthyRecommendations()) {
            rightNavBtn.setVisibility(ImageButton.INVISIBLE);
        } else {
            rightNavBtn.setVisibility(ImageButton.VISIBLE);
        }

        ((ImageButton) findViewById(R.id.next_btn)).setOnClickListener(new DiaryNextDayClickListener(this));

        ((ImageButton) findViewById(R.id.prev_btn))
                .setOnClickListener(new DiaryPreviousDayClickListener(this));

    }

    /**
     * Refreshes the three widget sizes; onPause calls it so the widgets show the changed points.
     */
    private void updateWidgets() {
        FatsuSmallWidgetProvider.updateAll(this);
        FatsuLargeWidgetProvider.updateAll(this);
        FatsuMediumWidgetProvider.updateAll(this);
    }

    @Override
    protected void onPause() {
        // The note is written only when it was marked as changed.
        if (noteDirty) {
            saveNote(noteEdit.getText().toString());
        }
        updateWidgets();
        super.onPause();
    }

    /**
     * The dialog gets the day and either this day's stored recommendations or the settings
     * defaults with their quantities cleared. onRecommendationsSaved later accepts the result only
     * if the returned date equals dayLong.
     */
    final void showHealthRecommendations() {

        FragmentManager fragmentManager = getFragmentManager();
        HealthExtrasDialog heDialog = new HealthExtrasDialog();
        Bundle bund = new Bundle();
        bund.putLong("DATE", dayLong);
        if (diaryRecord != null) {
            bund.putString("HEALTH_RECOMMENDATIONS_DATA", diaryRecord.getHealthRecommendations());
        } else {
            bund.putString("HEALTH_RECOMMENDATIONS_DATA",
                    ExtraUnit.clearQuantities(settings.getHealthyRecommendationsData()));
        }
        heDialog.setArguments(bund);
        heDialog.show(fragmentManager, "heDialog");
    }

    /**
     * The typed note goes into the record's label, while healthRecommendations holds the health
     * recommendations data. A new record starts with default points as both start and amount.
     */
    void saveNote(String note) {
        if (diaryRecord != null) {
            diaryRecord.setLabel(note);
            recordStore.updateDayRecord(diaryRecord);

        } else {
            diaryRecord = new DataRecord();
            // A new record is keyed by dayLong, like those created by setupDay and
            // updateHistoryRecords.
            diaryRecord.setTime(dayLong);
            diaryRecord.setDpa(settings.getDefaultPoints());
            diaryRecord.setAmount(settings.getDefaultPoints());
            diaryRecord.setLabel(note);
            diaryRecord.setHealthRecommendations(
                    ExtraUnit.clearQuantities(settings.getHealthyRecommendationsData()));
            recordStore.addDayRecord(diaryRecord);
        }
        // Cleared after writing, so onPause does not save the same text again.
        noteDirty = false;

    }

    /**
     * Does nothing but log when daylong is negative. When the count date cannot be parsed, it sets
     * dayLong, dayKey and dayLabel but loads nothing else.
     */
    @SuppressLint("SimpleDateFormat")
    void setupDay(long daylong) {
        if (daylong < 0) {
            AppLog.logError(AppHelpers.LogCategory.CRITICAL_SW_BUG,
                    "Setuping new day failed for diary list ,daylong is minus");
        } else {
            AppLog.logDebug("Setuping day for:" + new Date(daylong).toString());

            this.dayLong = daylong;
            Date now = new Date(daylong);
            // dayKey uses the fixed format for storage keys, while dayLabel uses the display
            // format for the title.
            dayKey = settings.getConstantDateFormat().format(now);
            dayLabel = settings.getSimpleDateFormat().format(now);
            // The count date is compared in milliseconds with daylong, so the day counts as today
            // only when both hold exactly the same instant.
            if (settings.parseDate(settings.getCountDate()) != null) {
                String dateDesc;

                if (daylong != settings.parseDate(settings.getCountDate()).getTime()) {
                    todayDiary = false;
                    dateDesc = " ( " + DateFormats.getInstance()
                            .getFormat(DateFormats.DateFormatKey.daydesc).format(now) + " )";
                    // For a past day, a missing record is not created here; diaryRecord stays null
                    // until a note, a weight, an entry or recommendations create one.
                    diaryRecord = recordStore.getDayRecordByDate(now.getTime());

                    if (diaryRecord == null) {
                        AppLog.logDebug("Failed to find Data Record for " + dayKey);
                        startPoints = settings.getDefaultPoints();
                    } else {
                        startPoints = diaryRecord.getDpa();
                    }
                } else {
                    // For today, a missing record is created at once, with the live status as its
                    // remaining amount and the settings weight.
                    todayDiary = true;
                    startPoints = settings.getDefaultPoints();
                    dateDesc = " ( " + getString(R.string.today) + " )";
                    diaryRecord = recordStore.getDayRecordByDate(daylong);
                    if (diaryRecord == null) {
                        diaryRecord = new DataRecord();
                        diaryRecord.setDate(now);
                        diaryRecord.setDpa(startPoints);
                        diaryRecord.setAmount(settings.getStatus());
                        diaryRecord.setWeight(settings.getWeight());
                        diaryRecord.setHealthRecommendations(ExtraUnit.clearQuantities(
                                settings.getHealthyRecommendationsData()));
                        recordStore.addDayRecord(diaryRecord);
                    }
                }

                // These stored values replace the startPoints chosen above whenever a record
                // exists.
                if (diaryRecord != null) {
                    drPoints = diaryRecord.getAmount();
                    dayWeight = diaryRecord.getWeight();
                    startPoints = diaryRecord.getDpa();
                } else {
                    // With no record, the remaining points equal the start points and the weight
                    // is unset.
                    drPoints = startPoints;
                    dayWeight = -1;
                }
                // Changes are counted again from zero for the newly loaded day.
                diffFromInitial = 0;

                dayTitle.setText(dayLabel + dateDesc);
                Calendar calendar = Calendar.getInstance();
                if (!todayDiary) {
                    calendar.setTimeInMillis(daylong);
                }
                // Runs after startPoints is final, because loadEntries passes it to the progress
                // bar.
                loadEntries();

                updateCountLater();
            } else {
                AppLog.logError(AppHelpers.LogCategory.CRITICAL_SW_BUG,
                        "Failed to parse current date as time, crashing system");
            }
        }
    }

    /**
     * The up button and export both save the day first, so the report and the previous screen see
     * the current totals.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;

        switch (item.getItemId()) {
            case android.R.id.home:
                updateHistoryRecords();
                // The default onBackPressed ends the activity through finish, which also runs
                // updateHistoryRecords.
                super.onBackPressed();
                returnValue = true;
                break;

            case R.id.paste_diary_item_menu:
                // A paste adds the copied entry's time, note, amount and category to the shown
                // day. Through addDiaryEntry, its amount is subtracted from the remaining points.
                DiaryItemRecord record =
                        ((WwdApplication) getApplication()).getSession();
                if (record != null) {
                    this.addDiaryEntry(record.getTime(), record.getNote(), record.getAmount(),
                            record.getCategory());
                } else {
                    AppLog.logError(AppHelpers.LogCategory.DIARY_LIST_ERROR,
                            "Copy dir returned as null from Application");
                }
                returnValue = true;
                break;

            case R.id.record_weight_menu:
                // The dialog gets the current weight, which is -1 when none is set; its answer
                // arrives in onWeightEntered.
                WeightEntryDialog.newInstance(dayLabel, dayWeight)
                        .show(getFragmentManager(), "recordWeightDialog");
                returnValue = true;
                break;

            case R.id.record_activity:
                showActivityPointsDialog();
                returnValue = true;
                break;
            case R.id.export:
                updateHistoryRecords();
                CharSequence[] items = new CharSequence[]{getString(R.string.html_report),
                        getString(R.string.plain_txt_report)};

                exportDialog = new AlertDialog.Builder(this);
                exportDialog.setTitle(getString(R.string.report_type));
                exportDialog.setItems(items, new DiaryExportListener(this));
                exportDialog.show();

                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    /**
     * Case 0 writes the HTML report and case 1 the report from exportCsvReport; any other value
     * does nothing.
     */
    protected void exportReport(int reportType) {

        ReportExporter exporter = new ReportExporter(recordStore, settings);

        switch (reportType) {
            case 0:
                exporter.exportHtmlReport(this, diaryRecord);
                break;
            case 1:
                exporter.exportCsvReport(this, diaryRecord);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showActivityPointsDialog() {
        ActivityCalcDialog.newInstance().show(getFragmentManager(), "ActivityPointsDialog");
    }

    @Override
    protected void onStop() {
        // After finish has already saved, the flag skips a second save.
        if (!finished) {
            updateHistoryRecords();
        }
        super.onStop();
    }

    /**
     * Asks for the input mode only while no default is stored. Otherwise it calls onEntrySelected
     * with defaultAction false, so the stored default is not rewritten.
     */
    final void showEntrySelection() {

        if (settings.getDefaultAddEntryAction() == AppHelpers.InputMode.UNDEFINED) {
            FragmentManager fragmentManager = getFragmentManager();

            AddDiaryEntryDialog entrySelectionDialog = new AddDiaryEntryDialog();
            entrySelectionDialog.show(fragmentManager, "diaryEntrySelectionDialog");
        } else {
            onEntrySelected(settings.getDefaultAddEntryAction(), false);
        }
    }

    final void showNewEntryDialog() {

        FragmentManager fragmentManager = getFragmentManager();
        DiaryEntryDialog fDialog = new DiaryEntryDialog();

        Bundle bundle = new Bundle();
        Date now = new Date();

        // The pending image's name starts with its countSdf time (random digits and ".jpg"
        // follow), and that part is parsed as the new entry's time.
        if (currentImage != null) {
            String time = currentImage;
            // The pattern's length is used as the length of the formatted time at the start of the
            // name. For a pattern of 12 letters, the first 12 characters are parsed.
            int end = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.countSdf)
                    .toPattern().length();

            // On a ParseException no time is put in the bundle.
            if (currentImage.length() > end) {
                time = time.substring(0, end);
            }

            try {
                bundle.putLong("time",
                        DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.countSdf)
                                .parse(time).getTime());
            } catch (ParseException e) {

                e.printStackTrace();
            }

        } else {
            // With no pending image shown, the new entry starts at the current time.
            bundle.putLong("time", now.getTime());
        }
        // Tells the dialog whether to show the time in 12-hour form.
        bundle.putBoolean("is12Hformat", settings.is12HourFormat());

        fDialog.setArguments(bundle);

        fDialog.show(fragmentManager, "diaryEntryDialog");
    }

    /**
     * The bundle is empty; the answer comes back through onDeleteImageAnswered.
     */
    final void showVerifyDelete() {
        FragmentManager fm = getFragmentManager();
        DeleteImageDialog dialog = new DeleteImageDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        dialog.show(fm, "verifyDeleteDialog");
    }

    /**
     * Parses the shown time with the format that matches the display setting. If parsing fails,
     * the dialog starts at the current time.
     */
    private void showEditEntryDialog(String time24) {
        FragmentManager fragmentManager = getFragmentManager();
        MultipleDiaryItemDialog fDialog = new MultipleDiaryItemDialog();

        Bundle bundle = new Bundle();
        Date time = new Date();

        try {
            if (settings.is12HourFormat()) {
                time = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.time12hsdf)
                        .parse(time24);
            } else {
                time = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.timesdf)
                        .parse(time24);
            }
        } catch (ParseException e) {
            AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR,
                    "Failed to parse diary time string " + e.getMessage());
        }
        bundle.putLong("time", time.getTime());
        bundle.putBoolean("is12Hformat", settings.is12HourFormat());
        fDialog.setArguments(bundle);

        fDialog.show(fragmentManager, "mdiaryEntryDialog");

    }

    @Override
    public void finish() {
        // The flag is set before saving, so the onStop that follows does not save again.
        finished = true;
        AppLog.logDebug("Finish Diary");
        updateHistoryRecords();
        Intent intent = new Intent();
        // The previous screen receives RESULT_OK with an empty intent.
        setResult(Activity.RESULT_OK, intent);

        super.finish();
    }

    protected void checkNewDpa(float weight) {
        WeightHandler weightHandler = new WeightHandler();
        weightHandler.checkNewDpa(this.rootView, this, settings, weight);
    }

    /**
     * Diary items are stored with 24-hour times. In 12-hour mode the text is parsed and
     * reformatted with timesdf, and a parse failure yields the current time. In 24-hour mode the
     * text is returned unchanged.
     */
    protected String convertTo24h(String timeStr) {

        if (settings.is12HourFormat()) {
            Date date = new Date();
            try {
                date = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.time12hsdf)
                        .parse(timeStr);
            } catch (ParseException e) {
                AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR,
                        "Failed to parse datetime " + timeStr + " to db 24h format");
            }
            timeStr = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.timesdf)
                    .format(date);
        }

        return timeStr;
    }

    /**
     * Stores the item under the shown day, then passes the negated amount to applyCountResult. For
     * a value of 5, updatePointsDiff receives -5, so diffFromInitial and the remaining points drop
     * by 5.
     */
    public void addDiaryEntry(String time, String name, float val, int category) {
        DiaryItemRecord diaryItem = new DiaryItemRecord();
        diaryItem.setDate(dayKey);
        diaryItem.setTime(time);
        diaryItem.setAmount(val);
        diaryItem.setNote(name);
        diaryItem.setCategory(category);

        recordStore.insertDiaryItem(diaryItem);

        applyCountResult(0 - val);

    }

    /**
     * subtract is the signed change to the remaining points, where a negative value means
     * consumed. It reaches the settings with its sign flipped, and it is added to diffFromInitial
     * only after the settings call.
     */
    private void updatePointsDiff(float subtract) {
        AppLog.logDebug("Updating diff from base by subtracting " + subtract);

        if (todayDiary) {
            // For today, the consumed total should equal the default points minus the live status.
            // A mismatch is only logged and the update still happens.
            if (this.consumedPoints != (settings.getDefaultPoints() - settings.getStatus())) {
                AppLog.logError(AppHelpers.LogCategory.DIARY_LIST_ERROR,
                        "Integrity Error:point consumed: " + consumedPoints + " ,subtract:"
                                + subtract + " ,status" + settings.getStatus()
                                + " ,start points:" + settings.getDefaultPoints());

            }
            settings.updateStatus(subtract * -1.0f, recordStore);
            AppHelpers.updateWidget(getApplicationContext());
        } else {
            AppLog.logDebug("Updating Past points subtract:" + subtract + ",drPoints:" + drPoints
                    + ",diffFromInitial:" + diffFromInitial);
            // The last argument is the remaining total before this change, because diffFromInitial
            // is updated only afterwards.
            settings.updatePastPoints(dayLong, (subtract * -1.0f), (drPoints + diffFromInitial));
        }
        diffFromInitial += subtract;

    }

    /**
     * Writes the day's final state. It first removes duplicate day records from the seven days
     * before the count date. Then it sets the record's remaining points and weight, or creates a
     * record when there are entries or a weight. Nothing is written when dayLong is negative or
     * drPoints is below -999.
     */
    final void updateHistoryRecords() {
        recordStore = ((WwdApplication) getApplication()).getFoodDatabase();

        AppLog.logDebug("updateHistoryRecords:" + new Date(dayLong).toString() + ", drPoints:"
                + drPoints + ",diffFromInitial:" + diffFromInitial);

        // remove duplicated day records of the last 7 days
        try {
            // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, which still fits in an int. The records
            // come back in ascending order, and the first record seen for each time is the one
            // kept.
            List records = recordStore.getDayRecordsAfter("asc", String.valueOf(
                    settings.getConstantDateFormat().parse(settings.getCountDate()).getTime()
                            - 7 * 24 * 60 * 60 * 1000));
            Map map = new HashMap();
            for (DataRecord record : (List<DataRecord>) records) {
                if (map.containsKey(record.getTimeMillis())) {
                    recordStore.deleteDayRecord(record.getTime());
                    // That delete removes every record at this time, so the kept one goes back.
                    recordStore.addDayRecord((DataRecord) map.get(record.getTimeMillis()));
                    AppLog.logInfo("Deleting duplicated day " + record.toString());
                } else {
                    map.put(record.getTimeMillis(), record);
                }
            }
        } catch (ParseException e) {

            e.printStackTrace();
        }
        // For example, drPoints 20 after entries of 3 and 4 gives diffFromInitial -7 and a final
        // 13.
        float finalPoints = drPoints + diffFromInitial;

        // Any weight below -1 is reduced to -1, the unset marker.
        if (dayWeight < -1) {
            dayWeight = -1f;
        }
        if (dayLong < 0 || drPoints < -999) {
            AppLog.logError(AppHelpers.LogCategory.HISTORY_ERROR,
                    "Returned from daily diary update with daylong:" + dayLong + " drPoints:"
                            + drPoints);

        } else {

            if (diaryRecord != null) {
                diaryRecord.setAmount(finalPoints);
                diaryRecord.setWeight(dayWeight);
                float countFromEntries = recordStore.getDiaryTotalPoints(dayKey);
                // Compares the total of stored entries with dpa - finalPoints rounded to
                // cents. The check is skipped when the total is unsetMarker or dpa is not
                // positive.
                if (countFromEntries != AppHelpers.unsetMarker && diaryRecord.getDpa() > 0
                        && countFromEntries != AppHelpers
                        .roundToCents(diaryRecord.getDpa() - finalPoints)) {
                    AppLog.logError(AppHelpers.LogCategory.DIARY_LIST_ERROR,
                            "updateHistoryRecords Integrity error:points miss match, counted from diary entries:"
                                    + countFromEntries + ",while count from changes is:"
                                    + (diaryRecord.getDpa() - finalPoints));

                    // When they differ, the entries win. A dpa of 26 with entries summing
                    // to 7 stores 19.
                    diaryRecord.setAmount(diaryRecord.getDpa() - countFromEntries);
                }
                recordStore.updateDayRecord(diaryRecord);
            } else if (listAdapter.getCount() > 0 || dayWeight > 0) {
                diaryRecord = new DataRecord();
                diaryRecord.setDpa(startPoints);
                diaryRecord.setAmount(finalPoints);
                diaryRecord.setTime(dayLong);
                diaryRecord.setWeight(dayWeight);
                diaryRecord.setHealthRecommendations(
                        ExtraUnit.clearQuantities(settings.getHealthyRecommendationsData()));
                recordStore.addDayRecord(diaryRecord);
            }

            // Today's weight, including -1, is copied into the settings.
            if (todayDiary) {
                settings.setWeight(dayWeight);
            }
            AppLog.logDebug("Update history successful");

        }

    }

    /**
     * Rebuilds entries from the day's stored diary items, sums their amounts into consumedPoints
     * and refreshes the progress bar.
     */
    private void loadEntries() {

        AppLog.logDebug("Loading data for:" + dayKey);

        // Both are reset, so repeated calls recount from the database instead of adding up.
        consumedPoints = 0;
        entries.clear();

        Map<String, Object> entry;
        for (DiaryItemRecord dr : (ArrayList<DiaryItemRecord>) recordStore
                .getDiaryForDay(dayKey)) {
            entry = new HashMap<String, Object>();
            String time = dr.getTime();
            if (settings.is12HourFormat()) {
                time = dr.getTime12h();
            }
            entry.put("time", time);
            entry.put("name", dr.getNote());
            // Read back as Float by the copy and favorites actions.
            entry.put("value", dr.getAmount());
            // Read back as Integer by the edit action and collected by the multiple edit.
            entry.put("id", dr.getId());
            entry.put("displayicon", dr.getCategory());
            entry.put("togglemeal", false);
            if (!settings.isColorDiary()) {
                entry.put("color", 0x000000);
            } else {
                // The color is taken from the stored 24-hour time, not from the displayed text.
                entry.put("color", colorForTime(dr.getTime()));
            }

            // Hidden rows still count toward consumedPoints.
            consumedPoints += dr.getAmount();
            // Simply-filling rows are counted but not listed, so list positions index only the
            // visible rows in entries.
            if (!dr.getNote().equals(getString(R.string.simplyfilling_day))) {
                entries.add(entry);
            }
        }

        listAdapter.notifyDataSetChanged();

        // Shows consumption against the day's dpa.
        updateProgress(consumedPoints, startPoints);
    }

    /**
     * Returns the id of the first slot whose range holds the entry's hour, or 0 when none does.
     * For 13:45, a slot covering 12 to 17 gives its id. Because the search continues while color
     * is 0, a slot whose id is 0 does not end it. A parse failure skips that slot.
     */
    private int colorForTime(String time) {
        int color = 0;
        for (int i = 0; i < timeSlots.length; i++) {
            if (color == 0) {
                try {
                    if (timeSlots[i].contains(DateFormats.getInstance()
                            .getFormat(DateFormats.DateFormatKey.timesdf).parse(time).getHours())) {
                        color = timeSlots[i].id;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return color;
    }

    /**
     * Chooses one of three displays. A simply-filling day shows its title and an empty bar out of
     * 10. A base above -1 shows "used X of Y" with int-cast bar values, so 7.5 of 26 shows
     * progress 7 out of 26. Otherwise only the total is shown and the bar is hidden.
     */
    private void updateProgress(float counted, float basePoints) {

        String title;
        ProgressBar daypb = (ProgressBar) findViewById(R.id.day_pb);
        if (diaryRecord != null && diaryRecord.getKind() == DataRecord.Kind.SIMPLY_FILLING) {
            title = getString(R.string.simplyfilling_day);
            daypb.setVisibility(View.VISIBLE);
            daypb.setMax(10);
            daypb.setProgress(0);
        } else {

            if (basePoints > -1) {
                title = getString(R.string.used) + " " + AppHelpers.roundToCents(counted) + " "
                        + getString(R.string.of_sent) + " " + (basePoints);

                daypb.setMax((int) basePoints);
                daypb.setProgress((int) counted);
            } else {
                title = getString(R.string.totalpoints) + " " + counted;
                daypb.setVisibility(View.INVISIBLE);
            }
        }
        ((TextView) findViewById(R.id.diary_title)).setText(title);
    }

    /**
     * Request code 0 is the case that onActivityResult handles; the day key travels as DATE.
     */
    final void openPredefinedItems(String date) {
        Intent countActivity = new Intent(getApplicationContext(), PredefinedItems.class);
        countActivity.putExtra("DATE", date);
        startActivityForResult(countActivity, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:

                // -1000 marks a missing CountResult. Any other value is negated, so a result of 4
                // becomes applyCountResult(-4), and the remaining points drop by 4.
                if (resultCode != RESULT_CANCELED) {
                    float countValue = data.getExtras().getFloat("CountResult", -1000);

                    if (countValue != -1000) {
                        applyCountResult(countValue * -1);
                    }

                }

                break;
            default:
                break;
        }
    }

    /**
     * Negates the item's amount in place. Coming from onActivityChosen, where it was set to
     * -points, it becomes +points again. Today's activity is always stored and added. A past day
     * is stored only when it falls in the week ending at the rollover date. A ParseException from
     * the rollover date goes to the caller.
     */
    public void accumulateWeeklyActivity(float points, DiaryItemRecord dr) throws ParseException {

        dr.setAmount(dr.getAmount() * -1.0f);

        if (todayDiary) {
            AppLog.logDebug("Updating activity value with " + points);
            recordStore.insertActivity(dr);
            settings.setActivityValue(settings.getActivityValue() + points);

        } else {
            if (dayLong <= 0) {
                AppLog.logError(AppHelpers.LogCategory.ACTIVITY_CALC,
                        "daylong is not initiated on weekly");
            } else {
                // The accepted week runs strictly between seven days before the rollover date and
                // the rollover date. The calendar day of the start, compared as formatted dates,
                // is also accepted, while the rollover day itself is not. Outside that window, the
                // activity is only logged and nothing is stored.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(dayLong);
                Calendar start = Calendar.getInstance();
                start.setTime(
                        settings.getConstantDateFormat().parse(settings.getWeeklyRolloverDate()));
                start.add(Calendar.DATE, -7);
                Calendar end = Calendar.getInstance();
                end.setTime(
                        settings.getConstantDateFormat().parse(settings.getWeeklyRolloverDate()));

                if ((cal.after(start) && cal.before(end)) || settings.getConstantDateFormat()
                        .format(start.getTime()).equals(settings.getConstantDateFormat().format(cal.getTime()))) {
                    AppLog.logDebug("Same week - accumulate activity");
                    recordStore.insertActivity(dr);
                    settings.setActivityValue(settings.getActivityValue() + points);
                } else {
                    AppLog.logError(AppHelpers.LogCategory.ACTIVITY_CALC,
                            "Updated activity for week other than the current one");
                }
            }
        }

    }

    /**
     * loadEntries runs after updatePointsDiff, so the check there compares a consumed total and a
     * status that both predate this change.
     */
    public void applyCountResult(float countResult) {
        imageReloaded = true;
        updatePointsDiff(countResult);
        loadEntries();
    }

    @Override
    public void onWeightEntered(float weight) {

        // Only a positive weight is stored and saved. The widget data becomes the target minus the
        // latest recorded weight, so a target of 70 with 75 recorded gives -5, and -100 is stored
        // when no target is set.
        if (weight > 0) {
            dayWeight = weight;
            updateHistoryRecords();
            checkNewDpa(dayWeight);
            DataRecord dr = recordStore.getLatestWeightRecord();
            float lastWeight = dr.getWeight();

            if (settings.getWeightTarget() > 0) {
                settings.setWeightLossWidgetData(settings.getWeightTarget() - lastWeight);
            } else {
                settings.setWeightLossWidgetData(-100);
            }
        } else if (weight == -1) {
            // -1 clears the weight in memory only; other non-positive values are ignored.
            dayWeight = -1;
        }
    }

    @Override
    public void onEntryEdited(String note, float value, float oldValue, String time,
            int category) {
        // The edited item replaces the old one: the old row is deleted by editingEntryId and a new
        // row is inserted.
        time = convertTo24h(time);
        DiaryItemRecord dr = new DiaryItemRecord();
        dr.setDate(dayKey);
        dr.setTime(time);
        dr.setAmount(value);
        dr.setNote(note);
        dr.setCategory(category);

        recordStore.deleteDiaryItem(editingEntryId);
        recordStore.insertDiaryItem(dr);
        // The difference moves the remaining points. An edit from 5 to 8 passes -3, so 3 more
        // points are counted as consumed.
        updatePointsDiff(oldValue - value);
        loadEntries();

        clearSelection();

    }

    /**
     * Unchecks every row, then posts DiaryClearSelectionTask to the list's queue, so it runs after
     * the current work on the UI thread.
     */
    final void clearSelection() {
        final ListView list = getListView();
        list.clearChoices();
        for (int i = 0; i < list.getCount(); i++) {
            list.setItemChecked(i, false);
        }
        list.post(new DiaryClearSelectionTask(this, list));
    }

    @Override
    public void onEntryAdded(String note, float value, String time, boolean addAsFavorite) {

        // Manual entries are stored with category 0 and their time in 24-hour form.
        addDiaryEntry(convertTo24h(time), note, value, 0);

        // The favorite is saved only when requested, in addition to the diary entry.
        if (addAsFavorite) {
            FoodItem item = new FoodItem(note, value, true, false);
            recordStore.addItem(item);
        }
    }

    @Override
    public void onRecommendationsSaved(String data, long date) {
        // Null or empty data is ignored, and so is a date other than dayLong (apart from a log
        // entry).
        if (data != null && data.length() > 0) {
            if (date == dayLong) {

                // The record may have been created since setupDay, so it is read again before a
                // new one is made.
                if (diaryRecord == null) {
                    diaryRecord = recordStore.getDayRecordByDate(date);
                }

                if (diaryRecord != null) {
                    diaryRecord.setHealthRecommendations(data);
                    recordStore.updateDayRecord(diaryRecord);
                    // Only today's recommendations become the settings defaults.
                    if (todayDiary) {
                        settings.setHealthyRecommendationsData(data);
                    }

                } else {
                    // A new record starts with the start points as both dpa and remaining amount,
                    // and with no weight.
                    diaryRecord = new DataRecord();
                    diaryRecord.setDpa(startPoints);
                    diaryRecord.setAmount(startPoints);
                    diaryRecord.setTime(dayLong);
                    diaryRecord.setWeight(-1);
                    diaryRecord.setHealthRecommendations(data);
                    recordStore.addDayRecord(diaryRecord);
                }

            } else {
                AppLog.logError(AppHelpers.LogCategory.CRITICAL_SW_BUG,
                        "Returned date from health recommendations is not the same as current day long, this should never happen");
            }

        }
    }

    @Override
    public void onActivityChosen(String name, float points, Favorite fav) {
        // -1000 is treated as a marker of a bad result and nothing is stored.
        if (points == -1000) {
            AppLog.logError(AppHelpers.LogCategory.ACTIVITY_CALC,
                    "Corrupted value -1000 returned from activity calculator");
        } else {
            AppLog.logDebug("Counting " + points + " Activity");
            DiaryItemRecord dr = new DiaryItemRecord();
            dr.setDate(dayKey);
            // The time is the current clock time in 24-hour form.
            dr.setTime(DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.timesdf)
                    .format(new Date()));

            if (name == null) {
                dr.setNote(getString(R.string.activity_points));
            } else {
                dr.setNote(name);
            }
            // Activity is stored as a negative amount, so it reduces the consumed sum.
            dr.setAmount(points * -1);

            // Method 0 adds the activity as a diary item and raises the remaining points: 3
            // activity points give applyCountResult(3). Method 1 goes to the weekly total, and
            // other values store no activity. The favorite is saved for any method.
            if (settings.getActivityMethod() == 0) {
                recordStore.insertDiaryItem(dr);
                applyCountResult(points);
            } else if (settings.getActivityMethod() == 1) {
                try {
                    accumulateWeeklyActivity(points, dr);
                } catch (ParseException e) {
                    AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR,
                            "resolving activity weekly error " + e.getMessage());
                }

            }

            if (fav != null) {
                if (!recordStore.addFavoriteActivity(fav)) {
                    AppLog.logError(AppHelpers.LogCategory.FATSU_MAIN_ERR,
                            "Error when adding activity record");
                }
            }

        }

    }

    @Override
    public void onDeleteImageAnswered(boolean value) {

        if (value) {
            if (currentImage != null) {
                ImageStorage.deleteImage(currentImage);
                // Moves to the next image, and showCurrentImage either shows it or hides the panel
                // when none is left.
                imageIndex++;
                showCurrentImage();
            }
        }

    }

    @Override
    public void onEntrySelected(AppHelpers.InputMode inputMode, boolean defaultAction) {
        // When chosen as the default, the mode is stored, and showEntrySelection skips the mode
        // dialog from then on.
        if (defaultAction) {
            settings.setDefaultAddEntryAction(inputMode);

        }

        // MANUAL opens the entry dialog and LIST opens the predefined items for this day; other
        // modes do nothing.
        switch (inputMode) {
            case MANUAL:
                showNewEntryDialog();
                break;
            case LIST:
                openPredefinedItems(dayKey);
                break;
            default:
                break;
        }

    }

    @Override
    public void onTimeEntered(String time) {

        if (selectedEntryIds != null && selectedEntryIds.size() > 0) {
            time = convertTo24h(time);
            // Every selected item gets the same 24-hour time.
            for (Integer i : (ArrayList<Integer>) selectedEntryIds) {
                recordStore.updateDiaryTime(i, time);
            }
            loadEntries();
        }

        // The selection is cleared even when nothing was selected.
        clearSelection();

    }

    // Methods for Action Mode / Contextual Action Bar
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Kept so that onPrepareActionMode can set the title and end the mode.
        actionMode = mode;
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        menu.clear();
        int numberOfChecked = getListView().getCheckedItemCount();
        actionMode
                .setTitle(getResources().getQuantityString(R.plurals.selected, numberOfChecked,
                        numberOfChecked));
        // No checked rows ends the mode, one row gives the single-item menu, and more rows give
        // the multiple-item menu.
        switch (numberOfChecked) {
            case 0:
                actionMode.finish();
                break;
            case 1:
                getMenuInflater().inflate(R.menu.daily_single_menu, menu);
                break;
            default:
                // more than one items selected
                getMenuInflater().inflate(R.menu.daily_multiple_menu, menu);
                break;
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean processed = false;
        switch (item.getItemId()) {
            case R.id.menu_multiple_edit:
                // The array can hold positions that were unchecked again with a false value, so
                // each position's value is tested before use.
                SparseBooleanArray checked = getListView().getCheckedItemPositions();

                selectedEntryIds = new ArrayList();
                String time = null;
                for (int i = 0; i < checked.size(); i++) {
                    int position = checked.keyAt(i);
                    if (checked.get(position)) {
                        selectedEntryIds.add(((Map) entries.get(position)).get("id"));

                        // The dialog starts at the time of the first checked row, the lowest
                        // position since the array's keys are kept in ascending order.
                        if (time == null) {
                            time = ((Map) entries.get(position)).get("time").toString();
                        }
                    }
                }
                if (selectedEntryIds.size() > 0) {
                    showEditEntryDialog(time);
                }

                processed = true;
                break;
            case R.id.menu_delete:
                checked = getListView().getCheckedItemPositions();
                List posToDelete = new ArrayList();
                for (int i = 0; i < checked.size(); i++) {
                    int position = checked.keyAt(i);
                    if (checked.get(position)) {
                        posToDelete.add(position);
                    }
                }
                // The positions are passed to the confirmation dialog, whose message uses their
                // count.
                confirmDelete(posToDelete);

                processed = true;
                break;
            case R.id.menu_copy:
                checked = getListView().getCheckedItemPositions();
                for (int i = 0; i < checked.size(); i++) {
                    int position = checked.keyAt(i);
                    if (checked.get(position)) {
                        // Each checked row overwrites the session, so with rows 1 and 4 checked,
                        // row 4 is the one left to paste.
                        String name = ((Map) entries.get(position)).get("name").toString();
                        float points = (Float) ((Map) entries.get(position)).get("value");
                        ((WwdApplication) getApplication())
                                .setSession(new DiaryItemRecord(new Date(), name, points));
                    }
                }
                // Prepares the options menu again, so paste shows now that the session holds an
                // entry.
                invalidateOptionsMenu();
                clearSelection();
                processed = true;
                break;
            case R.id.menu_add_to_favorites:
                checked = getListView().getCheckedItemPositions();
                for (int i = 0; i < checked.size(); i++) {
                    int position = checked.keyAt(i);
                    if (checked.get(position)) {
                        String name = ((Map) entries.get(position)).get("name").toString();
                        float points = (Float) ((Map) entries.get(position)).get("value");

                        // Each checked row becomes a favorite, and a toast reports success or
                        // failure for that row.
                        FoodItem foodItem = new FoodItem(name, points, true, false);
                        Toast.makeText(this,
                                recordStore.addItem(foodItem) ? name + " " + getString(
                                        R.string.added_succesffully)
                                        : getString(R.string.failed_to_add) + " " + name + ","
                                                + getString(
                                                        R.string.failed_to_add_explain),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                clearSelection();
                processed = true;
                break;
            case R.id.menu_edit:
                checked = getListView().getCheckedItemPositions();
                for (int i = 0; i < checked.size(); i++) {
                    int position = checked.keyAt(i);
                    if (checked.get(position)) {
                        // With several rows checked, the last one wins. showEditDialog fills its
                        // form from selectedPosition, and onEntryEdited deletes the row with
                        // editingEntryId; both name this row.
                        selectedPosition = position;
                        editingEntryId = (Integer) ((Map) entries.get(position)).get("id");
                    }
                }
                showEditDialog();
                processed = true;
                break;
            default:
                break;
        }
        return processed;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clears the choices, resets each visible row's background state and turns choice mode
        // off, so the rows stop showing as selected.
        getListView().clearChoices();
        for (int i = 0; i < getListView().getChildCount(); i++) {
            getListView().getChildAt(i).getBackground().setState(new int[]{0});
        }
        getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
        actionMode = null;
    }

    /**
     * The dialog cannot be dismissed without an answer. Yes hands the positions to
     * DiaryDeleteConfirmListener and No goes to DiaryDialogCancelListener.
     */
    private void confirmDelete(List posToDelete) {
        String message = getResources().getQuantityString(R.plurals.verify_delete_entries,
                posToDelete.size(), posToDelete.size());
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.yes),
                        new DiaryDeleteConfirmListener(this, posToDelete))
                .setNegativeButton(getString(R.string.no),
                        new DiaryDialogCancelListener(this));

        dialogBuilder.create().show();
    }

    /**
     * Fills the edit form from the row at selectedPosition. If the time cannot be parsed, the form
     * starts at the current time. The answer returns through onEntryEdited.
     */
    private void showEditDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        DiaryEntryDialog fDialog = new DiaryEntryDialog();

        Bundle bundle = new Bundle();
        String time = ((Map) entries.get(selectedPosition)).get("time").toString();
        Date date = new Date();

        try {
            if (settings.is12HourFormat()) {
                date = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.time12hsdf)
                        .parse(time);
            } else {
                date = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.timesdf)
                        .parse(time);
            }
        } catch (ParseException e) {
            AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR,
                    "Failed to parse diary time string " + e.getMessage());
        }
        // The points are passed as text, in the Float's string form.
        bundle.putString("points", ((Map) entries.get(selectedPosition)).get("value").toString());
        bundle.putString("name", ((Map) entries.get(selectedPosition)).get("name").toString());
        bundle.putLong("time", date.getTime());
        bundle.putBoolean("is12Hformat", settings.is12HourFormat());
        // The row's category is sent as the icon to show.
        bundle.putInt("DISPLAY_ICON",
                (Integer) ((Map) entries.get(selectedPosition)).get("displayicon"));

        fDialog.setArguments(bundle);

        fDialog.show(fragmentManager, "diaryEntryDialog");
    }
}
