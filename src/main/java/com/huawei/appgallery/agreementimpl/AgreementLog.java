/*
 * Shared logger instance LOG, built with the tag Agreement and the level argument 1.
 */
package com.huawei.appgallery.agreementimpl;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * 打印log用的
 */
public class AgreementLog extends LogAdaptor {
    public static final AgreementLog LOG = new AgreementLog();

    public AgreementLog() {
        super("Agreement", 1);
    }
}
