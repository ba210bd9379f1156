/*
 * Validates the edits made in the item dialog and saves them to a FoodEntry. The name must be
 * non-empty and the value must parse as a float; otherwise PredefinedItems reports the problem and
 * the dialog stays open. A valid edit updates the entry, its database row and any entry in
 * registered. It then re-sorts and reloads the list and closes the dialog.
 */
package com.renrorix.software.diary;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.renrorix.software.dietwatcher.data.FoodEntry;
import com.renrorix.software.dietwatcher.data.FoodItem;
import com.renrorix.software.dwd.util.AppLog;

import java.util.Collections;

/**
 * Listener for saving element modifications.
 */
class ItemSaveListener implements View.OnClickListener {
    ItemSaveListener(PredefinedItems items, Dialog dialog, FoodEntry item) {
        this.items = items;
        this.dialog = dialog;
        this.item = item;
    }

    final PredefinedItems items;
    final Dialog dialog;
    final FoodEntry item;

    public void onClick(View v) {
        EditText itemName = (EditText) dialog.findViewById(R.id.item_name);
        String name = itemName.getText().toString();
        if (name.length() == 0) {
            items.reportEmptyName();
            return;
        }
        EditText valueText = (EditText) dialog.findViewById(R.id.item_value);
        float value;
        try {
            // Float.valueOf accepts inputs such as "12", "12.5" or "1e2". A blank or non-numeric
            // value throws and is reported against the entered name.
            value = Float.valueOf(valueText.getText().toString());
        } catch (NumberFormatException e) {
            items.reportInvalidValue(name);
            return;
        }
        AppLog.logInfo("Update - " + item.toString());
        // Saving goes ahead when the name is unchanged or not yet used in the database. Renaming
        // to another existing name shows a duplicate error and saves nothing.
        if (item.getName().equals(name) || !items.db.nameExists(name)) {
            // Captured before setName, because the database row and the registered key still use the
            // old name.
            String oldName = item.getName();
            item.setName(name);
            item.setCalories(value);
            items.db.updateItemByName(new FoodItem(name, value, item.isChecked(), item.isArchived()), oldName);
            if (items.registered.containsKey(oldName)) {
                items.registered.remove(oldName);
                // registered is keyed by name, so a rename moves the entry to its new key.
                items.registered.put(item.getName(), item);
                items.updateTotal();
            }
            Collections.sort(items.globalItems, new ItemNameComparator());
            items.reload(true, true);
            items.removeDialog(4);
        } else {
            items.showDuplicateError(name);
        }
    }
}
