package com.huawei.hiai.pdk.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AndroidException;
import android.util.LruCache;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Application information management class, providing the access interface of some application parameters.
 */
public class AppUtil {
    /**
     * Permission that getTopActivity checks before it asks for running tasks. If the permission is
     * missing, that method returns null without querying.
     */
    private static final String ANDROID_PERMISSION_REAL_GET_TASKS = "android.permission.REAL_GET_TASKS";

    /**
     * Most string getters return this on failure, so an empty result means the lookup failed. It
     * does not mean the name itself is empty.
     */
    private static final String INVALID_STRING = "";

    /**
     * Version code reported when the package info cannot be resolved.
     */
    private static final int INVALID_VERSION_CODE = 0;

    /**
     * Both caches keep at most eight entries. Beyond that, the least recently used entry is
     * evicted.
     */
    private static final int MAX_CACHE_SIZE = 8;

    /**
     * Joins pid and uid into the cache key. For example, pid 1234 and uid 10050 give "1234-10050".
     */
    private static final String SEPARATOR = "-";

    /**
     * getNameForUid returns "sharedUserName:uid" for a shared UID, which can cover several
     * packages. A name containing this is therefore resolved further by pid.
     */
    private static final String SHARED_UID_STRING = ":";

    /**
     * Marks the system shared UID, which is handled the same way as SHARED_UID_STRING.
     */
    private static final String SYSTEM_APPLICATION = "android.uid.system";

    private static final String TAG = "AppUtil";

    /**
     * Returned by getPkgName when the key is not cached and no context is given.
     */
    private static final String UNKNOW_PACKAGE_NAME = "unknow";

    /**
     * Set only after the metadata confirms an on-device AI device. A negative answer is never
     * cached, so later calls read the metadata again.
     */
    private static String sOnDeviceType;

    /**
     * Cache of package names resolved for shared or system UIDs, keyed by pid and uid.
     */
    private static LruCache<String, String> sPkgNameCache = new LruCache<>(MAX_CACHE_SIZE);

    /**
     * Keyed by package name. Entries are never refreshed, only evicted, so a cached version
     * reflects the package as it was first read.
     */
    private static LruCache<String, PackageInfo> sPackageInfoCache = new LruCache<>(MAX_CACHE_SIZE);

    /**
     * Read and written only under RUNNING_TASK_INFO_LOCK, and reset to null before getTopActivity
     * returns.
     */
    private static List<ActivityManager.RunningTaskInfo> sRunningTaskInfos;

    private static final Object RUNNING_TASK_INFO_LOCK = new Object();

    private AppUtil() {
    }

