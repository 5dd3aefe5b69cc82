/*
 * Gives a FrameLayout an optional touch listener that is stored through the holder methods, so
 * each touch event reaches both the standard FrameLayout handling and that listener. The event
 * counts as consumed if either side takes it.
 */
package com.huawei.fastapp.api.component.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.ComponentTouchListener;

public class GestureFrameLayout extends FrameLayout implements GestureHolder {

    /**
     * fastapp gesture listener.
     */
    public ComponentTouchListener gesture;

    public GestureFrameLayout(@NonNull Context context) {
        super(context);
    }

    public GestureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GestureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The platform handling runs first, so clicks, long presses and pressed state keep working
        // whatever the listener returns.
        boolean flag = super.onTouchEvent(event);
        if (gesture != null){
            // The non-short-circuit | still calls the listener when super already consumed the
            // event. Returning true on a down event keeps the rest of that gesture coming to this
            // view.
            flag = flag | gesture.onTouch(event);
        }
        return flag;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.gesture = gesture;
    }
}
