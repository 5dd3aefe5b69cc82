package com.huawei.quickapp.framework;

/**
 * Hears the milestones of the engine and of a page's render, for statistics.
 */
public interface IQAStatisticsListener {
    void onSDKEngineInitialize();

    void onFirstView();

    void onFirstScreen();

    void onException(String instanceId, String errCode, String msg);

    void onHttpStart();

    void onHeadersReceived();

    void onHttpFinish();
}