    /**
     * Uses flags 0, so metaData is not filled in; getMetaData does its own lookup with
     * GET_META_DATA. An unknown package throws NameNotFoundException, which is an
     * AndroidException, and yields empty.
     */
    private static Optional<ApplicationInfo> getApplicationInfo(Context context, String packageName) {
        if (context == null) {
            HiAILog.e(TAG, "getClientAppName context is null");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(packageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return Optional.empty();
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            HiAILog.e(TAG, "packageManager is null");
            return Optional.empty();
        }
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo == null) {
                HiAILog.e(TAG, "applicationInfo is null");
                return Optional.empty();
            }
            return Optional.of(applicationInfo);
        } catch (AndroidException exception) {
            HiAILog.e(TAG, "remote error");
        }
        return Optional.empty();
    }

    /**
     * Get the name of the calling application.
     *
     * @param context     Context
     * @param packageName The package name of the calling application.
     * @return The name of the calling application. If an empty string is returned, the name is obtained in an
     * abnormal state.
     */
    public static String getClientAppName(Context context, String packageName) {
        Optional<ApplicationInfo> applicationInfoOpt = getApplicationInfo(context, packageName);
        if (!applicationInfoOpt.isPresent()) {
            return INVALID_STRING;
        }
        Optional<PackageManager> packageManagerOpt = getPackageManager(context);
        if (!packageManagerOpt.isPresent()) {
            return INVALID_STRING;
        }
        CharSequence appName = packageManagerOpt.get().getApplicationLabel(applicationInfoOpt.get());
        if (appName == null) {
            HiAILog.e(TAG, "appName is null!");
            return INVALID_STRING;
        }
        return appName.toString();
    }

    /**
     * Get the packageName of the calling application.
     *
     * @param context     Context
     * @param callingUid  The UID of the calling application.
     * @return packageName The package name of the calling application.
     */
    public static String getClientPackageName(Context context, int callingUid) {
        // Rejects uid 0 and negative values before querying the package manager.
        if (callingUid <= 0) {
            HiAILog.e(TAG, "illegal callingUid: " + callingUid);
            return INVALID_STRING;
        }
        Optional<PackageManager> packageManagerOpt = getPackageManager(context);
        if (!packageManagerOpt.isPresent()) {
            return INVALID_STRING;
        }
        // For a shared UID this is "sharedUserName:uid", not a package name. For an unknown UID it
        // can be null.
        return packageManagerOpt.get().getNameForUid(callingUid);
    }

    private static Optional<Configuration> getConfiguration(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return Optional.empty();
        }
        Resources resources = context.getResources();
        if (resources == null) {
            HiAILog.e(TAG, "resources is null");
            return Optional.empty();
        }
        // Callers treat an absent configuration as a false answer.
        return Optional.ofNullable(resources.getConfiguration());
    }

    /**
     * Obtain the package name of any client corresponding to the process ID.
     *
     * @param context Context
     * @param pid     Process ID
     * @return Package name of any process client
     */
    public static String getFirstPackageNameByPid(Context context, int pid) {
        // A pid belongs to at most one running process, so the list holds only that process's packages.
        List<String> clientPackageList = getPackageNameListByPid(context, pid);
        return clientPackageList.isEmpty() ? INVALID_STRING : clientPackageList.get(0);
    }

    /**
     * Obtain the metadata in the AndroidManifest file.
     *
     * @param context     context
     * @param packageName Package name
     * @param key         Metadata key
     * @return metaData value
     */
    public static Optional<String> getMetaData(Context context, String packageName, String key) {
        HiAILog.i(TAG, "getMetaData method start");
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(key)) {
            HiAILog.e(TAG, "packageName or meta data key is null");
            return Optional.empty();
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return Optional.empty();
            }
            // An unknown package throws instead of returning null. metaData is null when the
            // manifest declares none.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                // Bundle.getString gives null for a missing key or a value that is not a string,
                // so both cases end as empty.
                return Optional.ofNullable(bundle.getString(key));
            }
        } catch (AndroidException exception) {
            HiAILog.e(TAG, "remote error");
        }
        return Optional.empty();
    }

    /**
     * Obtain a context object corresponding to the packageName.
     *
     * @param context     Local context object
     * @param packageName Package name of the application to be obtained
     * @return Application context
     */
    public static Context getPackageContext(Context context, String packageName) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return null;
        }
        if (TextUtils.isEmpty(packageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return null;
        }
        try {
            // CONTEXT_IGNORE_SECURITY allows a context for any installed package. No code is
            // loaded, because CONTEXT_INCLUDE_CODE is not passed.
            return context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            HiAILog.e(TAG, "createPackageContext packageName: " + packageName);
            return null;
        }
    }

    private static Optional<PackageInfo> getPackageInfo(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return Optional.empty();
        }
        // The cache is consulted before the context is checked, so a cached package resolves even
        // with a null context. Only successful lookups are stored.
        PackageInfo packageInfo = sPackageInfoCache.get(packageName);
        if (packageInfo != null) {
            return Optional.of(packageInfo);
        }
        if (context == null) {
            HiAILog.e(TAG, "getClientAppName context is null");
            return Optional.empty();
        }
        Optional<PackageManager> packageManagerOpt = getPackageManager(context);
        if (!packageManagerOpt.isPresent()) {
            return Optional.empty();
        }
        try {
            packageInfo = packageManagerOpt.get().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                HiAILog.e(TAG, "packageInfo is null");
                return Optional.empty();
            }
            sPackageInfoCache.put(packageName, packageInfo);
            return Optional.of(packageInfo);
        } catch (AndroidException exception) {
            HiAILog.e(TAG, "remote error");
        }
        return Optional.empty();
    }

    private static Optional<PackageManager> getPackageManager(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return Optional.empty();
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            HiAILog.e(TAG, "packageManager is null");
            return Optional.empty();
        }
        return Optional.of(packageManager);
    }

    /**
     * Obtains all client packages that belong to a specified process.
     *
     * @param context Context
     * @param pid     pid
     * @return List of package names loaded in the running process with the given pid.
     */
    public static List<String> getPackageNameListByPid(Context context, int pid) {
        if (context == null) {
            HiAILog.i(TAG, "context is null");
            return Collections.emptyList();
        }
        Object activityManagerObject = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(activityManagerObject instanceof ActivityManager)) {
            HiAILog.i(TAG, "get ActivityManager failed");
            return Collections.emptyList();
        }
        ActivityManager activityManager = (ActivityManager) activityManagerObject;
        List<RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null || runningAppProcessInfoList.isEmpty()) {
            HiAILog.i(TAG, "get RunningAppProcessInfo list is null or empty");
            return Collections.emptyList();
        }
        return runningAppProcessInfoList.stream()
                .filter(info -> info.pid == pid && info.pkgList != null)
                .flatMap(info -> Arrays.stream(info.pkgList))
                .collect(Collectors.toList());
    }

    /**
     * Get the package name.
     *
     * @param context Context information
     * @param pid     Process ID, or -1 for the calling process
     * @param uid     user ID, or -1 for the calling user
     * @return The package name. A name of a system or shared UID (containing android.uid.system or ":")
     * is resolved to a package of the process when possible.
     */
    public static String getPkgName(Context context, int pid, int uid) {
        String pkgName;
        int myPid = pid;
        int myUid = uid;

        // Binder.getCallingPid and getCallingUid give the caller's ids only inside a binder
        // transaction. Outside one, they give this process's own ids.
        if (myPid == -1) {
            myPid = Binder.getCallingPid();
        }

        if (myUid == -1) {
            myUid = Binder.getCallingUid();
        }

        String key = myPid + SEPARATOR + myUid;

        // Only names resolved from shared or system UIDs are cached. A plain name from
        // getNameForUid is returned directly without caching.
        pkgName = sPkgNameCache.get(key);
        if (!TextUtils.isEmpty(pkgName)) {
            return pkgName;
        }
        if (context == null) {
            HiAILog.e(TAG, "getPkgName context is null");
            return UNKNOW_PACKAGE_NAME;
        }
        PackageManager pkgManager = context.getPackageManager();
        pkgName = pkgManager.getNameForUid(myUid);
        // An empty or null name is returned as it is and is not cached.
        if (TextUtils.isEmpty(pkgName)) {
            return pkgName;
        }
        if (!pkgName.contains(SYSTEM_APPLICATION) && !pkgName.contains(SHARED_UID_STRING)) {
            return pkgName;
        } else {
            // If no plain package is found for the pid, this keeps the shared name. That fallback
            // is cached too, so later calls with the same key skip the search.
            pkgName = searchPkgName(context, pkgName, myPid);
        }
        sPkgNameCache.put(key, pkgName);
        return pkgName;
    }

    /**
     * Get the name of the current process.
     *
     * @param context Context information
     * @return Name of the current process
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return INVALID_STRING;
        }

        Object activityManagerObject = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManagerObject == null) {
            HiAILog.e(TAG, "activityManagerObject is null");
            return INVALID_STRING;
        }

        if (!(activityManagerObject instanceof ActivityManager)) {
            HiAILog.e(TAG, "activityManagerObject is not an instance of ActivityManager");
            return INVALID_STRING;
        }
        ActivityManager activityManager = (ActivityManager) activityManagerObject;
        // Looks up this process's own pid. processName stays null when no entry carries that pid.
        int pid = android.os.Process.myPid();
        List<RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        String processName = null;
        for (RunningAppProcessInfo process : list) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * Get top activity.
     *
     * @param context Context information
     * @return top activity.
     */
    public static ComponentName getTopActivity(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return null;
        }

        // checkSelfPermission exists only from API 23. Below that level, the check is skipped and
        // the query runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(ANDROID_PERMISSION_REAL_GET_TASKS) != PackageManager.PERMISSION_GRANTED) {
            HiAILog.e(TAG, "PERMISSION_GRANTED denied");
            return null;
        }
        Object activityManagerObject = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(activityManagerObject instanceof ActivityManager)) {
            HiAILog.e(TAG, "it's not instanceof ActivityManager");
            return null;
        }

        ActivityManager activityManager = (ActivityManager) activityManagerObject;
        synchronized (RUNNING_TASK_INFO_LOCK) {
            // Asks for a single task, the most recent one, so entry 0 is the foreground task.
            sRunningTaskInfos = activityManager.getRunningTasks(1);
            if (sRunningTaskInfos == null || sRunningTaskInfos.size() <= 0) {
                sRunningTaskInfos = null;
                HiAILog.d(TAG, "runningTaskInfos empty");
                return null;
            } else {
                ComponentName componentName = sRunningTaskInfos.get(0).topActivity;
                // Release the memory occupied by the sRunningTaskInfos object to prevent memory leaks.
                sRunningTaskInfos = null;
                return componentName;
            }
        }
    }

    /**
     * Obtain the UID of the calling application.
     *
     * @param context     Context
     * @param packageName The package name of the calling application obtained using getClientPackageName
     * @return The UID of the calling application. If Integer.MIN_VALUE is returned, the UID is obtained in an
     * abnormal state.
     */
    public static int getUid(Context context, String packageName) {
        // Integer.MIN_VALUE is used because 0 is a valid uid.
        Optional<ApplicationInfo> applicationInfoOpt = getApplicationInfo(context, packageName);
        if (!applicationInfoOpt.isPresent()) {
            return Integer.MIN_VALUE;
        }
        return applicationInfoOpt.get().uid;
    }

    /**
     * Obtain the version number of the current application.
     *
     * @param context Context parameters
     * @return Application version number
     */
    public static int getVersionCode(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return INVALID_VERSION_CODE;
        }
        // Goes through the package info cache using this application's own package name.
        return getVersionCode(context, context.getPackageName());
    }

    public static int getVersionCode(Context context, String packageName) {
        Optional<PackageInfo> packageInfoOpt = getPackageInfo(context, packageName);
        if (!packageInfoOpt.isPresent()) {
            return INVALID_VERSION_CODE;
        }
        return packageInfoOpt.get().versionCode;
    }

    /**
     * Obtain the version name of the current application.
     *
     * @param context Context parameters
     * @return Version name of the current application
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return INVALID_STRING;
        }
        return getVersionName(context, context.getPackageName());
    }

    public static String getVersionName(Context context, String packageName) {
        Optional<PackageInfo> packageInfoOpt = getPackageInfo(context, packageName);
        if (!packageInfoOpt.isPresent()) {
            return INVALID_STRING;
        }
        // versionName is null when the manifest sets none, so the result can be null as well as
        // INVALID_STRING.
        return packageInfoOpt.get().versionName;
    }

    /**
     * Check whether the application has been installed.
     *
     * @param context     Context
     * @param packageName Application package name
     * @return true if the application has been installed; false otherwise
     */
    public static boolean isAppExists(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return false;
        }
        Optional<PackageManager> packageManagerOpt = getPackageManager(context);
        if (!packageManagerOpt.isPresent()) {
            return false;
        }
        try {
            // MATCH_UNINSTALLED_PACKAGES also finds packages uninstalled with their data kept, so
            // true does not guarantee a current installation. Failure throws
            // NameNotFoundException.
            packageManagerOpt.get().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (AndroidException exception) {
            HiAILog.e(TAG, "remote error");
        }
        return false;
    }

    /**
     * Check whether the application runs on the top of the interface.
     *
     * @param context     Context
     * @param callingUid  The UID of the calling application.
     * @return Is the application running at the top of the interface
     */
    public static boolean isAppForeground(Context context, int callingUid) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return false;
        }
        if (callingUid <= 0) {
            HiAILog.e(TAG, "illegal callingUid: " + callingUid);
            return false;
        }
        // For a shared UID this name has the form "name:uid". It never equals a component's
        // package, so the check returns false.
        String packageName = getClientPackageName(context, callingUid);
        if (TextUtils.isEmpty(packageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return false;
        }
        ComponentName componentName = getTopActivity(context);
        if (componentName != null) {
            return packageName.equals(componentName.getPackageName());
        } else {
            HiAILog.e(TAG, "componentName is null");
            return false;
        }
    }

    public static boolean isAppForeground(Context context, String packageName) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return false;
        }
        // Requires REAL_GET_TASKS through getTopActivity; without it, the result is always false.
        ComponentName componentName = getTopActivity(context);
        if (componentName != null) {
            return packageName.equals(componentName.getPackageName());
        } else {
            HiAILog.e(TAG, "componentName is null");
            return false;
        }
    }

    /**
     * Check whether the Screen Size is Large.
     *
     * @param context Context
     * @return Whether the Screen Size is Large
     */
    public static boolean isLargeScreen(Context context) {
        Configuration configuration = getConfiguration(context).orElse(null);
        if (configuration == null) {
            HiAILog.e(TAG, "configuration is null");
            return false;
        }
        // The size bits are SMALL 1, NORMAL 2, LARGE 3 and XLARGE 4. ">= LARGE" therefore covers
        // large and xlarge, and UNDEFINED (0) gives false.
        return (configuration.screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Check whether the current device is an on device AI device.
     *
     * @param context context
     * @return true: It is on device Ai.
     * false: It is not on device Ai.
     */
    public static boolean isOnDeviceType(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return false;
        }

        // Fast path that trusts only a previously confirmed positive.
        if ("on_device_AI".equals(sOnDeviceType)) {
            HiAILog.i(TAG, "It is on device Ai in buffer");
            return true;
        }

        // Reads a string meta-data value from another package's manifest. If that package is
        // missing, the result is empty and the answer is false.
        Optional<String> metaDataValue = getMetaData(context, "com.huawei.hiai", "voice_device_type");
        if (metaDataValue.isPresent() && metaDataValue.get().equals("on_device_AI")) {
            HiAILog.d(TAG, "It is on device Ai");
            sOnDeviceType = "on_device_AI";
            return true;
        } else {
            HiAILog.d(TAG, "on device AI meta data value is null");
            return false;
        }
    }

    /**
     * Check whether a screen is in portrait mode.
     *
     * @param context Context
     * @return Screen orientation
     */
    public static boolean isScreenOrientationPortrait(Context context) {
        Configuration configuration = getConfiguration(context).orElse(null);
        if (configuration == null) {
            HiAILog.e(TAG, "configuration is null");
            return false;
        }
        // Landscape, square and undefined orientations all give false.
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Empty only when there is no context or no UI mode service. Otherwise the result is present,
     * and false means the device is not a television.
     */
    public static Optional<Boolean> isTvDeviceType(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "AppUtil context is null");
            return Optional.empty();
        }

        Object appObject = context.getSystemService(Context.UI_MODE_SERVICE);
        if (appObject == null) {
            HiAILog.e(TAG, "AppUtil object is null");
            return Optional.empty();
        }
        return Optional.of(appObject instanceof UiModeManager
                && ((UiModeManager) appObject).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
    }

    /**
     * Returns the first entry of the pid's pkgList that is neither system nor shared. Only the
     * first process with that pid is examined; otherwise defaultName comes back.
     */
    private static String searchPkgName(Context context, String defaultName, int pid) {
        Object activityManagerObject = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(activityManagerObject instanceof ActivityManager)) {
            HiAILog.e(TAG, "it's not instanceof ActivityManager");
            return defaultName;
        }
        ActivityManager activityManager = (ActivityManager) activityManagerObject;
        List<RunningAppProcessInfo> procesInfoList = activityManager.getRunningAppProcesses();
        if (procesInfoList == null || procesInfoList.size() == 0) {
            return defaultName;
        }

        for (RunningAppProcessInfo procesInfo : procesInfoList) {
            if (procesInfo.pid != pid) {
                continue;
            }
            String[] pkgArray = procesInfo.pkgList;
            if (pkgArray == null || pkgArray.length <= 0) {
                break;
            }
            for (String name : pkgArray) {
                if (!name.contains(SYSTEM_APPLICATION) && !name.contains(SHARED_UID_STRING)) {
                    defaultName = name;
                    break;
                }
            }
            break;
        }
        return defaultName;
    }
}
