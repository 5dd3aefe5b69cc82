/*
 * Single shared logger, made by passing the tag AccountKitBase and the value 1 to LogAdaptor.
 */
package com.huawei.appgallery.account.base;

import com.huawei.appgallery.log.LogAdaptor;

public class BaseKitLog extends LogAdaptor {
    public static final BaseKitLog LOG = new BaseKitLog();

    private BaseKitLog() {
        super("AccountKitBase", 1);
    }
}
