package com.huawei.fastapp.api.module.media.imgviewer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that lets the whole pager be dragged past the first or last page at half the finger
 * distance, then springs it back on release.
 */
public class CustomViewPager extends ViewPager {
    public static final String TAG = "CustomViewPager";
    private static final long ANIMATION_TIME = 200L;
    private static final int PER_OFFSET = 2;
    public float downX = 0;
    public int offset = 0;
    public boolean atLastPage;
    public boolean atFirstPage = true;
    public Rect restBounds = new Rect();

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Animates from the current x back to restBounds.left over 200 ms. The final layout then keeps
     * the view at restBounds once the animation ends.
     */
    public void resetPosition(int dx) {
        downX = 0;
        // Define the animation
        TranslateAnimation anim =
                new TranslateAnimation(
                        getX(), // fromXDelta
                        restBounds.left, // toXDelta
                        0,               // fromYDelta
                        0);              // toYDelta
        anim.setDuration(ANIMATION_TIME);
        // Start animating the image
        startAnimation(anim);
        // Later the image jumps back to its original pos.
        // We need to set the position to the end of the
        // animation.
        layout(restBounds.left, restBounds.top, restBounds.right, restBounds.bottom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the pager is treated as "not intercepted".
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With an empty adapter neither edge flag is set, so no overscroll drag happens.
        if (getAdapter() != null && getAdapter().getCount() == 0) {
            atLastPage = false;
            atFirstPage = false;
        } else if (positionOffset == 0 && position == 0 && positionOffsetPixels == 0) {
            atFirstPage = true;
        } else if (position == getAdapter().getCount() - 1 && positionOffset == 0 && positionOffsetPixels == 0) {
            atLastPage = true;
        } else {
            atLastPage = false;
            atFirstPage = false;
        }

        // restBounds is captured once, from the first scroll callback with a non-empty layout.
        // Later shifted layouts do not overwrite it.
        if (restBounds.isEmpty() || restBounds.top - restBounds.bottom == 0) {
            restBounds.set(getLeft(), getTop(), getRight(), getBottom());
        }
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // downX of 0 means no move has been seen since the last reset.
                if (downX == 0) {
                    downX = event.getX();
                }
                // The image will also move in both directions, but very slowly(dx / PER_OFFSET). downX initially
                // store the 'x' position of the first ACTION_MOVE
                offset = (int) (downX - event.getX()) / PER_OFFSET;
                // On the first page a drag to the right gives an offset not greater than zero, on the last page
                // a drag to the left gives an offset not smaller than zero
                if ((atFirstPage && offset <= 0) || (atLastPage && offset >= 0)) {
                    // Calculate the new bounds
                    int newLeft = restBounds.left - offset;
                    // Apply the current offset to the bounds
                    layout(newLeft,
                            restBounds.top,
                            restBounds.right - offset,
                            restBounds.bottom);
                    // Finally we consume the event so no other handler handles it
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // At an edge it always springs back on release, even if no overscroll drag
                // occurred.
                if (atFirstPage || atLastPage) {
                    resetPosition(offset);
                }
                break;
            default:
                break;
        }
        // Same handling as in onInterceptTouchEvent: the exception turns into "event not handled".
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }
}
