package com.huawei.fastapp;

/**
 * Default ecos refresh implementation that only logs.
 */
public class DefaultEcosRefresher implements EcosRefreshData {
    /**
     * Performs no refresh. It only writes a debug log line.
     */
    @Override
    public void doRefresh() {
        AppLogger.debug("DefaultEcosRefreshDataImpl", "doRedresh");
    }
}
