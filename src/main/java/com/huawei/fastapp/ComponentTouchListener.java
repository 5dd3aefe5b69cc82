/*
 * Contract for touch handling tied to a QAComponent: attach binds the component, onTouch consumes
 * events and returns a boolean, and hints are shown or hidden by message.
 */
package com.huawei.fastapp;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.quickapp.framework.ui.component.QAComponent;

public interface ComponentTouchListener {
    void attach(@NonNull QAComponent component);

    boolean isInterceptingTouch();

    void showHint(String message);

    void hideHint(String message);

    boolean onTouch(MotionEvent event);
}
