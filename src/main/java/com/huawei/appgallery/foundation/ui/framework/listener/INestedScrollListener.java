package com.huawei.appgallery.foundation.ui.framework.listener;

/**
 * A page nested in an expandable layout: whether its list is scrolled to the top and whether it is still loading.
 */
public interface INestedScrollListener {
    boolean isChildOnTop();

    boolean isLoadingViewVisible();
}
