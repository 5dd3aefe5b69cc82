/*
 * An Activity whose finish swallows any Throwable thrown while finishing, so callers never see it.
 */
package com.huawei.fastapp.app.base.activity;

import android.app.Activity;

/**
 * 添加异常捕获处理的基础Activity
 */
public class SafeActivity extends Activity {
    public static final String TAG = "SafeActivity";

    @Override
    public void finish() {
        try {
            super.finish();
        } catch (Throwable t) {
        }
    }
}
