/*
 * Installs optional native plugins and runs the crontab tasks on a dedicated background thread. A
 * static block starts that thread when the class loads. scheduleTaskSet checks several
 * preconditions and then posts two delayed messages: one runs CrontabTaskRunner, and a later one
 * quits the thread. Each plugin method wraps a PluginInstallTask with its plugin name and version
 * code, and reports failures through CronJobReporter instead of throwing.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;

/**
 * crontab task set
 */
public class CrontabTaskScheduler implements CrontabTaskSet {
    public static final String TAG = "CrontabTaskSet";

    /**
     * Delay in milliseconds, 30 * 1000 = 30000, from scheduling until the crontab tasks run.
     */
    private static final int FIRST_TASK_INTERVAL = 30 * 1000;

    /**
     * Delay in milliseconds, 60000, until the task thread is told to quit; it stays later than the
     * run delay, so the run message is already due first.
     */
    private static final int SECOND_TASK_INTERVAL = 60 * 1000;

    /**
     * Version codes in these constants are passed straight to PluginInstallTask for their plugin.
     */
    private static final int HMS_LOCATION_KIT_VERSION_CODE = 10004314;

    private static final int GMSSL_KITVERSION_CODE = 120501300;

    private static final int HMS_SCAN_KIT_VERSION_CODE = 21200301;

    private static final int HMS_ML_KIT_VERSION_CODE = 30700301;

    private static final int COCOS_VERSION_CODE = 140502100;

    public static HandlerThread taskThread;

    public static Handler taskHandler;

    static {
        // create a new thread for pending tasks
        taskThread = new HandlerThread("CrontabTask-Set");
        // The thread must be started before getLooper is called, because a HandlerThread has no
        // looper until it runs.
        taskThread.start();
        // Every message posted to this handler runs on the single task thread, one after another.
        taskHandler = new Handler(taskThread.getLooper());
    }
    /**
     * load baidu map
     *
     * @param context application context
     */
    public static void scheduleMapLoad(Context context) {
        try {
            FastLogUtils.iF(TAG, "map to post task.");
            new PluginInstallTask("load_map", "baiduMapSdk",
                    AbiUtils.getBaiduVersionCode()).install(context);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "load map failure for exception:");
            // The failure is reported with the plugin's name and the exception message; the
            // exception goes no further.
            CronJobReporter.reportIfEnabled(context, "baiduMapSdk", e.getMessage());
        }
    }
    /**
     * load gmssl
     *
     * @param context application context
     */
    public static void scheduleGmsslLoad(Context context) {
        try {
            FastLogUtils.iF(TAG, "gmssl to post task.");
            new PluginInstallTask("load_gmssl", "gmsslSdk",
                    GMSSL_KITVERSION_CODE).install(context);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "load gmssl failure for exception:");
            CronJobReporter.reportIfEnabled(context, "gmsslSdk", e.getMessage());
        }
    }

    /**
     * load hms location
     *
     * @param context application context
     */
    public static void scheduleLocationLoad(Context context) {
        try {
            FastLogUtils.iF(TAG, "location to post task.");
            new PluginInstallTask("load_hms_location", "hmsLocationSdk",
                HMS_LOCATION_KIT_VERSION_CODE).install(context);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "load location failure for exception:");
            CronJobReporter.reportIfEnabled(context, "hmsLocationSdk", e.getMessage());
        }
    }

    /**
     * load hms scan plugin
     *
     * @param context application context
     */
    public static void scheduleScanLoad(Context context) {
        try {
            FastLogUtils.iF(TAG, "scan to post task.");
            new PluginInstallTask("load_scan", "hmsScanSdk",
                HMS_SCAN_KIT_VERSION_CODE).install(context);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "load scan failure for exception:");
            CronJobReporter.reportIfEnabled(context, "hmsScanSdk", e.getMessage());
        }
    }

    /**
     * load ml plugin
     *
     * @param context application context
     */
    public static void scheduleMlLoad(Context context) {
        try {
            FastLogUtils.iF(TAG, "ML to post task.");
            new PluginInstallTask("load_ml", "hmsMlSdk",
                HMS_ML_KIT_VERSION_CODE).install(context);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "ML location failure for exception:");
            CronJobReporter.reportIfEnabled(context, "hmsMlSdk", e.getMessage());
        }
    }

    /**
     * load cocos lib plugin
     *
     * @param context application context
     */
    public static void scheduleCocosLoad(Context context) {
        try {
            FastLogUtils.iF(TAG, "cocos to post task.");
            // This task is the only one given two numeric arguments; both are passed through
            // unchanged.
            new PluginInstallTask("load_cocos", "cocos",
                150002301, COCOS_VERSION_CODE).install(context);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "cocos failure for exception:");
            CronJobReporter.reportIfEnabled(context, "cocos", e.getMessage());
        }
    }

    public static void runCrontabTasks() {
        // Called on the task thread by the delayed message posted in scheduleTaskSet.
        CrontabTaskRunner runner = new CrontabTaskRunner();
        runner.execute();
    }

    /**
     * Schedules the crontab tasks.
     *
     * @param context application context
     */
    public static void scheduleTaskSet(Context context) {
        FastLogUtils.iF(TAG, "start to crontabTask set.");
        if (context == null) {
            return;
        }

        // Each guard returns silently, so a skipped schedule leaves no trace beyond the first log
        // line.
        if (QAEnvironment.isApkLoader()) {
            return;
        }

        if (!FastAppConfigHolder.FeatureSwitch.isCrontabEnabled()) {
            return;
        }

        if (ProtocolUtils.isDeviceNotProvisioned(context)) {
            return;
        }

        // After the quit message runs, the thread is dead, so every later call returns here.
        // Otherwise, a run is posted at 30 s and quitSafely at 60 s. quitSafely still handles
        // messages already due but drops later ones. Because the thread is single, a run taking
        // more than 30 s delays the quit until it ends. Each call made before the quit posts
        // another run.
        if (!taskThread.isAlive()) {
            return;
        }

        // run the tasks after 30 seconds
        taskHandler.postDelayed(() -> runCrontabTasks(), FIRST_TASK_INTERVAL);

        // quit the task thread after 60 seconds
        taskHandler.postDelayed(taskThread::quitSafely, SECOND_TASK_INTERVAL);
    }
}
