/*
 * Extends Scroller with an optional fixed duration that overrides whatever duration callers of
 * startScroll ask for. When scrollDuration is -1 both startScroll overloads behave like the base
 * Scroller.
 */
package com.huawei.fastapp.api.view.swiper;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * subclass of Scroller
 *
 */
public class FixedSpeedScroller extends Scroller {
    /**
     * -1 means no override; any other value replaces every scroll's duration.
     */
    public int scrollDuration = -1;
    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * Gets the duration of the scroll
     *
     * @return scrollDuration
     */
    public int getScrollDuration() {
        return scrollDuration;
    }

    /**
     * Set the scroll duration
     *
     * @param scrollDuration scroll duration
     */
    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        if(scrollDuration == -1){
            super.startScroll(startX, startY, dx, dy, duration);
        }else{
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    /**
     * Without an override this keeps Scroller's own default duration; with one it routes through
     * the five-argument form.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        if(scrollDuration == -1){
            super.startScroll(startX, startY, dx, dy);
        }else{
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }
}
