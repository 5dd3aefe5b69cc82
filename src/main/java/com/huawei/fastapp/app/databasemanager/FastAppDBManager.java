/*
 * Gives the rest of the app one shared entry point to three content-resolver-backed stores:
 * installed apps (InstalledAppDao), process records (ProcessInfoOperator) and rpk usage history
 * (RpkHistoryOperator). Most methods hand their arguments straight to one of those stores. Several
 * methods read one installed-app row by package name, change a few fields on it, and write it back
 * through saveOrUpdateApps as a one-element list. resetAppServiceType, refreshIconProcess,
 * downloadMyAppIcons and updateInstalledAppInfos put their work on the ThreadPools2 executor, so
 * they return before any row has changed. downloadMyAppIcons is the only method that works through
 * MyAppDbLogic instead of these stores.
 */
package com.huawei.fastapp.app.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.ag.bean.UseServiceInfo;
import com.huawei.fastapp.AppPackageInfo;
import com.huawei.fastapp.RpkUsageRecord;
import com.huawei.fastapp.RpkHistoryOperator;
import com.huawei.fastapp.AppInfoRecord;
import com.huawei.fastapp.AppUtils2;
import com.huawei.fastapp.ProcessInfoOperator;
import com.huawei.fastapp.InstalledAppDao;
import com.huawei.fastapp.RpkInfoManager;
import com.huawei.fastapp.ShareInfoBean;
import com.huawei.fastapp.AppUpdateEntity;
import com.huawei.fastapp.IconDownloadUtil;
import com.huawei.fastapp.FastAppInfo;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ThreadPools2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 数据库访问管理类
 */
public class FastAppDBManager {
    public static final String LOG_TAG = "FastAppDBManager";

    /**
     * Volatile, so the unlocked first check in getInstance sees either null or a fully constructed
     * manager. It is only ever written while LOCK is held.
     */
    public static volatile FastAppDBManager instance;

    /**
     * Monitor held only while the singleton is created for the first time.
     */
    public static final Object LOCK = new Object();

    /**
     * All three stores are built over the same ContentResolver, taken from the context passed to
     * the constructor.
     */
    public InstalledAppDao installedAppDao;

    public ProcessInfoOperator processInfoOperator;

    public RpkHistoryOperator rpkHistoryOperator;

    public FastAppDBManager(Context context) {
        // With a null context the constructor returns early and leaves all three store fields
        // null.
        if (context == null) {
            return;
        }
        installedAppDao = new InstalledAppDao(context.getContentResolver());
        processInfoOperator = new ProcessInfoOperator(context.getContentResolver());
        rpkHistoryOperator = new RpkHistoryOperator(context.getContentResolver());
    }

