/*
 * Wraps the inherited radio button widget so it can host a framework component. Drawable state
 * changes are passed to the component, and touch events go through the widget and then through an
 * optional gesture listener.
 */
package com.huawei.fastapp.api.view.text;

import android.content.Context;
import android.view.MotionEvent;

import com.huawei.fastapp.ComponentStateUtils;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.uikit.phone.hwradiobutton.widget.HwRadioButton;

/**
 * Holds the component and gesture listener assigned by the framework; neither is set in the
 * constructor.
 */
public class FlexRadioCard extends HwRadioButton implements ComponentHost, GestureHolder {
    public QAComponent component;
    public ComponentTouchListener gesture;

    public FlexRadioCard(Context context) {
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
        // Sends the widget's updated drawable state to the bound component.
        ComponentStateUtils.syncDrawableState(this, component);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = super.onTouchEvent(event);
        ComponentTouchListener gestureHolder = this.gesture;
        // Reports the event as consumed when the widget or the listener handled it; the listener
        // runs on every event.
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
