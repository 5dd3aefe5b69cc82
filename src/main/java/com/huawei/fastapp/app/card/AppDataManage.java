/*
 * Keeps in-memory caches of installed packages, stopped packages and game-reservation upgrade info
 * in static maps and lists, so every instance shares one state. init stores the Application and
 * starts InitDataTask on its executor; the init*Data methods fill the caches, and initStopedData
 * reads installedPackages, so it must run after initInstalledData, as refreshInstallList does. Add
 * and remove requests update both package caches, either on InitDataTask.EXECUTOR or on the
 * caller's thread, then call IAppDataMonitor.dataChange with code 1 for add, 2 for remove and 4
 * for a full refresh. Query methods only read the caches, so they reflect the last load or change.
 */
package com.huawei.fastapp.app.card;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppDataManage;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppDataMonitor;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appgallery.foundation.application.pkgmanage.IInitTaskManage;
import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;
import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.appmarket.sdk.foundation.pkg.PackageUtils;
import com.huawei.appmarket.sdk.runtime.app.ConnectivityHelper;
import com.huawei.appmarket.service.init.task.InitDataTask;
import com.huawei.appmarket.service.apps.state.query.AppStateChecker;
import com.huawei.fastapp.app.card.model.gamereserve.GameReserveUpgradeCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用数据管理
 */
public class AppDataManage implements IAppDataManage, IAppStatusManage, IInitTaskManage {

    private static final String TAG = "BaseAppDataManage";
    /**
     * 系统已安装应用的缓存列表
     */
    private static final Map<String, PackageInfo> installedPackages = new ConcurrentHashMap<>();
    /**
     * 已停用应用的列表
     */
    private static final List<String> stoppedPackages = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Minimum gap between reloads in refreshInstallList: 10 * 1000 = 10000 ms, that is 10 seconds.
     */
    private static final long REFRESH_INTERVAL = 10 * 1000;
    /**
     * 全局上下文
     */
    private Application app;
    /**
     * Epoch milliseconds of the last reload; the value 0 means none is recorded, which lets
     * refreshInstallList reload without checking the interval.
     */
    private static long lastRefreshTime = 0;
    // 游戏预约的应用信息，按包名索引
    private static Map<String, ApkUpgradeInfo> gameReservedInfos = new ConcurrentHashMap<>();

    /**
     * Must be called before initInstalledData and initStopedData, which both read app and would
     * otherwise get null.
     */
    @Override
    public final void init(Application application) {
        // 获取全局Application对象
        this.app = application;
        // 启动Task去初始化数据
        new InitDataTask().executeOnExecutor(InitDataTask.EXECUTOR, new Void[0]);
    }

    @Override
    public void startMonitor() {
        // 构建安装、卸载、变更广播的过滤器
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: URI, and an IntentFilter with actions but no data
        // scheme matches no intent that has data, so this scheme is needed.
        filter.addDataScheme("package");
    }

    @Override
    public void stopMonitor() {

    }

    /**
     * Background form of addInstalledSync with the same steps; being a static nested class it
     * holds no outer reference and touches only the static caches.
     */
    private static final class AddInstalledTask extends AsyncTask<Void, Void, Void> {
        private String packageName;

        public AddInstalledTask(String packageName) {
            this.packageName = packageName;
        }

        @Override
        protected Void doInBackground(Void... args) {
            // Takes its Context from ConnectivityHelper rather than the app field.
            PackageInfo info = PackageUtils.getPackageInfo(packageName, ConnectivityHelper.getInstance()
                    .getContext());
            // If the package can't be found, both caches stay as they were, but the change is
            // still reported below.
            if (info != null) {
                installedPackages.put(packageName, info);
                boolean isStoped = AppStateChecker.isStopped(ConnectivityHelper.getInstance().getContext(), packageName);
                if (isStoped) {
                    // The synchronized list does not reject duplicates, so this check keeps each
                    // package name in it at most once.
                    if (!stoppedPackages.contains(packageName)) {
                        stoppedPackages.add(packageName);
                    }
                } else {
                    // A package that is now running leaves the stopped list; remove does nothing
                    // if it was absent.
                    stoppedPackages.remove(packageName);
                }
            }
            // Code 1 with code 1 for an add, matching addInstalledSync; removal sends 2 and a full
            // refresh sends 4.
            InterfaceBusManager.callMethod(IAppDataMonitor.class).dataChange(1, packageName, 1);
            return null;
        }
    }

