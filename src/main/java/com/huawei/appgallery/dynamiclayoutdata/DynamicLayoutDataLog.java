/*
 * Single shared logger for this module, built once with tag "DLD" and second argument 1; the
 * private constructor keeps other code from creating more.
 */
package com.huawei.appgallery.dynamiclayoutdata;

import com.huawei.appgallery.log.LogAdaptor;

public class DynamicLayoutDataLog extends LogAdaptor {
    public final static DynamicLayoutDataLog LOG = new DynamicLayoutDataLog();

    private DynamicLayoutDataLog() {
        super("DLD", 1);
    }
}
