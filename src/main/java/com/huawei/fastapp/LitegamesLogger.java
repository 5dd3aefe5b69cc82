/*
 * Shared logger instance for the litegames SDK, passing its tag and the value 1 to LogAdaptor.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.log.LogAdaptor;

public class LitegamesLogger extends LogAdaptor {
    public static final String TAG = "litegames-SDK";

    public static final LitegamesLogger INSTANCE = new LitegamesLogger();

    public LitegamesLogger() {
        super(TAG, 1);
    }
}
