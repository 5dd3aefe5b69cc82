/*
 * Handles the broadcast sent once a widget has been pinned to the home screen. On the success
 * action it reads the widget id, type and source, shows a toast, and passes those fields to a
 * reporting component. On Android 12 (S) and later that is an expedited job for
 * FastAppHianalyJobService. Below S it is FastAppHianalySevice, started as a foreground service
 * from Android 8 (O). After any non-null delivery, matching action or not, the receiver calls
 * WidgetPineRegisterManager.unregisterReceiver2.
 */
package com.huawei.fastapp.app.widget;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.huawei.fastapp.R;
import com.huawei.fastapp.WidgetPineRegisterManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * 处理快应用桌面Widget上屏通知
 */

public class WidgetPineSuccessReceiver extends BroadcastReceiver {
    public static final String PINE_WIDGET_SUCCESS_ACTION = "com.huawei.fastapp.widget.PINE.SUCCESS";
    public static final String PINE_WIDGET_PERMISSION = "com.huawei.fastapp.permissions.PINE_WIDGET";

    private static final String TAG = "WidgetPineSuccessReceiver";

    /**
     * Job extras use the same keys and values as the intent built in startForegroundService, so
     * both paths feed the same fields, with IS_MENU_ADD fixed at 1.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void scheduleJobService(Context context, String source, String widgetType, int appWidgetId) {
        ComponentName componentName = new ComponentName(context, FastAppHianalyJobService.class);
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("WIDGET_TYPE", widgetType);
        bundle.putInt("IS_MENU_ADD", 1);
        bundle.putInt("appWidgetId", appWidgetId);
        // A null source is left out rather than stored, so readers see the key as absent.
        if (source != null) {
            bundle.putString("source", source);
        }
        // Job id 102 is fixed, so scheduling again replaces any pending job with that id.
        // setExpedited needs API 31, which is why this method is limited to S.
        JobInfo.Builder jobInfoBuilder =
                new JobInfo.Builder(102, componentName)
                .setExtras(bundle).setExpedited(true);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfoBuilder.build());
    }

    private void startForegroundService(Context context, String source, String widgetType, int appWidgetId) {
        Intent intent = new Intent(context, FastAppHianalySevice.class);
        intent.putExtra("WIDGET_TYPE", widgetType);
        intent.putExtra("IS_MENU_ADD", 1);
        intent.putExtra("appWidgetId", appWidgetId);
        if (source != null) {
            intent.putExtra("source", source);
        }
        // From O, a service started from the background must use startForegroundService. The
        // service is then required to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // An early return here also skips the unregisterReceiver2 call at the end.
        if (intent == null || context == null) {
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        String action = safeIntent.getAction();
        if (PINE_WIDGET_SUCCESS_ACTION.equals(action)) {
            // A missing id falls back to 0.
            int appWidgetId = safeIntent.getIntExtra("appWidgetId", 0);
            String widgetType = safeIntent.getStringExtra("WIDGET_TYPE");
            // A missing or empty type defaults to historyListWidget, so the reporting path always
            // receives a type.
            if (TextUtils.isEmpty(widgetType)) {
                widgetType = "historyListWidget";
            }
            FastLogUtils.iF(TAG, "The widget is pined successfully, appWidgetId = "
                        + appWidgetId + " , widgetType = " + widgetType);
            Toast.makeText(context, context.getResources().getString(R.string.ag_alreadyhavewidgets),
                    Toast.LENGTH_SHORT).show();

            String source = safeIntent.getStringExtra("source");
            // The API level picks the hand-off: a job on S and later, a service below S.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                scheduleJobService(context, source, widgetType, appWidgetId);
            } else {
                startForegroundService(context, source, widgetType, appWidgetId);
            }
        }
        // Any exception from the unregister call is swallowed, so it never propagates out of
        // onReceive.
        try {
            WidgetPineRegisterManager.getInstance().unregisterReceiver2(context);
        } catch (Exception e) { }
    }

}
