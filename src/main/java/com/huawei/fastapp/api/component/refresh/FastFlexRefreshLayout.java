/*
 * A refresh layout hosting a component that, in overscroll mode, replaces the spinner with a drag
 * of the target view. On down, dispatchTouchEvent hides the circle view and records the start Y.
 * On move, it scrolls targetView by half the downward drag, capped at maxPullDistance. On up or
 * cancel, it resets the scroll and clears the pull state. setType picks the mode, and onLayout
 * stores the target bounds used as the animation end. Every event is still passed on to the
 * superclass.
 */
package com.huawei.fastapp.api.component.refresh;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;


import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

public class FastFlexRefreshLayout extends FlexRefreshLayout
        implements ComponentHost, GestureHolder {
    public static final String LOG_TAG = "FastFlexRefreshLayout ";
    public static final int ANIMATION_DURATION = 300;
    /**
     * Ratio of scroll to finger travel: a 100 px drag scrolls the target 50 px.
     */
    public static final float DRAG_RATE = .5f;
    public View circleView;
    public View targetView;
    public QAComponent component;

    public Rect targetRect = new Rect();
    public float downY;
    /**
     * Set once a move has scrolled the target; only then does up or cancel run the reset.
     */
    public boolean pulling = false;
    public boolean circleHidden = false;
    /**
     * Cap in pixels on the scaled pull offset.
     */
    public int maxPullDistance = 132;
    public boolean overscrollMode = false;

    public FastFlexRefreshLayout(Context context) {
        this(context, null);
    }

    public FastFlexRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * set targetView.
     *
     * @param targetView targetView
     */
    public void setTargetView(View targetView) {
        // Only the first target is kept; later calls are ignored.
        if (this.targetView == null) {
            this.targetView = targetView;
        }
    }

    public final boolean hideCircleIfVisible() {
        // The circle view is fetched from the superclass on first use and cached.
        if (circleView == null) {
            circleView = getCircleView();
        }
        // Returns true only when the circle was visible at this call and was just hidden; an
        // already invisible circle gives false.
        if (circleView.getVisibility() == View.VISIBLE) {
            circleView.setVisibility(View.INVISIBLE);
            circleHidden = true;
        } else {
            circleHidden = false;
        }
        return circleHidden;
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    /**
     * gesture listener of this component.
     */
    public ComponentTouchListener gesture;

    /**
     * set gesture listener.
     *
     * @param listener gesture listener
     */
    @Override
    public void setGesture(ComponentTouchListener listener) {
        gesture = listener;
    }

    /**
     * get gesture listener.
     *
     * @return gesture listener
     */
    @Override
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    @Override public void onLayout(boolean changed, int left, int top,
            int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Until a target is set, targetRect keeps its initial empty bounds.
        if (targetView == null) {
            return;
        }
        targetRect.set(targetView.getLeft(), targetView.getTop(),
                targetView.getRight(), targetView.getBottom());
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        boolean result = super.onTouchEvent(e);
        if (gesture != null) {
            result = gesture.onTouch(e) | result;
        }
        return result;
    }

    @Override public boolean dispatchTouchEvent(MotionEvent e) {
        if (!overscrollMode) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideCircleIfVisible();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move scrolls only when this call reports that it hid a visible circle;
                // otherwise the event passes through unchanged.
                if (!hideCircleIfVisible()) {
                    break;
                }
                // Example: downY 100 and y 400 give offset 300, scaled to 150, capped to 132, then
                // scrollTo(0, -132) shifts the content down. Upward drags give offset <= 0 and
                // scroll nothing.
                int offset = (int) (e.getY() - downY);
                if (offset > 0) {
                    offset = (int) (DRAG_RATE * offset);
                    if (offset > maxPullDistance) {
                        offset = maxPullDistance;
                    }
                    targetView.scrollTo(0, -1 * offset);
                    pulling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    // The offset is recomputed from the release point with the same scaling, so it
                    // may differ from the last move.
                    offset = (int) ((int) (e.getY() - downY) * DRAG_RATE);
                    // use target view top.
                    Animation animation = new TranslateAnimation(0, 0,
                            targetView.getTop(), targetRect.top);
                    animation.setDuration(ANIMATION_DURATION);
                    // Animates only when the scaled drag passed the cap. A 300 px drag gives 150 >
                    // 132 and animates; a 200 px drag gives 100 and just snaps back.
                    if (offset > maxPullDistance) {
                        targetView.startAnimation(animation);
                    }
                    // Scroll and pull state are cleared so the next gesture starts fresh.
                    targetView.scrollTo(0, 0);
                    circleHidden = false;
                    pulling = false;
                    downY = 0;
                }
                break;
            default:
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * set type of refresh layout.
     *
     * @param type type of refresh layout
     */
    public void setType(String type) {
        // "material", "auto" and any unknown type select the normal mode; only "pulldown" and
        // "overscroll" turn on the overscroll drag.
        switch (type) {
            case "material":
            case "auto":
                overscrollMode = false;
                break;
            case "pulldown":
            case "overscroll":
                overscrollMode = true;
                break;
            default:
                overscrollMode = false;
                break;
        }
    }
}
