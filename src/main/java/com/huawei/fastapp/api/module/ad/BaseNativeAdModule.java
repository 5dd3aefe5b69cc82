/*
 * Gives each native-ad JS method a do-nothing default. Void methods ignore their input,
 * getAppStatus returns an empty string, and the progress, resume and start methods return 0. load
 * only forwards to AbstractAdvertisement. NativeAdModule overrides these methods with working
 * versions.
 */
package com.huawei.fastapp.api.module.ad;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.bridge.JSCallback;

public class BaseNativeAdModule extends AbstractAdvertisement {
    /**
     * NativeAdModule's resumeDownload and startDownload return this when DownloadPermissionHelper
     * restricts downloads. It is kept apart from the -1 they return for bad input, an unknown ad
     * or a missing context.
     */
    public static final int BLOCK_CODE = -1000;

    public void cancelDownload(JSONObject params) {
    }

    public void createAppBoxAd(JSCallback callback) {
    }

    @Override
    public void destroy() {
    }

    public String getAppStatus(JSONObject params) {
        return "";
    }

    public int getDownloadProgress(JSONObject params) {
        return 0;
    }

    public void offDownloadProgress(JSCallback callback) {
    }

    public void offStatusChanged(JSCallback callback) {
    }

    public void onDownloadProgress(JSCallback callback) {
    }

    public void onStatusChanged(JSCallback callback) {
    }

    public void pauseDownload(JSONObject params) {
    }

    @Override
    public void reportAdClick(JSONObject params) {
    }

    @Override
    public void reportAdShow(JSONObject params) {
    }

    public int resumeDownload(JSONObject params) {
        return 0;
    }

    public int startDownload(JSONObject params) {
        return 0;
    }

    @Override
    public void load(JSCallback callback) {
        super.load(callback);
    }
}
