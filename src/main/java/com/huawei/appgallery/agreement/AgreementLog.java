/*
 * Supplies one shared logger, LOG, for agreement code on top of LogAdaptor.
 */
package com.huawei.appgallery.agreement;

import com.huawei.appgallery.log.LogAdaptor;

public class AgreementLog extends LogAdaptor {

    public static final AgreementLog LOG = new AgreementLog();

    /**
     * Private, so LOG stays the only instance.
     */
    private AgreementLog() {
        super("Agreement", 1);
    }

}
