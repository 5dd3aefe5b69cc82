package com.huawei.fastapp;

import android.content.Context;

/**
 * 特性开关2
 */
public class FeatureGate2 {
    /**
     * 获取开关状态
     *
     * @param context 上下文
     * @return boolean 开关状态
     */
    public static boolean isEnabled(Context context) {
        // The state is read on every call; nothing is kept here.
        return ConfigManager.getInstance(context).isEnabled();
    }
}