    /**
     * Returns 0 when the package is in the installed cache and -2 otherwise, without querying the
     * system.
     */
    @Override
    public int getAppStatus(@NonNull String pkg) {
        PackageInfo info = installedPackages.get(pkg);
        if (info != null) {
            return 0;
        }

        return -2;
    }

    @Override
    public boolean isInstalled(@NonNull String pkg) {
        return installedPackages.containsKey(pkg);
    }

    /**
     * With a cached versionCode of 28, asking for 27 or 28 gives true and 29 gives false; an
     * uncached package gives false.
     */
    @Override
    public boolean isInstalled(@NonNull String pkg, int versionCode) {
        PackageInfo info = installedPackages.get(pkg);
        return info != null && info.versionCode >= versionCode;
    }

    @NonNull
    @Override
    public List<ApkUpgradeInfo> getRecomUpdateList(boolean includeSystemApk, int filterType) {
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<String> getRecomUpdatePkgList(boolean includeSystemApk, int filterType) {
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<ApkUpgradeInfo> getNotRecomUpdateList(boolean includeSystemApk, int filterType) {
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<String> getNotRecomUpdatePkgList(boolean includeSystemApk, int filterType) {
        return Collections.emptyList();
    }

    /**
     * Replaces both the in-memory map and the GameReserveUpgradeCache contents; an empty
     * collection empties both, and for duplicate package names the map keeps the last entry while
     * the cache receives the full list.
     */
    @Override
    public void setGameReserved(@NonNull Collection<ApkUpgradeInfo> upgradeInfos) {
        gameReservedInfos.clear();
        for (ApkUpgradeInfo info : upgradeInfos) {
            gameReservedInfos.put(info.getPackage_(), info);
        }

        GameReserveUpgradeCache.getInstance().clear();
        GameReserveUpgradeCache.getInstance().insertInfos(new ArrayList<>(upgradeInfos));
    }

    @Override
    public boolean hasNotRecomUpdate(@NonNull String pkg, boolean includeSystem, int filterType) {
        return false;
    }

    @Nullable
    @Override
    public ApkUpgradeInfo getNotRecomUpdate(@NonNull String pkg, boolean includeSystem, int filterType) {
        return null;
    }

    @Override
    public int getNotRecomUpdateSize(boolean includeSystemApk, int filterType) {
        return 0;
    }

    @Override
    public boolean hasRecomUpdate(@NonNull String pkg, boolean includeSystem, int filterType) {
        return false;
    }

    @Nullable
    @Override
    public ApkUpgradeInfo getRecomUpdate(@NonNull String pkg, boolean includeSystem, int filterType) {
        return null;
    }

    @Override
    public int getRecomUpdateSize(boolean includeSystemApk, int filterType) {
        return 0;
    }

    /**
     * Answers only from stoppedPackages, as filled by initStopedData and the add paths.
     */
    @Override
    public boolean isStoped(@NonNull String pkg) {
        return stoppedPackages.contains(pkg);
    }

    @Override
    public boolean isIgnored(@NonNull String pkg) {
        return true;
    }

    @Override
    public void removeAvailableApk(@NonNull String pkg) {
    }

    @Override
    public void clearAllAvailableApk() {

    }

    /**
     * remove installed app list
     *
     * @param pkg pkg
     */
    private void removeInstalledAsync(@NonNull String pkg) {
        // Shares InitDataTask.EXECUTOR with the add and refresh tasks.
        new RemoveInstalledTask(pkg).executeOnExecutor(InitDataTask.EXECUTOR, new Void[0]);
    }

    /**
     * 添加应用到列表
     *
     * @param pkg 包名
     */
    private void addInstalledAsync(String pkg) {
        new AddInstalledTask(pkg).executeOnExecutor(InitDataTask.EXECUTOR, new Void[0]);
    }

    /**
     * Rebuilds the installed cache from the system list; a null list leaves the previous cache in
     * place.
     */
    @Override
    public void initInstalledData() {
        // 获取已安装列表
        List<PackageInfo> infos = PackageUtils.getInstalledPackages(app, true);
        if (infos != null) {
            installedPackages.clear();
            for (PackageInfo info : infos) {
                // Null entries in the system list are skipped.
                if (null != info) {
                    installedPackages.put(info.packageName, info);
                }
            }
        }
    }

    @Override
    public void initRecomUpdateData() {

    }

    @Override
    public void initNotRecomUpdateData() {

    }

    @Override
    public void initFirstTimeReceivedUpdateTimes() {

    }

    @Override
    public void initIgnoreData() {

    }

    @Override
    public void initDownloadedApkData() {

    }

    /**
     * Only adds names, never removes them, so a package that stopped being stopped stays listed
     * until an add or remove for it runs.
     */
    @Override
    public void initStopedData() {
        for (PackageInfo info : installedPackages.values()) {
            if (info != null && AppStateChecker.isStopped(app, info.packageName)
                    && !stoppedPackages.contains(info.packageName)) {
                stoppedPackages.add(info.packageName);
            }
        }
    }

    /**
     * Reloads the in-memory reservation map from GameReserveUpgradeCache, keyed by package name,
     * with a later duplicate overwriting an earlier one.
     */
    @Override
    public void initGameReservedData() {
        gameReservedInfos.clear();
        List<ApkUpgradeInfo> upgradeInfos = GameReserveUpgradeCache.getInstance().loadCache();
        for (ApkUpgradeInfo info : upgradeInfos) {
            gameReservedInfos.put(info.getPackage_(), info);
        }
    }

    @Override
    public void removeInstalled(@NonNull String pkg) {
        removeInstalledAsync(pkg);
    }

    @Override
    public void addInstalled(@NonNull String packageName) {
       addInstalledAsync(packageName);
    }

    /**
     * Same steps as AddInstalledTask, run on the caller's thread, so the caller waits for the
     * package lookup and the stopped-state check.
     */
    @Override
    public void addInstalledSync(@NonNull String packageName) {
        //将应用添加到已安装列表
        //封装应用信息到packageInfo
        PackageInfo info = PackageUtils.getPackageInfo(packageName, ConnectivityHelper.getInstance()
                .getContext());
        if (info != null) {
            installedPackages.put(packageName, info);
            boolean isStoped = AppStateChecker.isStopped(ConnectivityHelper.getInstance().getContext(), packageName);
            if (isStoped) {
                if (!stoppedPackages.contains(packageName)) {
                    stoppedPackages.add(packageName);
                }
            } else {
                stoppedPackages.remove(packageName);
            }
        }
        // Sent even when no PackageInfo was found.
        InterfaceBusManager.callMethod(IAppDataMonitor.class).dataChange(1, packageName, 1);
    }

    /**
     * 异步从已安装列表中移除应用
     */
    private static final class RemoveInstalledTask extends AsyncTask<Void, Void, Void> {
        private String packageName;

        public RemoveInstalledTask(String packageName) {
            this.packageName = packageName;
        }

        @Override
        protected Void doInBackground(Void... args) {
            // The package leaves both caches before listeners hear code 2.
            installedPackages.remove(packageName);
            stoppedPackages.remove(packageName);
            InterfaceBusManager.callMethod(IAppDataMonitor.class).dataChange(1, packageName, 2);
            return null;
        }
    }

    @Override
    public void refreshInstallList() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... args) {
                // Reloads when no refresh time is recorded or more than REFRESH_INTERVAL ms have
                // passed since it; for example, 12000 ms after a recorded time qualifies and 8000
                // ms does not.
                if (lastRefreshTime == 0 || (System.currentTimeMillis() - lastRefreshTime) > REFRESH_INTERVAL) {
                    initInstalledData();
                    // Runs after initInstalledData because it walks the freshly loaded installed
                    // map.
                    initStopedData();
                    // A null package name with code 4 reports a change to the whole list rather
                    // than to one package.
                    InterfaceBusManager.callMethod(IAppDataMonitor.class).dataChange(1, null, 4);
                    AppLogger.printInfo(TAG, "refresh Installed List, total size:" + installedPackages.size());
                }
                return null;
            }
        }.executeOnExecutor(InitDataTask.EXECUTOR, new Void[0]);
    }

    @Nullable
    @Override
    public PackageInfo getInstalledInfo(@NonNull String packageName) {
        return installedPackages.get(packageName);
    }

    /**
     * Counts distinct package names, since the map is keyed by package.
     */
    @Override
    public int getGameOnShelfSize() {
        return gameReservedInfos.size();
    }

    /**
     * Returns a new list, so callers can change it without altering the map; the ApkUpgradeInfo
     * objects themselves are shared.
     */
    @Override
    public List<ApkUpgradeInfo> getGameOnShelfList() {
        return new ArrayList<ApkUpgradeInfo>(gameReservedInfos.values());
    }

    @NonNull
    @Override
    public List<PackageInfo> getInstalledInfos() {
        // A new list over the cached values; the PackageInfo objects are shared with the cache.
        return new ArrayList<>(installedPackages.values());
    }
}
