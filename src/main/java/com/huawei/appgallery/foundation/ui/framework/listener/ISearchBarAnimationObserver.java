package com.huawei.appgallery.foundation.ui.framework.listener;

/**
 * A page that animates the search bar while it scrolls, and the listener it tells.
 */
public interface ISearchBarAnimationObserver {
    void setSearchBarAnimationListener(ISearchBarAnimationListener listener);

    void setNeedSearchAnimation(boolean isNeedSearchAnimation);

    boolean getNeedSearchAnimation();

    ISearchBarAnimationListener getSearchBarAnimationListener();
}
