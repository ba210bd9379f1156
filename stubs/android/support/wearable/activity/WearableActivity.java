// Stand-in for the Wear UI support library (android.support.wearable): a plain Activity. This host
// has no ambient (always-on) mode, so the ambient calls do nothing.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {

    public void setAmbientEnabled() {
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
    }
}
