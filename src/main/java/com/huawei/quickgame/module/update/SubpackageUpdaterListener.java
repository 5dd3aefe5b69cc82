package com.huawei.quickgame.module.update;

/**
 * Events for one subpackage name; UpdaterModule registers one listener for each load it starts.
 */
public interface SubpackageUpdaterListener {

    /**
     * 子包资源更新失败
     *
     * @param subpackageName 子包名
     */
    void onError(String subpackageName);

    /**
     * 子包资源加载成功
     *
     * @param subpackageName 获取更新的子包名
     */
    void onLoaded(String subpackageName);

    /**
     * 子包资源更新进度
     *
     * @param subpackageName 获取更新的子包名
     * @param progress 下载的进度
     */
    void onProgress(String subpackageName, int progress, int loadSize, int totalSize);
}
