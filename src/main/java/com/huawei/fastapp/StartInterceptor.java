package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

/**
 * Decides on a start of an activity in another package (InterceptorRegistry holds the one in force):
 * the start happens only when the interceptor runs the given step.
 */
public interface StartInterceptor {
    /**
     * @param targetPackageName the package that handles the intent
     * @param targetUri the intent's data string, or its action when it has none
     * @param runnable the start itself
     */
    void intercept(Context context, Intent intent, String targetPackageName, String targetUri,
        ActivityNavigator.Runnable2 runnable);
}
