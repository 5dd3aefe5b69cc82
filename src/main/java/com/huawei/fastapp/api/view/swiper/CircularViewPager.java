/*
 * Pages through a circular adapter on top of VerticalViewPager, keeping a "virtual" position
 * inside the adapter's larger page count and mapping it back to a real item index with the modulo
 * of the adapter's item count. Auto-scroll runs on a main-looper Handler: startAutoScroll queues a
 * delayed message, handleMessage moves one page forward (or back for "rtl") and queues the next,
 * and touch events or detaching from the window cancel it. A requested item beyond the current
 * page count is remembered in pendingItem, replayed when the data set changes and cleared by the
 * next layout.
 */
package com.huawei.fastapp.api.view.swiper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.fastapp.CircularPagerAdapter;
import com.huawei.fastapp.PagerAdapter;

/**
 * subclass of VerticalViewPager
 *
 */
public class CircularViewPager extends VerticalViewPager implements Handler.Callback {
    public static final String TAG = "CircularViewPager";

    /**
     * The only message code handled by handleMessage; any other code is reported as unhandled.
     */
    public static final int MSG_AUTO_SCROLL = 1;

    public boolean autoScroll;
    public GestureDetector gestureDetector;

    public boolean loop = true;
    /**
     * An item requested before the adapter had that many pages; -1 means none is pending.
     */
    public int pendingItem = -1;
    public String direction = "ltr";
    public boolean swipeEnabled = true;
    public long interval = 3000L;
    /**
     * Bound to the main looper with this view as its callback, so auto-scroll steps always run on
     * the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), this);

    public CircularViewPager(Context context) {
        super(context);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Virtual index of real item 0: half the adapter's page count when looping and there are at
     * least two real items, otherwise 0. For example, a page count of 10 gives an offset of 5.
     */
    private int getOffsetCount() {
        if (!loop) {
            return 0;
        }
        PagerAdapter adapter = getAdapter();
        return adapter instanceof CircularPagerAdapter && ((CircularPagerAdapter) adapter).getItemCount() >= 2 ?
                adapter.getCount() / 2 : 0;
    }

    /**
     * Clamps the requested item into [0, count - 1] and shifts it by the loop offset. With a page
     * count of 10 and looping on, item 3 becomes 5 + 3 % 10 = 8, and item 12 is recorded as
     * pending and clamped to 9, giving 14.
     */
    @Override
    public void setCurrentItem2(int item, boolean smoothScroll) {
        PagerAdapter adapter = getAdapter();

        if (item >= adapter.getCount()) {
            // not layout yet, set pending item
            pendingItem = item;
        }

        // The real count for elements
        int min = 0;
        int max = adapter.getCount() - 1;
        if (item < min) {
            item = min;
        } else if (item > max) {
            item = max;
        }

        // Skipping the offset on an empty adapter avoids a modulo by zero.
        if (adapter.getCount() != 0) {
            int offsetCount = getOffsetCount();
            item = offsetCount + (item % adapter.getCount());
        }

        super.setCurrentItem2(item, smoothScroll);
    }

    /**
     * Converts the virtual position back to a real item: with virtual position 8 and 3 real items,
     * 8 % 3 = 2. The cast holds because setAdapter accepts only CircularPagerAdapter.
     */
    @Override
    public int getCurrentItem() {
        PagerAdapter adapter = getAdapter();
        int val = super.getCurrentItem();

        CircularPagerAdapter pagerAdapter = (CircularPagerAdapter) adapter;
        if (pagerAdapter.getCount() != 0) {
            int raw = val % pagerAdapter.getItemCount();
            return raw;
        }

        return val;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * Get the current item.
     *
     * @return current item.
     */
    public int getVirtualCurrentItem() {
        return super.getCurrentItem();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // When autoScroll is off, the message is still consumed but not re-queued, so the cycle
        // ends.
        if (msg.what ==MSG_AUTO_SCROLL) {
            if (autoScroll) {
                if("rtl".equals(direction)) {
                    //Right-to-left direction scrolls backwards
                    super.setCurrentItem2(super.getCurrentItem() - 1, true);
                } else {
                    super.setCurrentItem2(super.getCurrentItem() + 1, true);
                }
                // Clearing the queue first keeps at most one step scheduled.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, interval);
            }
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoScroll()) {
            startAutoScroll();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
            // Stopping here removes every queued message, so the main-looper handler does not keep
            // stepping a page that is off screen.
            stopAutoScroll();

    }

    /** {@inheritDoc} */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With nothing laid out, the event still reaches the superclass so its drag state stays
        // current, but it is never intercepted.
        if (super.getCurrentItem() == 0 && getChildCount() == 0) {
        	super.onInterceptTouchEvent(event);
            return false;
        }

        // In vertical mode the parent is told not to intercept, so vertical drags stay with this
        // pager.
        if(getVertical())
        {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return swipeEnabled? super.onInterceptTouchEvent(event):false;
    }

    /** {@inheritDoc} */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Layout has run, so any page requested earlier is now reachable and no longer pending.
        pendingItem = -1;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (super.getCurrentItem() == 0 && getChildCount() == 0) {
            return false;
        }

        // The gesture detector sees every event first, before auto-scroll handling or paging.
        if (gestureDetector != null){
            gestureDetector.onTouchEvent(event);
        }

        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            // A finger down or moving pauses auto-scroll; lifting or a cancel restarts the full
            // interval if autoScroll is on.
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (isAutoScroll()) {
                    startAutoScroll();
                }
            }
            break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Get the autoscroll
     *
     * @return autoScroll
     */
    public boolean isAutoScroll() {
        return autoScroll;
    }

    /**
     * Get the loop
     *
     * @return loop
     */
    public boolean isLoop() {
        return loop;
    }

    /** {@inheritDoc} */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Only a CircularPagerAdapter is accepted, which getCurrentItem relies on for its cast.
        if (!(adapter instanceof CircularPagerAdapter)) {
            throw new IllegalArgumentException("adapter must be CircularPagerAdapter");
        }

        super.setAdapter(adapter);
    }

    /**
     * Set the page to autoscroll (continuous loop AutoScroll)
     *
     * @param autoScroll true to scroll automatically. The default value is false.
     */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /** {@inheritDoc} */
    @Override
    public void setCurrentItem(int item) {
        // Jumps without animation and goes through the clamping and offset logic of
        // setCurrentItem2.
        setCurrentItem2(item, false);
    }

    public void setDir(String direction){
        // Null or empty values keep the current direction.
        if(!TextUtils.isEmpty(direction))
            this.direction = direction;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setInterval(long interval) {
        // Negative intervals become 0, which makes each auto-scroll step follow the previous one
        // immediately.
        if(interval < 0) {
            interval = 0;
        }
        this.interval = interval;
    }

    /**
     * Set whether the pages loop
     *
     * @param loop true to loop. The default value is true.
     */
    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * Start autoScroll
     *
     */
    public void startAutoScroll() {
        // Any queued step is dropped first, so repeated calls restart the delay instead of
        // stacking steps.
        if (handler.hasMessages(MSG_AUTO_SCROLL)) {
            handler.removeMessages(MSG_AUTO_SCROLL);
        }
        handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, interval);
    }

    /**
     * Stop autoscroll
     *
     */
    public void stopAutoScroll() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * When the data set changes, moves to the pending item if one was set.
     */
    @Override
    public void onDataSetChanged() {
        super.onDataSetChanged();
        // Replays a page that was out of range when requested, now that the page count may have
        // grown.
        if (pendingItem >= 0) {
            setCurrentItem(pendingItem);
        }
    }
}
