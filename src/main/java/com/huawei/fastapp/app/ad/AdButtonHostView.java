/*
 * A frame layout that hosts one AdButtonView stretched to its full size and links back to the
 * AdButton component that owns it. Touches go to an optional gesture listener. setButtonView
 * replaces whatever child was hosted before, and passing null leaves the host empty.
 */
package com.huawei.fastapp.app.ad;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

/**
 * AdButtonView host view
 */
public class AdButtonHostView extends FrameLayout implements ComponentHost, GestureHolder {
    public AdButton adButton;

    public ComponentTouchListener gesture;

    public AdButtonHostView(@NonNull Context context) {
        super(context);
    }

    /**
     * set the view to be hosted
     *
     * @param view button view
     */
    public void setButtonView(AdButtonView view) {
        removeAllViews();
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public QAComponent getComponent() {
        return adButton;
    }

    @Override
    public void setComponent(QAComponent component) {
        // A component of any other type is ignored and does not clear a previously set adButton,
        // so getComponent returns an AdButton or null.
        if (component instanceof AdButton) {
            adButton = (AdButton) component;
        }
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

        // Claiming ACTION_DOWN makes this view receive the rest of the gesture, so the listener
        // also sees move and up events. Its result is OR-ed in and can never turn a true result
        // back to false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            result = true;
        }
        if (gesture != null) {
            result |= gesture.onTouch(event);
        }
        return result;
    }
}
