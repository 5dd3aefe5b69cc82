package com.huawei.qgbase.download.service;

/**
 *  Preload result handler
 */
public interface PreloadResultHandler {
    /**
     * Preload success
     *
     * @param code Preload result code
     * @param path Preload save path
     */
    void onPreloadSuccess(int code, String path);

    /**
     * Preload failed
     *
     * @param code  Preload result code
     * @param error Preload result error
     */
    void onPreloadFailed(int code, String error);
}
