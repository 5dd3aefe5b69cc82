package com.huawei.fastapp;

/**
 * Receives download progress as an int and, on success, the product id.
 */
public interface DownloadListener2 {
    /**
     * 下载进度
     *
     * @param process 下载进度
     */
    void onDownloadProgress(int process);

    /**
     * 下载成功
     *
     * @param appId 产品id
     */
    void onDownloadSuccess(String appId);
}
