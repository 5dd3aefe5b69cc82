/*
 * Provides a shared LogAdaptor logger, INSTANCE, tagged AntiAddictionProcessor, for the
 * anti-addiction code.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * fast game anti-addiction log
 */
public class AntiAddictionLog extends LogAdaptor {

    public static final AntiAddictionLog INSTANCE = new AntiAddictionLog();

    public AntiAddictionLog() {
        super("AntiAddictionProcessor", 1);
    }
}
