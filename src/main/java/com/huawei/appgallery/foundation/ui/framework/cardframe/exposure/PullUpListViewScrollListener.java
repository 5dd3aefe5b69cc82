/*
 * Single callback for scroll events of a pull-up list view.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.exposure;

public interface PullUpListViewScrollListener {
    void onPullUpListViewScrolled();
}
