package com.baidu.swan.api.interfaces;

import android.content.Context;
import android.os.Bundle;

/**
 * 智能小程序预加载接口
 */
public interface ISwanAppPreload {

    /**
     * 判断是否智能小程序的schema
     */
    boolean isSwanScheme(String scheme);

    /**
     * 处理小程序预加载
     */
    void handlePreloadSwanApp();

    /**
     * 根据场景id下载预置应用集合
     */
    void preDownloadSwanAppsByScene(String sceneId);

    /**
     * 预拉取数据
     */
    void prefetchAppData(String scheme, String cb);

    /**
     * 执行小程序启动任务
     */
    void executeSwanLaunchTask(Bundle actionParams);

    /**
     * Starts the smart-program runtime environment.
     */
    void startSwanRuntimeEnvironment(Context context, Bundle params);
}
