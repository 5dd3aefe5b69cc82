package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

/**
 * Implementations decide per child; the parent is passed alongside each child.
 */
public interface ViewInterceptor {
    /**
     * Use to judge view should intercept or not
     *
     * @param parent view group
     * @param child view
     * @return true:intercept this view ;false:don't intercept
     */
    boolean shouldIntercept(ViewGroup parent, View child);
}
