package com.huawei.appmarket.framework.widget.uxwidget.hwdotspageindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The dot indicator of a top banner: a view that follows a ViewPager's pages and turns them
 * automatically. The store cards' and the menu's indicators draw the dots; A() and B() start and
 * stop the carousel for BannerIndicatorRegistry, isAutoScrolling() tells whether it runs.
 */
public abstract class HwTopBannerIndicator extends View implements ViewPager.OnPageChangeListener {
    public HwTopBannerIndicator(Context context) {
        super(context);
    }

    public HwTopBannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTopBannerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Starts the carousel.
     */
    public void A() {
        startAutoPlay();
    }

    /**
     * Stops the carousel.
     */
    public void B() {
        stopAutoPlay();
    }

    public boolean isAutoScrolling() {
        return isPlaying();
    }

    public void startAutoPlay() {
        startAutoScroll();
    }

    public void stopAutoPlay() {
        stopAutoScroll();
    }

    public boolean isPlaying() {
        return isAutoScrollScheduled();
    }

    public void startAutoScroll() {
    }

    public void stopAutoScroll() {
    }

    public boolean isAutoScrollScheduled() {
        return false;
    }

    public abstract float getCarouselInterval();

    public abstract int getInitPosition();

    public abstract void setBoolean(boolean consumeTouch);

    public abstract void setCarouselInterval(float interval);

    public abstract void setFromFirstPosition(boolean fromFirstPosition);

    public abstract void setIsNeedChangeViewPagerScrollDuration(boolean isNeedChangeViewPagerScrollDuration);

    public abstract void setIsRecycle(boolean isRecycle);

    public abstract void setMultiBanner(boolean multiBanner);

    public abstract void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public abstract void setScrollDuration(int duration);

    public abstract void setViewPager(ViewPager viewPager, int pageCount);

    public abstract void setmFragmentSelected(boolean fragmentSelected);
}
