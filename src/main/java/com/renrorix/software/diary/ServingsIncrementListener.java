package com.renrorix.software.diary;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

/**
 * Buttons that increase entry servings count.
 */
class ServingsIncrementListener implements android.view.View.OnClickListener {
    ServingsIncrementListener(PredefinedItems items, Dialog dialog, ImageButton removeServ) {
        this.items = items;
        this.dialog = dialog;
        this.removeServ = removeServ;
    }

    final PredefinedItems items;
    final Dialog dialog;
    final ImageButton removeServ;

    /**
     * Steps the servings field up by 0.5, or from 0.25 to 0.5, e.g. 0.25 -> 0.5, 0.5 -> 1.0, 1.0
     * -> 1.5.
     */
    public void onClick(View v) {
        EditText text = (EditText) dialog.findViewById(R.id.servings_count);
        try {
            float val = Float.valueOf(text.getText().toString());
            // The remove button is enabled whenever the step lands on 0.5 or more, which is from
            // any value of 0 or more (0.25 -> 0.5 included); otherwise it is left as it was.
            if (val >= 0)
                removeServ.setEnabled(true);
            float newVal;
            // 0.25 is exact in binary floating point, so this equality test is reliable.
            if(val == .25)
            	newVal = (float) (val + 0.25); //less than 0.5 serv. scenario 
            else
            	newVal = (float) (val + 0.5);
            text.setText(String.valueOf(items.parseServings(String.valueOf(newVal))));
        } catch (NumberFormatException e) {
            // Float.valueOf throws on empty or non-numeric text; the field then stays unchanged.
            Toast.makeText(items.getApplicationContext(), items.getString(R.string.serving_error_message), Toast.LENGTH_LONG).show();
        }
    }
}
