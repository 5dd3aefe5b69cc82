package com.huawei.fastapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.ui.framework.activity.AbstractBaseActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Utility class for activity.
 **/
public abstract class ActivityUtils2 {
    public static final String TAG = "ActivityUtil";

    public static final String emptyTag = "";

    public static final String miniDetailActivityName = "MiniDetailActivity";

    public static final String marketActivityName = "com.huawei.appmarket.MarketActivity";

    @Deprecated
    public static final String deprecatedEmpty = "";

    public static boolean foreground;

    public static boolean landscape;

    public static boolean portrait;

    public static boolean fullScreen;

    public static boolean tablet;

    public static CopyOnWriteArraySet<String> ignoredActivities = new CopyOnWriteArraySet<>();

    /**
     * Check whether the top task is in the list of names.
     *
     * @param context context
     * @param names   packages name
     * @return whether the top task is in the list of names
     **/
    public static boolean isTopActivityInList(Context context, String[] names) {
        if (context == null || ArrayUtils2.isEmpty(names)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> list = am.getRunningTasks(1);
        if (ListUtils2.isEmpty(list)) {
            return false;
        }
        RunningTaskInfo info = list.get(0);
        ComponentName cn = info.topActivity;
        if (cn == null) {
            return false;
        }
        String currentPackageName = cn.getPackageName();
        boolean inList = false;
        for (String name : names) {
            if (name.equals(currentPackageName)) {
                return true;
            }
        }
        String defaultLauncherPackageName = com.huawei.quickgame.quickmodule.utils.DeviceInfoUtil.getDefaultLauncherPkgName(context);
        if (defaultLauncherPackageName.equals(currentPackageName)) {
            return true;
        }

        // the calling app's own activities also count
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
            inList = true;
        }

        return inList;
    }

    /**
     * Check if the current device is a mobile mode
     *
     * @return if true, the current device is a mobile mode and vice versa
     */
    public static boolean isPhoneMode() {
        boolean isPadDevice = DeviceInfoUtil.isPad();
        boolean isFullScreenDisplayMode = DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode();
        return !isPadDevice && !isFullScreenDisplayMode;
    }

    /**
     * Check if the activity is the foundation of app
     *
     * @param context context
     * @return if true, the activity is the foundation activity of app and vice versa
     **/
    public static boolean isBaseActivityOfApp(Context context) {
        if (context == null) {
            return false;
        }
        String pkgName = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> list = am.getRunningTasks(1);
        if (!ListUtils2.isEmpty(list)) {
            RunningTaskInfo info = list.get(0);
            String basePkgName = info.baseActivity.getPackageName();
            return !TextUtils.isEmpty(basePkgName) && basePkgName.equals(pkgName);
        }
        return false;
    }

    /**
     * Add ignored activity
     *
     * @param activityName name of activity
     */
    public static void addIgnoredActivity(String activityName) {
        ignoredActivities.add(activityName);
    }

    /**
     * Check whether the current is the top activity
     *
     * @param activity activity
     * @return whether the current is the top activity
     */
    public static boolean isTopActivity(Activity activity) {
        if (activity == null) {
            Logger.e("ActivityUtil", "isTopActivity, activity is null");
            return false;
        }

        boolean resultflag = false;
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> list = am.getRunningTasks(1);
        if (ListUtils2.isEmpty(list)) {
            return false;
        }
        RunningTaskInfo info = list.get(0);
        ComponentName cn = info.topActivity;
        if (cn == null) {
            return false;
        }

        String realName = cn.getClassName();
        String activityName = activity.getClass().getName();
        resultflag = realName.equals(activityName);
        return resultflag;
    }

    /**
     * Apply the default orientation
     *
     * @param activity the activity to be applied
     */
    public static void applyDefaultOrientation(Activity activity) {
        applyOrientation(activity, true);
    }

