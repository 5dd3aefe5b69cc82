/*
 * Provides one shared logger for the dynamic module code, built on LogAdaptor with the tag
 * "DynamicModule".
 */
package com.huawei.hmf.dynamicmodule.manager;

import com.huawei.appgallery.log.LogAdaptor;

public class DynamicModuleLog extends LogAdaptor {
    public static final DynamicModuleLog LOG = new DynamicModuleLog();

    private DynamicModuleLog() {
        super("DynamicModule", 1);
    }
}
