/*
 * Builds a HotServiceRecycleView grid for each page when the pager asks for it, and keeps the live
 * pages in a SparseArray keyed by position so that the notify methods can reach them later. A
 * position with no live page is ignored. Exposure tracking is stopped when a page is destroyed or
 * detached and resumed when it is attached.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.app.card.widget.hotservicecard.HotServiceCardInfo;
import com.huawei.fastapp.app.card.widget.hotservicecard.HotServiceRecycleView;

import java.util.List;

/**
 * Pages of the hot service card: one HotServiceRecycleView grid per list of services. The pager
 * layout tells it which page is shown, so only that page tracks exposure.
 */
public class HotServicePagerAdapter extends PagerAdapter {
    private final Context context;

    private final List<List<HotServiceCardInfo>> pages;

    private final int spanCount;

    private final boolean fourColumn;

    private final String layoutId;

    /**
     * Holds a page only between instantiateItem and destroyItem; entries are removed on destroy,
     * so no view that has left the pager is addressed.
     */
    private final SparseArray<HotServiceRecycleView> pageViews = new SparseArray<>();

    /**
     * Read only when a page is created, so setting it later does not reach pages that already
     * exist.
     */
    private CardEventListener clickListener;

    public HotServicePagerAdapter(Context context, List<List<HotServiceCardInfo>> pages, int spanCount,
                                  boolean fourColumn, String layoutId) {
        this.context = context;
        this.pages = pages;
        this.spanCount = spanCount;
        this.fourColumn = fourColumn;
        this.layoutId = layoutId;
    }

    public void setClickListener(CardEventListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view itself serves as the pager's key object, so an identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        HotServiceRecycleView page = new HotServiceRecycleView(context);
        page.setHotServiceClickListener(clickListener);
        page.setup(context, pages.get(position), spanCount, fourColumn, layoutId);
        container.addView(page);
        pageViews.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        HotServiceRecycleView page = pageViews.get(position);
        if (page != null) {
            // Exposure is stopped before the page is removed, so a page that leaves the pager
            // stops tracking.
            page.stopExposure();
            pageViews.remove(position);
        }
        container.removeView((View) object);
    }

    /**
     * Selecting a page sends that page the same pull-up notification as notifyPullUpScrolled.
     */
    public void notifyPageSelected(int position) {
        HotServiceRecycleView page = pageViews.get(position);
        if (page != null) {
            page.notifyPullUpScrolled();
        }
    }

    public void notifyAttached(int position) {
        HotServiceRecycleView page = pageViews.get(position);
        if (page != null) {
            page.resumeExposure();
        }
    }

    public void notifyDetached(int position) {
        HotServiceRecycleView page = pageViews.get(position);
        if (page != null) {
            page.stopExposure();
        }
    }

    public void notifyPullUpScrolled(int position) {
        HotServiceRecycleView page = pageViews.get(position);
        if (page != null) {
            page.notifyPullUpScrolled();
        }
    }
}
