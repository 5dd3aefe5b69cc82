/*
 * Caches the framework view JavaScript, read from app assets, in a static byte array. It is loaded
 * on first request, or earlier through preload.
 */
package com.huawei.ascf.framework.app.page.web;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.AssetsUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.control.entry.AscfFramework;

/**
 * 框架缓存类
 */
public class JSFwkCache {
    // 缓存的框架JS数据
    private static byte[] frameworkBytes;

    /**
     * 获取框架数据
     */
    public static synchronized byte[] getFrameworkBytes() {
        // Synchronized, so the preload task and a request never read the asset at the same time; a
        // null or empty result is retried on the next call.
        if (frameworkBytes == null || frameworkBytes.length == 0) {
            frameworkBytes = AssetsUtil
                    .readAssetBytes(AscfFramework.getContext(), "framework/ascf_viewfwk.js");
        }
        return frameworkBytes;
    }

    private static void preloadInternal() {
        AscfTrace.i("JSFwkCache", "preload start");
        getFrameworkBytes();
        AscfTrace.i("JSFwkCache", "preload end");
    }

    public static void preload() {
        ThreadUtil.execute(() -> preloadInternal());
    }
}
