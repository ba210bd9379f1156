package com.renrorix.software.diary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrorix.software.dietwatcher.data.FoodEntry;

class PredefinedItemsSaveListener implements View.OnClickListener {
	final PredefinedItems items;

	PredefinedItemsSaveListener(PredefinedItems items) {
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		// The array is sized from the selection map, and entries follow the map's iteration
		// order.
		String[] list = new String[items.registered.size()];
		int index = 0;
		for (FoodEntry item: items.registered.values()) {
			list[index++] = item.toListString();
		}
		// The caller reads the chosen entries under "addition_array".
		intent.putExtra("addition_array", list);
		items.setResult(Activity.RESULT_OK, intent);

		items.leave(false);
	}
}
