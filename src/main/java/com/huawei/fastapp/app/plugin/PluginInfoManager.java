/*
 * Keeps the plugin info table in step and tracks which plugin packages the user has already been
 * shown, stored as one comma-joined preference string. Reads of the table run on the calling
 * thread, while updates, removal and data clearing are handed to ManagementExecutor as runnables.
 * storeShownPluginInfo appends unseen package names to the preference and hasNewPlugins checks a
 * list against the same key, so the second answers true only for names the first has not stored.
 * markInstalledPlugins changes the given items' status in place from the rows already in the
 * database.
 */
package com.huawei.fastapp.app.plugin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.PluginResourceManager;
import com.huawei.fastapp.ResultCallback2;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.api.module.hwpush.helper.HwPushHelper;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.app.cachemanager.CacheCleaner;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.databasemanager.PluginInfoDbLogic;
import com.huawei.fastapp.app.databasemanager.SceneInfoDbLogic;
import com.huawei.fastapp.app.management.ManagementExecutor;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.ui.menuview.view.FloatMenuView;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.hbs2.fastapp.HbsFastAppHelper;
import com.huawei.hbs2.framework.downloadinservice.streamdownload.subpackage.SubPackageDownloader;

import java.util.Arrays;
import java.util.List;

/**
 * 负责获取已安装的插件信息
 */
public class PluginInfoManager {
    public static final String ACTION_PLUGIN_ADDED = "BROADCAST_PLUGIN_ADDED";
    public static final String ACTION_PLUGIN_REMOVED = "BROADCAST_PLUGIN_REMOVED";

    private static final String TAG = "PluginInfoManager";
    private PluginInfoDbLogic pluginInfoDb;
    private Context context;

    public PluginInfoManager(Context context) {
        this.context = context;
        pluginInfoDb = new PluginInfoDbLogic(context);
    }

    /**
     * Queries the database on the calling thread.
     */
    public List<PluginInfo> getPluginInfos() {
        return pluginInfoDb.queryAll();
    }

    /**
     * Status 2 is kept unless the package is in the database; any other status is reset to 0, and
     * a package-name match sets 1. Example: an item with status 2 and one with status 1, where the
     * database holds only the second's package, end as 2 and 1. A null or empty list comes back
     * unchanged.
     */
    public List<PluginInfo> markInstalledPlugins(List<PluginInfo> plugins) {
        List<PluginInfo> installedInfos = getPluginInfos();
        if (CollectionUtils.isEmpty(plugins)) {
            return plugins;
        }
        for (PluginInfo item : plugins) {
            //默认为未安装状态
            if (item.getStatus() != 2) {
                item.setStatus(0);
            }
            // With no installed rows, items get only the reset.
            if (CollectionUtils.isEmpty(installedInfos)) {
                continue;
            }
            for (PluginInfo installedItem : installedInfos) {
                if (installedItem.getPackageName() != null
                        && installedItem.getPackageName().equals(item.getPackageName())) {
                    item.setStatus(1);
                    break;
                }
            }
        }
        return plugins;
    }

    /**
     * Runs without a callback, so the caller gets no completion signal.
     */
    public void removePluginInfo(final PluginInfo pluginInfo) {
        removePluginInfoAsync(pluginInfo, null);
    }

