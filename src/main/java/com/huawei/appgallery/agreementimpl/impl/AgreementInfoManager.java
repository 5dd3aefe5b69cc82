/*
 * Holds the process-wide AgreementHelper, starting as a no-op EmptyHelper; setHelper skips null,
 * so a null argument keeps the current helper.
 */
package com.huawei.appgallery.agreementimpl.impl;

import com.huawei.appgallery.agreement.api.AgreementHelper;

/**
 * 持有全局的AgreementHelper
 */
public class AgreementInfoManager {
    public static AgreementHelper sHelper = new EmptyHelper();

    public static AgreementHelper getHelper() {
        return sHelper;
    }

    public static void setHelper(AgreementHelper helper) {
        if (helper != null) {
            sHelper = helper;
        }
    }
}
