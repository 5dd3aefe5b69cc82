/*
 * Shared logger whose private constructor makes LOG its only instance, tagged "SVK".
 */
package com.huawei.appgallery.serviceverifykit.util.log;

import com.huawei.appgallery.log.LogAdaptor;

public class SvkLog extends LogAdaptor
{
    public static final SvkLog LOG = new SvkLog();

    private SvkLog() {
        super("SVK", 1);
    }
}
