package com.huawei.appgallery.agd.base;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * Logger of the AGD base module (downloads, rewards).
 */
public class BaseLog extends LogAdaptor {
    public static final BaseLog LOG = new BaseLog();

    private BaseLog() {
        super("AGDSDK-Base", 1);
    }
}
