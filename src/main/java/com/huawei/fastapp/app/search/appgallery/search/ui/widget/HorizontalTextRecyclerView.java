/*
 * Horizontal RecyclerView that keeps a drag away from its parent when the finger moves at least as
 * far sideways as vertically. It can also bounce at its edges and eases smooth scrolls.
 * dispatchTouchEvent records the down point and sets preventParentIntercept on each move. While
 * that flag holds, onInterceptTouchEvent and onTouchEvent repeat the disallow request, and they
 * pass events to the BounceHandler when bouncing is on. Bouncing is read once from attributes at
 * construction, so the context-only constructor never enables it.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.huawei.appgallery.foundation.ui.framework.widget.BounceHandler;

@SuppressLint("ClickableViewAccessibility")
public class HorizontalTextRecyclerView extends RecyclerView implements BounceHandler.BounceView {
    public static final int BOUNCE_MODE = 2;
    public static final String TAG = "HorizontalTextRecyclerView";
    public BounceHandler bounceHandler = null;
    public boolean bounceEnabled = false;
    public float downX = 0.0f;
    public float downY = 0.0f;
    /**
     * Set on each move by dispatchTouchEvent; true means the current gesture is horizontal and the
     * parent must not take it over.
     */
    public boolean preventParentIntercept = false;
    public Interpolator scrollInterpolator;
    public TouchUpListener touchListener;

    public interface TouchUpListener {
        void onTouchUp();
    }

    public static class EaseOutInterpolator implements Interpolator {
        public EaseOutInterpolator() {
        }

        @Override // android.animation.TimeInterpolator
        public float getInterpolation(float f) {
            // Quadratic ease-out, 1 - |f - 1|^2. It maps 0 to 0, 0.5 to 0.75 and 1 to 1, so motion
            // is fastest at the start and slows to a stop.
            return (float) (1.0d - Math.pow(Math.abs(f - 1.0f), 2.0d));
        }
    }

    public HorizontalTextRecyclerView(Context context) {
        super(context);
        initBounce(null);
        initInterpolator();
    }

    public HorizontalTextRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initBounce(attributeSet);
        initInterpolator();
    }

    public HorizontalTextRecyclerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initBounce(attributeSet);
        initInterpolator();
    }

    private void initInterpolator() {
        this.scrollInterpolator = new EaseOutInterpolator();
    }

    private void initBounce(AttributeSet attributeSet) {
        TypedArray typedArray = null;
        if (attributeSet != null) {
            try {
                typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.bounce_view);
                // Index 0 of the bounce_view styleable. A missing attribute, or a RuntimeException
                // while reading it, leaves bounceEnabled false.
                this.bounceEnabled = typedArray.getBoolean(0, false);
            } catch (RuntimeException unused) {
                // attribute read failed; the array, if obtained, is still recycled below
            } catch (Throwable th) {
                if (typedArray != null) {
                    typedArray.recycle();
                }
                throw th;
            }
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        // The handler exists only when bouncing is enabled, and both touch methods check the flag
        // and the handler before using it.
        if (this.bounceEnabled) {
            this.bounceHandler = new BounceHandler(this);
        }
    }

    public int getHorizontalDistance(@NonNull MotionEvent motionEvent) {
        return Math.abs((int) (motionEvent.getX() - this.downX));
    }

    public int getVerticalDistance(@NonNull MotionEvent motionEvent) {
        return Math.abs((int) (motionEvent.getY() - this.downY));
    }

    @Override // android.view.ViewGroup, android.view.View
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE; every other action falls through to the
        // plain dispatch at the end.
        if (action != 0) {
            if (action == 2) {
                // Ties go to the list. A move of 30 px sideways and 10 px down, or 20 and 20,
                // keeps the parent out, while 10 sideways and 30 down hands the gesture back to
                // the parent.
                if (getHorizontalDistance(motionEvent) >= getVerticalDistance(motionEvent)) {
                    if (!(getParent() == null)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    this.preventParentIntercept = true;
                    return super.dispatchTouchEvent(motionEvent);
                }
                this.preventParentIntercept = false;
                if (!(getParent() == null)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        } else {
            this.downY = motionEvent.getY();
            this.downX = motionEvent.getX();
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override // com.huawei.appgallery.foundation.ui.framework.widget.BounceHandler.BounceView
    public boolean isRight() {
        // True once the list cannot scroll further right, which tells the BounceHandler it has
        // reached the right edge; isLeft does the same for the left edge.
        return !canScrollHorizontally(1);
    }

    @Override // com.huawei.appgallery.foundation.ui.framework.widget.BounceHandler.BounceView
    public boolean isLeft() {
        return !canScrollHorizontally(-1);
    }

    @Override // com.huawei.appgallery.foundation.ui.framework.widget.BounceHandler.BounceView
    public boolean isTop() {
        // Vertical edges always report false, so only the horizontal edges count as reached.
        return false;
    }

    @Override // com.huawei.appgallery.foundation.ui.framework.widget.BounceHandler.BounceView
    public boolean isBottom() {
        return false;
    }

    public void setTouchListener(TouchUpListener touchUpListener) {
        this.touchListener = touchUpListener;
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Repeats the disallow request on every intercept pass while the last move was judged
        // horizontal.
        if (this.preventParentIntercept && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (this.bounceEnabled && this.bounceHandler != null) {
            this.bounceHandler.handleInterceptTouchEvent(motionEvent);
        }
        // An IllegalArgumentException from RecyclerView's own interception is treated as not
        // intercepting.
        try {
            return super.onInterceptTouchEvent(motionEvent);
        } catch (IllegalArgumentException unused) {
            return false;
        }
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.preventParentIntercept && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Any IllegalArgumentException in the block below makes the method report the event as
        // unhandled.
        try {
            // Action 1 is ACTION_UP. The listener is told before bounce handling, so it hears the
            // release even when the bounce consumes the event.
            if (motionEvent.getAction() == 1 && this.touchListener != null) {
                this.touchListener.onTouchUp();
            }
            // When the bounce handler consumes the event, RecyclerView's own scrolling never sees
            // it.
            if (this.bounceEnabled && this.bounceHandler != null && this.bounceHandler.handleTouchEvent(motionEvent)) {
                return true;
            }
            return super.onTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            new StringBuilder("onTouchEvent(MotionEvent ev)  ").append(e.toString());
            return false;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView
    public void smoothScrollBy(int dx, int dy) {
        // Every two-argument smooth scroll on this list, whoever calls it, uses the ease-out curve
        // instead of the default.
        super.smoothScrollBy(dx, dy, this.scrollInterpolator);
    }
}
