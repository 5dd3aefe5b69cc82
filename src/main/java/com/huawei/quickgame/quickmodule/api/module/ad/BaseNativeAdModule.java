/*
 * Supplies do-nothing defaults for native ad download, status, listener and reporting operations,
 * so subclasses override only what they support: int methods return 0 and getAppStatus returns an
 * empty string.
 */
package com.huawei.quickgame.quickmodule.api.module.ad;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * Base native ad module whose operations do nothing by default.
 */
public class BaseNativeAdModule extends AbstractAdvertisement {
    /**
     * Returns 0 for every argument and shows nothing.
     */
    public int showDownloadButtonNativeAd(JSONObject ad, String adUnitId) {
        return 0;
    }

    public int hideDownloadButtonNativeAd(String adUnitId) {
        return 0;
    }

    public int startDownload(JSONObject ad) {
        return 0;
    }

    public void pauseDownload(JSONObject ad) {

    }

    public int resumeDownload(JSONObject ad) {
        return 0;
    }

    public void cancelDownload(JSONObject ad) {

    }

    public String getAppStatus(JSONObject ad) {
        return "";
    }

    public int getDownloadProgress(JSONObject ad) {
        return 0;
    }

    /**
     * Listener methods store nothing, so no progress or status events reach callbacks from this
     * class.
     */
    public void onDownloadProgress(JSCallback callback) {

    }

    public void offDownloadProgress(JSCallback callback) {

    }

    public void onStatusChanged(JSCallback callback) {

    }

    public void offStatusChanged(JSCallback callback) {

    }

    @Override
    public void reportAdShow(JSONObject params) {

    }

    @Override
    public void reportAdClick(JSONObject params) {

    }

    /**
     * Only delegates to the base load; the destroy below releases nothing.
     */
    @Override
    public void load(JSCallback jsCallback) {
        super.load(jsCallback);
    }

    @Override
    public void destroy() {

    }
}
