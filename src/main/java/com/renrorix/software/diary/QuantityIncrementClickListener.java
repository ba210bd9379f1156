/*
 * Raises the quantity field by 0.5 per tap, treating empty text as 0; e.g. "2" becomes "2.5",
 * since String.valueOf writes the float form.
 */
package com.renrorix.software.diary;

import android.view.View;

class QuantityIncrementClickListener implements View.OnClickListener
{
    final Fatsu fatsu;

    QuantityIncrementClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(View v)
    {
        String cur_qty = fatsu.value.getText().toString();
        float curValue = 0.0f;
        if (cur_qty != null && cur_qty.length() != 0)
            curValue = Float.parseFloat(cur_qty);
        curValue += 0.5;
        fatsu.value.setText(String.valueOf(curValue));
    }
}
