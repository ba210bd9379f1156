/*
 * Only the (Context, AttributeSet) constructor exists, the one layout inflation calls, so the view
 * is created from XML.
 */
package com.renrorix.software.dwd.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of the diary list's check list picture (layout diary_list_window, cl_view).
 */
public class TouchImageView extends ImageView {
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
