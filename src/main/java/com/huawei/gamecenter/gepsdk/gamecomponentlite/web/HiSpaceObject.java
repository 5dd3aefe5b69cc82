/*
 * Gives page JavaScript a bridge, through its @JavascriptInterface methods, to manage app
 * downloads, query install and download status, read a media parameter, and launch installed apps.
 * Download commands become DownloadRequestTask objects submitted to TaskManager. Status comes from
 * CacheManager, and launches go through the held context. Two pieces of state are shared across
 * calls. One is a weak context reference, which must be set with setContext before download,
 * isInstalled and launchApp can do anything. The other is a map of promotion parameters keyed by
 * package name, which download attaches to its task. Many outcomes are reported to
 * StatisticsReporter with an event id and a numeric result.
 */
package com.huawei.gamecenter.gepsdk.gamecomponentlite.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.huawei.fastapp.ApplicationContextHolder;
import com.huawei.fastapp.CacheManager;
import com.huawei.fastapp.DownloadRequestTask;
import com.huawei.fastapp.MediaParamHolder;
import com.huawei.fastapp.PackageUtils;
import com.huawei.fastapp.PromotionParam;
import com.huawei.fastapp.StatisticsReporter;
import com.huawei.fastapp.TaskManager;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.GEPLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HiSpaceObject {
    private static final String TAG = "HiSpaceObject";

    private static final String KEY_PACKAGE_NAME = "packageName";

    private static final String KEY_DEEP_LINK = "deepLink";

    private static final String EMPTY_JSON = "{}";

    /**
     * Maps a package name to its PromotionParam. Entries are only added or overwritten through
     * setParamHashMap and are never removed.
     */
    private final Map<String, PromotionParam> paramHashMap = new HashMap<>();

    /**
     * Held weakly so the bridge does not keep the context alive. It is null until setContext is
     * called.
     */
    private WeakReference<Context> contextRef;

    /**
     * Returns null both when no context was set and when the referenced context has been
     * collected.
     */
    private Context getContext() {
        if (contextRef == null) {
            return null;
        }
        return contextRef.get();
    }

    private boolean openApp(Context context, String packageName) {
        PackageManager pkgManager = context.getPackageManager();
        // A package with no launcher activity gives a null intent, and the method returns false.
        Intent startAppIntent = pkgManager.getLaunchIntentForPackage(packageName);
        if (startAppIntent == null) {
            GEPLog.w(TAG, "launch package: " + packageName + " failed, intent is null");
            return false;
        }
        startAppIntent.setPackage(packageName);
        startAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            startAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(startAppIntent);
        } catch (SecurityException e) {
            GEPLog.e(TAG, "openApp failed, error: " + e);
            return false;
        }
        return true;
    }

    private boolean openAppByDeeplink(Context context, String packageName, String deeplink) {
        Intent startIntent = new Intent(Intent.ACTION_VIEW);
        startIntent.setData(Uri.parse(deeplink));
        if (!(context instanceof Activity)) {
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Limiting the VIEW intent to the package means only that app can handle the deep link.
        startIntent.setPackage(packageName);
        try {
            context.startActivity(startIntent);
        } catch (SecurityException e) {
            GEPLog.e(TAG, "openAppByDeeplink failed, error: " + e);
            return false;
        }
        return true;
    }

    @JavascriptInterface
    public void cancelDownload(String packageName) {
        GEPLog.i(TAG, "cancelDownload");

        // The package name is passed on unchecked, and the result is handled by whatever runs the
        // task.
        DownloadRequestTask downloadRequestTask = new DownloadRequestTask(
                DownloadRequestTask.TaskType.CANCEL_DOWNLOAD, packageName);
        TaskManager.getInstance().submitTask(downloadRequestTask);
    }

    @JavascriptInterface
    public void download(String jsonStr) {
        GEPLog.i(TAG, "download");

        String packageName = null;
        try {
            // The argument must be a JSON object. optString gives "" when packageName is missing,
            // so such input still reaches the install check.
            JSONObject jsonObject = new JSONObject(jsonStr);
            packageName = jsonObject.optString(KEY_PACKAGE_NAME);
        } catch (JSONException e) {
            // Invalid JSON is reported with result 1 and an empty package name. A package that is
            // already installed is reported below with result 4.
            StatisticsReporter.reportAgdResult("0402001", 1, -1, "");
            GEPLog.e(TAG, " download: JSONException");
            return;
        }

        Context context = getContext();
        if (context == null) {
            GEPLog.w(TAG, "context is null!");
            return;
        }
        if (PackageUtils.isPackageInstalled(context, packageName)) {
            StatisticsReporter.reportAgdResult("0402001", 4, -1, packageName);
            GEPLog.w(TAG, "app has installed!");
            return;
        }

        DownloadRequestTask downloadRequestTask = new DownloadRequestTask(
                DownloadRequestTask.TaskType.DOWNLOAD, packageName);

        // Promotion parameters are attached only if setParamHashMap stored an entry for this exact
        // package name.
        if (paramHashMap.get(packageName) != null) {
            downloadRequestTask.setDownloadParams(paramHashMap.get(packageName).getParams());
        }

        TaskManager.getInstance().submitTask(downloadRequestTask);
    }

    @JavascriptInterface
    public String getAppStatus(String packageName) {
        // Empty or null names return "{}" after reporting result 1 under 0406001.
        if (TextUtils.isEmpty(packageName)) {
            GEPLog.w(TAG, "getAppStatus error, packageName is empty!");
            StatisticsReporter.reportResult("0406001", 1, packageName);
            return EMPTY_JSON;
        }
        // Uses the application context from ApplicationContextHolder, not the bridge's own
        // context, and only to check that one exists; the status string itself comes from
        // CacheManager.
        Context context = ApplicationContextHolder.getInstance().getAppContext();
        if (context == null) {
            GEPLog.w(TAG, "getAppStatus error, context is null!");
            StatisticsReporter.reportResult("0406001", 2, packageName);
            return EMPTY_JSON;
        }
        return CacheManager.getInstance().getCachedValue(packageName);
    }

    @JavascriptInterface
    public String getMediaParam() {
        String mediaParam = MediaParamHolder.getInstance().getMediaParam();
        // A null or empty media parameter is returned to JavaScript as "".
        if (TextUtils.isEmpty(mediaParam)) {
            return "";
        } else {
            return mediaParam;
        }
    }

    @JavascriptInterface
    public boolean isInstalled(String jsonStr) {
        String packageName = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            packageName = jsonObject.optString(KEY_PACKAGE_NAME);
        } catch (JSONException e) {
            StatisticsReporter.reportResult("0401001", 1, "");
            GEPLog.e(TAG, "get json object error, JSONException");
        }
        if (TextUtils.isEmpty(packageName)) {
            StatisticsReporter.reportResult("0401001", 2, "");
            GEPLog.w(TAG, "package name is empty!");
        } else if (getContext() != null) {
            return PackageUtils.isPackageInstalled(contextRef.get(), packageName);
        } else {
            GEPLog.w(TAG, "context is null!");
        }
        // False is returned for a bad or empty name, for a missing context, and for an app that is
        // not installed.
        return false;
    }

    @JavascriptInterface
    public void launchApp(String jsonStr) {
        String packageName = null;
        String deeplink = null;
        try {
            // As in isInstalled, a parse failure leaves packageName null and ends at the
            // empty-name check, so 0407001 is reported with result 1 and then 2.
            JSONObject jsonObject = new JSONObject(jsonStr);
            packageName = jsonObject.optString(KEY_PACKAGE_NAME);
            deeplink = jsonObject.optString(KEY_DEEP_LINK);
        } catch (JSONException e) {
            StatisticsReporter.reportResult("0407001", 1, "");
            GEPLog.e(TAG, "get json object error, JSONException");
        }
        if (TextUtils.isEmpty(packageName)) {
            StatisticsReporter.reportResult("0407001", 2, packageName);
            GEPLog.w(TAG, "package name is empty!");
            return;
        }
        Context context = getContext();
        if (context != null) {
            // 0: launched, 3: launch failed
            int launchResult;
            // A non-empty deepLink takes priority. {"packageName":"p","deepLink":""} falls back to
            // the package's launcher intent, and both paths report 0 on success and 3 on failure.
            if (!TextUtils.isEmpty(deeplink)) {
                launchResult = openAppByDeeplink(context, packageName, deeplink) ? 0 : 3;
            } else {
                launchResult = openApp(context, packageName) ? 0 : 3;
            }
            StatisticsReporter.reportResult("0407001", launchResult, packageName);
        } else {
            GEPLog.w(TAG, "context is null!");
        }
    }

    @JavascriptInterface
    public void pauseDownload(String packageName) {
        GEPLog.i(TAG, "pauseDownload");

        DownloadRequestTask downloadRequestTask = new DownloadRequestTask(
                DownloadRequestTask.TaskType.PAUSE_DOWNLOAD, packageName);
        TaskManager.getInstance().submitTask(downloadRequestTask);
    }

    @JavascriptInterface
    public void resumeDownload(String packageName) {
        GEPLog.i(TAG, "resumeDownload");

        DownloadRequestTask downloadRequestTask = new DownloadRequestTask(
                DownloadRequestTask.TaskType.RESUME_DOWNLOAD, packageName);
        TaskManager.getInstance().submitTask(downloadRequestTask);
    }

    public void setContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Merges into the existing map rather than replacing it. Each raw string value is wrapped in a
     * PromotionParam, and a repeated key overwrites the earlier entry.
     */
    public void setParamHashMap(Map<String, String> promotionParam) {
        if (promotionParam == null) {
            GEPLog.w(TAG, "promotionParam is null.");
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = promotionParam.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            PromotionParam param = new PromotionParam(value);
            paramHashMap.put(key, param);
        }
    }

    public HiSpaceObject(Map<String, String> promotionParam) {
        // A null map is only logged, which leaves the bridge with no promotion parameters.
        setParamHashMap(promotionParam);
    }

    public HiSpaceObject() {
    }
}
