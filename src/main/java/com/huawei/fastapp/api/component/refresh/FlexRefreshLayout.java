/*
 * Extends SwipeRefreshLayout with two pull styles, chosen by setType. In material mode touch
 * handling is left to the parent. In overscroll mode dispatchTouchEvent hides the spinning circle
 * and scrolls the target view's content down by half the finger's travel, capped at mMaxDragRate
 * pixels. onLayout records the target's bounds so that a release can animate back to them.
 * setTargetView has to be called before overscroll touches arrive, and every event still goes on
 * to the parent's dispatch afterwards.
 */
package com.huawei.fastapp.api.component.refresh;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * layout of refresh which can change between type material and overscroll
 */
public class FlexRefreshLayout extends SwipeRefreshLayout {

    private static final String TAG = "FastFlexRefreshLayout ";

    /**
     * Length in milliseconds of the animation played on release.
     */
    private static final int ANIM_DURATION = 300;

    /**
     * Scales finger travel into content offset: a 200 px drag moves the content 100 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private View mTargetView;

    private View mCircleView;

    private Rect mTargetRect = new Rect();

    /**
     * Set once a move has scrolled the target; the up branch resets state only when it is true.
     */
    private boolean isPull = false;

    private boolean mHideCircle = false;

    /**
     * Pixel cap on the scaled pull; the same value decides whether a release animates.
     */
    private int mMaxDragRate = 132;

    private boolean mOverscroll = false;

    private float mStartY;

    public FlexRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the circle that SwipeRefreshLayout's constructor adds, before any content
        mCircleView = getChildAt(0);
    }

    public FlexRefreshLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTargetView == null) {
            return;
        }
        // Cached after every layout; its top is where the release animation ends.
        mTargetRect.set(mTargetView.getLeft(), mTargetView.getTop(),
                mTargetView.getRight(), mTargetView.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!mOverscroll){
            // material mode keeps the default behaviour
            return super.dispatchTouchEvent(event);
        }
        // not material mode, overscroll mode
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideCircleView();
                mStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (isPull) {
                    // A 300 px drag scales to 150, which is over 132, so the animation plays; a
                    // 200 px drag scales to 100, and the content only snaps back through scrollTo.
                    int distY = (int) (event.getY() - mStartY);
                    distY = (int) (distY * DRAG_RATE);
                    TranslateAnimation animation = new TranslateAnimation(0, 0, mTargetView.getTop(),
                            mTargetRect.top);
                    animation.setDuration(ANIM_DURATION);
                    if (distY > mMaxDragRate) {
                        mTargetView.startAnimation(animation);
                    }
                    mTargetView.scrollTo(0, 0);
                    mHideCircle = false;
                    isPull = false;
                    mStartY = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Scrolling happens only on moves where the circle was visible again and has just
                // been hidden here.
                if (hideCircleView()) {
                    int distY = (int) (event.getY() - mStartY);
                    // Upward or zero travel leaves the content where it is.
                    if (distY > 0) {
                        distY = (int) (distY * DRAG_RATE);
                        if (distY > mMaxDragRate) {
                            distY = mMaxDragRate;
                        }
                        // A negative scroll value shifts the content downward by distY pixels.
                        mTargetView.scrollTo(0, -distY);
                        isPull = true;
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Hides the circle if it is visible and returns whether it did, keeping the same answer in
     * mHideCircle.
     */
    private boolean hideCircleView() {
        if (mCircleView == null) {
            mCircleView = getCircleView();
        }
        if (mCircleView.getVisibility() == VISIBLE) {
            mCircleView.setVisibility(INVISIBLE);
            mHideCircle = true;
        } else {
            mHideCircle = false;
        }
        return mHideCircle;
    }

    /**
     * The spinning circle: SwipeRefreshLayout adds it first; the content added later may stand before it.
     */
    public View getCircleView() {
        return mCircleView;
    }

    public void setTargetView(View targetView) {
        // Only the first target is kept, and later calls are ignored.
        if (mTargetView == null) {
            this.mTargetView = targetView;
        }
    }

    public void setType(String type) {
        switch (type){
            case "auto":
            case "material":
                mOverscroll = false;
                break;
            case "pulldown":
            case "overscroll":
                mOverscroll = true;
                break;
            // Any other string falls back to material mode.
            default:
                mOverscroll = false;
                break;
        }
    }
}
