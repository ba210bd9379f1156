/*
 * A configuration entry that opens a backup and restore dialog. Backups are files named from a
 * formatted timestamp in a "dwd" folder on external storage; restores come from that file, from a
 * given path, or from a chosen Dropbox backup. The button listeners show a progress dialog and
 * start BackupTask, which works off the main thread and then, in finishTask, dismisses the dialog,
 * refreshes the status and offers to share or upload the new file. The panel's context,
 * progressDialog, statusText and restoreButton fields are shared with the listeners and the task,
 * so onSelected or restoreFromFile must run first to set the context.
 */
package com.renrorix.software.dwd.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorix.software.diary.R;
import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dwd.dialog.PermissionDialogFragment;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.BackupHelper;
import com.renrorix.software.dwd.util.DateFormats;
import com.renrorix.software.dwd.util.DropboxManager;
import com.renrorix.software.dwd.util.PermissionHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A configuration entry that shows a dialog that lets you access backup and restore functionality of DWD.
 */
@SuppressLint("SimpleDateFormat")
public class BackupRestorePanel extends OptionItem implements ConfigOption {

    /**
     * Set in onSelected and refreshed again by finishTask after a successful backup.
     */
    TextView statusText;
    Button restoreButton;
    /**
     * Assigned by whoever starts a BackupTask, either a button listener or restoreFromFile, and
     * dismissed in finishTask; a task started without it ends with its RuntimeException being
     * logged.
     */
    ProgressDialog progressDialog;
    AppSettings settings;
    DatabaseManager database;

    /**
     * Set by onSelected or restoreFromFile; every dialog, toast, string lookup and BackupHelper
     * here uses it.
     */
    Context context;

    /**
     * Only restoreFromFile sets this, so only that path closes an activity when the task finishes.
     */
    Activity activity = null;

    DropboxManager dropboxManager = null;

    public BackupRestorePanel(DatabaseManager databaseManager, DropboxManager dropboxManager, ViewGroup parent, int id, AppSettings settings, String title, String summary) {
        super(parent, id, title, summary);
        this.settings = settings;
        this.database = databaseManager;
        this.dropboxManager = dropboxManager;
    }


    @Override
    public void refresh() {
    }

    private View cachedView;

    @Override
    public View createView(Context con) {
        // Inflated once; later calls return the same view even when given a different context.
        if (cachedView == null) {
            LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cachedView = inflater.inflate(R.layout.config_window_option, parent, false);
            ((TextView) cachedView.findViewById(R.id.cText1)).setText(title);
            ((TextView) cachedView.findViewById(R.id.cText2)).setText(summary);

        }
        return cachedView;
    }

    /**
     * Restores the given path directly; because activity is set here, finishTask closes that
     * activity once the restore ends.
     */
    public void restoreFromFile(Context context, String path, Activity activity) {
        AppLog.logInfoCategory(AppHelpers.LogCategory.BKUP_REST, "Executing Restore direct from file " + path);
        this.context = context;
        this.activity = activity;
        progressDialog = ProgressDialog.show(context,
                context.getString(R.string.bkup_restore_option),
                context.getString(R.string.restore_progress_notify), true);
        BackupTask task = new BackupTask();
        task.execute("RESTORE", path);


    }

    /**
     * Builds the backup and restore dialog around the current backup status. It is shown only when
     * storage permission is present; without it, a permission explanation dialog is shown instead
     * and the built dialog is dropped.
     */
    @Override
    public void onSelected(Context con, ArrayAdapter adapter) {

        AlertDialog.Builder builder = new AlertDialog.Builder(con);

        // init context and such
        this.context = con;
        builder.setTitle(title);


        LayoutInflater factory = LayoutInflater.from(con);
        View mainView = factory.inflate(R.layout.bkup_restore_dialog, parent, false);

        Button backupButton = (Button) mainView.findViewById(R.id.bkup_but);
        restoreButton = (Button) mainView.findViewById(R.id.restore_but);
        statusText = (TextView) mainView.findViewById(R.id.status_res);

        backupButton.setOnClickListener(new BackupButtonListener(this, context));
        restoreButton.setOnClickListener(new RestoreButtonListener(this, context));


        updateBackupStatus(con, restoreButton, statusText);
        builder.setPositiveButton(context.getString(R.string.done), new BackupDoneClickListener(this));
        builder.setView(mainView);

        // Casting the context to Activity means onSelected must be given an Activity, or this
        // throws ClassCastException.
        if (!PermissionHelper.hasStoragePermission((Activity) context)) {

            FragmentManager manager = ((Activity) context).getFragmentManager();
            PermissionDialogFragment.newInstance(context.getString(R.string.bkup_storage_permission))
                    .show(manager, "PermissionErrorDialog");
            AppLog.logError(AppHelpers.LogCategory.PERMISSIONS, "Backup is disabled due to lack of permissions");
        } else {
            builder.show();
        }
    }

