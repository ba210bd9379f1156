package com.renrorix.software.diary;

import android.content.DialogInterface;

import com.renrorix.software.dietwatcher.data.FoodEntry;

import java.util.Map;

class ClearAllConfirmListener implements DialogInterface.OnClickListener {
	final PredefinedItems items;

    ClearAllConfirmListener(PredefinedItems items) {
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    	// Removes from the store every selected entry, then refreshes, clears the selection and
    	// closes dialog 1.
    	for (Map.Entry<String, FoodEntry> entry : items.registered.entrySet()) {
    		items.db.removeEntry(entry.getValue());
    	}
    	items.reload(false, true);
    	items.clearRegistered();
    	items.removeDialog(1);
	}
}
