/*
 * Turns download-route tables into per-package URL lists, records the package names as allowed
 * web-jump channels in the app database, and hands the lists to the system package installer
 * through its strategy content provider. Tables come from three sources: a server response whose
 * entries each have one "pkg" and its "urls", the bundled asset default_dl_strategy.json whose
 * entries list several "pkgs" sharing one "urls" array, and package and URL lists cached in
 * preferences after the last successful request. requestStrategies limits server calls to one per
 * 24 hours, caches each non-empty result, and on failure retries once over the network before
 * falling back to the cache or the asset. Database writes run on the DB executor and local loads
 * on a general executor, so callers return before that work finishes.
 */
package com.huawei.fastapp;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.fastapp.app.databasemanager.FastAppCenterDbLogic;
import com.huawei.fastapp.app.interception.http.DeltaStartupStrategiesRequest;
import com.huawei.fastapp.app.interception.service.InterceptionJobSchedulerService;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DlStrategyUtil {
    public static final String DL_STRATEGY_TAG = "DLStrategyUtil";

    public static final String PACKAGE_INSTALLER_PKG = "com.android.packageinstaller";

    /**
     * Installers whose versionCode is below this are treated as old and get the trimmed package
     * list in sendStrategiesToInstaller.
     */
    public static final int MIN_INSTALLER_VERSION_CODE = 1204001300;

    /**
     * Upper bound on package names sent to an old installer; it only caps packages added after the
     * first 50.
     */
    public static final int MAX_PACKAGE_LIST_SIZE = 100;

    /**
     * Settings key that is false while the web-jump table is being rewritten and true once the
     * insert has returned.
     */
    public static final String WEB_JUMP_UPDATE_FLAG_KEY = "web_jump_strategy_list_update_flag";

    /**
     * 解析下载路由表并设置
     *
     * @param context 上下文
     * @param pathTableJsonArray 路由表Json数组
     */
    public static void parseAndSetStrategy(Context context, JSONArray pathTableJsonArray) {
        FastLogUtils.iF(DL_STRATEGY_TAG, "parseAndSetDLStrategy");
        long time = System.currentTimeMillis();
        // A null context or a null or empty table makes the call a no-op, so neither the database
        // nor the installer is updated.
        if (context != null && pathTableJsonArray != null && !pathTableJsonArray.isEmpty()) {
            // Package names are queued for the database before the provider trust check, so the
            // web-jump table is refreshed even when the installer is not reached.
            storeWebJumpPackages(context, pathTableJsonArray);
            if (!PackageInstallChecker.checkContentProviderTrusted(
                context.getApplicationContext(), "com.huawei.packageinstaller.provider.fastapp.strategy")) {
                FastLogUtils.eF(DL_STRATEGY_TAG, "installer provider is untrusted");
                return;
            }
            // Insertion order is kept so the old-installer path in sendStrategiesToInstaller takes
            // the first 50 packages in table order; a repeated "pkg" replaces its URL list but
            // keeps its first position.
            LinkedHashMap<String, ArrayList<String>> strategiesMap = new LinkedHashMap<>();
            List<String> strategiesList = new ArrayList<>();
            for (int i = 0; i < pathTableJsonArray.size(); i++) {
                JSONObject pkgObject = pathTableJsonArray.getJSONObject(i);
                if (pkgObject != null) {
                    JSONArray urls = pkgObject.getJSONArray("urls");
                    // Entries without URLs are left out of the map, though their "pkg" was already
                    // stored as a web-jump package above.
                    if (urls != null && urls.size() > 0) {
                        ArrayList<String> list = new ArrayList<>();
                        for (int j = 0; j < urls.size(); j++) {
                            list.add(urls.get(j).toString());
                        }
                        strategiesMap.put(pkgObject.getString("pkg"), list);
                        strategiesList.add(pkgObject.getString("pkg"));
                    }
                }
            }
            new StringBuilder().append("strategiesMap:").append(strategiesMap.toString());
            new StringBuilder().append("strategies package name list :").append(strategiesList.toString());
            new StringBuilder().append("parseAndSetDLStategy cast time :")
                    .append(System.currentTimeMillis() - time);
            sendStrategiesToInstaller(context, strategiesMap);
        }
    }

    /**
     * 解析下载路由表JsonArray并设置
     *
     * @param context 上下文
     * @param pathTableJsonArray 路由表Json数组
     */
    public static void parseAndSetStrategyFromLocal(Context context, JSONArray pathTableJsonArray) {
        FastLogUtils.iF(DL_STRATEGY_TAG, "parseAndSetDLStrategyFromLocal");
        long time = System.currentTimeMillis();
        // Same gating as parseAndSetStrategy, but entries use the "pkgs" array form, so database
        // names are collected from those arrays.
        if (context != null && pathTableJsonArray != null && !pathTableJsonArray.isEmpty()) {
            storeWebJumpPackagesFromPkgs(context, pathTableJsonArray);
            if (!PackageInstallChecker.checkContentProviderTrusted(
                context.getApplicationContext(), "com.huawei.packageinstaller.provider.fastapp.strategy")) {
                FastLogUtils.eF(DL_STRATEGY_TAG, "installer provider is untrusted");
                return;
            }
            LinkedHashMap<String, ArrayList<String>> strategiesMap = new LinkedHashMap<>();
            List<String> strategiesList = new ArrayList<>();
            for (int i = 0; i < pathTableJsonArray.size(); i++) {
                JSONObject itemJsonObject = pathTableJsonArray.getJSONObject(i);
                if (itemJsonObject != null) {
                    JSONArray urls = itemJsonObject.getJSONArray("urls");
                    if (urls != null && urls.size() > 0) {
                        ArrayList<String> urlList = new ArrayList<>();
                        for (int j = 0; j < urls.size(); j++) {
                            urlList.add(urls.get(j).toString());
                        }
                        // Every package of one item maps to the same urlList instance; a package
                        // listed again in a later item takes that item's list instead.
                        JSONArray pkgs = itemJsonObject.getJSONArray("pkgs");
                        if (pkgs != null && pkgs.size() > 0) {
                            for (int k = 0; k < pkgs.size(); k++) {
                                strategiesList.add(pkgs.get(k).toString());
                                strategiesMap.put(pkgs.get(k).toString(), urlList);
                            }
                        }
                    }
                }
            }
            new StringBuilder().append("parseAndSetDLStrategyFromLocal cast time :")
                    .append(System.currentTimeMillis() - time);
            new StringBuilder().append("strategiesMap:").append(strategiesMap.toString());
            new StringBuilder().append("strategies package name list :").append(strategiesList.toString());
            sendStrategiesToInstaller(context, strategiesMap);
        }
    }

    /**
     * 解析下载路由表JsonArray并设置
     *
     * @param context 上下文
     * @param pkgsList pkg路由列表
     */
    public static void parseAndSetStrategyFromSp(Context context, List<String> pkgsList, List<String> urlsList) {
        FastLogUtils.iF(DL_STRATEGY_TAG, "parseAndSetDLStrategyFromSP");
        long time = System.currentTimeMillis();
        // The lists are read without null checks; loadDLStrategyAsync only calls this with both
        // lists non-empty.
        if (context == null) {
            return;
        }
        storeWebJumpPackageList(context, pkgsList);
        if (!PackageInstallChecker.checkContentProviderTrusted(
                context.getApplicationContext(), "com.huawei.packageinstaller.provider.fastapp.strategy")) {
            FastLogUtils.eF(DL_STRATEGY_TAG, "installer provider is untrusted");
            return;
        }
        LinkedHashMap<String, ArrayList<String>> strategiesMap = new LinkedHashMap<>();
        for (int i = 0; i < pkgsList.size(); i++) {
            // Each package gets its own copy of the single cached URL list, so every package is
            // routed to the same URLs.
            strategiesMap.put(pkgsList.get(i), new ArrayList<>(urlsList));
        }
        new StringBuilder().append("parseAndSetDLStrategyFromSP cast time :")
                .append(System.currentTimeMillis() - time);
        new StringBuilder().append("strategiesMap:").append(strategiesMap.toString());
        new StringBuilder().append("strategies package name list :").append(pkgsList.toString());
        sendStrategiesToInstaller(context, strategiesMap);
    }

    /**
     * Collects every name from each item's "pkgs" array, in order and with duplicates, and queues
     * them for the web-jump database; items without "pkgs" add nothing.
     */
    public static void storeWebJumpPackagesFromPkgs(Context context, JSONArray pathDependency) {
        List<String> strategiesList = new ArrayList<>();
        for (int i = 0; i < pathDependency.size(); i++) {
            JSONObject strategies = pathDependency.getJSONObject(i);
            if (strategies != null) {
                JSONArray pkgs = strategies.getJSONArray("pkgs");
                if (pkgs != null && pkgs.size() > 0) {
                    for (int j = 0; j < pkgs.size(); j++) {
                        strategiesList.add(pkgs.get(j).toString());
                    }
                }
            }
        }
        new StringBuilder().append("strategies package name list :").append(strategiesList.toString());
        storeWebJumpDb(context, strategiesList);
    }

    /**
     * Queues an already prepared package list for the web-jump database without filtering it.
     */
    public static void storeWebJumpPackageList(Context context, List<String> strategiesList) {
        new StringBuilder().append("strategies package name list :").append(strategiesList.toString());
        storeWebJumpDb(context, strategiesList);
    }

    /**
     * Takes the "pkg" of each non-null entry, including entries without URLs; a missing "pkg" adds
     * null to the list.
     */
    public static void storeWebJumpPackages(Context context, JSONArray pathDependency) {
        List<String> strategiesList = new ArrayList<>();
        for (int i = 0; i < pathDependency.size(); i++) {
            JSONObject strategies = pathDependency.getJSONObject(i);
            if (strategies != null) {
                strategiesList.add(strategies.getString("pkg"));
            }
        }
        new StringBuilder().append("strategies package name list :").append(strategiesList.toString());
        storeWebJumpDb(context, strategiesList);
    }

    /**
     * Rewrites the allowed web-jump channels on the DB executor, so the call returns before the
     * database changes and overlapping calls run in the executor's order.
     */
    public static void storeWebJumpDb(Context context, List<String> strategiesList) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                FastLogUtils.iF(DL_STRATEGY_TAG, "storeDBForWebJump");
                FastAppCenterDbLogic dbLogic = FastAppCenterDbLogic.getInstance();
                List<JumpModels.JumpEntry> jumpList = new ArrayList<>();
                // Every package is stored with the same "jumpChannelAllows" channel value.
                for (String pkg : strategiesList) {
                    jumpList.add(new JumpModels.JumpEntry(pkg, "jumpChannelAllows"));
                }
                new StringBuilder().append("store db start time: ").append(System.currentTimeMillis());
                SQLiteDatabase sqLiteDatabaseWritable = dbLogic.getDbHelper(context).getWritableDatabase();
                sqLiteDatabaseWritable.beginTransaction();
                try {
                    dbLogic.clearAllowChannel(context);
                    // The flag is cleared before the insert and set again only after it returns,
                    // so an exception in between leaves it false for code that reads it.
                    SettingsStore.getInstance(context).putBooleanByProvider(WEB_JUMP_UPDATE_FLAG_KEY, false);
                    dbLogic.insertOrUpdateRpkToWebPageJump(context, jumpList);
                    SettingsStore.getInstance(context).putBooleanByProvider(WEB_JUMP_UPDATE_FLAG_KEY, true);
                    FastLogUtils.iF(DL_STRATEGY_TAG, "storeDbForWebJump success");
                    // Success is marked last, so an exception in clearing or inserting leaves the
                    // transaction unmarked and endTransaction rolls back those database writes.
                    sqLiteDatabaseWritable.setTransactionSuccessful();
                } catch (Exception e) {
                    FastLogUtils.eF(DL_STRATEGY_TAG, "storeDbForWebJump exception");
                } finally {
                    sqLiteDatabaseWritable.endTransaction();
                }
                new StringBuilder().append("store db end time: ").append(System.currentTimeMillis());
                // Set after the transaction ends, whether it committed or rolled back.
                SettingsStore.getInstance(context).putBooleanByProvider("db_update_to_three", true);
            }
        };
        ExecutorHolder.getDbExecutor().execute(runnable);
    }

    /**
     * 从服务器获取下载路由表JsonArray并设置从服务器获取的下载路由表
     *
     * @param context 上下文
     */
    public static void scheduleStrategyJob(@NonNull Context context) {
        // Nothing is requested or scheduled while the user agreement is pending or the feature is
        // switched off.
        if (AgreementUtils.isAgreementPending(context)) {
            return;
        }
        if (!FastAppConfigHolder.INSTANCE.isFeatureEnabled()) {
            return;
        }
        // The immediate request runs on every call that passes the gates, but is still subject to
        // the 24-hour throttle in requestStrategies; the job below only adds periodic runs.
        requestStrategies(context, false);
        if (!EmuiVersionUtil.getInstance().isEmui11OrAbove()) {
            FastLogUtils.iF(DL_STRATEGY_TAG, "do not use the timer");
            return;
        }
        Object service = context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (!(service instanceof JobScheduler)) {
            return;
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            // cancelAll drops every job this app has scheduled, not only the strategy job, before
            // job id 1 is registered again.
            scheduler.cancelAll();
        }
        JobInfo.Builder builder = new JobInfo.Builder(1,
            new ComponentName(context.getPackageName(), InterceptionJobSchedulerService.class.getName()));
        // Runs every 172800000 ms (48 hours), on any network type (1 is JobInfo.NETWORK_TYPE_ANY),
        // only while charging, and kept across device reboots.
        builder.setPeriodic(172800000L);
        builder.setRequiredNetworkType(1);
        builder.setRequiresCharging(true);
        builder.setPersisted(true);
        if (scheduler != null) {
            scheduler.schedule(builder.build());
        }
    }

    /**
     * With isLocal true the cached or bundled table is loaded; with false one more server request
     * is made with isLocal true, whose own failure then falls back to the local load.
     */
    public static void refreshStrategies(Context context, boolean isLocal) {
        if (isLocal) {
            loadDLStrategyAsync(context);
        } else {
            requestStrategies(context, true);
        }
    }

    /**
     * 从服务器获取下载路由表JsonArray并设置从服务器获取的下载路由表
     *
     * @param context 上下文
     * @param isLocal 是否从sp取
     */
    public static void requestStrategies(final Context context, final boolean isLocal) {
        FastLogUtils.iF(DL_STRATEGY_TAG, "requestDLStrategy");
        if (context == null) {
            return;
        }
        if (!NetworkSettingsUtil.isNetworkAvailable(context)) {
            return;
        }
        // Example: a last check 10 hours ago gives a difference under 86400000 ms (24 hours), so
        // the call returns; 30 hours ago, or no stored time (-1), lets the request go ahead.
        long lastTime = SettingsStore.getInstance(context).getLong("checktime_interception", -1L);
        long currentTime = System.currentTimeMillis();
        if (-1 != lastTime && currentTime - lastTime <= 86400000L) {
            FastLogUtils.iF(DL_STRATEGY_TAG, "is not over time");
            return;
        }
        // The new time is saved before the request is sent, so another call made while this one is
        // pending is throttled.
        SettingsStore.getInstance(context).putLong("checktime_interception", currentTime);
        FastLogUtils.iF(DL_STRATEGY_TAG, "request DeltaStartupStrategies");
        DeltaStartupStrategiesRequest strategiesRequest = new DeltaStartupStrategiesRequest(context);
        long startTime = System.currentTimeMillis();
        strategiesRequest.requestStrategies(new BaseHttpRequest.EmptyResultCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray pathDependency) {
                super.onSuccess(pathDependency);
                new StringBuilder().append("request cast time is :").append(System.currentTimeMillis() - startTime);
                FastLogUtils.iF(DL_STRATEGY_TAG, "request DeltaStartupStrategies success");
                // An empty success response leaves the existing cache, database and installer
                // state as they are.
                if (pathDependency == null || pathDependency.isEmpty()) {
                    FastLogUtils.eF(DL_STRATEGY_TAG, "request DeltaStartupStrategies empty");
                    return;
                }
                parseAndSetStrategy(context, pathDependency);
                // Only the list form of the cache is used on reload: loadDLStrategyAsync reads the
                // "_pkg" and "_url" keys, not "dl_strategy_last".
                DLStrategyPrefsManager.getInstance(context).putStringByProvider("dl_strategy_last", null);
                cacheLastStrategy(context, pathDependency);
            }

            @Override
            public void onFail(int code, String reason) {
                super.onFail(code, reason);
                FastLogUtils.eF(DL_STRATEGY_TAG, "request DeltaStartupStrategies fail: code: " + code + " reason: " + reason);
                // Trace from scheduleStrategyJob: the first failure (isLocal false) restores the
                // previous check time, so the retry passes the 24-hour throttle and sends a second
                // request with isLocal true; if that also fails the time is not restored and the
                // local strategy is loaded.
                if (!isLocal) {
                    SettingsStore.getInstance(context).putLong("checktime_interception", lastTime);
                }
                refreshStrategies(context, isLocal);
            }

            @Override
            public void onHttpError(int code, @Nullable Throwable tr) {
                super.onHttpError(code, tr);
                FastLogUtils.eF(DL_STRATEGY_TAG, "request DeltaStartupStrategies error: code: " + code);
                // Handled the same way as onFail: restore the check time on the first attempt,
                // then retry or fall back.
                if (!isLocal) {
                    SettingsStore.getInstance(context).putLong("checktime_interception", lastTime);
                }
                refreshStrategies(context, isLocal);
            }
        });
    }

    /**
     * 缓存上一次请求服务器的结果
     *
     * @param context 上下文
     * @param pathTable 请求的下载路由表
     */
    public static void cacheLastStrategy(Context context, JSONArray pathTable) {
        saveLastStrategyToPrefs(context, pathTable);
    }

    /**
     * Package names come from every entry but URLs only from the first entry, so after a reload
     * each cached package is paired with that first entry's URL list; entries with a null "pkg"
     * are skipped.
     */
    public static void saveLastStrategyToPrefs(Context context, JSONArray pathTable) {
        List<String> lastWebJumpPkg = new ArrayList<>();
        List<String> lastWebJumpUrl = new ArrayList<>();
        int i;
        for (i = 0; i < pathTable.size(); i++) {
            JSONObject routeItem = pathTable.getJSONObject(i);
            if (routeItem != null) {
                String pkg = routeItem.getString("pkg");
                if (pkg != null) {
                    lastWebJumpPkg.add(pkg);
                }
            }
        }
        // pathTable must be non-empty because index 0 is read without a size check;
        // requestStrategies only calls this after rejecting an empty response.
        JSONObject routeItem = pathTable.getJSONObject(0);
        if (routeItem != null) {
            JSONArray urls = routeItem.getJSONArray("urls");
            if (urls != null && urls.size() > 0) {
                for (int j = 0; j < urls.size(); j++) {
                    lastWebJumpUrl.add(urls.get(j).toString());
                }
            }
        }
        DLStrategyPrefsManager.getInstance(context).putList("dl_strategy_last_pkg", lastWebJumpPkg);
        DLStrategyPrefsManager.getInstance(context).putList("dl_strategy_last_url", lastWebJumpUrl);
    }

    public static void sendStrategiesToInstaller(Context context, LinkedHashMap<String, ArrayList<String>> strategiesMap) {
        // A null or empty map sends nothing to the installer.
        if (strategiesMap == null || strategiesMap.size() <= 0) {
            return;
        }
        long time = System.currentTimeMillis();
        Uri strategyUri = Uri.parse("content://com.huawei.packageinstaller.provider.fastapp.strategy");
        PackageManager pm = context.getPackageManager();
        boolean isOldVersion = true;
        try {
            // If the installer's package info cannot be read, isOldVersion stays true and the
            // trimmed list is sent.
            int versionCode = pm.getPackageInfo(PACKAGE_INSTALLER_PKG, 0).versionCode;
            isOldVersion = MIN_INSTALLER_VERSION_CODE > versionCode;
            FastLogUtils.iF(DL_STRATEGY_TAG, "versionCode = " + versionCode);
        } catch (Exception e) {

        }
        Bundle bundle = new Bundle();
        if (isOldVersion) {
            List<String> strategiesPkgList = new ArrayList<>();
            int num = 0;
            for (String packageName : strategiesMap.keySet()) {
                // Old installers get the first 50 keys unconditionally and after that only
                // installed packages, up to MAX_PACKAGE_LIST_SIZE in total. Example: 120 keys with
                // 30 of the last 70 installed sends 80 names; with 60 of them installed it stops
                // at 100.
                if (num < 50) {
                    strategiesPkgList.add(packageName);
                    num++;
                    continue;
                }
                if (strategiesPkgList.size() < MAX_PACKAGE_LIST_SIZE && isPackageInstalled(pm, packageName)) {
                    strategiesPkgList.add(packageName);
                }
            }
            // The bundle carries the package-name array under one key plus one URL list per
            // package, keyed by the package name itself.
            bundle.putStringArray("PACKAGEINSTALLER_KEY_STRATEGY_PKGS", strategiesPkgList.toArray(new String[0]));
            new StringBuilder().append("send to packInstall oldVersion number is :").append(strategiesPkgList.size());
            for (int i = 0; i < strategiesPkgList.size(); i++) {
                bundle.putStringArrayList(strategiesPkgList.get(i), strategiesMap.get(strategiesPkgList.get(i)));
            }
        } else {
            Set<String> pkgsList = strategiesMap.keySet();
            new StringBuilder().append("send to packInstall newVersion number is :").append(pkgsList.size());
            // Newer installers get every key in map order with no installed-package filter.
            bundle.putStringArray("PACKAGEINSTALLER_KEY_STRATEGY_PKGS", pkgsList.toArray(new String[strategiesMap.size()]));
            for (Map.Entry<String, ArrayList<String>> pkgMapItem : strategiesMap.entrySet()) {
                bundle.putStringArrayList(pkgMapItem.getKey(), pkgMapItem.getValue());
            }
        }
        try {
            // The installer applies the strategies through its provider method
            // "refreshFastAppStrategy", which receives the whole bundle in one call.
            context.getContentResolver().call(strategyUri, "refreshFastAppStrategy", null, bundle);
            new StringBuilder().append("callProvider cast time :").append(System.currentTimeMillis() - time);
        } catch (IllegalArgumentException e) {

        } catch (SecurityException ex) {

        }
    }

    /**
     * Reports installed when getApplicationInfo returns normally; NameNotFoundException or any
     * RuntimeException counts as not installed.
     */
    public static boolean isPackageInstalled(PackageManager pm, String pkg) {
        try {
            pm.getApplicationInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            new StringBuilder().append(pkg).append(" is not installed");
        } catch (RuntimeException e) {
            new StringBuilder().append(pkg).append(" is not installed");
        }
        return false;
    }

    /**
     * 从本地读取下载路由表并设置
     *
     * @param context 上下文
     */
    public static void loadDLStrategyAsync(final Context context) {
        Runnable loadPathTask = new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                FastLogUtils.iF(DL_STRATEGY_TAG, "loadDLStrategyFromLocal");
                List<String> lastPkgs = DLStrategyPrefsManager.getInstance(context).getList("dl_strategy_last_pkg", null);
                List<String> lastUrls = DLStrategyPrefsManager.getInstance(context).getList("dl_strategy_last_url", null);
                // Cached lists are used only when both the package and the URL list are non-empty;
                // otherwise the bundled asset is parsed in the "pkgs"/"urls" form.
                if (!BooleanParser.isEmptyList(lastPkgs) && !BooleanParser.isEmptyList(lastUrls)) {
                    parseAndSetStrategyFromSp(context, lastPkgs, lastUrls);
                    return;
                }
                String strategyJson = FileUtil.readAssetFile(context, "default_dl_strategy.json");
                // An empty asset string leaves the database and installer unchanged.
                if (!TextUtils.isEmpty(strategyJson)) {
                    parseAndSetStrategyFromLocal(context, JSON.parseArray(strategyJson));
                }
            }
        };
        // Runs on the general executor, so callers, including the HTTP failure callbacks, do not
        // wait for preference reads or asset I/O.
        ExecutorHolder.getExecutor().execute(loadPathTask);
    }
}
