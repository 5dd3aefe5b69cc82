package com.huawei.fastapp.app.ui.refresh;

/**
 * The pull-to-refresh header as the swipe layout drives it: how far it must be pulled, and the stages
 * of a pull (start, progress, ready, refreshing, back to start, reset).
 */
public interface RefreshIndicator {
    int getRefreshDistance();

    void onPullStart();

    void onPull(float offset, float percent);

    void onPullReady();

    void onReturnToStart();

    void onRefreshing();

    void reset();
}
