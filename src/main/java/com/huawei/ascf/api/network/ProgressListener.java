package com.huawei.ascf.api.network;

/**
 * 进度监听
 *
 */
public interface ProgressListener {
    /**
     * onProgress method
     * <p>
     * 进度上报
     *
     * @param bytesWritten bytesWritten
     * @param totalSize    totalSize
     * @param done         done
     * @param downTaskId   downTaskId
     */
    void onProgress(long bytesWritten, long totalSize, boolean done, String downTaskId);
    
    /**
     * onSizeCheck method
     * <p>
     * 进度下载前总大小校验
     *
     * @param contentLength contentLength
     * @param downTaskId    downTaskId
     */
    void onSizeCheck(long contentLength, String downTaskId);
}
