/*
 * Returns half the pixel size of the platform's small text appearance when that exceeds 36,
 * otherwise 18.
 */
package com.renrorix.software.dwd.util;

import android.content.Context;
import android.widget.TextView;

public class TextSizeHelper {

    public static float getSmallTextSize(Context context){

        TextView textView = new TextView(context,null, android.R.attr.textAppearanceSmall);
        return textView.getTextSize()>36 ?  textView.getTextSize()/2 : 18  ;
    }
}
