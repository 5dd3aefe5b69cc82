/*
 * Copies atomic-service package metadata into the local app database and removes it again.
 * storeInstalledAscfAppInfoForCenter merges the package fields into any existing record via
 * buildAppItem, saves it, and then refreshes or fetches the icon depending on whether the icon
 * file exists. storeInstalledAscfAppInfoForLoader keys the record by package name, encodes the
 * icon bitmap into the record, and queues icon saving, shortcut info and a cache refresh. Removal
 * clears the icon cache and asks AppIconLoader to delete the app data, reporting success through a
 * callback. Every path gets its context from the AtomicServiceProxyImpl singleton.
 */
package com.huawei.fastapp.commons.adapter.ascf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.fastapp.AppDataDeleteListener;
import com.huawei.fastapp.AppIconCache;
import com.huawei.fastapp.AppIconLoader;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.AppInfoProvider;
import com.huawei.fastapp.BitmapUtils2;
import com.huawei.fastapp.ExecutorManager;
import com.huawei.fastapp.IconFileHelper;
import com.huawei.fastapp.IconSaveTask;
import com.huawei.fastapp.PathUtils;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.shortcut.ShortcutHelper;
import com.huawei.fastapp.ascf.AtomicServicePackageInfo;
import com.huawei.fastapp.ascf.AtomicServiceProxyImpl;
import com.huawei.fastapp.ascf.IRpkInfoManagerAdapter;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class RpkManagerAdapter implements IRpkInfoManagerAdapter {

    private static final String TAG = "RpkManagerAdapter";

    /**
     * Starts from the stored record for the package name when one exists, so fields not set here
     * keep their stored values; otherwise a fresh AppInfo2 is filled. The update time is always
     * the current clock, and null is returned only for null input.
     */
    private AppInfo2 buildAppItem(AtomicServicePackageInfo servicePkgInfo) {
        if (servicePkgInfo == null) {
            return null;
        }

        Application context = AtomicServiceProxyImpl.getInstance().getApplication();
        FastAppDBManager databaseManager = FastAppDBManager.getInstance(context);
        AppInfo2 appItem = databaseManager.queryAppInfo(servicePkgInfo.getPkgName());
        if (appItem == null) {
            appItem = new AppInfo2();
        }

        appItem.setAppId(servicePkgInfo.getAppId());
        appItem.setAppName(servicePkgInfo.getAppName());
        appItem.setIcon(servicePkgInfo.getIcon());
        // A failure while setting the version code is logged and swallowed, so the remaining
        // fields are still copied.
        try {
            appItem.setVersionCode(servicePkgInfo.getVersionCode());
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "parseInt error,versionCode is not int");
        }
        appItem.setPackageName(servicePkgInfo.getPkgName());
        appItem.setVersionName(servicePkgInfo.getVersionName());
        appItem.setRpkType(servicePkgInfo.getRpkType());
        appItem.setUpdateTime(System.currentTimeMillis());
        appItem.setDetailType(servicePkgInfo.getDetailType());
        appItem.setShowDetailUrl(servicePkgInfo.getShowDetailUrl());
        return appItem;
    }

    /**
     * Builds and saves one record keyed by appId, which the caller passes as the package name. The
     * app name falls back to appId when the package has none, so a package with no name is stored
     * with its id as the name.
     */
    private void putToQuickAppLoaderDb(String appId, AtomicServicePackageInfo pack, String fileParentPath) {
        Application context = AtomicServiceProxyImpl.getInstance().getApplication();
        FastAppDBManager databaseManager = FastAppDBManager.getInstance(context);
        List<AppInfo2> saveAppInfoList = new ArrayList<>();
         AppInfo2 appItem = databaseManager.queryAppInfo(appId);
        if (appItem == null) {
            appItem = new AppInfo2();
        }
        String iconPath = pack.getIcon();
        String appName = appId;
        if (pack.getAppName() != null) {
            appName = pack.getAppName();
        }
        appItem.setAppName(appName);
        appItem.setPackageName(appId);
        // 如果rpk图标路径不为空
        if (!TextUtils.isEmpty(iconPath)) {
            // The same encoded string serves as both the full icon data and the thumbnail. Any
            // exception in decoding, encoding, shortcut saving or cache refresh is logged and
            // skipped, and the record is still saved below.
            try {
                Bitmap iconBitmap = BitmapFactory.decodeFile(PathUtils.getRealPath(iconPath));
                String iconStr = BitmapUtils2.encodeBitmap(context, iconBitmap);
                appItem.setIconData(iconStr);
                appItem.setIconThumb(iconStr);
                // Icon saving runs asynchronously on the executor, so it may finish after the
                // database write.
                IconSaveTask iconTask = new IconSaveTask(context, appName, PathUtils.getRealPath(iconPath));
                ExecutorManager.getInstance().submit(iconTask);
                ShortcutHelper.saveShortcutInfo(context, appId, appName, iconStr);
                AppInfoProvider.getInstance().getRepository().getCache().refresh(context);
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "ASCF icon not found");
            }
        }

        saveAppInfoList.add(appItem);
        databaseManager.saveAppInfos(saveAppInfoList);
    }

    /**
     * Saves the merged record first and then handles the icon; an empty icon path stops right
     * after the save.
     */
    private void putToQuickappEngineDb(AtomicServicePackageInfo servicePkgInfo) {
        if (servicePkgInfo == null) {
            return;
        }

        Application context = AtomicServiceProxyImpl.getInstance().getApplication();
        AppInfo2 appItem = buildAppItem(servicePkgInfo);
        List<AppInfo2> saveAppInfoList = new ArrayList<>();
        saveAppInfoList.add(appItem);
        FastAppDBManager databaseManager = FastAppDBManager.getInstance(context);
        databaseManager.saveAppInfos(saveAppInfoList);

        String path = servicePkgInfo.getIcon();

        if (TextUtils.isEmpty(path)) {
            return;
        }

        // An existing local file refreshes the stored icon from disk; otherwise the path is handed
        // to fetchIcon.
        File iconFile = new File(path);

        // 图标存在的话
        if (iconFile.exists()) {
            IconFileHelper.refreshIcon(context, servicePkgInfo.getPkgName(), path);
        } else {
            IconFileHelper.fetchIcon(context, servicePkgInfo.getPkgName(), path);
        }
    }

    @Override
    public void removeInstalledAppInfo(AtomicServicePackageInfo servicePkgInfo, Consumer<Boolean> callback) {
        if (servicePkgInfo == null) {
            return;
        }
        Application context = AtomicServiceProxyImpl.getInstance().getApplication();
        // The cached icon is evicted first, regardless of whether the data deletion later
        // succeeds.
        AppIconCache.getInstance().removeIcon(
            context, servicePkgInfo.getPkgName());
        // The record passed for deletion is rebuilt by buildAppItem, so it reads the database
        // again. The callback may be null and receives true only from onDeleteDataSuccess; the
        // false and true return values are the listener's replies to AppIconLoader for the history
        // hook and the success hook.
        AppIconLoader.getInstance().deleteAppData(context, buildAppItem(servicePkgInfo), new AppDataDeleteListener() {
            @Override
            public boolean onGetHistorySucess(List<AppInfo2> packagesHistory) {
                return false;
            }

            @Override
            public boolean onDeleteDataSuccess(String pkg, String icon) {
                FastLogUtils.iF(TAG, "delete ascf chache from quickapp success!");
                if (callback != null) {
                    callback.accept(true);
                }
                return true;
            }
        });
    }

    @Override
    public void storeInstalledAscfAppInfoForCenter(AtomicServicePackageInfo servicePkgInfo) {
        if (servicePkgInfo == null) {
            return;
        }
        // 填充到数据库中
        putToQuickappEngineDb(servicePkgInfo);
    }

    @Override
    public void storeInstalledAscfAppInfoForLoader(AtomicServicePackageInfo pack, String fileParentPath) {
        if (pack == null) {
            return;
        }
        // Exceptions from the loader-side store are logged and not rethrown, so the caller sees no
        // failure.
        try {
            this.putToQuickAppLoaderDb(pack.getPkgName(), pack, fileParentPath);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "ASCF storeInstalledAppInfo failed, maybe not in QuickAPP container");
        }
    }
}
