/*
 * An AppCompatSpinner that also holds the framework component it belongs to and an optional touch
 * listener. Touch events go to the spinner first and then to the listener, and the event counts as
 * handled if either one handles it.
 */
package com.huawei.fastapp.api.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSpinner;

import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

public class Spinner extends AppCompatSpinner implements ComponentHost, GestureHolder {

    public QAComponent component;

    public ComponentTouchListener gesture;

    public Spinner(Context context) {
        super(context);
    }

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.gesture = gesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (gesture != null) {
            // The non-short-circuit | calls the listener even when the spinner already handled the
            // event.
            return result | gesture.onTouch(event);
        }
        return result;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
