/*
 * Keeps a HwSubTabWidget in step with a ViewPager2 and shows the page being dragged toward. The
 * pager, the strip and the TabListPagerAdapter are held only by weak references, and each use
 * allows for their being gone. onPageScrollStateChanged marks dragging, and onPageScrolled uses
 * that mark to find the drag direction. onPageScrolled also mirrors the offset onto the strip
 * while isPageScroll is set and turns mirroring back on once the pager rests on targetPosition.
 * onPageSelected selects the strip's tab and tells the parent HorizontalSubTabsFragment.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.appgallery.foundation.ui.framework.cardframe.adapter.TabListPagerAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import java.lang.ref.WeakReference;

/**
 * Page change callback of HorizontalSubTabsFragment: mirrors the pager's scrolling onto the sub-tab
 * strip, selects the strip's tab for the page shown and reports it. While a tab click drives the
 * pager (HorizontalMultiTabsSelectListener, strip appearance 1) the mirroring is off until the pager
 * rests on the clicked page.
 */
public class SubTabPagerAdapter extends LazyFragmentChangeCallBack {
    private static final String TAG = "SubTabPagerAdapter";

    private static final int SCROLL_DEFAULT = 0;

    private static final int SCROLL_LEFT = -1;

    private static final int SCROLL_RIGHT = 1;

    private WeakReference<TabListPagerAdapter> adapterRef;

    private WeakReference<HwSubTabWidget> scrollTabRef;

    private WeakReference<ViewPager2> viewPagerRef;

    private int currentPosition = 0;

    private int targetPosition = 0;

    /**
     * The previous positionOffsetPixels; starting at -1 makes the first callback of a drag count
     * as a change, so an offset of 0 gives SCROLL_RIGHT.
     */
    private int lastValue = -1;

    private boolean isScrolling = false;

    /**
     * While false, the pager does not drive the strip's offsets; onPageScrolled recomputes it from
     * the strip's appearance once a switch lands on targetPosition.
     */
    private boolean isPageScroll = true;

    private boolean isSubTabSelected = false;

    public SubTabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setAdapter(TabListPagerAdapter adapter) {
        adapterRef = new WeakReference<>(adapter);
    }

    public void setScrollTab(HwSubTabWidget scrollTab) {
        scrollTabRef = new WeakReference<>(scrollTab);
    }

    public void setViewPager(ViewPager2 viewPager) {
        viewPagerRef = new WeakReference<>(viewPager);
    }

    public void setPageScroll(boolean pageScroll) {
        isPageScroll = pageScroll;
    }

    public void setSubTabSelected(boolean subTabSelected) {
        isSubTabSelected = subTabSelected;
    }

    public void setTargetPosition(int targetPosition) {
        this.targetPosition = targetPosition;
    }

    private HwSubTabWidget getScrollTab() {
        return scrollTabRef == null ? null : scrollTabRef.get();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        // Only a user drag counts as scrolling; settling and idle clear it, so onPageScrolled
        // reports no direction during a settle or programmatic scroll.
        isScrolling = state == ViewPager2.SCROLL_STATE_DRAGGING;
        // A drag not started by a tab click turns mirroring back on.
        if (isScrolling && !isSubTabSelected) {
            isPageScroll = true;
        }
        HwSubTabWidget scrollTab = getScrollTab();
        if (state == ViewPager2.SCROLL_STATE_IDLE && scrollTab != null) {
            scrollTab.setIsViewPagerScroll(false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        int direction = SCROLL_DEFAULT;
        // Direction comes from the change in pixel offset between callbacks: 120 then 80 gives
        // SCROLL_LEFT, 80 then 120 gives SCROLL_RIGHT, and equal values give none.
        if (isScrolling && lastValue != positionOffsetPixels) {
            direction = lastValue > positionOffsetPixels ? SCROLL_LEFT : SCROLL_RIGHT;
        }
        lastValue = positionOffsetPixels;

        HwSubTabWidget scrollTab = getScrollTab();
        // An offset under 1e-6 counts as resting exactly on position.
        boolean resting = Math.abs(positionOffset) < 1e-06F;
        if (scrollTab != null && isPageScroll) {
            scrollTab.setIsViewPagerScroll(!resting);
            scrollTab.setSubTabScrollingOffsets(position, positionOffset);
        }
        ViewPager2 viewPager = viewPagerRef == null ? null : viewPagerRef.get();
        // Landing on targetPosition ends a click-driven switch; with appearance 0 the strip
        // follows the pager again, and any other appearance keeps mirroring off.
        if (resting && viewPager != null && viewPager.getCurrentItem() == targetPosition) {
            // the click-driven switch has arrived: mirroring follows the strip's appearance again
            isSubTabSelected = false;
            if (scrollTab != null) {
                scrollTab.setIsViewPagerScroll(false);
                isPageScroll = scrollTab.getSubTabAppearance() == 0;
            }
        }

        TabListPagerAdapter adapter = adapterRef == null ? null : adapterRef.get();
        // For a rightward drag at position 3, page 4 is made visible if it is an ILazyLoadedPage;
        // otherwise the adapter is told to prepare it.
        if (adapter != null && direction != SCROLL_DEFAULT) {
            int nextPosition = position + direction;
            Fragment fragment = adapter.getFragment(nextPosition);
            if (fragment instanceof ILazyLoadedPage) {
                ((ILazyLoadedPage) fragment).setVisibility(View.VISIBLE);
            } else {
                adapter.setNextScrollPosition(nextPosition);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        HwSubTabWidget scrollTab = getScrollTab();
        // currentPosition is only updated while the strip is still reachable.
        if (scrollTab != null) {
            scrollTab.setSubTabSelected(position);
            currentPosition = position;
        }
        Fragment fragment = getCurrentFragment(position);
        // The parent's onTabSelect receives its own tab host's current item rather than this
        // pager's position; a page without a HorizontalSubTabsFragment parent only logs an error.
        if (fragment != null && fragment.getParentFragment() instanceof HorizontalSubTabsFragment) {
            HorizontalSubTabsFragment parent = (HorizontalSubTabsFragment) fragment.getParentFragment();
            ViewPager2 tabHost = parent.getFragmentTabHost();
            if (tabHost != null) {
                parent.onTabSelect(tabHost.getCurrentItem());
            }
        } else {
            AppLogger.e(TAG, "onPageSelected, no HorizontalSubTabsFragment parent");
        }
    }
}
