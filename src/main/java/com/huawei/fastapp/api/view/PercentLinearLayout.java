/*
 * Hosts a container component in a LinearLayout. Before each measure pass it resolves the percent
 * sizes of the component's children against the incoming specs, and it shares touch events with an
 * optional gesture listener.
 */
package com.huawei.fastapp.api.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.PercentMeasureUtils;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

/**
 * 百分比线性布局
 *
 */
public class PercentLinearLayout extends LinearLayout implements ComponentHost, GestureHolder {

    public ComponentTouchListener gesture;
    public QAComponent component;

    public PercentLinearLayout(Context context) {
        super(context);
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }

    @Override
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The component is cast to a container before its children's percent sizes are resolved.
        QAVContainer qaVContainer = ActivityUtils.castTo(component, QAVContainer.class, true);
        // This runs before super.onMeasure so that whatever it changes is in place for the same
        // pass.
        PercentMeasureUtils.applyPercentSizes(widthMeasureSpec, heightMeasureSpec, qaVContainer);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean state = super.onTouchEvent(event);
        ComponentTouchListener gesture = this.gesture;
        // The non-short-circuit | makes the listener see every event, even one the default
        // handling consumed.
        return gesture != null ? (state | gesture.onTouch(event)) : state;
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.gesture = gesture;
    }
}