    /**
     * Updates the status line from the local backup file, and only when Dropbox is not in use;
     * otherwise the text and button are left as they are.
     */
    public void updateBackupStatus(Context con, Button restoreButton, TextView statusText) {
        if (!settings.isDropboxConnect() || dropboxManager == null) {
            File backupFile = findBackupFile();
            if (backupFile == null) {
                statusText.setText(con.getString(R.string.backup_not_available));
                // The restore button is enabled even with no local backup, so
                // RestoreButtonListener can fall back to a file chooser.
                restoreButton.setEnabled(true);
            } else {
                String msg = con.getString(R.string.backup_was_at);
                // The filter only accepts names with a dot, so indexOf never yields -1 here;
                // "x.wwdbackup.txt" gives "x".
                String formatName = backupFile.getName().substring(0, backupFile.getName().indexOf('.'));

                try {
                    // A dash after the first character marks the backupformat layout that
                    // backupToFile writes; any other name is read as milliseconds since the epoch.
                    if (formatName.indexOf('-') > 0) {
                        SimpleDateFormat formatter = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.backupformat);
                        Date backupDate = formatter.parse(formatName);
                        msg += " " + settings.getSimpleDateFormat().format(backupDate);
                    } else {
                        msg += " " + settings.getSimpleDateFormat().format(new Date(Long.parseLong(formatName)));

                    }


                    statusText.setText(msg);
                    restoreButton.setEnabled(true);
                } catch (NumberFormatException e) {
                    AppLog.logError(AppHelpers.LogCategory.BKUP_REST, "Failed to restore from " + formatName + " " + e.getMessage());
                } catch (ParseException e) {
                    AppLog.logError(AppHelpers.LogCategory.BKUP_REST, "Failed to parse date from " + formatName + " " + e.getMessage());
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * Removes the old backup that findBackupFile gave before the new one was created, so at most
     * one old backup goes per run; null removes nothing.
     */
    protected void deleteOldBackups(File oldBackup) {
        if (oldBackup != null) {
            if (oldBackup.delete()) {
                AppLog.logInfoCategory(AppHelpers.LogCategory.BKUP_REST,
                        "Deleting " + oldBackup.getAbsolutePath());
            } else {
                AppLog.logInfoCategory(AppHelpers.LogCategory.BKUP_REST,
                        "Failed to delete " + oldBackup.getAbsolutePath());
            }
        }
    }

    /**
     * Looks in the "dwd" folder on external storage and returns the first file the filter accepts,
     * or null when storage is unavailable, the folder is missing (listFiles returns null) or
     * nothing matches. With several matches, which one comes first depends on the order listFiles
     * returns, which is not sorted.
     */
    final File findBackupFile() {
        File backupDir = null;
        if (AppHelpers.isExternalStorageAvailable()) {
            File externalPath = Environment.getExternalStorageDirectory();
            backupDir = new File(externalPath + File.separator + "dwd");
            File foundFile[] = backupDir.listFiles(new BackupFileFilter());
            if (foundFile != null && foundFile.length > 0) {
                return foundFile[0];
            }
        }
        return null;
    }

    final void shareBackupFile(File bkupFile) {
        String date = settings.getSimpleDateFormat().format(new Date());

        String subject = date + (" WWD Backup File");

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        Uri fileUri = Uri.parse("file://" + bkupFile.getAbsolutePath());
        intent.putExtra(android.content.Intent.EXTRA_STREAM, fileUri);
        context.startActivity(Intent.createChooser(intent,
                "Send File"));

    }

    /**
     * Lets the user choose one of the Dropbox backup names, each expected to read
     * "part1_part2.wwdbackup.txt". It removes from the given list any name that can't be split at
     * an underscore, then fills the arrays backwards so the last name in the list appears first.
     */
    public void showBackupChooser(List<String> files) {
        // Iterating a copy lets unusable names be removed from files inside the loop without a
        // ConcurrentModificationException.
        List<String> listClean = new ArrayList<String>();
        for (String file : files) {
            listClean.add(file);
        }


        for (String myFile : listClean) {
            try {
                String niceText = myFile.replaceAll(".wwdbackup.txt", "");
                // A name with no underscore makes indexOf return -1, so substring(0, -1) throws
                // and the name is dropped in the catch below.
                niceText = context.getString(R.string.Date) + ":" + niceText.substring(0, niceText.indexOf("_")) + "," + context.getString(R.string.time) + " " + niceText.substring(niceText.indexOf("_") + 1);

            } catch (Exception e) {
                files.remove(myFile);
                AppLog.logInfo("Ignoring backup file " + myFile);
            }
        }


        CharSequence[] backupNames = new CharSequence[files.size()];
        CharSequence[] labels = new CharSequence[files.size()];
        // Fills from the end: with names "a_1" and "b_2", "b_2" goes to slot 0 and "a_1" to slot
        // 1, and labels[i] always matches backupNames[i].
        int current = files.size() - 1;
        for (String file : files) {

            backupNames[current] = file.replaceAll(".wwdbackup.txt", "");
            try {

                labels[current] = context.getString(R.string.Date) + ":" + backupNames[current].toString().substring(0, backupNames[current].toString().indexOf("_")) + "," + context.getString(R.string.time) + " " + backupNames[current].toString().substring(backupNames[current].toString().indexOf("_") + 1);

            } catch (Exception e) {
                AppLog.logError(AppHelpers.LogCategory.BKUP_REST, "Parsing name of backup failed," + file + " error:" + e.getMessage());
                Toast.makeText(context, "Failed to restore from dropbox , please contact support", Toast.LENGTH_LONG).show();
                // Cancels the decrement below, so a failed entry keeps its slot for the next name
                // and leaves an empty slot at the end.
                current++;
            }
            current--;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.restore_select);


        // RestoreItemListener receives the same-indexed names, so a tapped label maps back to its
        // file name.
        builder.setItems(labels, new RestoreItemListener(this, backupNames));
        AlertDialog restoreChooser = builder.create();
        restoreChooser.show();


    }

    /**
     * Downloads the named backup from Dropbox into the app's private files folder and passes the
     * result to RestoreDownloadCallback.
     */
    protected void restoreFromDropbox(String value) {
        dropboxManager.restoreBackup(value, context.getFilesDir(), new RestoreDownloadCallback(this));
    }


    private void showBackupOptions(final File backUp) {


        // With Dropbox connected, offer upload or mail. Otherwise ask the yes/no question, and
        // only "yes" reaches ShareBackupListener.
        if (settings.isDropboxConnect()) {
            CharSequence[] items = {context.getString(R.string.backup_to_dropbox), context.getString(R.string.backup_to_mail)};
            new AlertDialog.Builder(context).setItems(items, new BackupChoiceListener(this, backUp)).show();
        } else {
            new AlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.suggest_backup_import))
                    .setPositiveButton(context.getString(R.string.yes), new ShareBackupListener(this, backUp))
                    .setNegativeButton(context.getString(R.string.no), new NoOpClickListener(this))
                    .show();

        }
    }

    /**
     * Uploads the backup into the Dropbox "backup" folder when a connected manager is present;
     * otherwise only a connection-failure toast is shown.
     */
    protected void backupToDropbox(File backupFile) {

        String error = null;
        if (dropboxManager != null && dropboxManager.isConnected()) {

            dropboxManager.uploadFile(backupFile.getAbsolutePath(), "backup", new BackupResultCallback(this));
        } else {
            error = context.getString(R.string.dropbox_failed_connection);

        }
        if (error != null) {
            Toast.makeText(context,
                    error,
                    Toast.LENGTH_LONG).show();
        }

    }

    public void setDropboxManager(DropboxManager dm) {
        this.dropboxManager = dm;
    }


    /**
     * Static and so shared by every panel and task: runTask sets 0 for backup and 1 for restore,
     * and finishTask reads it to decide whether to show backup results.
     */
    public static int operationMode = 0;

    public class BackupTask extends AsyncTask<String, Integer, Long> {
        @Override
        protected Long doInBackground(String... params) {
            return runTask(params);
        }

        @Override
        protected void onPostExecute(Long result) {
            finishTask(result);
        }

        /**
         * The first parameter picks the operation: "BACKUP" or "RESTORE", where restore may take a
         * file path as a second parameter. Any other value returns 0 and leaves operationMode
         * unchanged.
         */
        protected Long runTask(String... params) {

            if (params[0].equals("BACKUP")) {
                operationMode = 0;
                return backupToFile();
            } else if (params[0].equals("RESTORE")) {
                operationMode = 1;

                if (params.length > 1)
                    return restoreFile(params[1]);

                return restoreFile(null);
            }
            return 0l;
        }

        /**
         * A given path overrides the file found on storage. This returns 0 whether or not a
         * restore ran, so finishTask never reports a restore failure.
         */
        public Long restoreFile(String specificFile) {

            File bkupFile = findBackupFile();
            if (specificFile != null) {
                bkupFile = new File(specificFile);
            }
            if (bkupFile != null) {

                BackupHelper helper = new BackupHelper(database, settings, context);
                helper.restore(bkupFile);
            } else {
                AppLog.logError(AppHelpers.LogCategory.BKUP_REST, "Manual restore failure , bkup file is null ");
            }

            return 0l;
        }

        /**
         * Returns 0 only when the file was created and the backup was written; every other outcome
         * is -1.
         */
        public Long backupToFile() {
            // Builds "<backupformat date>.wwdbackup.txt" in the "dwd" folder. The result starts at
            // -1 and becomes 0 only after BackupHelper.backup reports success.
            String fileName = "";
            Long result = -1l;
            String date = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.backupformat).format(new Date());
            fileName = date + ".wwdbackup.txt";


            File externalPath = Environment.getExternalStorageDirectory();
            File backupDir = new File(externalPath + File.separator + "dwd");
            // A failed mkdirs is only logged; createNewFile then throws or returns false, so the
            // result stays -1.
            if (!backupDir.exists()) {
                if (backupDir.mkdirs()) {
                    AppLog.logInfoCategory(AppHelpers.LogCategory.BKUP_REST, "Created backup dir " + backupDir.getAbsolutePath());
                } else {
                    AppLog.logError(AppHelpers.LogCategory.BKUP_REST, "Failed to create backup dir");
                }
            }
            // Found before creating the new file so the fresh backup cannot be the one removed, and
            // deleted only once the new backup is written, so a failed backup keeps the old one.
            File oldBackup = findBackupFile();
            File backUpFile = new File(backupDir, fileName);

            try {
                // Returns false when a file of that name already exists, for example when two
                // backups get the same formatted time, and that counts as a failure.
                if (backUpFile.createNewFile()) {
                    AppLog.logInfoCategory(AppHelpers.LogCategory.BKUP_REST, "backuping manual to file " + backUpFile.getName());

                    BackupHelper helper = new BackupHelper(database, settings, context);
                    if (helper.backup(backUpFile)) {
                        deleteOldBackups(oldBackup);
                        result = 0l;
                    }
                } else {
                    AppLog.logError(AppHelpers.LogCategory.BKUP_REST, "Failed to create backup file " + backUpFile.getName());

                }
            } catch (IOException e) {
                AppLog.logError(AppHelpers.LogCategory.BKUP_REST, "Failed to manual backup " + e.getMessage());
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Runs on the main thread. It dismisses the progress dialog and, for a backup only, either
         * refreshes the status and offers share or upload choices (result 0) or shows a failure
         * toast (result below 0).
         */
        protected void finishTask(Long result) {
            try {
                progressDialog.dismiss();

                if (operationMode == 0) {
                    if (result == 0) {

                        updateBackupStatus(context, restoreButton, statusText);
                        showBackupOptions(findBackupFile());
                    } else if (result < 0) {
                        Toast.makeText(context, context.getString(R.string.failed_backup), Toast.LENGTH_LONG).show();
                    }
                }
                if (activity != null) {
                    activity.finish();
                }
            } catch (RuntimeException e) {
                AppLog.logError(AppHelpers.LogCategory.BKUP_REST, "" + e.getMessage());
            }
        }
    }

    /**
     * Accepts a name whose text after the first dot is exactly "wwdbackup.txt" or "wwdbackup":
     * "x.wwdbackup.txt" passes, "x.y.wwdbackup.txt" does not, since its extension reads
     * "y.wwdbackup.txt".
     */
    public class BackupFileFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String filename) {
            int index = filename.indexOf('.');
            if (index > -1 && filename.length() > 3)
            {
                String ext = filename.substring(index + 1);
                if (ext.equals("wwdbackup.txt") || ext.equals("wwdbackup")) {
                    return true;
                }
            }
            return false;
        }

    }
}
