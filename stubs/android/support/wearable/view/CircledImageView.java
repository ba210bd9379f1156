// Stand-in for the Wear UI support library (android.support.wearable): a plain ImageView (no
// circle drawn around the image).
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircledImageView extends ImageView {

    public CircledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
