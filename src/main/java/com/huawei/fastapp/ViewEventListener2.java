package com.huawei.fastapp;

import android.view.View;

/**
 * Simple view event callback.
 */
@FunctionalInterface
public interface ViewEventListener2 {
    /**
     * Used to notify developers to receive events dispatched.
     * @param view  currentview.
     * @param appInfoBean current appInfoBean.
     */
    void onViewEvent(View view, AppInfoBean3 appInfoBean);
}
