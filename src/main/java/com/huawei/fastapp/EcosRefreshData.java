package com.huawei.fastapp;

/**
 * Refreshes the ecosystem data on request (DefaultEcosRefresher only logs the call).
 */
public interface EcosRefreshData {
    void doRefresh();
}
