package com.huawei.hwid.vermanager;

import android.content.Context;

/**
 * 版本检测工具类
 */
public class VersionManagerProvider {
    /**
     * 获取VersionManagerProvider的实例
     *
     * @param context
     *            context
     * @return 始终返回null
     */
    public static VersionManagerProvider create(Context context) {
        // Every call yields null, so callers must null-check before use.
        return null;
    }
}
