/*
 * Logger built on LogAdaptor with a fixed tag and the value 1; INSTANCE offers one shared copy.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.log.LogAdaptor;

public class LiteGameLogger extends LogAdaptor {

    public static final String TAG = "litegames-SDK";

    public static final LiteGameLogger INSTANCE = new LiteGameLogger();

    public LiteGameLogger() {
        super(TAG, 1);
    }
}
