package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.quickapp.framework.utils.QAFileUtils;

import java.io.File;

/**
 * The shared JS chunks of the running rpk: the toolkit puts the code that several pages share into
 * app-chunks.json and page-chunks.json beside app.js. prepare() reads them for the app being created, and
 * the loader hands them to the framework with the app code ("appChunks", "pageChunks").
 */
public final class ChunkManager {
    private static final ChunkManager INSTANCE = new ChunkManager();

    private volatile String appChunks;

    private volatile String pageChunks;

    private ChunkManager() {
    }

    public static ChunkManager getInstance() {
        return INSTANCE;
    }

    public static void prepare() {
        AppInfo2 appInfo = AppPageRouter.getInstance().getAppInfo();
        String appPath = appInfo != null ? appInfo.getAppPath() : null;
        if (TextUtils.isEmpty(appPath)) {
            INSTANCE.appChunks = null;
            INSTANCE.pageChunks = null;
            return;
        }
        INSTANCE.appChunks = read(appPath + File.separator + "app-chunks.json");
        INSTANCE.pageChunks = read(appPath + File.separator + "page-chunks.json");
    }

    private static String read(String path) {
        if (!new File(path).isFile()) {
            return null;
        }
        return QAFileUtils.loadFileOrAsset(path, AppContextHolder2.getInstance().getContext());
    }

    public boolean hasAppChunks() {
        return !TextUtils.isEmpty(appChunks);
    }

    public String getAppChunks() {
        return appChunks;
    }

    public boolean hasPageChunks() {
        return !TextUtils.isEmpty(pageChunks);
    }

    public String getPageChunks() {
        return pageChunks;
    }
}
