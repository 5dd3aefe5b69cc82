/*
 * Bridges a wake-up request to a shell quick app: onCreate reads the target package from the
 * launching intent, startWakeUpActivity launches that package's wake-up activity for a result, and
 * either onActivityResult or a 2000 ms main-thread timeout reports the outcome to
 * QuickAppWakeupManager. The finished flag lets only the first of these paths report, and every
 * path ends by finishing this activity.
 */
package com.huawei.fastapp.shellquickapp.aidlmgr;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.QuickAppWakeupManager;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * WakeUp Activity，显式启动壳快应用的WakeUpActivity并回传唤醒结果
 */
public class ShellQuickAppWakeUpActivity extends Activity {

    /**
     * Chosen when the target package's version code is at least 2; the other constant differs only
     * in the casing of its package segment.
     */
    public static final String WAKE_UP_ACTIVITY_CLASS = "com.huawei.shellquickapp.aidlmgr.WakeUpActivity";

    public static final String WAKE_UP_ACTIVITY_CLASS_ALT =
        "com.huawei.shellquickapp.aidlMgr.WakeUpActivity";

    public static final String PACKAGE_NAME_EXTRA = "packageName";

    /**
     * LOG TAG
     */
    public static final String TAG = "ShellQuickAppWakeUpActivity";

    public static final int REQUEST_CODE_WAKE_UP = 1001;

    // 通知开启activity超时时间
    public static final int TIMEOUT_MS = 2000;

    // 通知activity超时
    public static final int MSG_TIMEOUT = 1000;

    public String targetPackage;

    /**
     * Guards reportResult so the manager hears one result per activity even if both the timeout
     * and the real result arrive.
     */
    public boolean finished = false;

    /**
     * Bound to the main looper, so the timeout runs on the same thread as onActivityResult and the
     * two cannot interleave.
     */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            FastLogUtils.eF(TAG, "time out");
            finishWithStatus(ShellQuickAppWakeUpActivity.this, false);
        }
    };

    /**
     * Activity 开启完成后
     *
     * @param activity 唤醒Activity
     * @param status 完成状态
     */
    public static void finishWithStatus(ShellQuickAppWakeUpActivity activity, boolean status) {
        activity.reportResult(status);
    }

    /**
     * finish() runs even on a repeated call, so a late caller still closes the activity without
     * reporting twice.
     */
    public final void reportResult(boolean status) {
        if (!finished) {
            finished = true;
            QuickAppWakeupManager.getInstance().onWakeUpResult(status);
        }
        finish();
    }

    public final void startWakeUpActivity() {
        try {
            Intent wakeUpIntent = new Intent();
            // 根据壳的版本选择唤醒Activity的类名
            if (PackageUtils4.getVersionCode(getApplicationContext(), targetPackage) >= 2) {
                wakeUpIntent.setClassName(targetPackage, WAKE_UP_ACTIVITY_CLASS);
            } else {
                wakeUpIntent.setClassName(targetPackage, WAKE_UP_ACTIVITY_CLASS_ALT);
            }
            ActivityStarter.startActivityForResult(this, wakeUpIntent, REQUEST_CODE_WAKE_UP);
            overridePendingTransition(0, 0);
            // The timeout is posted only after the launch call returns without throwing; a result
            // at 500 ms removes it in onActivityResult, while no result by 2000 ms reports false.
            Message timeoutMsg = Message.obtain(timeoutHandler);
            timeoutMsg.what = MSG_TIMEOUT;
            timeoutHandler.sendMessageDelayed(timeoutMsg, TIMEOUT_MS);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "startForResult exception");
            // Any exception from the version lookup or the launch reports failure at once instead
            // of waiting for the timeout.
            timeoutHandler.removeMessages(MSG_TIMEOUT);
            reportResult(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append(" onActivityResult: ").append(resultCode);
        // 删除超时的消息
        if (timeoutHandler != null) {
            // Removing the pending timeout first keeps it from firing after this activity has
            // reported and finished.
            timeoutHandler.removeMessages(MSG_TIMEOUT);
        }
        // Success needs both the matching request code and RESULT_OK; a cancelled or unrelated
        // result reports false.
        reportResult(requestCode == REQUEST_CODE_WAKE_UP && resultCode == Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIdentifier returns 0 when the system lacks this style, and the activity then keeps
        // its declared theme.
        int translucentId =
            Resources.getSystem()
                .getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
        if (translucentId != 0) {
            setTheme(translucentId);
        }
        // 目标包名
        SafeIntent safeIntent = new SafeIntent(getIntent());
        // Without the package extra there is nothing to launch, so failure is reported straight
        // away.
        if (!safeIntent.hasExtra(PACKAGE_NAME_EXTRA)) {
            FastLogUtils.eF(TAG, "packageName is null");
            reportResult(false);
            finish();
            return;
        }
        targetPackage = safeIntent.getStringExtra(PACKAGE_NAME_EXTRA);
        startWakeUpActivity();
    }

}
