/*
 * Gives a scrolling view an elastic edge effect. While the view reports it is at an edge, finger
 * movement shifts its layout by half the distance; on release it animates back to the bounds saved
 * when the finger went down. The host view must pass intercepted events to
 * handleInterceptTouchEvent, which records the start time and original bounds on ACTION_DOWN, and
 * touch events to handleTouchEvent. processOnTouchEvent routes moves by orientation and, on up or
 * cancel, calls animation and clears the saved bounds. The view must implement BounceView, whose
 * edge checks gate every move.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.AppLogger;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

public class BounceHandler {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    /**
     * The return animation lasts 0.3 of the press duration, clamped to 100 to 350 ms; SCROLL_RATIO
     * halves each finger step before it reaches the layout.
     */
    protected static final float DUR_RATIO = 0.3f;
    protected static final int MAX_ANIMATION_DUR = 350;
    protected static final int MIN_ANIMATION_DUR = 100;
    protected static final float SCROLL_RATIO = 0.5f;

    private static final String TAG = "BounceHandler";

    protected long downTime = 0, upTime = 0;
    protected int orientation;
    /**
     * Bounds of the view when the gesture began; empty between gestures.
     */
    protected Rect rect = new Rect();
    protected View view;

    protected float preX = 0, preY = 0;
    protected boolean isMoving = false;

    public BounceHandler(HwViewPager view) {
        init(view, HORIZONTAL);
    }

    public BounceHandler(HorizontalScrollView view) {
        init(view, HORIZONTAL);
    }

    public BounceHandler(ListView view) {
        init(view, VERTICAL);
    }

    /**
     * Without an orientation, a RecyclerView is treated as horizontal.
     */
    public BounceHandler(RecyclerView view) {
        init(view, HORIZONTAL);
    }

    public BounceHandler(RecyclerView view, int orientation) {
        init(view, orientation);
    }

    public BounceHandler(ScrollView view) {
        init(view, VERTICAL);
    }

    private void init(View view, int orientation) {
        // The edge checks cast the view to BounceView, so a view without it is rejected here.
        if (!(view instanceof BounceView)) {
            throw new ClassCastException("View is not BounceView");
        }

        this.view = view;
        this.orientation = orientation;

        // The platform over-scroll effect is turned off so it does not show alongside the bounce.
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private boolean processVerticalTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (isTop() || isBottom()) {
            float eventY = event.getY();
            float step = eventY - preY;

            // no step for the first move after a down event (preY was reset)
            if (preY == 0) {
                step = 0;
            }

            preY = eventY;

            // At the top, the view moves only when the halved step pushes its top below the saved
            // top. For example, top 0, saved top 0 and a 10 px drag down give 0 + 5 > 0, while a
            // drag up does not move it. The bottom check mirrors this for dragging up.
            if (isTop() && (getTop() + (int) (step * SCROLL_RATIO) > rect.top)) {
                move(0, step);
            }

            if (isBottom() && (getBottom() + (int) (step * SCROLL_RATIO) < rect.bottom)) {
                move(0, step);
            }

            // Returns true once any move has happened in this gesture, even if this event moved
            // nothing.
            ret = isMoving;
        }

        return ret;
    }

    /**
     * Example: a 600 ms press gives 180 ms, while a 2000 ms press gives 600, capped to 350. The
     * animation starts from the current offset relative to the saved bounds, so the offsets must
     * be read before layout snaps the view back. The snap happens at once, and the animation draws
     * the view sliding from its displaced position to rest.
     */
    public void animation() {
        long duration = (long) (DUR_RATIO * (upTime - downTime));
        if (duration > MAX_ANIMATION_DUR) {
            duration = MAX_ANIMATION_DUR;
        } else if (duration < MIN_ANIMATION_DUR) {
            duration = MIN_ANIMATION_DUR;
        }

        Animation animation = null;
        if (orientation == HORIZONTAL) {
            animation = new TranslateAnimation(getLeft() - rect.left, 0, 0, 0);
            // Only the horizontal return uses this interpolator; the vertical one keeps the
            // default.
            animation.setInterpolator(new FastOutSlowInInterpolator());
        } else if (orientation == VERTICAL) {
            animation = new TranslateAnimation(0, 0, getTop() - rect.top, 0);
        }

        if (animation != null) {
            animation.setDuration(duration);
            view.startAnimation(animation);
        }

        view.layout(rect.left, rect.top, rect.right, rect.bottom);
    }

    public int getBottom() {
        return view.getBottom();
    }

    public int getLeft() {
        return view.getLeft();
    }

    public int getRight() {
        return view.getRight();
    }

    public int getTop() {
        return view.getTop();
    }

    /**
     * Never intercepts the gesture. Bounds are captured only when empty, and processOnTouchEvent
     * empties them on up or cancel, so each gesture keeps the bounds taken at its first down.
     */
    public boolean handleInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                preX = 0;
                preY = 0;
                downTime = System.currentTimeMillis();

                if (rect.isEmpty()) {
                    rect.set(getLeft(), getTop(), getRight(), getBottom());
                }
                break;
            }
        }

        return false;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        return processOnTouchEvent(event);
    }

    /**
     * Any exception from the view's check is logged and treated as not being at the edge.
     */
    public boolean isBottom() {
        boolean ret = false;

        try {
            ret = ((BounceView) view).isBottom();
        } catch (Exception e) {
            AppLogger.warn(TAG, "isBottom() " + e.toString());
            ret = false;
        }

        return ret;
    }

    public boolean isLeft() {
        boolean ret = false;
        try {
            ret = ((BounceView) view).isLeft();
        } catch (Exception e) {
            AppLogger.warn(TAG, "isLeft() " + e.toString());
            ret = false;
        }

        return ret;
    }

    /**
     * Every caught exception leaves the result false; the catches differ only in the logged
     * message.
     */
    public boolean isRight() {
        boolean ret = false;
        try {
            ret = ((BounceView) view).isRight();
        } catch (IndexOutOfBoundsException e) {
            AppLogger.error(TAG, "isRight() IndexOutOfBoundsException " + e.toString());
        } catch (ClassCastException e) {
            AppLogger.error(TAG, "isRight() ClassCastException " + e.toString());
        } catch (Exception e) {
            AppLogger.error(TAG, "isRight() Exception " + e.toString());
            ret = false;
        }

        return ret;
    }

    /**
     * Only ClassCastException is caught here; other exceptions from the view reach the caller.
     */
    public boolean isTop() {
        boolean ret = false;

        try {
            ret = ((BounceView) view).isTop();
        } catch (ClassCastException e) {
            AppLogger.warn(TAG, "isTop() " + e.toString());
            ret = false;
        }

        return ret;
    }

    /**
     * Halves both offsets and truncates them to whole pixels before shifting all four edges, so a
     * 9 px step moves the view 4 px.
     */
    public void move(float x, float y) {
        isMoving = true;

        x *= SCROLL_RATIO;
        y *= SCROLL_RATIO;

        int left = getLeft(), top = getTop();
        int right = getRight(), bottom = getBottom();
        view.layout(left + (int) x, top + (int) y, right + (int) x, bottom + (int) y);
    }

    public boolean processHorizontalTouchEvent(MotionEvent event) {
        boolean ret = false;
        // processOnTouchEvent calls this only for ACTION_MOVE, so the block runs on every move and
        // preX always holds the last x; the edge checks below decide whether the view moves.
        if (isLeft() || isRight() || event.getAction() == MotionEvent.ACTION_MOVE) {
            float eventX = event.getX();
            float step = eventX - preX;

            // no step for the first move after a down event (preX was reset)
            if (preX == 0) {
                step = 0;
            }

            preX = eventX;

            // Mirrors the vertical case: at the left edge only a drag right that keeps the left
            // past the saved left moves the view, and at the right edge only a drag left does.
            if (isLeft() && (getLeft() + (int) (step * SCROLL_RATIO) > rect.left)) {
                move(step, 0);
            }

            if (isRight() && (getRight() + (int) (step * SCROLL_RATIO) < rect.right)) {
                move(step, 0);
            }

            ret = isMoving;
        }

        return ret;
    }

    public boolean processOnTouchEvent(MotionEvent event) {
        boolean ret;

        // ACTION_DOWN and other actions are left to handleInterceptTouchEvent and report false.
        if (event.getAction() != MotionEvent.ACTION_MOVE
                && event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The return animation runs only if the gesture actually moved the view.
            if (isMoving) {
                isMoving = false;

                upTime = System.currentTimeMillis();
                animation();
            }

            rect.setEmpty();
            ret = false;
        } else {
            switch (orientation) {
                case HORIZONTAL:
                    ret = processHorizontalTouchEvent(event);
                    break;
                case VERTICAL:
                    ret = processVerticalTouchEvent(event);
                    break;
                // An unknown orientation never moves the view.
                default:
                    ret = false;
                    break;
            }
        }

        return ret;
    }

    /**
     * Edge predicates the wrapped view must supply; the handler moves the view only at an edge
     * these report.
     */
    public interface BounceView {
        boolean isBottom();

        boolean isLeft();

        boolean isRight();

        boolean isTop();
    }
}
