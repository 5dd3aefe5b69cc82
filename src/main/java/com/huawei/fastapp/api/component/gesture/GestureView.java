/*
 * Plain View with an optional touch listener. Touch events go through View's default handling and
 * then, when a listener is set, to the listener, and the view reports the event as handled if
 * either returns true.
 */
package com.huawei.fastapp.api.component.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.ComponentTouchListener;

public class GestureView extends View implements GestureHolder {

    /**
     * fastapp gesture listener.
     */
    public ComponentTouchListener gesture;

    public GestureView(Context context) {
        super(context);
    }

    public GestureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GestureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = super.onTouchEvent(event);
        // With no listener set, the view acts like a plain View and returns only super's result.
        if (gesture != null){
            // The single | keeps the listener call from being skipped, so the listener sees every
            // event of a gesture.
            flag = flag | gesture.onTouch(event);
        }
        return flag;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.gesture = gesture;
    }
}
