package com.huawei.fastapp.commons.loader;

import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.app.processManager.PrivateRpkLoaderActivityEntry;

/**
 * 提供加载 Rpk 的启动入口 Activity。
 */
public class RpkLoaderEntry {

    /**
     * 获取启动入口的类对象。
     *
     * @return 入口类的 Class 对象
     */
    public static Class<?> getEntryClass() {
        return PrivateRpkLoaderActivityEntry.class;
    }

    /**
     * 设置入口跳转意图类。
     *
     * @param context 上下文对象
     * @param intent 跳转意图
     */
    public static void attachEntryIntent(Context context, Intent intent) {
        // setClass overwrites any component the caller already set, so the intent always opens
        // PrivateRpkLoaderActivityEntry.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // 这里进行设置
        intent.setClass(context, PrivateRpkLoaderActivityEntry.class);
    }
}
