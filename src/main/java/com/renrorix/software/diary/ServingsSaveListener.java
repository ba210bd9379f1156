/*
 * Validates the servings count typed in the edit-servings dialog and applies it to
 * items.servingsItem. Input that parseServings rejects with NumberFormatException, or that yields
 * zero or less, shows the same error toast and keeps the dialog open. A valid value sets the
 * serving size, closes dialog 3 and refreshes that item's quantity.
 */
package com.renrorix.software.diary;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Button that saves edit serving size window.
 */
class ServingsSaveListener implements android.view.View.OnClickListener {
    ServingsSaveListener(PredefinedItems items, EditText text) {
        this.items = items;
        this.text = text;
    }

    final PredefinedItems items;
    final EditText text;

    public void onClick(View v) {
        String servString = text.getText().toString();
        float newServings;
        try {
            newServings = items.parseServings(servString);
            if (newServings <= 0) {
                Toast.makeText(items.getApplicationContext(), items.getString(R.string.serving_error_message), Toast.LENGTH_LONG).show();
                return;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(items.getApplicationContext(), items.getString(R.string.serving_error_message), Toast.LENGTH_LONG).show();
            return;
        }
        items.servingsItem.setServingSize(newServings);
        items.removeDialog(3);
        items.refreshQuantity(items.servingsItem);
    }
}
