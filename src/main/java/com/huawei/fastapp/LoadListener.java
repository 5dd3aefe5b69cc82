package com.huawei.fastapp;

/**
 * LoadListener
 */
public interface LoadListener {
    /**
     * 加载回调
     * @param pkgName 加载的包名
     * @param isSuccess 是否加载成功的标志
     */
    void onComplete(String pkgName, boolean isSuccess);
    /**
     * 触发onFail回调 加载失败
     * @param pkgName 加载的包名
     */
    void onFail(String pkgName);
}
