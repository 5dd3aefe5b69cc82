/*
 * Pairs a getter and setter for a head image shown flag, plus vertical-tab and scroll-change
 * callbacks.
 */
package com.huawei.appgallery.foundation.ui.framework.listener;

public interface IHeadImageShowStatusListener {
    boolean isHeadImageShow();
    void setHeadImageShowStatus(boolean status);
    void setIsVerticalTab(boolean isVertical);
    void onScrollHeadImageChange(boolean isHeadImageShow);
}
