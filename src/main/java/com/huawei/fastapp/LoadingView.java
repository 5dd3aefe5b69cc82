package com.huawei.fastapp;

/**
 * A screen that shows a loading dialog while a launch is prepared.
 */
public interface LoadingView {
    void showLoading(int type);

    void dismissLoading(long delayMillis);
}
