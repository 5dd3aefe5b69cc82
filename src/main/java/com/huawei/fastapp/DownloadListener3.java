package com.huawei.fastapp;

import java.io.File;

/**
 * 下载状态回调
 */
public interface DownloadListener3 {
    /**
     * 下载进度
     *
     * @param done 已经下载
     * @param total 整个下载
     */
    void onProgress(int done, int total);

    /**
     * 下载失败
     *
     * @param errorCode 错误码
     */
    void onError(int errorCode);

    /**
     * 下载完成
     * @param rpk 下载完成的包
     */
    void onComplete(File rpk);
}
