/*
 * Connects a component's host view attach and detach callbacks to ExposureManager3. An attach
 * reports the component as shown 100 ms later through AttachRunnable, and a detach reports it as
 * hidden at once.
 */
package com.huawei.fastapp;

import android.view.View;

import com.huawei.quickapp.framework.ui.component.QAComponent;

public class AttachStateListener implements View.OnAttachStateChangeListener {

    public final ExposureManager3 mExposureManager;

    public final QAComponent component;

    public AttachStateListener(final ExposureManager3 exposureManager, final QAComponent component) {
        this.mExposureManager = exposureManager;
        this.component = component;
    }

    @Override
    public void onViewAttachedToWindow(final View v) {
        // The show report is delayed and the hide report is not, so a detach within those 100 ms
        // is handled before the show it follows.
        v.postDelayed(new AttachRunnable(this), 100);
    }

    @Override
    public void onViewDetachedFromWindow(final View v) {
        mExposureManager.onShowStateChanged("onViewDetachedFromWindow", component, false);
    }
}
