/*
 * Keeps a lazily created, process-wide single instance that holds the current app's display name,
 * icon and sandbox cache directory. parseLoaderInfo copies these values from an AppInstance, and
 * the getters return whatever the last successful call stored, or null before the first one.
 */
package com.huawei.ascf.api.backgroundaudio;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;

public class LoaderCache {

    private static LoaderCache instance = null;
    private LoaderInfoForSDK loaderInfo;

    private String appName;

    private String icon;

    private String sandboxPath;

    private LoaderCache() {}

    /**
     * Creation is synchronized so two threads cannot build two instances. parseLoaderInfo itself
     * is not synchronized.
     */
    public static synchronized LoaderCache getInstance() {
        if (null == instance) {
            instance = new LoaderCache();
        }
        return instance;
    }

    public void parseLoaderInfo(AppInstance instance) {
        // A null argument is logged and ignored, so values from an earlier call stay in place.
        if (instance == null) {
            AscfTrace.e("AudioModule", "parseLoaderInfo: param is null");
            return;
        }

        // The holder object is created once and reused on later calls.
        if (loaderInfo == null) {
            loaderInfo = new LoaderInfoForSDK();
        }

        // 图标地址
        icon = instance.getPkgInfo().getIcon();

        // 获取沙盒目录
        sandboxPath = SandboxFileHelper.getCacheDir();

        appName = instance.getPkgInfo().getAppName();
    }

    public String getAppName2() {
        return appName;
    }

    public String getSandboxPath() {
        return sandboxPath;
    }

    public LoaderInfoForSDK getLoaderInfo() {
        return loaderInfo;
    }

    public String getIcon2() {
        return icon;
    }
}
