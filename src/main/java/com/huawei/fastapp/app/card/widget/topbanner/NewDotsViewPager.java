/*
 * A ViewPager that hands mostly vertical drags to its parent and keeps horizontal ones, using the
 * same down/move test as a tenth-of-height threshold. Its measuring branches on indicatorType,
 * read from styled attributes in the constructor. Type 1 always measures normally. Otherwise, pad
 * devices get an exact size whose height is computed once from the capped width and factor, then
 * cached in height. noScroll disables its own intercepting and touch handling, and setHeight can
 * preset or reset the cached height.
 */
package com.huawei.fastapp.app.card.widget.topbanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.DeviceSession;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.UiMetricsHelper;

/**
 * ViewPager that hands vertical drags over to its parent
 *
 */
public class NewDotsViewPager extends ViewPager {

    public static final String TAG = "NewDotsViewPager";
    public static final float HALF_RATIO = 0.5f;
    public boolean noScroll = false;
    public int downRawX = 0;
    public int downRawY = 0;
    public float factor = 1;
    public int landMaxWidth;
    public int portMaxWidth;
    /**
     * Zero means the height is computed on the next pad measure; after that the cached value is
     * reused, even if the width changes, until setHeight replaces it.
     */
    public int height;
    // 取自 PointIndicator 属性，为 1 时按默认方式测量
    public int indicatorType;

    public NewDotsViewPager(Context context) {
        this(context,null);
    }

    public NewDotsViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewDotsViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PointIndicator, defStyle, 0);
        indicatorType = array.getInt(10, 0);
        // The TypedArray must be recycled once the value is read; updateMaxWidths runs afterwards
        // because it depends on indicatorType.
        array.recycle();
        updateMaxWidths();
    }

    private void updateMaxWidths() {
        // Caps are skipped for type 1, which never uses them, and in phone portrait; both caps get
        // 70% of the shorter screen side.
        if (indicatorType != 1 && !UiMetricsHelper.isPhonePortrait(getContext())) {
            int screenWidth = ScreenUiHelper.getScreenWidth(getContext());
            int screenHeight = UiMetricsHelper.getScreenHeight(getContext());
            landMaxWidth = Math.min(screenWidth, screenHeight) * 7 / 10;
            portMaxWidth = Math.min(screenWidth, screenHeight) * 7 / 10;
            AppLogger.e(TAG, "landMaxWidth = " + landMaxWidth + " , portMaxWidth = " + portMaxWidth);
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(noScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) ev.getRawX();
                downRawY = (int) ev.getRawY();
                // Blocks the parent at the start of each gesture so horizontal swipes stay in the
                // pager until the direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveRawX = (int) ev.getRawX();
                int moveRawY = (int) ev.getRawY();
                // For example, at a measured height of 400 the threshold is 40: dx 5 and dy 50
                // returns the gesture to the parent, while dy 30 keeps it.
                if (Math.abs(moveRawX - downRawX) < Math.abs(moveRawY - downRawY)
                    && Math.abs(moveRawY - downRawY) > getMeasuredHeight() / 10) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * is no scroll
     *
     * @param noScroll no scroll
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    /**
     * get last down raw x
     *
     * @return down raw x
     */
    public int getLastDownRawX() {
        return downRawX;
    }

    /**
     * set the factor
     *
     * @param factor factor
     */
    public void setFactor(float factor) {
        this.factor = factor;
    }

    /**
     * set the height
     *
     * @param height height
     */
    public void setHeight(int height) {
        // A nonzero value skips the cap: the pad measure then uses the spec width uncapped with
        // this height. Passing 0 makes the next measure compute the height again.
        this.height = height;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (indicatorType == 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (DeviceSession.getInstance().isPadDevice()) {
            int width = MeasureSpec.getSize(widthMeasureSpec);

            // 得到合理的宽度
            if (height == 0) {
                final int maxWidth = ScreenUiHelper.isScreenLandscape(getContext()) ? landMaxWidth : portMaxWidth;
                if (width > maxWidth) {
                    width = maxWidth;
                }
                height = (int) (width * factor + HALF_RATIO);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    @SuppressLint("WrongCall")
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 每次挂载到window时重新布局
        onLayout(false, getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The caps are recomputed before super handles the change, but a height already cached
        // stays as it is.
        updateMaxWidths();
        super.onConfigurationChanged(newConfig);
    }
}
