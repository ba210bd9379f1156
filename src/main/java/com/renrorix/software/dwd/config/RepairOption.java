/*
 * A maintenance entry in the options list. Selecting it opens a dialog where the advanced string
 * from AppSettings is edited and passed to AdvancedCommandListener. The class also contains
 * repairRecords, which recomputes each day's stored points from its diary entries. It also has two
 * confirmation dialogs that give delete and cancel listeners to the database. The row view is
 * inflated once and cached, and refresh does nothing.
 */
package com.renrorix.software.dwd.config;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.DataRecord;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.DiaryItemRecord;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

import java.sql.Date;
import java.util.ArrayList;

public class RepairOption extends OptionItem implements ConfigOption {

  private View view;
  AppSettings settings;
  DatabaseManager history;

  boolean changed=false;

  public RepairOption(ViewGroup parent, DatabaseManager history, int layoutId, AppSettings settings, String title, String summary) {
    super(parent, layoutId, title, summary);
    this.settings = settings;
    this.history = history;
  }

  @Override
  public void refresh() {

  }

  @Override
  public View createView(Context context) {
    if (view == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflated only on the first call, so later calls return the same row with the same title
      // and summary.
      view = inflater.inflate(R.layout.config_window_option, parent, false);

      final TextView titleTxt = (TextView) view.findViewById(R.id.cText1);
      titleTxt.setText(title);
      final TextView summaryTxt = (TextView) view.findViewById(R.id.cText2);
      summaryTxt.setText(summary);
    }
    return view;
  }

  public void repairRecords(Context context) {

    AppLog.logInfoCategory(AppHelpers.LogCategory.REPAIRING, "Start to repair records");

    // Each day record is checked on its own. A day's items are fetched with its date formatted by
    // getConstantDateFormat, which must match the format used by getDiaryForDay.
    ArrayList<DataRecord> records = history.getDayRecordsDesc();
    for (DataRecord record : records) {
        String day = settings.getConstantDateFormat().format(new Date(record.getTimeMillis()));
        AppLog.logInfoCategory(AppHelpers.LogCategory.REPAIRING, "Analysing " + day + " and points:" + record.getAmount());
        ArrayList<DiaryItemRecord> rawRecords = history.getDiaryForDay(day);
        float dpIndiary = 0;
        for (DiaryItemRecord rawRecord : rawRecords) {
          dpIndiary += rawRecord.getAmount();
        }
        // A dpa of -1 means the day has no stored allowance, so the current default points
        // apply.
        float dpa = record.getDpa();
        // For example, a stored dpa of -1 with default points of 30 is checked against 30.
        if (dpa == -1) {
          dpa = settings.getDefaultPoints();
        }
        // A consistent day keeps stored points equal to the allowance minus the diary total. For
        // example, with dpa 30, items 12 and 8 (total 20) and stored points 5, the expected value
        // is 10, so 5 is replaced by 10. The test uses exact float equality.
        if (dpIndiary != dpa - record.getAmount()) {
          AppLog.logError(AppHelpers.LogCategory.REPAIRING, "BAD DATA for " + day
                  + " ,dpa:" + dpa
                  + ",points:" + record.getAmount()
                  + ",dirpoints:" + dpIndiary);
          history.updatePoints(record.getTimeMillis(), dpa - dpIndiary);
        }
    }
  }

  @Override
  public void onSelected(final Context context, final ArrayAdapter<OptionItem> adapter) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);

    builder.setTitle(title);

    final EditText input = new EditText(context);
    input.setSelectAllOnFocus(true);
    // Pre-filled with the current advanced string. setSelectAllOnFocus lets typing replace it at
    // once.
    input.setText(settings.getAdvancedString());
    builder.setView(input);

    builder.setPositiveButton(
            context.getString(R.string.ok),
            new AdvancedCommandListener(this, input, context)
    );
    builder.setNegativeButton(
            context.getString(R.string.cancel),
        new CancelFlagListener(this)
    );

    builder.show();
  }

  /**
   * Asks for confirmation before deleting history. With setCancelable(false) the back key cannot
   * dismiss the dialog, so only yes (DeleteHistoryListener) or no (CancelListener) closes it.
   */
  void confirmHistoryDelete(final DatabaseManager database, final Context context) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setMessage(context.getString(R.string.verify_history_delete))
      .setIcon(android.R.drawable.ic_dialog_alert)
      .setTitle(R.string.warning_title)
      .setCancelable(false)
      .setPositiveButton(context.getString(R.string.yes), new DeleteHistoryListener(this, database))
      .setNegativeButton(context.getString(R.string.no), new CancelListener(this));
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Builds the same kind of non-cancelable yes/no dialog for the points list, with
   * DeletePointsListListener and PointsListCancelListener.
   */
  final void confirmPointsListDelete(final DatabaseManager database, final Context context) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setMessage(context.getString(R.string.verify_points_list_delete))
    .setTitle(R.string.warning_title)
    .setIcon(android.R.drawable.ic_dialog_alert)
    .setCancelable(false)
    .setPositiveButton(context.getString(R.string.yes), new DeletePointsListListener(this, database))
    .setNegativeButton(context.getString(R.string.no), new PointsListCancelListener(this));
    AlertDialog alert = builder.create();
    alert.show();
  }

}