    /**
     * getInstance 获取实例对象，通过ApplicationContext创建
     *
     * @param context Context
     * @return FastAppDBManager
     */
    public static FastAppDBManager getInstance(@NonNull Context context) {
        // Fast path without locking once the instance exists. After that, the context passed by
        // later callers is ignored.
        if (instance == null) {
            synchronized (LOCK) {
                // The second check is needed because two threads can both see null above. Only the
                // first one to take the lock creates the instance, and the other returns that same
                // instance.
                if (instance == null) {
                    // The application context is used, so the resolver does not depend on which
                    // Activity or Service happens to call first.
                    instance = new FastAppDBManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 重置DB数据分组标识
     *
     * @param context Context
     */
    public void resetAppServiceType(final Context context) {
        // The query and the update both run on the shared executor. The caller gets no signal when
        // they finish, and the context argument is not used inside.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<InstalledAppItem> appItemList = installedAppDao.queryAllApps();
                if (AppUtils2.isEmptyList(appItemList)) {
                    return;
                }
                for (int index = 0; index < appItemList.size(); index++) {
                    // Every row gets -1, whatever its current service type is.
                    appItemList.get(index).setServiceType(-1);
                }
                // Only app_service_type is passed as the column list, so the batch update is
                // limited to the value changed above.
                ArrayList<String> columns = new ArrayList<>();
                columns.add("app_service_type");
                installedAppDao.updateColumns(appItemList, columns);
            }
        };
        ThreadPools2.getExecutor().execute(runnable);
    }

    /**
     * 重置DB中的应用的信息至首次安装信息
     *
     * @param packageName String
     */
    public void resetInstallAppInfo(String packageName) {
        // An unknown package returns silently and writes nothing.
        InstalledAppItem appItem = installedAppDao.queryByPkgName(packageName);
        if (appItem == null) {
            return;
        }
        // Version, load paths, shortcut flags, certificate hash and pin state go back to zero,
        // empty or null. Fields not listed here, such as name or app id, keep their stored values.
        appItem.setVersionCode(0);
        appItem.setLoadPath("");
        appItem.setLoadPathHash("");
        appItem.setLoadCachePath("");
        appItem.setShortcutExist(0);
        appItem.setCertificateHash(null);
        appItem.setShortcutRemindCreate(0);
        appItem.setTopExists(0);
        appItem.setTopTimeStamp(0L);
        appItem.setVersionName("");
        // The store's write method takes a list, so the single row is wrapped in one.
        List<InstalledAppItem> appItemList = new ArrayList<>();
        appItemList.add(appItem);
        installedAppDao.saveOrUpdateApps(appItemList);
    }

    /**
     * 更新应用置顶标识位
     *
     * @param packageName String
     * @param topExists   int
     */
    public void updateAppTop(String packageName, int topExists) {
        InstalledAppItem appItem = installedAppDao.queryByPkgName(packageName);
        if (appItem == null) {
            return;
        }
        appItem.setTopExists(topExists);
        // Only the value 1 stamps the current time. Any other value is stored as given with a zero
        // timestamp: for example, topExists = 2 saves 2 with time 0.
        if (topExists == 1) {
            appItem.setTopTimeStamp(System.currentTimeMillis());
        } else {
            appItem.setTopTimeStamp(0L);
        }
        List<InstalledAppItem> appItemList = new ArrayList<>();
        appItemList.add(appItem);
        installedAppDao.saveOrUpdateApps(appItemList);
    }

    /**
     * 刷新桌面图标
     *
     * @param context Context
     */
    public void refreshIconProcess(Context context) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<InstalledAppItem> appItemList = installedAppDao.queryAllApps();
                if (AppUtils2.isEmptyList(appItemList)) {
                    return;
                }
                // Copies each row's icon string into its processed-icon field, so both fields end
                // up holding the same value.
                for (int index = 0; index < appItemList.size(); index++) {
                    InstalledAppItem installedAppItem = appItemList.get(index);
                    String iconString = installedAppItem.getIconString();
                    installedAppItem.setIconProcess(iconString);
                }
                // A single batch write for all rows, after the loop has finished.
                installedAppDao.updateIconProcess(appItemList);
            }
        };
        ThreadPools2.getExecutor().execute(runnable);
    }

    /**
     * updateReportAG 更新上报行为分析账号组的应用信息
     *
     * @param useServiceList 需要更新的应用列表
     * @param reportAG 上报标识
     */
    public void updateReportAG(List<UseServiceInfo> useServiceList, int reportAG) {
        // Passed straight to the store, with the same list and flag.
        installedAppDao.updateReportAG(useServiceList, reportAG);
    }

    /**
     * updateInstallInfoToLatest 更新数据库中的版本信息
     *
     * @param updateInfo AppUpdateEntity
     */
    public void updateInstallInfoToLatest(AppUpdateEntity updateInfo) throws NumberFormatException {
        // A missing updateInfo and an empty versionCode both log the same warning, but only a null
        // updateInfo stops here. An empty or non-numeric versionCode goes on to Integer.parseInt
        // below.
        if (updateInfo == null || TextUtils.isEmpty(updateInfo.getVersionCode())) {
            FastLogUtils.wF(LOG_TAG,
                    "updateInstallInfoToLasted: updateInfo or versionCode is null");
        }
        if (updateInfo == null) {
            return;
        }
        // Only the package name of the update entity is used to find the row.
        InstalledAppItem appItem = installedAppDao.queryByPkgName(updateInfo.getPackageName());
        if (appItem == null) {
            FastLogUtils.wF(LOG_TAG,
                    "updateInstallAppInfo: queryInstalledAppByPkgName is null: pkgName="
                            + updateInfo.getPackageName());
            return;
        }
        // An unknown package has already returned above, so from here on the row exists and is
        // overwritten with the new version data.
        appItem.setLoadPath(updateInfo.getLoadPath());
        // A versionCode such as "12" stores 12. A value like "" or "1.2" throws
        // NumberFormatException to the caller before anything is saved.
        appItem.setVersionCode(Integer.parseInt(updateInfo.getVersionCode()));
        appItem.setVersionName(updateInfo.getVersionName());
        appItem.setLoadPathHash(updateInfo.getLoadPathHash());
        // The certificate hash is replaced only when needUpdateCertificate is exactly 1 and the
        // new hash is non-empty. Otherwise the stored hash stays.
        if (updateInfo.getNeedUpdateCertificate() != null && updateInfo.getNeedUpdateCertificate() == 1
                && !TextUtils.isEmpty(updateInfo.getCertificateHash())) {
            appItem.setCertificateHash(updateInfo.getCertificateHash());
        }
        // Clears the pending-update state (flag, need-update and the time it was first written)
        // now that the row holds the latest version.
        appItem.setUpdateFlag(0);
        appItem.setNeedUpdate(0);
        appItem.setUpdateWriteTime(0L);
        List<InstalledAppItem> appItems = new ArrayList<>();
        appItems.add(appItem);
        installedAppDao.saveOrUpdateApps(appItems);
    }

    /**
     * updateAppByPkg 根据包名更新数据库的信息
     *
     * @param packageName String
     * @param values      更新的值
     */
    public void updateAppByPkg(String packageName, ContentValues values) {
        // The raw ContentValues go straight to the store, keyed by package name.
        installedAppDao.updateAppByPkg(packageName, values);
    }

    /**
     * updateIcons 更新数据库的图标
     *
     * @param appItems 需要更新的包
     */
    public void updateIcons(List<InstalledAppItem> appItems) {
        installedAppDao.updateIcons(appItems);
    }

    /**
     * updateColumns 根据字段更新数据库中的值
     *
     * @param appItems   需要更新的包
     * @param updateCols 字段
     */
    public void updateColumns(List<InstalledAppItem> appItems, ArrayList<String> updateCols) {
        // The column names pass through unchanged; the store decides which fields they select.
        installedAppDao.updateColumns(appItems, updateCols);
    }

    /**
     * updateAppInfo 更新数据库信息
     *
     * @param installedAppItemList 需要更新的信息
     */
    public void updateAppInfo(List<InstalledAppItem> installedAppItemList) {
        installedAppDao.updateAppInfo(installedAppItemList);
    }

    /**
     * updateLeagueAppId  更新联盟ID
     *
     * @param installedAppItemList 安装包列表信息
     */
    public void updateLeagueAppId(List<InstalledAppItem> installedAppItemList) {
        installedAppDao.updateLeagueAppId(installedAppItemList);
    }

    /**
     * downloadMyAppIcons 下载大桌面图标
     *
     * @param context Context
     */
    public void downloadMyAppIcons(final Context context) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A fresh MyAppDbLogic is built on each run from the captured context. It works on
                // the my_app_info table, not the installed-app store.
                MyAppDbLogic dbLogic = new MyAppDbLogic(context);
                List<MyAppItem> appItemList = dbLogic.queryAllMyAppOrderByPosition();

                if (AppUtils2.isEmptyList(appItemList)) {
                    return;
                }
                // 下载图片到icons
                for (int index = 0; index < appItemList.size(); index++) {
                    MyAppItem appItem = appItemList.get(index);
                    // Only items with an empty icon string are downloaded, so icons already stored
                    // are not fetched again.
                    if (TextUtils.isEmpty(appItem.getIconString())) {
                        String bitmapStr = IconDownloadUtil.downloadIconAsBase64(
                                appItem.getIconUrl(), context, 1024);
                        // Whatever the download returns is stored as the icon string.
                        appItem.setIconString(bitmapStr);
                    }
                }
                // All items are written back, including those left unchanged, and a change
                // notification is requested. updateMyApps only updates rows that already exist.
                dbLogic.updateMyApps(appItemList, true);
            }
        };
        ThreadPools2.getExecutor().execute(runnable);
    }

    /**
     * updateNeedUpdate 更新需要升级参数
     *
     * @param appItem InstalledAppItem
     * @param status  状态
     */
    public void updateNeedUpdate(InstalledAppItem appItem, int status) {
        if (appItem == null) {
            return;
        }
        List<InstalledAppItem> appItems = new ArrayList<>();
        // The row is looked up again by package name, so only appItem's package name is used and
        // its other fields are ignored.
        InstalledAppItem pkgAppItem = installedAppDao.queryByPkgName(appItem.getPackageName());
        if (pkgAppItem != null) {
            pkgAppItem.setNeedUpdate(status);
            appItems.add(pkgAppItem);
        }
        // If the package is not stored, an empty list is still passed to saveOrUpdateApps.
        installedAppDao.saveOrUpdateApps(appItems);
    }

    /**
     * updateNeedUpdateInfos 更新多个需要升级参数
     *
     * @param updateList AppPackageInfo
     * @param status     状态
     */
    public void updateNeedUpdateInfos(List<AppPackageInfo> updateList, int status) {
        List<InstalledAppItem> appItems = new ArrayList<>();
        // Each entry costs one lookup by package name. Packages with no stored row are skipped and
        // left out of the batch.
        for (AppPackageInfo updateInfo : updateList) {
            InstalledAppItem pkgAppItem = installedAppDao.queryByPkgName(updateInfo.getPackageName());
            if (pkgAppItem != null) {
                pkgAppItem.setNeedUpdate(status);
                // The write time is stamped only the first time status becomes 1. A non-zero time
                // already stored is kept, so the stamp marks when the update was first flagged.
                if (status == 1 && pkgAppItem.getUpdateWriteTime() == 0L) {
                    pkgAppItem.setUpdateWriteTime(System.currentTimeMillis());
                }
                // TextUtils.equals treats null and a value as different, so a null tag from
                // updateInfo overwrites a stored tag.
                if (!TextUtils.equals(pkgAppItem.getTagIdL2(), updateInfo.getTagIdL2())) {
                    pkgAppItem.setTagIdL2(updateInfo.getTagIdL2());
                }
                if (!TextUtils.equals(pkgAppItem.getTagIdL3(), updateInfo.getTagIdL3())) {
                    pkgAppItem.setTagIdL3(updateInfo.getTagIdL3());
                }
                appItems.add(pkgAppItem);
            }
        }
        // One batch write for every row found.
        installedAppDao.saveOrUpdateApps(appItems);
    }

    /**
     * updateIconProcess 更新桌面图标
     *
     * @param appItems 包列表信息
     */
    public void updateIconProcess(List<InstalledAppItem> appItems) {
        installedAppDao.updateIconProcess(appItems);
    }

    /**
     * updateShortcutExist 更新服务快捷方式状态
     *
     * @param packageName     String
     * @param shortcutExist   int
     */
    public void updateShortcutExist(String packageName, int shortcutExist) {
        // An unknown package returns without writing.
        InstalledAppItem appItem = installedAppDao.queryByPkgName(packageName);
        if (appItem == null) {
            return;
        }
        appItem.setShortcutExist(shortcutExist);
        List<InstalledAppItem> appItems = new ArrayList<>();
        appItems.add(appItem);
        installedAppDao.saveOrUpdateApps(appItems);
    }

    /**
     * hasInstalledApp 检测是否存在安装包
     *
     * @param packageName String
     * @return true-存在
     */
    public boolean hasInstalledApp(String packageName) {
        return installedAppDao.hasInstalledApp(packageName);
    }

    /**
     * deleteProcessInfo 删除进程数据
     *
     * @param pkgName String
     */
    public void deleteProcessInfo(String pkgName) {
        // Removes process records by package name; the process-name lookups below read the same
        // store.
        processInfoOperator.deleteByPackageName(pkgName);
    }


    /**
     * 删除数据库中的该应用
     *
     * @param packageName 需要删除的应用包名
     */
    public void removeInstalledApp(String packageName) {
        installedAppDao.removeInstalledApp(packageName);
    }

    /**
     * deleteExpiredRpkHistory 删除过期数据
     */
    public void deleteExpiredRpkHistory() {
        // The current time is passed as the reference point for deciding which history rows have
        // expired.
        rpkHistoryOperator.deleteExpired(System.currentTimeMillis());
    }

    /**
     * updateInstalledAppInfos 更新应用信息
     *
     * @param context    Context
     * @param updateCols 字段
     */
    public void updateInstalledAppInfos(final Context context, ArrayList<String> updateCols) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Reads every installed row on the executor thread and refreshes it from the rpk's
                // own info.
                List<InstalledAppItem> appItemList = installedAppDao.queryAllApps();
                if (AppUtils2.isEmptyList(appItemList)) {
                    return;
                }
                for (int index = 0; index < appItemList.size(); index++) {
                    InstalledAppItem installedAppItem = appItemList.get(index);
                    String pkgName = installedAppItem.getPackageName();
                    // The final argument is passed as true.
                    ShareInfoBean shareInfoBean = RpkInfoManager.getInstance().openRpkInfo(pkgName,
                            context,
                            true);
                    // When no info comes back, the row keeps its stored values but stays in the
                    // list passed to updateColumns.
                    if (shareInfoBean != null) {
                        installedAppItem.setServiceType(shareInfoBean.getIsGame());
                        installedAppItem.setIconUrl(shareInfoBean.getIcon());
                        installedAppItem.setUnionAppId(shareInfoBean.getLeagueAppId());
                        installedAppItem.setTagIdL2(shareInfoBean.getTagIdL2());
                        installedAppItem.setTagIdL3(shareInfoBean.getTagIdL3());
                    }
                }
                // The caller's updateCols decides which of the fields set above are written.
                installedAppDao.updateColumns(appItemList, updateCols);
            }
        };
        ThreadPools2.getExecutor().execute(runnable);
    }

    /**
     * deleteRpkHistory 删除历史数据
     *
     * @param appItem RpkUsageRecord
     */
    public void deleteRpkHistory(RpkUsageRecord appItem) {
        rpkHistoryOperator.deleteHistory(appItem);
    }

    /**
     * saveProcessInfos 更新数据库
     *
     * @param appItemList 需要更新的数据
     */
    public void saveProcessInfos(List<AppInfoRecord> appItemList) {
        // Process records go in through the process store; the installed-app table is not touched.
        processInfoOperator.saveProcessInfos(appItemList);
    }

    /**
     * updateRpkHistories 更新历史使用数据
     *
     * @param historyItemList 使用数据
     */
    public void updateRpkHistories(List<RpkUsageRecord> historyItemList) {
        // History updates go to the rpk history store only.
        rpkHistoryOperator.updateHistories(historyItemList);
    }

    /**
     * saveOrUpdateApps 更新应用包
     *
     * @param appItemList 包列表
     */
    public void saveOrUpdateApps(List<InstalledAppItem> appItemList) {
        installedAppDao.saveOrUpdateApps(appItemList);
    }

    /**
     * queryAllProcessInfos 读取应用进程信息列表
     *
     * @return 应用进程信息列表
     */
    public List<AppInfoRecord> queryAllProcessInfos() {
        return processInfoOperator.queryAllProcessInfos();
    }

    /**
     * getProcessInfoByProcessName 通过进程名称获取进程信息
     *
     * @param processName String
     * @return AppInfoRecord
     */
    public AppInfoRecord getProcessInfoByProcessName(String processName) {
        return processInfoOperator.getByProcessName(processName);
    }

    /**
     * getProcessInfoByPackageName 从数据库查询进程数据
     *
     * @param packageName String
     * @return AppInfoRecord
     */
    public AppInfoRecord getProcessInfoByPackageName(String packageName) {
        return processInfoOperator.getByPackageName(packageName);
    }

    /**
     * queryAllRpkHistories 获取应用历史数据
     *
     * @return 历史数据列表
     */
    public List<RpkUsageRecord> queryAllRpkHistories() {
        return rpkHistoryOperator.queryAll();
    }

    /**
     * getAppsNeedingUpdate 获取需要更新的包
     *
     * @return 包列表
     */
    @NonNull
    public List<InstalledAppItem> getAppsNeedingUpdate() {
        // Marked NonNull, so callers do not need a null check on the result.
        return installedAppDao.getAppsNeedingUpdate();
    }

    /**
     * queryByAppId 根据appId查询应用包
     *
     * @param appId String
     * @return 查询到的包信息
     */
    public InstalledAppItem queryByAppId(String appId) {
        return installedAppDao.queryByAppId(appId);
    }

    /**
     * getInstalledAppByPkg 根据包名获取数据库的包信息
     *
     * @param packageName String
     * @return InstalledAppItem
     */
    public InstalledAppItem getInstalledAppByPkg(String packageName) {
        return installedAppDao.queryByPkgName(packageName);
    }

    /**
     * The installed app's details as a FastAppInfo (its id, package, name, icon and version), for
     * the loader's error page; null when the package is not installed.
     */
    public FastAppInfo queryFastAppInfo(String packageName) {
        // Reuses the package lookup, so a missing package gives null here too.
        InstalledAppItem item = getInstalledAppByPkg(packageName);
        if (item == null) {
            return null;
        }
        // Copies only id, package, name, icon URL and version name. Version code, paths and flags
        // are not carried over.
        FastAppInfo info = new FastAppInfo();
        info.setAppId(item.getAppId());
        info.setPkgName(item.getPackageName());
        info.setAppName(item.getName());
        info.setIconUrl(item.getIconUrl());
        info.setVersionName(item.getVersionName());
        return info;
    }

    /**
     * queryUseServiceInfos 查询使用行为分析信息应用列表
     *
     * @param reportAG 上报标识
     * @return 应用列表
     */
    public List<UseServiceInfo> queryUseServiceInfos(int reportAG) {
        // Reads the rows whose report flag matches reportAG, the flag that updateReportAG writes.
        return installedAppDao.queryUseServiceInfos(reportAG);
    }

    /**
     * queryAllApps 读取表中所有信息
     *
     * @return list of InstalledAppItem
     */
    @NonNull
    public List<InstalledAppItem> queryAllApps() {
        return installedAppDao.queryAllApps();
    }

    /**
     * 查询应用缓存表可见应用数量
     *
     * @return 可见应用数量
     */
    public int countRecentVisibleApps() {
        return installedAppDao.countRecentVisibleApps();
    }

    /**
     * 获取已安装App数量
     *
     * @return install apps count
     */
    public int getInstalledAppCount() {
        return installedAppDao.getInstalledAppCount();
    }

    /**
     * 查询使用记录中的包名
     *
     * @return 应用包的包名
     */
    public HashSet<String> queryRecentPkgNames() {
        // Returned as a HashSet, so each package name appears at most once.
        return installedAppDao.queryRecentPkgNames();
    }

    /**
     * countRpkByServiceType 根据服务类型查询应用数量
     *
     * @param appGameTag 服务类型
     * @return 应用数量
     */
    public int countRpkByServiceType(String appGameTag) {
        return installedAppDao.countRpkByServiceType(appGameTag);
    }

    /**
     * queryRecentlyVisibleApps 读取不被限制的包
     *
     * @return 不被限制的包列表
     */
    @NonNull
    public List<InstalledAppItem> queryRecentlyVisibleApps() {
        // The version without a limit; the overload below passes the caller's limit to the store.
        return installedAppDao.queryRecentlyVisibleApps();
    }

    /**
     * queryRecentVisibleApps 读取不被限制的包
     *
     * @param limit 限制
     * @return 不被限制的包列表
     */
    @NonNull
    public List<InstalledAppItem> queryRecentVisibleApps(int limit) {
        return installedAppDao.queryRecentVisibleApps(limit);
    }
}
