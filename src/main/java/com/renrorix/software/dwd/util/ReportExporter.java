/*
 * Exports the diary as an HTML or a CSV report and hands it to an ACTION_SEND chooser. Both
 * exports take an optional focused day record. With null they pull every day record and diary item
 * in descending order; otherwise they take only that day's diary items, looked up by the day's
 * date in the constant date format. buildReportName gives both exports the same base file name,
 * and the settings supply the date formats used for lookup and display.
 */
package com.renrorix.software.dwd.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.DataRecord;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.DiaryItemRecord;
import com.renrorix.software.dietwatcher.data.ExtraUnit;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class ReportExporter {
    /**
     * Source of day records and diary items; settings supplies the constant and display date
     * formats and the 12-hour preference.
     */
    DatabaseManager store;
    AppSettings settings;


    public ReportExporter(DatabaseManager DB, AppSettings prefs) {
        store = DB;
        settings = prefs;

    }

    /**
     * Writes the report through ReportDocument and shares it. An IOException at any step is
     * logged, and nothing is shared.
     */
    public void exportHtmlReport(Context context, DataRecord focusedDataRecord)  {

        try {
            ArrayList<DiaryItemRecord> diaryItemRecords;
            ArrayList<DataRecord> dayRecords;
            String fileNameBase;
            if (focusedDataRecord == null) {
                diaryItemRecords = store.getDiaryItemsSorted("desc");
                dayRecords = store.getAllDayRecords("desc");
                fileNameBase = buildReportName(null);
            } else {
                // The focused date is formatted in the constant format here and parsed back in
                // buildReportName, so the name carries that day rather than today.
                fileNameBase = buildReportName(settings.getConstantDateFormat().format(focusedDataRecord.getDate()));
                String searchDate = settings.getConstantDateFormat().format(focusedDataRecord.getDate());
                diaryItemRecords = store.getDiaryForDay(searchDate);
                // A one-element list, so the report shows only the focused day's record.
                dayRecords = new ArrayList<>();
                dayRecords.add(focusedDataRecord);

            }
            String fileName = fileNameBase + ".html";
            ReportDocument report = new ReportDocument(fileName, settings, context);
            report.setTitle(fileNameBase);
            report.setDataRecords(dayRecords);
            report.setDiaryItems(diaryItemRecords);
            // If writing throws, control jumps to the catch below and no chooser is started.
            File outputFile = report.writeToFile();

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("plain/text");
            i.putExtra(Intent.EXTRA_SUBJECT,
                    "Exported from Diet Watchers Diary");


            // The attachment is a file URI built from the absolute path of the written file.
            i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + outputFile.getAbsolutePath()));
            i.putExtra(Intent.EXTRA_TEXT, report.getText());
            // The body text is the report HTML converted to styled text by Html.fromHtml.
            i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(report.getHtml().toString()));

            context.startActivity(Intent.createChooser(i, "Send mail..."));

        } catch (IOException ibe) {
            AppLog.logError(AppHelpers.LogCategory.GENERAL, "History::generateHTMReport " + ibe.getMessage());

            ibe.printStackTrace();
        }

    }


    /**
     * Builds a text report with fields separated by "  ;  " and rows by newlines, in up to three
     * tables. These are a summary row for the focused day, a table of all day records when no day
     * is focused, and always a diary item table. The text is written to a .csv file and also sent
     * as the message body.
     */
    public void exportCsvReport(Context context, DataRecord focusedDataRecord) {
        StringBuffer csvOutput = new StringBuffer();
        String date;
        // Stays null when a day is focused, which skips the all-days table below.
        ArrayList<DataRecord> records = null;
        ArrayList<DiaryItemRecord> diaryItemRecords;
        String fileName;

        if (focusedDataRecord == null) {
            diaryItemRecords = store.getDiaryItemsSorted("desc");
            records = store.getAllDayRecords("desc");
            fileName = buildReportName(null);
        } else {
            date = settings.getConstantDateFormat().format(focusedDataRecord.getDate());
            diaryItemRecords = store.getDiaryForDay(date);
            fileName = buildReportName(settings.getConstantDateFormat().format(focusedDataRecord.getDate()));
            if (focusedDataRecord != null) {
                csvOutput.append(context.getString(R.string.Date)).append("  ;  ");
                csvOutput.append(context.getString(R.string.Points)).append("  ;  ");
                csvOutput.append(context.getString(R.string.weight)).append("  ;  ");
                csvOutput.append(context.getString(R.string.daily_note)).append("  ;  ");
                csvOutput.append(context.getString(R.string.daily_recommendation)).append('\n');
                // Rows show dates in the display format from getSimpleDateFormat, while lookups
                // use the constant format.
                csvOutput.append(settings.getSimpleDateFormat().format(focusedDataRecord.getDate())).append("  ;  ");
                if (focusedDataRecord.getKind() == DataRecord.Kind.SIMPLY_FILLING) {
                    csvOutput.append(context.getString(R.string.simplyfilling)).append("  ;  ");
                } else {
                    // With a dpa set, points read "amount / dpa", for example "12 /
                    // 26".
                    if (focusedDataRecord.getDpa() > 0) {
                        csvOutput.append(focusedDataRecord.getAmount() + " / " + focusedDataRecord.getDpa());
                    } else {
                        csvOutput.append(focusedDataRecord.getAmount());
                    }
                    csvOutput.append("  ;  ");
                }
                // The cell is left empty unless the weight is positive.
                if (focusedDataRecord.getWeight() > 0) {
                    csvOutput.append(focusedDataRecord.getWeight());
                } else {
                    csvOutput.append("");
                }
                csvOutput.append("  ;  ");
                csvOutput.append(focusedDataRecord.getLabel()).append("  ;  ");
                // The health recommendations are parsed into extra units, written as "name   quantity
                // <of> target" and joined with commas.
                if (focusedDataRecord.getHealthRecommendations().length() > 0) {
                    ArrayList<ExtraUnit> units = ExtraUnit.parseExtraUnits(focusedDataRecord.getHealthRecommendations());

                    StringBuffer sb = new StringBuffer();
                    // isFirst puts a comma only between units, so two units give "A   2 <of> 3,B
                    // 1 <of> 2".
                    boolean isFirst = true;
                    for (ExtraUnit unit : units) {
                        if (!isFirst) sb.append(',');
                        isFirst = false;
                        sb.append(unit.unitName).append("   ").append(unit.quantity)
                                .append(' ').append(context.getString(R.string.of_sent)).append(' ')
                                .append(unit.target);

                    }
                    csvOutput.append(sb.toString());
                } else {
                    csvOutput.append("");
                }

                csvOutput.append('\n');
            }
        }
        // Writes a header and one row per day with date, points, weight and note; unlike the
        // summary row, points never show the dpa.
        if (records != null) {
            csvOutput.append('\n');
            csvOutput.append(context.getString(R.string.Date)).append("  ;  ");
            csvOutput.append(context.getString(R.string.Points)).append("  ;  ");
            csvOutput.append(context.getString(R.string.weight)).append("  ;  ");
            csvOutput.append(context.getString(R.string.daily_note)).append("  ;  ");
            csvOutput.append('\n');
            for (DataRecord record : records) {
                date = settings.getSimpleDateFormat().format(record.getDate());
                csvOutput.append(date).append("  ;  ");
                if (record.getKind() == DataRecord.Kind.SIMPLY_FILLING) {
                    csvOutput.append(context.getString(R.string.simplyfilling)).append("  ;  ");
                } else {
                    csvOutput.append(record.getAmount()).append("  ;  ");
                }
                // In this table a weight of 0 is still written. Only negative values leave
                // the cell empty.
                if (record.getWeight() > -1) {
                    csvOutput.append(record.getWeight());
                }
                csvOutput.append("  ;  ");
                csvOutput.append(record.getLabel()).append('\n');

            }
        }
        // The diary item table is always written; for a focused day it holds only that day's
        // items.
        csvOutput.append('\n');
        csvOutput.append(context.getString(R.string.Date)).append("  ;  ");
        csvOutput.append(context.getString(R.string.time)).append("  ;  ");
        csvOutput.append(context.getString(R.string.food_name)).append("  ;  ");
        csvOutput.append(context.getString(R.string.Points)).append("  ;  ");
        csvOutput.append('\n');
        for (DiaryItemRecord item_rec : diaryItemRecords) {
            // Items whose note equals the simply-filling-day string are left out of the table.
            if (item_rec.getNote().equals(context.getString(R.string.simplyfilling_day))) continue;
            date = item_rec.getDate();
            // Stored item dates are in the constant format and are rewritten in the display
            // format. If parsing fails, the error is logged and the stored string is kept.
            try {
                date = settings.getSimpleDateFormat().format(settings.getConstantDateFormat().parse(item_rec.getDate()));
            } catch (ParseException pe) {
                AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR,
                        "History::generateCsvReport " + pe.getMessage());
                pe.printStackTrace();
            }

            csvOutput.append(date).append("  ;  ");
            if (settings.is12HourFormat()) {
                csvOutput.append(item_rec.getTime12h());
            } else {
                csvOutput.append(item_rec.getTime());
            }
            csvOutput.append("  ;  ");

            // Items whose category matches the super food code get a "POWER_FOOD " prefix before
            // the name.
            if (item_rec.getCategory() == AppHelpers.FoodType.SUPER_FOOD.getCode()) {
                csvOutput.append("POWER_FOOD ");
            }

            csvOutput.append(item_rec.getNote()).append("  ;  ");
            csvOutput.append(item_rec.getAmount()).append("  ;  ");
            csvOutput.append('\n');
        }

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        File external_storage = Environment.getExternalStorageDirectory();
        // The file goes to the root of external storage as the report name plus ".csv". FileWriter
        // without append replaces any existing file of that name.
        File fout = new File(external_storage.getAbsolutePath() + "/" + fileName + ".csv");
        // try-with-resources closes the writer. A write failure is only logged, and the chooser is
        // still started with the CSV text in EXTRA_TEXT.
        try (BufferedWriter out = new BufferedWriter(new FileWriter(fout))) {
            out.append(csvOutput);
        } catch (IOException ioe) {
            AppLog.logError(AppHelpers.LogCategory.HISTORY_ERROR, "Failed to generate CSV Report file");
        }
        // The subject is the report name, while the HTML export uses a fixed subject.
        i.putExtra(Intent.EXTRA_SUBJECT, fileName);
        i.putExtra(Intent.EXTRA_TEXT, csvOutput.toString());
        i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fout.getAbsolutePath()));
        context.startActivity(Intent.createChooser(i, "Send mail..."));

    }

    /**
     * Returns "DietWatchersDiary_Report_" plus a date in reportformat: today's, or the given date
     * after parsing it with the constant date format. If that parse fails, the error is logged and
     * today's date is kept.
     */
    public String buildReportName(String date) {
        String ret = "DietWatchersDiary_Report_";
        String formattedDate = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.reportformat).format(new Date());
        if (date != null) {
            try {
                Date reportdate = settings.getConstantDateFormat().parse(date);
                formattedDate = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.reportformat).format(reportdate);
            } catch (ParseException pe) {
                AppLog.logError(AppHelpers.LogCategory.HISTORY_ERROR, "Failed to parse date in Report Generators " + pe.getMessage());
                pe.printStackTrace();
            }
        }
        ret += formattedDate;
        return ret;
    }

}
