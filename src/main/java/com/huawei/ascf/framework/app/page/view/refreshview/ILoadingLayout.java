/*
 * Defines the states shared by the pull-to-refresh layout and its header.
 */
package com.huawei.ascf.framework.app.page.view.refreshview;

/**
 * interface loading layout
 */
public interface ILoadingLayout {
    enum State {
        NONE,

        RESET,

        PULL_TO_REFRESH,

        RELEASE_TO_REFRESH,

        REFRESHING
    }
}
