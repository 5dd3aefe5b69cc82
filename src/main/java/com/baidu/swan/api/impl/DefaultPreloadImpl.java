package com.baidu.swan.api.impl;

import android.content.Context;
import android.os.Bundle;

import com.baidu.swan.api.interfaces.ISwanAppPreload;

/**
 * 智能小程序预加载空实现
 */
public class DefaultPreloadImpl implements ISwanAppPreload {
    /**
     * 判断是否智能小程序的schema
     *
     * @param scheme schema
     * @return 始终false
     */
    @Override
    public boolean isSwanScheme(String scheme) {
        // No scheme, null included, is treated as a swan scheme; the argument is not read.
        return false;
    }

    /**
     * 处理小程序预加载
     */
    @Override
    public void handlePreloadSwanApp() {

    }

    /**
     * 根据场景id下载预置应用集合
     *
     * @param sceneId String
     */
    @Override
    public void preDownloadSwanAppsByScene(String sceneId) {

    }

    /**
     * 预拉取数据
     *
     * @param scheme scheme
     * @param cb     cb
     */
    @Override
    public void prefetchAppData(String scheme, String cb) {

    }

    /**
     * 执行小程序启动任务
     */
    @Override
    public void executeSwanLaunchTask(Bundle actionParams) {

    }

    /**
     * Does nothing; the context and params are not read.
     */
    @Override
    public void startSwanRuntimeEnvironment(Context context, Bundle params) {

    }
}
