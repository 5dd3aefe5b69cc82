/*
 * Registered through ApiDefine as the IAccountBaseManager implementation, it forwards the reporter
 * to AccountBiDelegate, which ignores null and keeps its current reporter.
 */
package com.huawei.appgallery.account.base.impl;

import com.huawei.appgallery.account.base.api.IAccountBaseManager;
import com.huawei.appgallery.account.base.api.IAccountBiReporter;
import com.huawei.hmf.annotation.ApiDefine;

@ApiDefine(uri = IAccountBaseManager.class)
public class AccountBaseManager implements IAccountBaseManager {
    @Override
    public void setBiReporter(IAccountBiReporter biReporter) {
        AccountBiDelegate.setReport(biReporter);
    }
}
