/*
 * A switch that hosts a framework component. It holds the attached component and an optional touch
 * listener, and passes drawable-state changes on to that component. Every touch event goes to both
 * the platform switch logic and the listener.
 */
package com.huawei.fastapp.api.view.text;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Switch;

import com.huawei.fastapp.ComponentStateUtils;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

/**
 * FlexSwitch
 */
public class FlexSwitch extends Switch implements ComponentHost, GestureHolder {
    /**
     * Set through setComponent. It may be null, and is passed as it stands to the drawable-state
     * sync.
     */
    public QAComponent component;
    public ComponentTouchListener gesture;

    public FlexSwitch(Context context) {
        super(context);
    }

    /**
     * drawableStateChanged
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // The platform state is updated first, then copied onto the component.
        ComponentStateUtils.syncDrawableState(this, this.component);
    }

    @Override
    public QAComponent getComponent() {
        return this.component;
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    @Override
    public void setGesture(ComponentTouchListener listener) {
        this.gesture = listener;
    }

    @Override
    public ComponentTouchListener getGesture() {
        return this.gesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so the switch still reacts to the touch. The non-short-circuit | below
        // makes sure the listener also sees every event, and the event counts as handled if either
        // side handled it.
        boolean superResult = super.onTouchEvent(event);
        if (gesture != null) {
            return gesture.onTouch(event) | superResult;
        }
        return superResult;
    }
}
