package com.renrorix.software.diary;

import android.content.DialogInterface;

import com.renrorix.software.dietwatcher.data.FoodEntry;
import com.renrorix.software.dietwatcher.data.FoodItem;
import com.renrorix.software.dietwatcher.data.Meal;
import com.renrorix.software.dwd.util.AppLog;

class PredefinedItemsMenuListener implements DialogInterface.OnClickListener {
	final PredefinedItems items;

    PredefinedItemsMenuListener(PredefinedItems items) {
        this.items = items;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which values must match the menu order from buildItemMenu: 0 edits, 1 removes, 3
		// toggles favourite, 4 toggles archive. Any other index does nothing.
		switch (which) {
			case 3:
				FoodEntry selectedItem = items.adapter.getItem(items.selectedPosition);
				items.toggleFavorite(selectedItem);
				break;

			case 4:
				selectedItem = items.adapter.getItem(items.selectedPosition);
				selectedItem.setArchived(!selectedItem.isArchived());
				// The entry is saved under its own name, so only the archived flag changes.
				items.db.updateFood(selectedItem, selectedItem.getName());
				items.adapter.notifyDataSetChanged();

				items.needsDbRead = true;
				break;

			case 0:
				// Meals open edit dialog 6; plain items open dialog 4.
				if (items.adapter.getItem(items.selectedPosition) instanceof Meal)
					items.showDialog(6);
				else
					items.showDialog(4);
				break;

			case 1:
				AppLog.logDebug("Remove " + items.selectedPosition);
				FoodEntry item = items.adapter.getItem(items.selectedPosition);
				// The selection is dropped and the total updated before the entry leaves the store and the
				// list.
				if (items.registered.containsKey(item.getName())) {
					items.registered.remove(item.getName());
					items.updateTotal();
				}
				items.db.removeEntry((FoodItem) item);
				items.globalItems.remove(item);
				items.reload(true, true);
				items.adapter.notifyDataSetChanged();
				break;
		}
	}
}
