// Stand-in for the Wear UI support library (android.support.wearable): the exit overlay, a plain
// FrameLayout holding one text. It starts hidden; show() makes it visible with the intro text, and
// a tap on the shown overlay finishes its activity. The first-use hint (showIntroIfNecessary) is
// not shown by this stand-in.
package android.support.wearable.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DismissOverlayView extends FrameLayout {
    private final TextView text;

    public DismissOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setIntroText(CharSequence introText) {
        text.setText(introText);
    }

    public void showIntroIfNecessary() {
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
