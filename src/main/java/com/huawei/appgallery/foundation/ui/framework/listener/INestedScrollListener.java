package com.huawei.appgallery.foundation.ui.framework.listener;

/**
 * A page nested in an expandable layout: whether its list is scrolled to the top, whether it (or,
 * on a multi-tab page, its current child) is still loading, and whether its tab bar has reached the
 * top. PullUpListView reads these to decide who scrolls.
 */
public interface INestedScrollListener {
    boolean isChildOnTop();

    boolean isLoadingViewVisible();

    boolean isChildLoadingViewVisible();

    boolean isTabOnTop();
}
