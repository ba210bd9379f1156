/*
 * Runs when the advanced-command dialog is confirmed. It reads the text field, saves the text into
 * the repair option's settings and dispatches to a RepairOption action by keyword. The two delete
 * commands go through the option's confirm methods, so they ask first, while repair and autoroll
 * act at once.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialog OK handler that saves the typed text, then runs the maintenance command it matches.
 */
class AdvancedCommandListener implements DialogInterface.OnClickListener {
    final RepairOption option;
    final EditText input;
    final Context context;
    
    AdvancedCommandListener(RepairOption option, EditText input, Context context) {
        this.option = option;
        this.input = input;
        this.context = context;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Surrounding spaces are trimmed and the checks ignore case, so " Repair " also runs
        // repair.
        String cmd = input.getText().toString().trim();
        // Saved even when the text matches no command.
        option.settings.setAdvancedString(cmd);
        // maintenance commands typed into the input field
        if (cmd.equalsIgnoreCase("repair")) {
            option.repairRecords(context);
        } else if (cmd.equalsIgnoreCase("delete_points")) {
            option.confirmPointsListDelete(option.history, context);
        } else if (cmd.equalsIgnoreCase("delete_history")) {
            option.confirmHistoryDelete(option.history, context);
        } else if (cmd.equalsIgnoreCase("autoroll")) {
            // autoroll only switches automatic rollover on; no command here switches it off.
            option.settings.setAutomaticRollover(true);
        }
        
    }
}
