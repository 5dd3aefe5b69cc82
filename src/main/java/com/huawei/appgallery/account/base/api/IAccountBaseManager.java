/*
 * Contract for installing the BI reporter; AccountBaseManager passes the reporter on to
 * AccountBiDelegate.
 */
package com.huawei.appgallery.account.base.api;

public interface IAccountBaseManager {
    void setBiReporter(IAccountBiReporter biReporter);
}
