/*
 * Keeps a sub-tab strip in step with a ViewPager2 while pages are dragged or selected, and marks
 * the page scrolling into view as visible. The ViewPager2 delivers the page callbacks. The
 * fragment supplies the adapter, strip and pager through setters that store weak references. The
 * tap listener sets isPageScroll, isSubTabSelected and targetPosition. While isPageScroll is true,
 * pager offsets move the strip's indicator; once the pager rests at zero offset on targetPosition,
 * the flags are reset from the strip's appearance. The first onPageSelected posts the tab
 * selection to the widget's queue, and later ones select at once.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.horizontal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.appgallery.foundation.ui.framework.cardframe.adapter.TabListPagerAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage;
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.MultiTabsPagerCallBack;
import com.huawei.fastapp.AppLogger;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import java.lang.ref.WeakReference;

/**
 * 列表页面切换监听
 */
class HorizontalSubPagerChangeListener extends MultiTabsPagerCallBack {

    /**
     * Directions that onPageScrolled derives from two successive pixel offsets; SCROLL_DEFAULT
     * means no page is marked visible.
     */
    private static final int SCROLL_DEFAULT = 0;
    private static final int SCROLL_LEFT = -1;
    private static final int SCROLL_RIGHT = 1;
    private static final String TAG = "SubPagerChangeListener";
    /**
     * Each weak reference stays null until its setter runs, and each use checks both the reference
     * and what get() returns.
     */
    private WeakReference<TabListPagerAdapter> adapterRef;
    private int currentPosition = 0;

    // 判断ViewP是否在滚动
    private boolean isScrolling = false;
    /**
     * When true, pager offsets are forwarded to the strip; the tap listener sets it false when the
     * strip's appearance is 1.
     */
    private boolean isPageScroll = true;

    // 通过判断两次收到的ViewPager滚动距离，判断滚动方向
    private int lastValue = -1;
    /**
     * Page that a tab tap asked for; the flags reset only when the pager is at rest on this item.
     */
    private int targetPosition = 0;
    private WeakReference<HwSubTabWidget> scrollTabRef;
    private boolean isSubTabSelected = false;
    /**
     * True only until the first onPageSelected that finds the strip, so only that selection is
     * posted.
     */
    private boolean needPostSubTabSelected = true;
    private WeakReference<ViewPager2> viewPagerRef;

