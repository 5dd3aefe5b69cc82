/*
 * Activity that at once returns RESULT_OK with no data and closes, showing no title bar and no
 * exit animation.
 */
package com.huawei.fastapp.app.protocol;

import android.os.Bundle;
import android.view.Window;

import com.huawei.fastapp.app.base.activity.SafeActivity;

public class JumpActivity extends SafeActivity {

    public static final String TAG = "JumpActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Any failure here is swallowed so onCreate still completes.
        try {
            setResult(RESULT_OK, null);
            finish();
        } catch (Throwable t) {
        }
    }

    @Override
    public void onPause() {
        // no animation
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
