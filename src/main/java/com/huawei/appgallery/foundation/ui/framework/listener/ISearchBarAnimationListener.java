package com.huawei.appgallery.foundation.ui.framework.listener;

/**
 * Told when a list page shows or hides the search bar as it scrolls.
 */
public interface ISearchBarAnimationListener {
    void onSearchBarAnimation(boolean isShow);
}
