/*
 * Wraps one named SharedPreferences file for string reads and synchronous writes. getString
 * returns an empty string for missing keys, and DeviceSession and GameStorage treat that as "not
 * stored yet".
 */
package com.huawei.hms.support.api.game.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储工具
 */
public class GamePreferences {
    private static final String DEF_STRING_VALUE = "";
    
    /**
     * 首选项实例
     */
    protected SharedPreferences preferenses;
    
    /**
     * 构造函数
     *
     * @param context          上下文
     * @param xmlFileName xml文件名
     */
    public GamePreferences(Context context, String xmlFileName) {
        // Failing here means every instance has a preferences object to work with.
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        
        // MODE_MULTI_PROCESS asks the platform to reload the file if another process has changed
        // it.
        preferenses = context.getSharedPreferences(xmlFileName, Context.MODE_MULTI_PROCESS);
    }
    
    /**
     * 保存String类型值
     *
     * @param Key
     * @param value
     * @return boolean
     */
    public boolean saveString(String Key, String value) {
        boolean b = false;
        if (preferenses != null) {
            SharedPreferences.Editor editor = preferenses.edit();
            if (editor != null) {
                // commit writes synchronously and reports success; the method returns false when
                // there is no preferences object or editor.
                b = editor.putString(Key, value).commit();
            }
        }
        
        return b;
    }
    
    /**
     * 获取字符串信息
     *
     * @param key
     * @return String
     */
    public String getString(String key) {
        // A missing key gives an empty string, never null.
        return preferenses != null ? preferenses.getString(key, DEF_STRING_VALUE) : DEF_STRING_VALUE;
    }
    
    
}
