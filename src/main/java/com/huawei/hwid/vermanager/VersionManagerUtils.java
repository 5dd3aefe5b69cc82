/*
 * Static helpers that return VersionManager's shared VersionServiceConfig and build a
 * CloudWebViewClient for a context and cloud service config.
 */
package com.huawei.hwid.vermanager;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * 版本检测工具类
 */
public abstract class VersionManagerUtils {
    /**
     * 获取VersionServiceConfig实例
     */
    public static VersionServiceConfig getVersionManager() {
        return VersionManager.getServiceConfig();
    }

    /**
     * 创建CloudWebViewClient实例
     *
     * @param context 上下文
     *
     * @param config 服务配置
     */
    public static WebViewClient createWebViewClient(Context context, com.huawei.cloudservice.CloudServiceConfig config) {
        // A new client is built on every call; none is cached.
        return new CloudWebViewClient(context, config);
    }
}
