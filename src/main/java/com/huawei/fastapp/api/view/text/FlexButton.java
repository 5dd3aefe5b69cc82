/*
 * A button that hosts a framework component and adds pressed feedback. On touch down it dims a
 * CSS-drawn background to the pressed alpha; on up or cancel it restores the background to full
 * alpha. After that, the event is offered to an optional gesture listener, and the results are
 * combined. Drawable state changes are mirrored to the component.
 */
package com.huawei.fastapp.api.view.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.huawei.fastapp.ComponentStateUtils;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.CSSBackgroundDrawable;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

public class FlexButton extends AppCompatButton implements ComponentHost, GestureHolder {

    /**
     * Minimum size in pixels, applied in the constructor so an empty button still has a usable
     * touch area.
     */
    public static final int MIN_WIDTH = 184;
    public static final int MIN_HEIGHT = 100;
    /**
     * Alpha on the 0–255 scale that Drawable.setAlpha expects.
     */
    public static final int PRESSED_ALPHA = 178; // 70%
    public static final int NORMAL_ALPHA = 255; // 100%

    public QAComponent component;
    public ComponentTouchListener gesture;

    public FlexButton(Context context) {
        super(context);
        setMinWidth(MIN_WIDTH);
        setMinHeight(MIN_HEIGHT);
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
        // Passes the view's new drawable state (pressed, focused, and so on) on to the bound
        // component.
        ComponentStateUtils.syncDrawableState(this, component);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The button's own handling runs first so normal click behaviour is kept; the alpha change
        // only applies when the background is a CSSBackgroundDrawable.
        boolean consumed = super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Drawable background = getBackground();
                if (background instanceof CSSBackgroundDrawable) {
                    ((CSSBackgroundDrawable) background).setAlpha(PRESSED_ALPHA);
                }
                // Claiming ACTION_DOWN makes the view receive the later UP or CANCEL, which
                // restores the alpha.
                consumed = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                background = getBackground();
                if (background instanceof CSSBackgroundDrawable) {
                    ((CSSBackgroundDrawable) background).setAlpha(NORMAL_ALPHA);
                }
                break;
            default:
                break;
        }
        ComponentTouchListener gesture = this.gesture;
        // The non-short-circuit | makes sure the gesture listener sees every event even when the
        // button already consumed it.
        return gesture == null ? consumed : gesture.onTouch(event) | consumed;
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
