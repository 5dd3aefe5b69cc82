/*
 * FrameLayout that hosts a FlexButton for a ShortcutButton component and relays touches to a
 * gesture listener. The component and the listener are stored separately. setGesture also forwards
 * the listener to the component's FlexButton, so the button gets it only if setComponent ran
 * first.
 */
package com.huawei.fastapp.app.shortcut;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.view.text.FlexButton;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

/**
 * Shortcut button host view
 */

 public class ShortcutButtonHostView extends FrameLayout implements ComponentHost, GestureHolder {
    public ComponentTouchListener gestureListener;

    public ShortcutButton shortcutButton;

     public ShortcutButtonHostView(@NonNull Context context) {
         super(context);
     }

     public void setButtonView(FlexButton flexButton) {
         // Dropping earlier children keeps at most one button, sized to fill the host both ways;
         // null just empties the host.
         this.removeAllViews();
         if (flexButton != null) {
             this.addView(flexButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
         }
     }

    @Override
    public QAComponent getComponent() {
        return shortcutButton;
    }

    @Override
    public ComponentTouchListener getGesture() {
        return gestureListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        // Claiming ACTION_DOWN makes Android deliver the rest of the gesture (moves and up) to
        // this view even when the base handling did not consume it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            result = true;
        }
        if (gestureListener != null) {
            // OR keeps a true result from the base handling even when the listener returns false.
            result |= gestureListener.onTouch(event);
        }
        return result;
    }

    @Override
    public void setComponent(QAComponent component) {
        // Components of any other type are ignored and the previous one is kept.
        if (component instanceof ShortcutButton) {
            shortcutButton = (ShortcutButton) component;
        }
    }

    @Override
    public void setGesture(ComponentTouchListener listener) {
        gestureListener = listener;
        if (shortcutButton != null && shortcutButton.getFlexButton() != null) {
            shortcutButton.getFlexButton().setGesture(listener);
        }
    }
}
