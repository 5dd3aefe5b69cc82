/*
 * Single shared logger tagged "SequentialTask"; the private constructor keeps LOG as its only
 * instance.
 */
package com.huawei.appgallery.sequentialtask;

import com.huawei.appgallery.log.LogAdaptor;

public class SequentialTaskLog extends LogAdaptor {
    public static final SequentialTaskLog LOG = new SequentialTaskLog();

    private SequentialTaskLog() {
        super("SequentialTask", 1);
    }
}
