/*
 * A single shared LogAdaptor subclass, created with the arguments "DataStorageLog" and 1, that
 * DataStorageLog forwards to.
 */
package com.huawei.appgallery.datastorage.internal;

import com.huawei.appgallery.log.LogAdaptor;

public class HmcDataStorageLog extends LogAdaptor {

    public static final HmcDataStorageLog LOG = new HmcDataStorageLog();

    private HmcDataStorageLog() {
        super("DataStorageLog", 1);
    }
}
