/*
 * Callbacks a page receives when it is shown or hidden.
 */
package com.huawei.fastapp;

public interface PageLifecycleListener {
    void onPageShow();

    void onPageHide();
}
