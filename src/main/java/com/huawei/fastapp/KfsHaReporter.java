package com.huawei.fastapp;

import android.content.Context;

import com.huawei.wisesecurity.kfs.exception.KfsException;

/**
 * HA 事件上报类
 *
 */ 
public class KfsHaReporter {

    public static final String TAG = "KfsHA";

    /**
     * Shared by all callers. It stays null until setHaInstance succeeds, and reportEvent skips
     * reporting while it is null.
     */
    public static HaInstance haInstance;

    /**
     * 设置 HA 实例，初始化时调用
     *
     * @param haInstance HA 实例
     * @throws KfsException HA 实例为null时抛出
     */
    public static void setHaInstance(HaInstance haInstance) throws KfsException {
        if (haInstance == null) {
            throw new KfsException(100002, "haInstance is null");
        }
        KfsHaReporter.haInstance = haInstance;
    }

    /**
     * 上报 HA 事件
     *
     * @param context       上下文
     * @param configBuilder 上报配置
     */
    public static void reportEvent(Context context, ConfigBuilder configBuilder) throws KfsException {
        if (haInstance == null) {
            KfsLogger.logInfo(TAG, "haInstance is null, don't report..");
            return;
        }
        // Any failure while building or sending the event is logged and dropped, so a reporting
        // failure does not reach the caller.
        try {
            haInstance.onEvent(context, configBuilder.build());
        } catch (Throwable tr) {
            KfsLogger.logInfo(TAG, "onEvent get exception : " + tr.getMessage());
        }
    }
}
