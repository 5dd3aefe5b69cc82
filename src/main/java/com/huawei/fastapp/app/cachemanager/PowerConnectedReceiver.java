/*
 * Handles broadcasts by either starting the installed-app cache cleaning service or ending its own
 * process. It acts only when the context is non-null and the intent is valid, and it checks the
 * user protocol first. When the protocol is not agreed, it kills the process on API 21+ if
 * ProcessChecker reports it not busy, then returns. A power-connected action with an expired
 * crontab start time, while the app is not in the foreground, starts InstalledAppCacheManagerTask
 * with taskSrc "receiver". Any other outcome takes the same conditional kill.
 */
package com.huawei.fastapp.app.cachemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.distribute.rpkload.update.CrontabUpdateTask;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;

public class PowerConnectedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            return;
        }

        if (intent != null && !IntentUtils.isInvalid(intent)) {
            if (AgreementUtils.isProtocolNotAgreed(context)) {
                Logger2.error("PowerConnectedReceiver", "user not agree protocol");
                // The kill is skipped below API 21 or while busy, but the return happens either
                // way, so nothing else runs before agreement.
                if (Build.VERSION.SDK_INT >= 21 && !ProcessChecker.isBusy(context.getApplicationContext())) {
                    Log.i("PowerConnectedReceiver", "kill process when 1");
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                return;
            }

            String action = intent.getAction();
            Logger2.info("PowerConnectedReceiver", "onReceive: action=" + action);

            boolean isForeground = ActivityUtils2.isRunningForeground(context);
            Logger2.debug("PowerConnectedReceiver", "FastApp running isForeground=" + isForeground);

            if (action != null
                    && "android.intent.action.ACTION_POWER_CONNECTED".equals(action)
                    && CrontabUpdateTask.isStartTimeExpired()
                    && !isForeground) {
                Logger2.info("PowerConnectedReceiver", "start the cache clean task!");
                Intent intentService = new Intent(context, InstalledAppCacheManagerTask.class);
                // Marks the service start as coming from this receiver.
                intentService.putExtra("taskSrc", "receiver");
                try {
                    // startService can throw, for example on background start limits on newer
                    // Android; the error is only logged, and no kill follows on this path.
                    context.startService(intentService);
                } catch (Exception e) {
                    Logger2.info("PowerConnectedReceiver", "start startService error");
                }
            } else if (Build.VERSION.SDK_INT >= 21 && !ProcessChecker.isBusy(context.getApplicationContext())) {
                Log.i("PowerConnectedReceiver", "kill process");
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }
}
