package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The presenter of an app's info screen (an AppInfoView): it loads the app's storage sizes and
 * permissions off the main thread, saves a permission switched on the screen, clears the app's data
 * (110) or cache (111) and then hands the app to an OpenCallback, and stops a running app.
 */
public class BaseLauncher {
    private static final String TAG = "BaseLauncher";

    public static final int STORAGE_DATA = 110;

    public static final int STORAGE_CACHE = 111;

    /**
     * What follows a clear: the app that was cleared, with the context of the screen.
     */
    public interface OpenCallback {
        void onOpen(Context context, String packageName);
    }

    private final Activity activity;

    private volatile AppInfoView view;

    public BaseLauncher(Activity context) {
        this.activity = context;
    }

    public void attachView(AppInfoView appInfoView) {
        this.view = appInfoView;
    }

    public void detachView() {
        this.view = null;
    }

    public void loadStorageInfo(final String packageName) {
        final Context context = activity.getApplicationContext();
        BackgroundExecutor.getLocalExecutor().execute(() -> {
            long dataSize = AppCacheManager.getAppDataSize(context, packageName);
            long cacheSize = AppCacheManager.getAppCacheSize(context, packageName);
            HandlerUtils.runOnUiThread(() -> {
                AppInfoView current = view;
                if (current != null) {
                    current.onCacheSizeUpdated(dataSize, cacheSize);
                }
            });
        });
    }

    public void loadPermissionInfo(final String packageName) {
        final Context context = activity.getApplicationContext();
        BackgroundExecutor.getLocalExecutor().execute(() -> {
            List<InstalledAppPermissionInfo> permissions =
                    new DynamicPermission(context).queryRequestedPermissions(packageName);
            InstalledAppItem item = FastAppDBManager.getInstance(context).getInstalledAppByPkg(packageName);
            Map<String, String> names = item != null && item.getPermissionDesc() != null
                    ? item.getPermissionDesc() : Collections.emptyMap();
            HandlerUtils.runOnUiThread(() -> {
                AppInfoView current = view;
                if (current != null) {
                    current.onPermissionInfo(permissions, names);
                }
            });
        });
    }

    /**
     * Saves the user's switch: 1 allowed, 2 denied (the permission database's grant states).
     */
    public void updatePermission(final String packageName, final String permission, final boolean allowed) {
        final Context context = activity.getApplicationContext();
        BackgroundExecutor.getLocalExecutor().execute(() ->
                new DynamicPermission(context).handlePermissionResult(packageName, permission, allowed ? 1 : 2));
    }

    /**
     * Clears the app's data (110: every directory, database and preference of the app, its
     * resources kept) or its cache (111), then, on the main thread, runs the callback and reloads the
     * sizes.
     */
    public void loadPackage(final String packageName, final int storageType, final OpenCallback callback) {
        final Context context = activity.getApplicationContext();
        BackgroundExecutor.getLocalExecutor().execute(() -> {
            if (storageType == STORAGE_DATA) {
                AppCacheManager.cleanAppCache(context, packageName);
                AppCacheManager.cleanAppTempCache(context, packageName);
                AppCacheManager.cleanAppFiles(context, packageName);
                AppCacheManager.cleanAppPrivateFiles(context, packageName);
                AppCacheManager.cleanAppMassFiles(context, packageName);
                AppCacheManager.cleanAppSecondaryMassFiles(context, packageName);
                AppCacheManager.cleanAppDatabase(context, packageName);
                AppCacheManager.cleanAppPreferences(context, packageName);
                AppStorageHelper.clearStorage(context, packageName);
            } else {
                AppCacheManager.cleanAppCache(context, packageName);
            }
            FastLogUtils.iF(TAG, "cleared " + storageType);
            HandlerUtils.runOnUiThread(() -> {
                if (callback != null) {
                    callback.onOpen(activity, packageName);
                }
                loadStorageInfo(packageName);
            });
        });
    }

    /**
     * Stops the app if it runs, so that it starts again on the cleared data.
     */
    public void launchPackage(Context context, String packageName) {
        AppHistoryManager.getInstance().openApp(context, packageName);
    }
}
