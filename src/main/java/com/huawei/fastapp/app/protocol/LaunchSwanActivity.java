/*
 * Short-lived activity that launches a swan app from the "swanUrl" intent extra and then closes. A
 * null intent or an empty URL makes it finish without launching. The overridden finish is used on
 * every path, so the activity always closes without a transition animation.
 */
package com.huawei.fastapp.app.protocol;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.SwanAppLauncher;
import com.huawei.fastapp.app.base.activity.SafeActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ui.SafeIntent;

/**
 * 启动 swan 应用
 *
 */
public class LaunchSwanActivity extends SafeActivity {
    public static final String TAG = "LaunchSwanActivity";

    /**
     * 默认的跳转动画
     */
    public static final int DEFAULT_ANIM = 0;

    @Override
    public void finish() {
        // The transition must be overridden after super.finish() for it to replace the default
        // closing animation.
        super.finish();
        overridePendingTransition(DEFAULT_ANIM, DEFAULT_ANIM);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FastLogUtils.iF(TAG, "onCreate");
        Intent intent = getIntent();
        if (intent == null) {
            FastLogUtils.wF(TAG, "launch swan  intent is null");
            finish();
            return;
        }

        SafeIntent safeIntent = new SafeIntent(intent);
        String swanUrl = safeIntent.getStringExtra("swanUrl");
        // Covers both a missing extra (null) and an empty string.
        if (TextUtils.isEmpty(swanUrl)) {
            FastLogUtils.wF(TAG, "swan url is null");
            finish();
            return;
        }
        FastLogUtils.iF(TAG, "launch");
        // The Application is passed rather than this activity, because the activity finishes on
        // the next line.
        SwanAppLauncher.launch(swanUrl, getApplication());
        finish();
    }
}
