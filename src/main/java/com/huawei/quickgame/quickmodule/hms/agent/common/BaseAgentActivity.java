/*
 * Base activity that wraps its launch intent and, while it is being created, sets its window to
 * have no title, a translucent status bar and, if the intent asks for it, fullscreen.
 */
package com.huawei.quickgame.quickmodule.hms.agent.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.fastapp.SystemUtils3;
import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

public class BaseAgentActivity extends SafeActivity {
    public static final String fullscreenExtra = "should_be_fullscreen";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, before any subclass sets its content, because
        // requestWindowFeature must come before setContentView.
        setupWindowFlags();
    }

    @Override
    public Intent getIntent() {
        return new SafeIntent(super.getIntent());
    }

    public final void setupWindowFlags() {
        // Any exception skips the remaining flag steps and is ignored, so onCreate still finishes.
        try {
            Intent intent = getIntent();
            // A missing extra reads as false, so fullscreen is opt-in.
            if (intent != null && !SystemUtils3.hasTestExtra(intent)
                && intent.getBooleanExtra(fullscreenExtra, false)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } catch (Exception exception) {
        }
    }
}
