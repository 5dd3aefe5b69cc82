/*
 * Removes cached data for one quick app. clean looks up the app's cache subdirectory by package
 * name and asks LiveDetectUtil to delete cached images in its "frisilent" folder. It then clears
 * MenuCache.
 */
package com.huawei.fastapp.commons;

import android.content.Context;

import com.huawei.fastapp.api.module.biometriverify.livedetect.LiveDetectUtil;
import com.huawei.fastapp.api.utils.FileUtil;
import com.huawei.fastapp.app.ui.menu.MenuCache;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.utils.EngineFileUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.File;

/**
 * Business cleaner for clean the files.
 */
public class BusinessCleaner {

    private static final String TAG = "BusinessCleaner";

    private AppInfo app;

    private Context context;

    /**
     * Construct cleaner.
     *
     * @param context Android Context
     * @param app The AppInfo
     */
    public BusinessCleaner(Context context, AppInfo app) {
        this.context = context;
        this.app = app;
    }

    /**
     * Clean by package.
     */
    public void clean() {
        String packageName = app.getPackageName();
        deleteLiveDetectDir(EngineFileUtils.getCacheSubdir(context, packageName, true));
        MenuCache.clear();
    }

    private void deleteLiveDetectDir(File appCacheSubdir) {
        // A null subdirectory is only logged, and clean still goes on to clear MenuCache.
        if (null == appCacheSubdir) {
            FastAppLog.debug(TAG, "LiveDetect dir is null.");
            return;
        }
        // The canonical path is used, so the folder is resolved after any relative parts or
        // symbolic links; for a subdirectory resolving to /x/cache the target is
        // /x/cache/frisilent.
        LiveDetectUtil.deleteCachedImages(FileUtil.fileToCanonicalPath(appCacheSubdir) + File.separator + "frisilent");
    }
}
