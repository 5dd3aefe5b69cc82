package com.huawei.fastapp.api.view.swiper;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.huawei.fastapp.PagerAdapter;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.Field;

/**
 * The swiper's pager: a ViewPager that pages horizontally or, once set vertical, vertically (touches are
 * turned by 90 degrees and the pages are laid over each other along the vertical axis). Its scroller is a
 * FixedSpeedScroller, so a page change can be given a fixed duration; subclasses hear of adapter data
 * changes through onDataSetChanged.
 */
public class VerticalViewPager extends ViewPager {
    private static final String TAG = "VerticalViewPager";

    private final FixedSpeedScroller scroller;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataSetChanged();
        }
    };

    private PagerAdapter observedAdapter;

    private boolean vertical;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new FixedSpeedScroller(context);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            FastLogUtils.eF(TAG, "scroller can not be replaced");
        }
    }

    public FixedSpeedScroller getScroller() {
        return scroller;
    }

    public boolean getVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        setPageTransformer(true, vertical ? new VerticalPageTransformer() : null);
    }

    /**
     * Whether the pages loop; the plain pager does not, a looping subclass keeps the flag.
     */
    public void setLoop(boolean loop) {
    }

    public void setCurrentItem2(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = adapter;
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        androidx.viewpager.widget.PagerAdapter adapter = super.getAdapter();
        return adapter instanceof PagerAdapter ? (PagerAdapter) adapter : null;
    }

    /**
     * Called after the adapter's data set changed.
     */
    public void onDataSetChanged() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!vertical) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(vertical ? swapXY(ev) : ev);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    /**
     * Cancels the horizontal slide and moves each page along the vertical axis instead.
     */
    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        }
    }
}
