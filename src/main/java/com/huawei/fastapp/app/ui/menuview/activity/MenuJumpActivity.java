/*
 * Trampoline activity that passes its incoming intent, wrapped in SafeIntent, to AppContext to
 * launch the real target, then finishes at once.
 */
package com.huawei.fastapp.app.ui.menuview.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

public class MenuJumpActivity extends AppCompatActivity {

    public static final String TAG = "MenuJumpActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FastLogUtils.iF(TAG, "MenuJumpActivity onCreate");
        SafeIntent safeIntent = new SafeIntent(getIntent());
        AppContext.getInstance().launchActivity(getApplicationContext(), safeIntent, null);
        // Finishing right after the launch leaves this activity with no visible page of its own.
        ActivityUtils.finishActivity(this);
    }

}
