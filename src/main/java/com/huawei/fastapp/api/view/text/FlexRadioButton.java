/*
 * A radio button that hosts a framework component. Drawable state changes are passed to that
 * component, and each touch event is handled by the radio button first and then offered to an
 * optional gesture listener. The event counts as consumed if either one handled it.
 */
package com.huawei.fastapp.api.view.text;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.huawei.fastapp.ComponentStateUtils;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

/**
 * Flexible radio button that provides custom touch-listening feature.
 */
public class FlexRadioButton extends AppCompatRadioButton implements ComponentHost, GestureHolder {
    /**
     * Bound by the framework through setComponent; drawableStateChanged forwards state to it even
     * when null.
     */
    public QAComponent component;
    public ComponentTouchListener gesture;

    public FlexRadioButton(Context context) {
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
        // Runs after the superclass refreshes its drawables, so the component sees the new checked
        // and pressed state.
        ComponentStateUtils.syncDrawableState(this, component);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass handles checking and click dispatch before any gesture listener runs.
        boolean consumed = super.onTouchEvent(event);
        ComponentTouchListener gestureHolder = this.gesture;
        // The bitwise | calls onTouch even when the radio button already consumed the event.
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