    public HorizontalSubPagerChangeListener(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    /**
     * 切换页面时会调用
     *
     * @param state: SCROLL_STATE_IDLE,SCROLL_STATE_DRAGGING,SCROLL_STATE_SETTLING
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        // A drag that is not part of a tap-started move turns offset forwarding back on. Every
        // other state clears isScrolling, so frames during settling report no direction.
        if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
            isScrolling = true;
            if (!isSubTabSelected) {
                isPageScroll = true;
            }
        } else {
            isScrolling = false;
        }

        // On IDLE the strip is told the pager has stopped, whatever isPageScroll holds.
        if (state == ViewPager2.SCROLL_STATE_IDLE && scrollTabRef != null) {
            HwSubTabWidget scrollTab = scrollTabRef.get();
            if (scrollTab != null) {
                scrollTab.setIsViewPagerScroll(false);
            }
        }
    }

    /**
     * Clears the tap flag and turns forwarding back on only when the strip's appearance is 0. A
     * null strip leaves isPageScroll as it was.
     */
    private void setIsPageScrollStatus(HwSubTabWidget scrollTab) {
        isSubTabSelected = false;
        if (scrollTab != null) {
            scrollTab.setIsViewPagerScroll(false);
            isPageScroll = (scrollTab.getSubTabAppearance() == 0);
        }
    }

    private void noticeSubTabForClickEvent(@NonNull HwSubTabWidget scrollTab, float positionOffset) {
        // Offsets below 1e-6 count as zero, meaning the page is at rest and not between two pages.
        if (Math.abs(positionOffset) < 1e-06F) {
            scrollTab.setIsViewPagerScroll(false);
        } else {
            scrollTab.setIsViewPagerScroll(true);
        }
    }

    private void subTabScrollingOffset(int position, float positionOffset) {
        if (scrollTabRef != null && viewPagerRef != null) {
            HwSubTabWidget scrollTab = scrollTabRef.get();
            if (scrollTab != null && isPageScroll) {
                noticeSubTabForClickEvent(scrollTab, positionOffset);
                scrollTab.setSubTabScrollingOffsets(position, positionOffset);
            }

            // If the pager is gone, currentPositionTemp stays -1, so the reset below only happens
            // if targetPosition is also -1.
            ViewPager2 viewPager = viewPagerRef.get();
            int currentPositionTemp = -1;
            if (viewPager != null) {
                currentPositionTemp = viewPager.getCurrentItem();
            }
            // Example: a tap on tab 3 stores targetPosition 3; the reset runs only on a frame
            // whose offset is zero while the pager's current item is 3.
            if (Math.abs(positionOffset) < 1e-06F
                && targetPosition == currentPositionTemp) {
                setIsPageScrollStatus(scrollTab);
            }
        }
    }

    @Override
    public void onPageScrolled(int scrollPosition, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(scrollPosition, positionOffset, positionOffsetPixels);

        int scrollingDirection;
        // Example while dragging: lastValue 120 then 80 gives SCROLL_LEFT, 120 then 160 gives
        // SCROLL_RIGHT, and an equal value gives SCROLL_DEFAULT.
        if (isScrolling) {
            if (lastValue > positionOffsetPixels) {
                scrollingDirection = SCROLL_LEFT;
            } else if (lastValue < positionOffsetPixels) {
                scrollingDirection = SCROLL_RIGHT;
            } else {
                scrollingDirection = SCROLL_DEFAULT;
            }
        } else {
            scrollingDirection = SCROLL_DEFAULT;
        }
        // Stored even when not dragging, so the first drag frame is compared with the last
        // settling frame.
        lastValue = positionOffsetPixels;

        subTabScrollingOffset(scrollPosition, positionOffset);
        if (adapterRef != null) {
            TabListPagerAdapter tabPagerAdapter = adapterRef.get();
            if (tabPagerAdapter != null) {
                // A rising offset brings page scrollPosition + 1 in, and a falling offset brings
                // page scrollPosition back. Example: at position 2, right marks page 3 and left
                // marks page 2. Lazy pages are made visible; otherwise the adapter is given the
                // position.
                if (scrollingDirection == SCROLL_RIGHT) {
                    int nextPosition = scrollPosition + 1;
                    Fragment fragment = tabPagerAdapter.getFragment(nextPosition);
                    if (fragment instanceof ILazyLoadedPage) {
                        ((ILazyLoadedPage) fragment).setVisibility(View.VISIBLE);
                    } else {
                        tabPagerAdapter.setNextScrollPosition(nextPosition);
                    }
                } else if (scrollingDirection == SCROLL_LEFT) {
                    int nextPosition = scrollPosition;
                    Fragment fragment = tabPagerAdapter.getFragment(nextPosition);
                    if (fragment instanceof ILazyLoadedPage) {
                        ((ILazyLoadedPage) fragment).setVisibility(View.VISIBLE);
                    } else {
                        tabPagerAdapter.setNextScrollPosition(nextPosition);
                    }
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (scrollTabRef != null) {
            HwSubTabWidget scrollTab = scrollTabRef.get();
            if (scrollTab != null) {
                // The first selection is deferred with View.post and runs later on the UI thread
                // through SubTabSelectedTask.
                if (needPostSubTabSelected) {
                    needPostSubTabSelected = false;
                    scrollTab.post(new SubTabSelectedTask(scrollTab, position));
                } else {
                    scrollTab.setSubTabSelected(position);
                }
                // Updated only when the strip exists; the fragment reads it when saving state.
                currentPosition = position;
            }
        }

        // The tab click is reported only when the page's parent is a HorizontalSubTabsFragment,
        // using the pager's current item rather than the position argument.
        Fragment currentFragment = getCurrentFragment(position);
        if (currentFragment != null && currentFragment.getParentFragment() instanceof HorizontalSubTabsFragment) {
            HorizontalSubTabsFragment horizontalSubTabsFragment =
                (HorizontalSubTabsFragment) currentFragment.getParentFragment();
            ViewPager2 viewPager2 = horizontalSubTabsFragment.getFragmentTabHost();
            if (viewPager2 != null) {
                int index = viewPager2.getCurrentItem();
                horizontalSubTabsFragment.onTabSelect(index);
            }
        } else {
            AppLogger.error(TAG, "onSubTabSelected, baseListFragment == null");
        }
    }

    public void setAdapter(TabListPagerAdapter tabPagerAdapter) {
        this.adapterRef = new WeakReference<>(tabPagerAdapter);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setPageScroll(boolean pageScroll) {
        this.isPageScroll = pageScroll;
    }

    public void setScrollTab(HwSubTabWidget scrollTab) {
        this.scrollTabRef = new WeakReference<>(scrollTab);
    }

    public void setSubTabSelected(boolean subTabSelected) {
        this.isSubTabSelected = subTabSelected;
    }

    public void setTargetPosition(int targetPosition) {
        this.targetPosition = targetPosition;
    }

    public void setViewPager(ViewPager2 viewPager) {
        this.viewPagerRef = new WeakReference<>(viewPager);
    }

    /**
     * 异步刷新子tab
     */
    public static class SubTabSelectedTask implements Runnable {

        private WeakReference<HwSubTabWidget> subTabWidgetRef;
        private int position;

        public SubTabSelectedTask(HwSubTabWidget scrollableTab, int position) {
            this.subTabWidgetRef = new WeakReference<>(scrollableTab);
            this.position = position;
        }

        @Override
        public void run() {
            // The widget is fetched again because it may have been collected by the time the
            // posted task runs.
            if (subTabWidgetRef != null && subTabWidgetRef.get() != null) {
                HwSubTabWidget scrollTab = subTabWidgetRef.get();
                if (scrollTab != null) {
                    scrollTab.setSubTabSelected(position);
                }
            }
        }
    }
}
