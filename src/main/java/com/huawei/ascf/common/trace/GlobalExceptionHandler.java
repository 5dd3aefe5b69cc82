/*
 * Handles uncaught thread exceptions by logging them as errors through AscfTrace under the
 * GlobalExceptionHandler tag.
 */
package com.huawei.ascf.common.trace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.utils.ActivityUtil;

/**
 * 全局异常处理
 */
@KeepNotProguard
public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "GlobalExceptionHandler";

    /**
     * Relaunches the same Activity class with a copy of its current extras, finishing the current
     * instance before starting the new one.
     */
    private static void restartActivity(final Activity activity) {
        Bundle extras = activity.getIntent().getExtras();
        final Intent intent = new Intent(activity, activity.getClass());
        if (extras != null) {
            intent.putExtras(new Bundle(extras));
        }
        intent.setClassName(activity, activity.getClass().getName());

        activity.finish();
        ActivityUtil.startActivity(activity, intent);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // Only logs; it neither rethrows nor passes the exception to another handler.
        AscfTrace.e(TAG, "uncaughtException", e);

    }

}
