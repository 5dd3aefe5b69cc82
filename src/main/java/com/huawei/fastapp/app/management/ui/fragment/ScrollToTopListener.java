package com.huawei.fastapp.app.management.ui.fragment;

/**
 * A tab page that can bring its list back to the top; the tab hosts pass the request on to their
 * current child page.
 */
public interface ScrollToTopListener {
    void scrollToTop();
}
