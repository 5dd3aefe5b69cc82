/*
 * Hands an activity start aimed at another package to
 * JumpToOtherAppUtils.showDialogForActivityJump with a callback. On confirm it logs, strips one
 * extra and runs the pending runnable; on cancel it only logs, so the runnable is never run.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.utils.FastLogUtils;

public class StartActivityManagerAdapter implements StartInterceptor {
    public static final String TAG = "StartActivityManagerAdapter";

    @Override
    public void intercept(Context context, Intent intent, final String targetPackageName, String appName, final ActivityNavigator.Runnable2 runnable) {
        JumpToOtherAppUtils.getInstance().showDialogForActivityJump(intent, targetPackageName, appName, context, new JumpToOtherAppUtils.JumpCallback() {
            @Override
            public void confirm(Context context, Intent intent, int finishCode) {
                FastLogUtils.iF(TAG, "allow jump, targetPackageName: " + targetPackageName);
                // The extra is removed from the intent given to confirm before the runnable
                // starts.
                intent.removeExtra("isDialogShown");
                runnable.run();
            }

            @Override
            public void cancel(Context context, int finishCode) {
                FastLogUtils.iF(TAG, "not allow jump, targetPackageName: " + targetPackageName);
            }
        });
    }
}
