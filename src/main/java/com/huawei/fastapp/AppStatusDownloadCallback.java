/*
 * Receives download status updates through the IDownloadCallback stub, logs each one and writes it
 * into the CacheManager entry for that package. One shared instance is held in a nested holder
 * class, which the JVM creates the first time the holder is used.
 */
package com.huawei.fastapp;

import com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.GEPLog;

/**
 * 下载状态回调
 */
public class AppStatusDownloadCallback extends IDownloadCallback.Stub {

    public  static AppStatusDownloadCallback getInstance(){
        return InstanceHolder.getInstance();
    }

    @Override
    public String getDownloadRegisterKey() {
        // The key is a fixed string, so every instance of this callback reports the same key.
        return "AppStatusDownloadCallback";
    }

    /**
     * 刷新应用状态
     * @param packageName 包名
     * @param downloadType 下载类型
     * @param status 状态
     * @param progress 进度
     */
    @Override
    public void refreshAppStatus(String packageName, int downloadType, int status, int progress) {
        GEPLog.d("AppDownloadCallback", "refresh app status, packageName: " + packageName
                + "{type: " + downloadType + ", status: " + status + ", progress: " + progress + "}");
        // The four values go to the cache unchanged, keyed by package name.
        CacheManager.getInstance().updateEntry(packageName, downloadType, status, progress);
    }

    public static class InstanceHolder {
        public final static AppStatusDownloadCallback INSTANCE = new AppStatusDownloadCallback();

        public static AppStatusDownloadCallback getInstance() {
            return INSTANCE;
        }
    }
}
