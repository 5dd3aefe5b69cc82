package com.huawei.qgbase.download.service;

/**
 * Handler class for download result callback
 */
public interface DownloadResultHandler {
    /**
     * Method of download success
     *
     * @param code Download result code
     * @param path Download save path
     */
    void onDownloadSuccess(int code, String path);

    /**
     * Method of download failed
     *
     * @param code  Download result code
     * @param error Download result error
     */
    void onDownloadFailed(int code, String error);

    /**
     * Method of download processing
     *
     * @param progress Download progress
     */
    void onDownloadProcessing(int progress);
}
