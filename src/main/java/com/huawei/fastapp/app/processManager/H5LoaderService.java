/*
 * Runs as a started service that the main process drives through intents. onStartCommand reads a
 * message type and either launches an RPK activity or finishes the one open for a package. A
 * launch reuses a running activity for the same package by bringing its task forward and
 * broadcasting the page details; otherwise it starts a fresh RpkLoaderActivityEntryH5 in its own
 * task. H5ActivityManager holds the shared record of running and starting activities, which
 * onDestroy checks before ending the process.
 */
package com.huawei.fastapp.app.processManager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.H5ActivityManager;
import com.huawei.fastapp.IH5LoaderService;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ActivityUtils;

/**
 * rpk host h5 process service
 */
public class H5LoaderService extends Service implements IH5LoaderService {

    public static final String TAG = "H5LoaderService";

    public static final int NO_FLAGS = 0;

    /**
     * Set in onCreate and cleared in onDestroy; startH5Activity does nothing while it is null.
     */
    public Context appContext;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        FastLogUtils.d(TAG, "onBind()");
        // Returning null means the service cannot be bound, only started.
        return null;
    }

    @Override
    public void onCreate() {
        FastLogUtils.d(TAG, "onCreate");
        appContext = getApplicationContext();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        FastLogUtils.d(TAG, "onDestroy");
        appContext = null;
        super.onDestroy();
        // The check waits 500 ms on the main thread. The process is killed only if, by then, no H5
        // activity is starting and none is tracked; otherwise it stays alive.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!H5ActivityManager.getInstance().hasActivityStarting()
                    && H5ActivityManager.getInstance().isActivitiesEmpty()) {
                FastLogUtils.w(TAG, "Exit H5 Process");
                //Kill current H5 process if no activity running or start.
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                FastLogUtils.w(TAG, "Can not Exit H5 Process, Activity is Running or Starting");
            }
        }, 500);
    }

    private void startH5Activity(@NonNull Intent intent) {
        if (appContext == null) {
            FastLogUtils.w(TAG, "mApplicationContext is null");
            return;
        }

        // The activity class is looked up by name; if it cannot be found, the request is dropped
        // without a log.
        Class<?> rpkLoaderActivityEntryH5 = null;
        try {
            rpkLoaderActivityEntryH5 = Class.forName("com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryH5");
        } catch (ClassNotFoundException e) {
            return;
        }

        Intent h5Intent = new Intent(appContext, rpkLoaderActivityEntryH5);
        // All extras of the incoming command are copied, so the activity sees the same package,
        // source and page keys.
        h5Intent.putExtras(intent);
        String rpkPackageName = h5Intent.getStringExtra("rpk_load_package");
        boolean isRpkToReopen = h5Intent.getBooleanExtra("rpk_reopen", false);
        // Reuse needs a package name, no reopen flag, a running activity and an ActivityManager;
        // if any of these is missing, the code falls through to a new launch.
        if (!TextUtils.isEmpty(rpkPackageName) && !isRpkToReopen
                && H5ActivityManager.getInstance().isActivityRunning(rpkPackageName)) {
            FastLogUtils.d(TAG, "h5Activity is running");
            Activity activity = H5ActivityManager.getInstance().getActivity(rpkPackageName);
            if (activity != null) {
                ActivityManager activityManager = ActivityUtils.castTo(getSystemService(Context.ACTIVITY_SERVICE), ActivityManager.class, false);
                if (activityManager != null) {
                    FastLogUtils.d(TAG, "move task to front");
                    activityManager.moveTaskToFront(activity.getTaskId(), NO_FLAGS);
                    // The activity brought to the front learns of the new request through this
                    // local broadcast, which carries the package, source and page from the
                    // command.
                    Intent bringActivityFrontIntent = new Intent("bring_fastapp_activity_front");
                    bringActivityFrontIntent.putExtra("rpk_load_package", rpkPackageName);
                    bringActivityFrontIntent.putExtra("rpk_load_source",
                            h5Intent.getStringExtra("rpk_load_source"));
                    bringActivityFrontIntent.putExtra("rpk_load_page",
                            h5Intent.getSerializableExtra("rpk_load_page"));
                    LocalBroadcastHelper.getInstance(activity).sendBroadcast(bringActivityFrontIntent);
                    return;
                }
            }
        }

        // CLEAR_TASK empties the target task, and MULTIPLE_TASK with NEW_DOCUMENT makes every
        // launch open a new task, even for the same activity class.
        h5Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        h5Intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        FastLogUtils.d(TAG, "startActivity = " + rpkPackageName);
        // Marking the start before startActivity lets the delayed exit check in onDestroy see a
        // launch in progress.
        H5ActivityManager.getInstance().markActivityStarting();
        appContext.startActivity(h5Intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does no work.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        FastLogUtils.d(TAG, "onStartCommand");
        // A missing type is treated as 11, the launch command; 12 finishes the activity for the
        // named package when one is given; other values are ignored.
        int typeValue = intent.getIntExtra("main_to_h5_process_message_type", 11);
        switch (typeValue) {
            case 11:
                FastLogUtils.d(TAG, "onStartCommand: LAUNCH_H5_RPK_MAIN_TO_CHILD");
                startH5Activity(intent);
                break;
            case 12:
                String rpkPackageForKill = intent.getStringExtra("rpk_load_package");
                FastLogUtils.d(TAG, "onStartCommand: KILL_H5_RPK_MAIN_TO_CHILD"
                        + ", packageName = " + rpkPackageForKill);
                if (!TextUtils.isEmpty(rpkPackageForKill)) {
                    H5ActivityManager.getInstance().finishActivity(rpkPackageForKill);
                }
                break;
            default:
                break;
        }
        // Do not restart H5LoaderService when the system destroy this service
        return START_NOT_STICKY;
    }
}
