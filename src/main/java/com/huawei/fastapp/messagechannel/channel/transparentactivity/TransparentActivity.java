/*
 * An activity that makes its window non-focusable and lets touches pass through, then registers
 * itself with the shared TransActivityManager singleton when created and on each new intent. It
 * calls release on that manager when destroyed.
 */
package com.huawei.fastapp.messagechannel.channel.transparentactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.huawei.fastapp.PlatformUtils2;
import com.huawei.fastapp.TransActivityManager;

public class TransparentActivity extends Activity{
    public static final String TAG = "TransparentActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flags are added before super.onCreate so the window never takes focus or touch
        // input. FLAG_NOT_TOUCH_MODAL lets touches outside it reach the windows behind.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        super.onCreate(savedInstanceState);
        // When PlatformUtils2 rejects the caller, the activity asks to finish; an exception from
        // finish is only logged.
        if (!PlatformUtils2.isCallerAllowed(this, false)) {
            try {
                finish();
            } catch (Exception e) {
                Log.w(TAG,"ClassNotFoundException");
            }
        }
        TransActivityManager.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TransActivityManager.getInstance().release();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance is reused, it is registered again so the manager holds this
        // activity.
        TransActivityManager.getInstance().register(this);
    }
}
