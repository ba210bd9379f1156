/*
 * Moves food items and meals between the database and PointsList.txt at the root of external
 * storage. exportPointsList writes, in order, a header line, a column line, one line per favourite
 * item, a MEALS_MARKER line, and each favourite meal followed by its items. loadPointsList shows a
 * mode dialog, and its ImportModeListener calls importFile, which adds items not already present
 * by name and hands the rest after the marker to readMeals. A file without the expected header
 * leads to a dialog offering to email it for conversion. A successful export offers to share the
 * file.
 */
package com.renrorix.software.dwd.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.FoodEntry;
import com.renrorix.software.dietwatcher.data.FoodItem;
import com.renrorix.software.dietwatcher.data.Meal;
import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.action.ActionCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class PointsListTransfer {
/**
 * Every read and write of items and meals goes through this database. importFile checks names
 * against it to skip duplicates.
 */
private DatabaseManager points;
    private Context context;
    /**
     * May be null. When set, it is called after an import that added at least one item, so the
     * caller can reload its list.
     */
    private ActionCallback refreshListener;

    public PointsListTransfer(Context context, DatabaseManager points, ActionCallback refreshListener) {
        this.context = context;
        this.points = points;
        this.refreshListener = refreshListener;
    }

    /**
     * The first line must contain one of the two header names, and the second line is the column
     * line. Item lines follow until MEALS_MARKER or the end of the file.
     */
    void importFile(File file, int checked) {
        BufferedReader reader = null;
        boolean favourite;
        int countDuplicates = 0;

        // Row 1 is the entire-list choice in loadPointsList, so it imports items as
        // non-favourites. Any other position, including 0 for favourites, marks them as
        // favourites.
        if (checked == 1)
            favourite = false;
        else
            favourite = true;

        try {
            reader = new BufferedReader(new FileReader(file));
            String fileFormat = reader.readLine();

            // An empty file gives a null first line and passes this test. The reads below then
            // return null, so nothing is imported and no toast appears.
            if ((fileFormat == null) || (fileFormat.contains("DIET_WATCHERS_DIARY_INTERNAL_FILE") || fileFormat.contains("WEIGHT_WATCHERS_DIARY_INTERNAL_FILE")) ) {
                String line;
                // Skips the column line that exportPointsList writes.
                reader.readLine();
                line = reader.readLine();

                boolean bDone = false;
                int importCount = 0;
                StringTokenizer tokenizer;
                FoodItem f;

                while (line != null && !bDone){

                    // The marker ends item parsing. readMeals reads the rest of the reader, and
                    // bDone stops this loop without another read.
                    if ( line.equals("MEALS_MARKER") ) {
                        bDone = true;
                        readMeals(reader, favourite);
                    }
                    else {
                        tokenizer = new StringTokenizer(line, ";");
                        f = parseItem(tokenizer);

                        if (f != null) {
                            // The favourite flag comes from the dialog choice, not from the file.
                            f.setChecked(favourite);

                            // Duplicates are matched by name only, so an existing item keeps its
                            // stored calories even when the file's value differs.
                            if ( points.nameExists(f.getName())) {
                                countDuplicates++;
                            }
                            else {
                                if (points.addItem(f)) {
                                    importCount++;
                                    AppLog.logDebug("Added to points list "+f.toString());
                                }
                                else
                                    AppLog.logError(AppHelpers.LogCategory.PREDEFINED_ERROR, "Failed to add points list " + f.toString());
                            }
                        }
                        else {
                            AppLog.logError(AppHelpers.LogCategory.PREDEFINED_ERROR, "Fooditem " + line + " failed to load from file ");
                        }

                        line = reader.readLine();
                    } // meal marker not yet reached
                } // reader has lines

                // Example: a file of 5 items, 2 of them already present, gives countDuplicates 2
                // and importCount 3, so both the failure toast and the success toast appear.
                if ( countDuplicates > 0 ) {
                    AppLog.logError(AppHelpers.LogCategory.PREDEFINED_ERROR, "Failed to import "+countDuplicates+" duplicates");
                    Toast.makeText(context, context.getString(R.string.import_favorites_failed), Toast.LENGTH_LONG).show();
                }

                // Meals added by readMeals do not count here. A file holding only duplicates, or
                // only meals, shows no success toast and triggers no refresh.
                if (importCount != 0) {
                    Toast.makeText(context, "Successfully loaded " + importCount + " Items", Toast.LENGTH_LONG).show();
                    if (refreshListener!= null)
                        refreshListener.onAction();

                }

                reader.close();
            }
            else { // not internal format
                // The dialog's listeners receive the file, not this reader.
                showBadFormatDialog(file);
                reader.close();
            }

        } catch (FileNotFoundException e) {
            // Read errors are only printed and the user sees no message. Items added before the
            // failure stay in the database.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each meal is a line "name ; number ; entry count" followed by that many item lines. An empty
     * line, the end of the file or a meal line that does not parse ends the meal section.
     */
    private void readMeals(BufferedReader reader, boolean checked)  {
        String line;
        int numEntries;
        FoodItem f;

        StringTokenizer tokenizer;
        Meal m;

        try {
            // The line right after MEALS_MARKER is the first meal header. A blank line here means
            // there are no meals.
            line = reader.readLine();
            while (  line != null && line.length() > 0 ) {
                m = new Meal();
                tokenizer = new StringTokenizer(line, ";");
                // Quotes become spaces and are trimmed, so a padded, quoted "Lunch" becomes Lunch.
                m.setName(tokenizer.nextToken().replace('"',' ').trim());
                // Float.valueOf accepts the padding around a token such as "  350.0  ".
                // Integer.valueOf does not, which is why the count below is trimmed.
                m.setCalories(Float.valueOf(tokenizer.nextToken()));

                numEntries = Integer.valueOf(tokenizer.nextToken().trim());

                // Reads exactly numEntries following lines, so the count must match the lines
                // writeMeal wrote. Example: a header ending in "2" takes the next two lines as
                // entries, and the line after those is read as the next meal header.
                for ( int i = 0; i<numEntries; i++ ) {
                    line = reader.readLine();
                    if ( line != null ) {
                        tokenizer = new StringTokenizer(line, ";");
                        f = parseItem(tokenizer);
                        // An entry line that does not parse is left out of the meal.
                        if (f == null)
                            continue;
                        m.addEntry(f);

                        // Entries missing from the list are added so that it holds every item a
                        // meal uses. They are not counted in importCount.
                        if (! points.nameExists(f.getName()))
                            points.addItem(f);
                    }
                }

                m.setChecked(checked);
                // The meal is stored even when some or all of its entry lines failed to parse.
                points.insertMeal(m);
                line = reader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchElementException e) {
            AppLog.logError(AppHelpers.LogCategory.PREDEFINED_ERROR, "Meal failed to load from file " + e.getMessage());
        } catch (NumberFormatException e) {
            AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR, "Meal failed to load from file " + e.getMessage());
        }
    }

    /**
     * Returns true in every case. Without PointsList.txt, an error naming the storage path is
     * shown. Otherwise a dialog offers favourites (row 0, preselected) or the entire list (row 1).
     */
    public boolean loadPointsList() {
        File f = new File(Environment.getExternalStorageDirectory()+"/PointsList.txt");
        if (! f.exists()) {

            new AlertDialog.Builder(context)
                    .setMessage(getImportErrorMessage())
                    .setPositiveButton(context.getString(R.string.ok), null)
                    .show();
        } else {
            final CharSequence sequences[] = new CharSequence[] {context.getString(R.string.favorites), context.getString(R.string.entire_list)};

            // No item-click listener is set. The list view tracks the checked row itself, and
            // ImportModeListener reads it when OK is pressed.
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.load_list_as))
                    .setSingleChoiceItems(sequences, 0, null)
                    .setPositiveButton(context.getString(R.string.ok), new ImportModeListener(this, f))
                    .show();
        }

        return true;
    }

    private String getImportErrorMessage() {
        String text = context.getString(R.string.points_list_import_error);
        // Puts the external storage path in place of the ExtDir placeholder in the string
        // resource.
        text = text.replaceAll("ExtDir", Environment.getExternalStorageDirectory().getAbsolutePath());
        return text;
    }

    /**
     * Returns true in every case, including failure. Writes only favourite items and favourite
     * meals, replacing the file's previous content.
     */
    public boolean exportPointsList() {
        File f;
        File root;
        ArrayList<FoodEntry> list;

        if (! AppHelpers.isExternalStorageAvailable() ) {
            Toast.makeText(context, context.getString(R.string.media_unavailable_error),Toast.LENGTH_LONG).show();
            return true;
        }

        root= Environment.getExternalStorageDirectory();
        f = new File(root.getAbsolutePath() + "/PointsList.txt");


        // A failure to create the file is logged, and the write is still attempted.
        if (!f.exists()) {
            try {
                if ( f.createNewFile() )
                    AppLog.logDebug("Created new file in "+f.getAbsolutePath());
            } catch (IOException e) {
                AppLog.logError(AppHelpers.LogCategory.PREDEFINED_ERROR,"failed to create new file  "+e.getMessage());
                e.printStackTrace();
            }
        }

        try {
            // These casts need the database to return ArrayList instances; any other List type
            // throws ClassCastException.
            list = (ArrayList<FoodEntry>) points.getItemsByFavourite(true);

            BufferedWriter writer = new BufferedWriter(new FileWriter(f));
            // importFile checks this header, and the column line that follows is the line it
            // skips.
            writer.append("DIET_WATCHERS_DIARY_INTERNAL_FILE");
            writer.newLine();
            writer.append("\"");
            writer.append("ITEM_NAME");
            writer.append("\"");
            writer.append("  ;  ");
            writer.append("ITEM_VALUE");
            writer.newLine();

            // Each line looks like "Apple"  ;  52.0  ;  false, which parseItem reads back.
            for ( FoodEntry entry : list ) {
                writeEntry(writer, entry);
                writer.newLine();
            }

            // Must stand alone on its line, because importFile compares the whole line with
            // equals.
            writer.append("MEALS_MARKER");
            writer.newLine();

            ArrayList<Meal> meals = (ArrayList<Meal>) points.getMeals(true);
            for (Meal m : meals) {
                // No blank line follows the last meal. readMeals stops at the end of the file
                // instead.
                writeMeal(m, writer);
            }

            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A file that was not written is neither reported as saved nor offered for sharing.
            Toast.makeText(context, "File "+f.getName()+" could not be saved to your sd card\n"+f.getAbsolutePath(), Toast.LENGTH_LONG).show();
            return true;
        }

        Toast.makeText(context, "File "+f.getName()+" saved to your sd card\n"+f.getAbsolutePath(), Toast.LENGTH_LONG).show();

        // Reached only after a successful write. Yes shares the file, and No just closes the
        // dialog.
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.email_question))
                .setPositiveButton(context.getString(R.string.yes), new EmailConfirmListener(this, f)).setNegativeButton(context.getString(R.string.no), new EmailDeclineListener(this))
                .show();


        return true;
    }

    void shareFile(File file) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Exported from Diet Watchers Diary");
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+file.getAbsolutePath()));

        context.startActivity(Intent.createChooser(emailIntent, "Send File"));
    }

    /**
     * Writes one item line without its newline, which callers add. The three fields are in the
     * order parseItem reads them: name, calories, archived.
     */
    private void writeEntry(BufferedWriter writer, FoodEntry f) throws IOException {
        writer.append("\"");
        writer.append(f.getName());
        writer.append("\"");
        writer.append("  ;  ");
        writer.append(String.valueOf(f.getCalories()));
        writer.append("  ;  ");
        writer.append(String.valueOf(f.isArchived()));
    }

    /**
     * The entry count written here tells readMeals how many following lines belong to this meal.
     * It comes from the same list that is written below.
     */
    private void writeMeal(Meal m, BufferedWriter writer) throws IOException {
        writer.append("\"");
        writer.append(m.getName());
        writer.append("\"");
        writer.append("  ;  ");
        writer.append(String.valueOf(m.getCalories()));
        writer.append("  ;  ");
        writer.append(String.valueOf(m.getEntries().size()));
        writer.newLine();

        List<FoodEntry> entries = m.getEntries();

        for ( FoodEntry entry : entries ) {
            writeEntry(writer, entry);
            writer.newLine();
        }
    }

    /**
     * Returns null rather than throwing when the line has fewer than two tokens or a calorie value
     * that does not parse, and logs the reason. The archived token is optional.
     */
    private FoodItem parseItem(StringTokenizer tokenizer) {
        FoodItem f;
        String archived;
        float calories;

        f = new FoodItem();
        try {
            f.setName(tokenizer.nextToken().replace('"',' ').trim());

            calories = Float.valueOf(tokenizer.nextToken());
            f.setCalories(calories);

            // Only the trimmed text "true" sets archived, and a missing third token leaves the
            // FoodItem's own value. Example: "Apple"  ;  52.0 gives name Apple and calories 52.0
            // and leaves archived unchanged.
            if (tokenizer.hasMoreTokens()) {
                archived = tokenizer.nextToken();
                if ( archived != null && archived.trim().equals("true") )
                    f.setArchived(true);
                else
                    f.setArchived(false);
            }

        } catch ( NoSuchElementException e) {
            AppLog.logError(AppHelpers.LogCategory.PREDEFINED_ERROR, "NoSuchElementException:" + tokenizer.toString() + " " + e.getMessage());
            f = null;
        } catch (NumberFormatException e) {
            AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR, "On getFi from " + tokenizer.toString() + e.getMessage());
            f = null;
        } catch ( NullPointerException e) {
            AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR, "Null Pointer Exception when extracting fi from " + tokenizer.toString() + " " + e.getMessage());
            f = null;
        }

        return f;
    }

    /**
     * Yes passes the file to ConvertRequestListener, which emails it. No does nothing beyond
     * closing the dialog.
     */
    private void showBadFormatDialog(final File file) {

        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.import_badly_formatted))
                .setPositiveButton(context.getString(R.string.yes), new ConvertRequestListener(this, file))
                .setNegativeButton(context.getString(R.string.no), new ImportDeclineListener(this))
                .show();
    }

    /**
     * Builds the same send intent as shareFile, but with a fixed recipient and a subject asking
     * for conversion.
     */
    final void emailFileToDeveloper(File file) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});


        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Convert to Diet Watchers Diary format request");
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+file.getAbsolutePath()));

        context.startActivity(Intent.createChooser(emailIntent, "Send File"));
    }


}
