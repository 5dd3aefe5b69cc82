/*
 * Serves as a pass-through page for desktop widget taps. It reads the quick app id from the
 * launching intent and reports an open with source "widget". It then hands the same intent to
 * AppContext for the real launch and finishes itself.
 */
package com.huawei.fastapp.app.widget;

import com.huawei.fastapp.AppContext;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.fastapp.LaunchQuickAppHelper;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * 桌面Widget跳转中间页
 */

public class WidgetJumpPageActivity extends AppCompatActivity {
    public static final String LOG_TAG = "WidgetJumpPageActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FastLogUtils.iF(LOG_TAG, "WidgetJumpPageActivity onCreate");
        SafeIntent intent = new SafeIntent(getIntent());
        String appId = LaunchQuickAppHelper.getPackageFromIntent(intent);
        // The report runs before the launch, so the open is counted even if launchActivity throws.
        LaunchQuickAppHelper.reportOpen(appId, "widget");
        AppContext.getInstance().launchActivity(getApplicationContext(), intent, null);
        // Finishing right after the hand-off keeps this page from staying on screen.
        SystemUtils3.finishActivity(this);
    }

}