    /**
     * Apply the orientation for activity
     *
     * @param activity      the activity to be applied
     * @param isObeyIgnored whether to obey the ignored activities
     */
    public static void applyOrientation(Activity activity, boolean isObeyIgnored) {
        if (activity == null) {
            return;
        }
        if (isObeyIgnored && ignoredActivities.contains(activity.getClass().getName())) {
            return;
        }
        if (!TextUtils.isEmpty(deprecatedEmpty) && activity.getClass().getName().startsWith(deprecatedEmpty)) {
            return;
        }
        try {
            if (ActivityUtils2.isPhoneMode()) {
                // phone is portrait
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode() ||
                    isMarketActivity(activity)) {
                // folding devices in full screen mode and the market activity get no fixed orientation
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Only fullscreen activities can request orientation");
        }
    }

    /**
     * Checks whether the app launches and runs in the foreground
     *
     * @param context application context
     * @return true if the app is running, false otherwise.
     */
    public static boolean isRunningForeground(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName()) &&
                        process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "isRunningForeground e=" + e.getMessage());
        }
        return false;
    }

    /**
     * Check if the foreground process from {@link ActivityManager#getRunningAppProcesses()} is in the list of
     * names, the launcher or the calling app.
     *
     * @param context application context
     * @param names   package names
     * @return true if {@code names} is not empty and the foreground process matches, otherwise return false
     **/
    public static boolean isForegroundProcessInList(Context context, String[] names) {
        if (context == null || ArrayUtils2.isEmpty(names)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        if (procs == null) {
            return false;
        }
        String topProName = emptyTag;
        for (ActivityManager.RunningAppProcessInfo proc : procs) {
            if (proc.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                topProName = proc.processName;
                break;
            }
        }
        for (String name : names) {
            if (name.equals(topProName)) {
                return true;
            }
        }
        String defaultLauncherPackageName = com.huawei.quickgame.quickmodule.utils.DeviceInfoUtil.getDefaultLauncherPkgName(context);
        if (topProName.equals(defaultLauncherPackageName)) {
            return true;
        }
        return topProName.equals(context.getPackageName());
    }

    /**
     * Unregister receiver safely
     *
     * @param context the context the receiver was registered with
     * @param smre    BroadcastReceiver to unregistered
     */
    public static void unregisterReceiverSafely(Context context, BroadcastReceiver smre) {
        if (smre != null && context != null) {
            try {
                context.unregisterReceiver(smre);
            } catch (IllegalArgumentException e) {
                Logger.w(TAG, "unregisterReceiver error:" + e.toString());
            }
        }
    }

    /**
     * Retrieves the activity out of the Context. It is a utility methods which checks if the
     * context is an activity, if so, return this context or if not retrieve it from a ContextWrapper.
     *
     * @param context from where to retrieve the activity.
     * @return an activity if any,or null.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }

        if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            return getActivity(baseContext);
        }
        return null;
    }

    /**
     * Get activity manager of specific context
     *
     * @param context context
     * @return activity manager
     */
    public static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Get or create key part
     *
     * @return part string
     */
    public static String getOrCreateKeyPart() {
        final String keyParam = "appgallery_base_key_2";
        final String keyParamPartTwo = "part_2";
        BaseSharedPref spKey = new SecretSharedPreferences(keyParam);
        String partKey = spKey.getString(keyParamPartTwo, null);
        if (TextUtils.isEmpty(partKey)) {
            final int keyLength = 16;
            partKey = SecurityUtils.generateRandomString(keyLength);
            spKey.putString(keyParamPartTwo, partKey);
        }
        return partKey;
    }

    /**
     * Check to determine if app's current device configuration is landscape
     *
     * @return true if the app's current device configuration is landscape
     */
    public static boolean isLandscape() {
        return landscape;
    }

    /**
     * Check to determine if the activity is finished or null
     *
     * @param activityContext Activity context
     * @return true if the activity is finished or null
     */
    public static boolean isActivityFinished(Context activityContext) {
        boolean finish = false;
        if (activityContext == null) {
            return true;
        }
        Activity activity = ActivityUtils2.getActivity(activityContext);
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            finish = true;
            Logger.w(TAG, "activity has bean finished, cannot instance:" + activity);
        }
        return finish;
    }

    /**
     * Check to determine if app's current device configuration is portrait
     *
     * @return true if the app's current device configuration is portrait
     */
    public static boolean isPortrait() {
        return portrait;
    }

    /**
     * Check to determine if app's current device configuration is tablet
     *
     * @return true if the app's current device configuration is tablet
     */
    public static boolean isTablet() {
        return tablet;
    }

    /**
     * Check if the current top activity belong to the calling app
     *
     * @param activityContext Activity context
     * @return if the current top activity belong to the calling app is true, otherwise is false
     */
    public static boolean isAppTopActivity(Context activityContext) {
        boolean resultFlag = false;
        if (activityContext == null) {
            return resultFlag;
        }
        String pkgName = activityContext.getPackageName();
        ActivityManager am = (ActivityManager) activityContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (ListUtils2.isEmpty(list)) {
            return resultFlag;
        }
        ActivityManager.RunningTaskInfo info = list.get(0);
        ComponentName cn = info.topActivity;
        if (cn == null) {
            return resultFlag;
        }
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(pkgName)) {
            resultFlag = true;
        }
        return resultFlag;
    }


    /**
     * Set to determine if app's current device is Tablet
     *
     * @param tablet tablet
     */
    public static void setTablet(boolean tablet) {
        ActivityUtils2.tablet = tablet;
    }

    /**
     * Register receiver safely, check activity first
     *
     * @param context       activity or application with activity
     * @param itfilter      IntentFilter needed for register
     * @param smbroadreceir BroadcastReceiver that will receiver broadcast
     */
    public static void registerReceiverSafely(Context context, IntentFilter itfilter,
                                              BroadcastReceiver smbroadreceir) {
        if (itfilter == null || smbroadreceir == null) {
            return;
        }
        if (isActivityFinished(context)) {
            return;
        }

        try {
            context.registerReceiver(smbroadreceir, itfilter);
        } catch (Exception e) {
            Logger.e(TAG, "registerReceiver error:" + e.getMessage());
        }
    }

    /**
     * Check to determine if app's current device configuration is in foreground
     *
     * @return true if the app's current device configuration is in foreground
     */
    public static boolean isForeground() {
        return foreground;
    }

    /**
     * Check whether the top activity class is in the list of names
     *
     * @param context context
     * @param name    activity class name
     * @return whether the top activity class is in the list of names
     **/
    public static boolean isTopActivityClass(Context context, String name) {
        if (context == null) {
            return false;
        }

        boolean result = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> list = am.getRunningTasks(1);
        if (ListUtils2.isEmpty(list)) {
            return result;
        }
        RunningTaskInfo info = list.get(0);
        ComponentName cn = info.topActivity;
        if (cn == null) {
            return result;
        }
        String className = cn.getClassName();
        if (TextUtils.isEmpty(className) || !className.equals(name)) {
            return result;
        }
        return true;
    }

    /**
     * Check to determine if app's current device configuration is fullScreen
     *
     * @return true if the app's current device configuration is fullScreen
     */
    public static boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Register receiver safely with permission, check activity first
     *
     * @param context       activity or application with activity
     * @param itfilter      IntentFilter needed for register
     * @param smbroadreceir smbroadreceir BroadcastReceiver that will receiver broadcast
     * @param broadcastPermission The permission the caller make sure the package which calls sendBroadcast()
     *                            has the permission, {@link BroadcastReceiver}s
     * @param scheduler     Handler identifying the thread that will receive the Intent.
     */
    public static void registerReceiverWithPermission(Context context, IntentFilter itfilter,
                                                       BroadcastReceiver smbroadreceir, String broadcastPermission,
                                                       Handler scheduler) {
        if (itfilter == null || smbroadreceir == null) {
            return;
        }
        if (isActivityFinished(context)) {
            return;
        }

        try {
            context.registerReceiver(smbroadreceir, itfilter, broadcastPermission, scheduler);
        } catch (Exception e) {
            Logger.e(TAG, "registerReceiver 2 error:" + e.getMessage());
        }
    }

    /**
     * Set to determine if app's current device configuration is landscape
     *
     * @param landscape landscape
     */
    public static void setLandscape(boolean landscape) {
        ActivityUtils2.landscape = landscape;
    }

    /**
     * Set to determine if app's current device configuration is portrait
     *
     * @param portrait portrait
     */
    public static void setPortrait(boolean portrait) {
        ActivityUtils2.portrait = portrait;
    }

    /**
     * Set to determine if app's current device configuration is in foreground
     *
     * @param foreground  foreground
     */
    public static void setForeground(boolean foreground) {
        ActivityUtils2.foreground = foreground;
    }

    /**
     * Set to determine if app's current device configuration is fullScreen
     *
     * @param fullScreen isfullScreen
     */
    public static void setFullScreen(boolean fullScreen) {
        ActivityUtils2.fullScreen = fullScreen;
    }

    /**
     * Check to determine if the current activity is the market activity
     *
     * @param activity the current activity
     * @return true if the app's is the market activity
     */
    public static boolean isMarketActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String currentActivityName = activity.getClass().getName();
        return TextUtils.equals(marketActivityName, currentActivityName);
    }

    /**
     * Check if the mini detail activity is top
     * @return true if the mini detail activity is top, otherwise return false
     */
    public static boolean isMiniDetailActivityTop() {
        Activity currentActivity = AbstractBaseActivity.getCurrentActivity();
        if (currentActivity == null) {
            return false;
        }
        String currentActivityName = AbstractBaseActivity.getCurrentActivity().getClass().getSimpleName();
        return TextUtils.equals(miniDetailActivityName, currentActivityName);
    }
}
