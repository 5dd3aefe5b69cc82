/*
 * Launches H5TransparentActivity carrying a caller's intent extras plus a message type, and
 * throttles these launches through one shared AtomicBoolean gate. A send closes the gate before it
 * starts the activity, and a one-shot Timer reopens it 800 ms later. Sends that arrive while the
 * gate is closed are dropped, not queued. Type 12 also requires a process named
 * ProcessUtils.H5_PACKAGE to be found among the running app processes.
 */
package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.processManager.H5TransparentActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainToH5MessageSender implements RpkKeys {
    public static final String TAG = "H5MsgSender";

    public static final String MSG_TYPE_KEY = "main_to_h5_process_message_type";
    public static AtomicBoolean sendingAllowed = new AtomicBoolean(true);

    public static AtomicBoolean getSendingAllowed() {
        return sendingAllowed;
    }

    public static boolean isH5ProcessRunning(@NonNull Context context) {
        ActivityManager activityManager =
                SystemUtils3.castTo(context.getSystemService(Context.ACTIVITY_SERVICE), ActivityManager.class, true);
        if (null != activityManager) {
            // The list can be null, which is treated as not running; process names must match
            // exactly.
            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            if (null != list) {
                for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                    if (ProcessUtils.H5_PACKAGE.equals(appProcess.processName)) {
                        // H5进程正在运行
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void sendToH5Process(@NonNull Context context, @NonNull Intent intent, int type) {
        if (!sendingAllowed.get()) {
            return;
        }
        // Other types skip the running-process check and are sent whenever the gate is open.
        if (type == 12) {
            //类型12的消息必须保证H5进程已经启动
            if (!isH5ProcessRunning(context)) {
                return;
            }
        }

        sendingAllowed.set(false);
        StringBuilder sb = new StringBuilder();
        sb.append("send MAIN_TO_H5_PROCESS_MESSAGE_TYPE type:").append(type);

        // The caller's extras are copied first, so the type put afterwards overrides any extra
        // under the same key.
        Intent msgIntent = new Intent(context, H5TransparentActivity.class);
        msgIntent.putExtras(intent);
        msgIntent.putExtra(MSG_TYPE_KEY, type);
        // NEW_TASK lets the launch work from a non-Activity context.
        msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStarter.startContextActivity(context, msgIntent);

        // Example: a send at 0 ms closes the gate, a send at 500 ms is dropped, and a send at 900
        // ms goes through. Cancelling the timer ends its thread after its single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getSendingAllowed().set(true);
                timer.cancel();
            }
        }, 800);
    }
}