    /**
     * Calls insertOrUpdatePluginInfo with false on the executor thread, then posts 0 to the main
     * thread; the database call's outcome is not passed on.
     */
    public void removePluginInfoAsync(
            final PluginInfo pluginInfo, final ResultCallback2<Integer> callback) {
        Runnable task =
                new Runnable() {
                    @Override
                    public void run() {
                        // 更新数据库
                        pluginInfoDb.insertOrUpdatePluginInfo(pluginInfo, false);
                        if (callback != null) {
                            MainThreadPoster.post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onResult(0);
                                        }
                                    });
                        }
                    }
                };
        ManagementExecutor.getInstance().execute(task);
    }

    //将服务列表里的服务记录到显示列表中
    public void storeShownPluginInfo(List<PluginInfo> list, String installServicePkg) {
        if (context == null) {
            Logger2.error(TAG, "mContext is null");
            return;
        }
        if (CollectionUtils.isEmpty(list)) {
            Logger2.error(TAG, "list is empty");
            return;
        }
        // installServicePkg is matched with String.contains, so any package whose name is a
        // substring of it is skipped too; for example "com.a.b" also skips "com.a". Null means
        // nothing is excluded.
        String tempInstallServicePkg = installServicePkg;
        if (installServicePkg == null) {
            tempInstallServicePkg = "";
        }
        String shownServices =
                FastAppPreferenceManager.getInstance(context).getString("key_fastapp_shown_services", "");
        // New names are appended after the stored text, each followed by a comma: "a," plus b
        // gives "a,b,".
        StringBuilder newShownServices = new StringBuilder(shownServices);
        // Trailing empty strings are dropped by split, so "a,b," gives [a, b].
        List<String> showServiceList = Arrays.asList(shownServices.split(","));
        for (int i = 0; i < list.size(); i++) {
            if (!showServiceList.contains(list.get(i).getPackageName())
                    && !tempInstallServicePkg.contains(list.get(i).getPackageName())) {
                newShownServices.append(list.get(i).getPackageName()).append(",");
            }
        }
        Logger2.debug(
                TAG,
                "storeShownPluginInfo     shownServices:" + newShownServices.toString());
        FastAppPreferenceManager.getInstance(context)
                .putString("key_fastapp_shown_services", newShownServices.toString());
    }

    /**
     * Runs without a callback, so the caller gets no completion signal.
     */
    public void clearPluginData(PluginInfo pluginInfo) {
        clearPluginDataAsync(pluginInfo, null);
    }

    /**
     * Returns without calling the callback when the plugin or its package name is missing.
     * Otherwise the executor thread clears the package's files, caches, push info, menu position,
     * permissions, subpackages, usage and app records, loaded resources, plugin row and scene
     * rows, then calls the callback with 0 on that same worker thread rather than posting it.
     */
    public void clearPluginDataAsync(
            final PluginInfo pluginInfo, final ResultCallback2<Integer> callback) {
        if (pluginInfo == null || TextUtils.isEmpty(pluginInfo.getPackageName())) {
            return;
        }
        Runnable task =
                new Runnable() {
                    @Override
                    public void run() {
                        // 清除app缓存
                        final String packageName = pluginInfo.getPackageName();
                        CacheCleaner.clearCacheDir(context, packageName);
                        CacheCleaner.clearFilesDir(context, packageName);
                        CacheCleaner.clearDatabases(context, packageName);
                        CacheCleaner.clearSharedPreferences(context, packageName);
                        CacheCleaner.clearExternalCache(context, packageName);
                        CacheCleaner.clearTempFiles(context, packageName);
                        HwPushHelper.clearPushInfo(packageName);
                        FloatMenuView.deletePositionRecord(context, packageName);
                        HbsFastAppHelper.removeAppData("com.huawei.fastapp", packageName);
                        // 清除动态权限
                        new DynamicPermission(context).clearPermissions(packageName);
                        // 清除hap数据
                        SubPackageDownloader.getInstance().clearSubpackages(context, packageName);
                        // 清除app数据
                        FastAppDBManager fastAppDBManager = new FastAppDBManager(context);
                        fastAppDBManager.deleteUsageRecords(packageName);
                        fastAppDBManager.deleteAppRecords(packageName);
                        // Loaded resources are removed only when the manager holds the package.
                        if (PluginResourceManager.getInstance().contains(packageName)) {
                            PluginResourceManager.getInstance().remove(context, packageName);
                        }
                        pluginInfoDb.deletePluginInfo(pluginInfo, false);
                        SceneInfoDbLogic sceneInfoDb = new SceneInfoDbLogic(context);
                        sceneInfoDb.deleteByDpPackageName(packageName);
                        if (callback != null) {
                            callback.onResult(0);
                        }
                    }
                };
        ManagementExecutor.getInstance().execute(task);
    }

    /**
     * Returns true as soon as an item with a non-null package name is missing from the stored
     * list. An empty preference gives false, so nothing counts as new until storeShownPluginInfo
     * has stored at least one name.
     */
    public boolean hasNewPlugins(List<PluginInfo> list) {
        boolean isNeedShowNewServiceRemind = false;
        if (context == null) {
            Logger2.error(TAG, "mContext is null");
            return false;
        }
        if (CollectionUtils.isEmpty(list)) {
            Logger2.error(TAG, "list is empty");
            return false;
        }
        String shownServices =
                FastAppPreferenceManager.getInstance(context).getString("key_fastapp_shown_services", "");
        if (TextUtils.isEmpty(shownServices)) {
            Logger2.error(TAG, "shownServices is empty");
            return false;
        }
        List<String> showServiceList = Arrays.asList(shownServices.split(","));
        // A value made only of commas splits to an empty array, which ends the check here with
        // false.
        if (CollectionUtils.isEmpty(showServiceList)) {
            Logger2.error(TAG, "showServiceList is empty");
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            PluginInfo info = list.get(i);
            if (info.getPackageName() != null && !showServiceList.contains(info.getPackageName())) {
                isNeedShowNewServiceRemind = true;
                break;
            }
        }
        Logger2.debug(
                TAG,
                "updateShowNewDiscoverRemind     shownServices:"
                        + shownServices
                        + "   isNeedShowNewServiceRemind:"
                        + isNeedShowNewServiceRemind);
        return isNeedShowNewServiceRemind;
    }

    /**
     * Runs the update on the executor and gives no completion signal.
     */
    public void updatePluginInfo(@NonNull final PluginInfo item) {
        Runnable task =
                new Runnable() {
                    @Override
                    public void run() {
                        pluginInfoDb.updatePluginInfo(item, false);
                    }
                };
        ManagementExecutor.getInstance().execute(task);
    }

    /**
     * Same as storeShownPluginInfo with no package excluded.
     */
    public void storeShownPlugins(List<PluginInfo> list) {
        storeShownPluginInfo(list, null);
    }

    /**
     * Updates the whole list in one call on the executor and gives no completion signal.
     */
    public void updatePluginInfoList(@NonNull final List<PluginInfo> itemList) {
        Runnable task =
                new Runnable() {
                    @Override
                    public void run() {
                        pluginInfoDb.updatePluginInfos(itemList, false);
                    }
                };
        ManagementExecutor.getInstance().execute(task);
    }
}
