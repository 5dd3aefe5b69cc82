/*
 * A ViewPager that decides, gesture by gesture, whether its parent may intercept touches. On down
 * it blocks the parent, and it releases the parent only for mostly vertical drags longer than a
 * tenth of its measured height. On pad devices it measures itself exactly: width capped at 70% of
 * the shorter screen side, height equal to width times factor. The caps are computed in the
 * constructors and again on configuration changes, and canScroll turns off its own intercepting
 * and touch handling.
 */
package com.huawei.fastapp.app.card.widget.topbanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.DeviceSession;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.UiMetricsHelper;

/**
 * ViewPager that hands vertical drags over to its parent
 *
 */
public class DotsViewPager extends ViewPager {

    public static final String TAG = "DotsViewPager";
    /**
     * Added before the int cast so that the computed height rounds to the nearest pixel instead of
     * truncating.
     */
    public static final float HALF_RATIO = 0.5f;
    public boolean canScroll = true;
    public int downRawX = 0;
    public int downRawY = 0;
    public int moveRawX = 0;
    public int moveRawY = 0;
    /**
     * Height-to-width ratio used on pad devices; the default of 1 gives a square pager.
     */
    public float factor = 1;
    /**
     * Both caps receive the same value, and only when the device is not in phone portrait;
     * otherwise they keep their earlier value, 0 at first.
     */
    public int landMaxWidth;
    public int portMaxWidth;

    public DotsViewPager(Context context) {
        super(context);
        getLimitedWidth();
    }

    public DotsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        getLimitedWidth();
    }

    public final void getLimitedWidth() {
        if (!UiMetricsHelper.isPhonePortrait(getContext())) {
            int screenWidth = ScreenUiHelper.getScreenWidth(getContext());
            int screenHeight = UiMetricsHelper.getScreenHeight(getContext());
            // Multiplying before the integer division keeps precision; for example, a 2560 x 1600
            // screen gives 1600 * 7 / 10 = 1120.
            landMaxWidth = Math.min(screenWidth, screenHeight) * 7 / 10;
            portMaxWidth = Math.min(screenWidth, screenHeight) * 7 / 10;
            AppLogger.e(TAG, "landMaxWidth = " + landMaxWidth + " , portMaxWidth = " + portMaxWidth);
        }
    }

    /**
     * Intercepts touch events only while scrolling is allowed.
     *
     * @param ev touch event.
     * @return false if scrolling is disabled, otherwise the result of the ViewPager.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is disabled the pager neither intercepts nor consumes events, so they
        // pass on to the other views.
        if (!canScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent runs before intercepting and touch handling, so down and move
        // positions are tracked even when canScroll is false.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) ev.getRawX();
                downRawY = (int) ev.getRawY();
                // Claims the gesture at once so the parent cannot take horizontal swipes before
                // their direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                moveRawX = (int) ev.getRawX();
                moveRawY = (int) ev.getRawY();
                ViewParent vp = getParent();
                // For example, at a measured height of 300 the threshold is 30: dx 10 and dy 40
                // lets the parent intercept, while dy 25 keeps the gesture in the pager.
                if (Math.abs(moveRawX - downRawX) < Math.abs(moveRawY - downRawY)
                        && Math.abs(moveRawY - downRawY) > getMeasuredHeight() / 10) {
                    if (vp != null) {
                        vp.requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    if (vp != null) {
                        vp.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * set should not scroll
     *
     * @param canScroll can scroll or not
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * get Last Touch Position X
     *
     * @return last touch position
     */
    public int getLastDownRawX() {
        return downRawX;
    }

    /**
     * set Factor
     *
     * @param factor Factor
     */
    public void setFactor(float factor) {
        this.factor = factor;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only pad devices override the incoming specs; all other devices measure normally.
        if (DeviceSession.getInstance().isPadDevice()) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            final int maxWidth = ScreenUiHelper.isScreenLandscape(getContext()) ? landMaxWidth : portMaxWidth;
            if (width > maxWidth) {
                width = maxWidth;
            }
            AppLogger.e(TAG, "width = " + width);
            // For example, width 1120 with factor 0.5 gives (int)(560 + 0.5) = 560.
            int height = (int) (width * factor + HALF_RATIO);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    @SuppressLint("WrongCall")
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lays out the children again with the current bounds each time the pager is attached.
        onLayout(false, getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The caps are refreshed before super runs, so measuring after the change uses the new
        // screen size.
        getLimitedWidth();
        super.onConfigurationChanged(newConfig);
    }
}
