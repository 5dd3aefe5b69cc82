/*
 * Wraps the inherited checkbox widget so it can host a framework component: drawable state changes
 * are passed to the component, and touches are handled by the widget and then by an optional
 * gesture listener, with either able to consume the event.
 */
package com.huawei.fastapp.api.view.text;

import android.content.Context;
import android.view.MotionEvent;

import com.huawei.fastapp.ComponentStateUtils;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;

/**
 * Stores the bound component and gesture listener set by the framework; both may be null until
 * they are set.
 */
public class FlexCheckBoxCard extends HwCheckBox implements ComponentHost, GestureHolder {
    public QAComponent component;
    public ComponentTouchListener gesture;

    public FlexCheckBoxCard(Context context) {
        super(context);
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Passes the widget's current drawable state on to the bound component after the
        // superclass has refreshed it.
        ComponentStateUtils.syncDrawableState(this, component);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = super.onTouchEvent(event);
        ComponentTouchListener gestureHolder = this.gesture;
        // The gesture listener is called for every event, and the result is true if either the
        // widget or the listener handled it.
        return gestureHolder == null ? consumed : gestureHolder.onTouch(event) | consumed;
    }

    @Override
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.gesture = gesture;
    }
}
