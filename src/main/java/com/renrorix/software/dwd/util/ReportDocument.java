/*
 * Collects a title, day records and diary entries through setters, then getHtml turns them into
 * one HTML page with two tables. writeToFile saves that page, and getText renders it as styled
 * text. Each call to getHtml rebuilds the page from the current fields, so the setters may be
 * called in any order before it. Column headers and the simply-filling labels come from the
 * context's string resources, and dates are shown in the settings' display format.
 */
package com.renrorix.software.dwd.util;

import android.content.Context;
import android.os.Environment;
import android.text.Html;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.DataRecord;
import com.renrorix.software.dietwatcher.data.DiaryItemRecord;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * An HTML report: a table of days followed by a table of diary entries, written to a file in the
 * root of external storage.
 */
public class ReportDocument {
    String fileName;
    AppSettings settings;
    Context context;
    /**
     * Empty by default, which gives an empty heading when setTitle is never called.
     */
    String title = "";
    /**
     * Empty lists by default, so a report without records still has both tables, each with only
     * its header row.
     */
    ArrayList<DataRecord> dataRecords = new ArrayList<>();
    ArrayList<DiaryItemRecord> diaryItems = new ArrayList<>();

    public ReportDocument(String fileName, AppSettings settings, Context context) {
        this.fileName = fileName;
        this.settings = settings;
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDataRecords(ArrayList<DataRecord> dataRecords) {
        this.dataRecords = dataRecords;
    }

    public void setDiaryItems(ArrayList<DiaryItemRecord> diaryItems) {
        this.diaryItems = diaryItems;
    }

    /**
     * Any existing file of the same name is overwritten.
     */
    public File writeToFile() throws IOException {
        // fileName is used as given, so it must be a plain name or a path relative to the external
        // storage root.
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        BufferedWriter out = new BufferedWriter(new FileWriter(file));
        out.append(getHtml());
        out.close();
        return file;
    }

    public CharSequence getText() {
        // Parses the same HTML into a Spanned, so the text matches the file's content but as
        // formatted text.
        return Html.fromHtml(getHtml().toString());
    }

    public StringBuilder getHtml() {
        StringBuilder sb = new StringBuilder("<html><body><h2>").append(escape(title)).append("</h2>");
        sb.append("<table border=\"1\"><tr><th>").append(context.getString(R.string.Date))
                .append("</th><th>").append(context.getString(R.string.Points))
                .append("</th><th>").append(context.getString(R.string.weight))
                .append("</th><th>").append(context.getString(R.string.daily_note)).append("</th></tr>");
        for (DataRecord record : dataRecords) {
            sb.append("<tr><td>").append(settings.getSimpleDateFormat().format(record.getDate())).append("</td><td>");
            // A simply-filling day shows that label in the points column instead of the stored
            // amount.
            if (record.getKind() == DataRecord.Kind.SIMPLY_FILLING) {
                sb.append(context.getString(R.string.simplyfilling));
            } else {
                sb.append(record.getAmount());
            }
            sb.append("</td><td>");
            // Only a positive weight is printed; zero or below, for example -1, leaves the cell
            // empty.
            if (record.getWeight() > 0) {
                sb.append(record.getWeight());
            }
            sb.append("</td><td>").append(escape(record.getLabel())).append("</td></tr>");
        }
        sb.append("</table><br/>");
        sb.append("<table border=\"1\"><tr><th>").append(context.getString(R.string.Date))
                .append("</th><th>").append(context.getString(R.string.time))
                .append("</th><th>").append(context.getString(R.string.food_name))
                .append("</th><th>").append(context.getString(R.string.Points)).append("</th></tr>");
        for (DiaryItemRecord item : diaryItems) {
            // The simply-filling-day marker entry is no food, so it is left out as in the CSV report.
            if (context.getString(R.string.simplyfilling_day).equals(item.getNote())) continue;
            // Keeps the raw stored string if it cannot be parsed, so a bad date is logged and the
            // row is still written.
            String date = item.getDate();
            try {
                // Diary dates are stored in the constant format and are converted to the user's
                // display format here.
                date = settings.getSimpleDateFormat().format(settings.getConstantDateFormat().parse(item.getDate()));
            } catch (ParseException pe) {
                AppLog.logError(AppHelpers.LogCategory.REPORT_GENERATOR, "Cannot parse diary date " + item.getDate());
            }
            // The time column follows the 12-hour setting and takes the entry's 12-hour text when
            // that setting is on.
            sb.append("<tr><td>").append(date).append("</td><td>")
                    .append(settings.is12HourFormat() ? item.getTime12h() : item.getTime())
                    .append("</td><td>").append(escape(item.getNote()))
                    .append("</td><td>").append(item.getAmount()).append("</td></tr>");
        }
        sb.append("</table></body></html>");
        return sb;
    }

    private static String escape(String s) {
        // Null becomes an empty cell instead of the text "null" that StringBuilder.append would
        // write.
        return s == null ? "" : Html.escapeHtml(s);
    }
}
