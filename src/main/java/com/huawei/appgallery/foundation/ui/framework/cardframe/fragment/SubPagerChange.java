/*
 * Keeps a sub-tab strip in step with a view pager. Page scroll offsets move the tab indicator,
 * page selection selects the matching tab, the idle state re-syncs it, and every scroll state is
 * forwarded to the pager adapter. While dragging, it also tells the adapter which page is coming
 * into view, either making a lazy page visible or recording it as the next scroll position. The
 * tab widget, adapter and pager are held weakly, so callbacks skip any that have been collected. A
 * sub-tab click handler primes this class through setPageScroll, setSubTabSelected and
 * setTargetPosition before the pager scrolls.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.huawei.appgallery.foundation.ui.framework.cardframe.adapter.TabListPagerAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.lang.ref.WeakReference;

public class SubPagerChange implements ViewPager.OnPageChangeListener {
    private static final int SCROLL_DEFAULT = 0;
    private static final int SCROLL_LEFT = -1;
    private static final int SCROLL_RIGHT = 1;
    /**
     * True while tab offsets follow the pager. It is cleared for a tab-initiated switch and
     * recomputed from the appearance when that switch settles.
     */
    private boolean isPageScroll;
    private boolean isScrolling;
    /**
     * Set when a switch began with a sub-tab click, which stops a later drag from re-enabling
     * offset tracking.
     */
    private boolean isSubTabSelected;
    /**
     * Last positionOffsetPixels seen, used to tell the drag direction; starts at -1.
     */
    private int lastValue;
    private WeakReference<TabListPagerAdapter> mAdapterRef;
    private int mCurrentPosition;
    private int mMaxPosition;
    /**
     * When true, the next page selection is posted to the tab widget instead of applied at once.
     * It starts true, so the first selection is posted.
     */
    private boolean mNeedPostSubTabSelected;
    private WeakReference<HwSubTabWidget> mScrollableTabRef;
    private TitleImmerseHelper mTitleImmerseHelper;
    private int mTargetPosition;
    private WeakReference<HwViewPager> mViewPagerRef;

    /**
     * Selects a tab and notifies the title helper later, when it is run from the tab widget's
     * message queue.
     */
    public static class SubTabSelectedTask implements Runnable {
        private HwSubTabWidget mScrollableTab;
        private int mPosition;
        private TitleImmerseHelper mTitleImmerseHelper;

        public SubTabSelectedTask(HwSubTabWidget scrollableTab, int position, TitleImmerseHelper helper) {
            this.mScrollableTab = scrollableTab;
            this.mPosition = position;
            this.mTitleImmerseHelper = helper;
        }

        @Override // java.lang.Runnable
        public void run() {
            HwSubTabWidget hwSubTabWidget = this.mScrollableTab;
            if (hwSubTabWidget != null) {
                hwSubTabWidget.setSubTabSelected(this.mPosition);
            }
            TitleImmerseHelper titleImmerseHelper = this.mTitleImmerseHelper;
            if (titleImmerseHelper != null) {
                titleImmerseHelper.onPageSelected(this.mPosition);
            }
        }
    }

    public SubPagerChange(HwSubTabWidget scrollableTab, TabListPagerAdapter adapter, HwViewPager viewPager, TitleImmerseHelper titleImmerseHelper) {
        this(scrollableTab, adapter, viewPager);
        this.mTitleImmerseHelper = titleImmerseHelper;
    }

    /**
     * True for a scroll past either end: a negative offset on the first page or a positive one on
     * the last. The 1e-6 threshold treats tiny float offsets as zero.
     */
    private boolean isViewPagerEdgeScroll(int position, float positionOffset) {
        if (position == 0 && positionOffset < -1.0E-6f) {
            return true;
        }
        return position == this.mMaxPosition && positionOffset > 1.0E-6f;
    }

    private void noticeSubTabForClickEvent(@NonNull HwSubTabWidget scrollableTab, float positionOffset) {
        if (Math.abs(positionOffset) < 1.0E-6f) {
            scrollableTab.setIsViewPagerScroll(false);
        } else {
            scrollableTab.setIsViewPagerScroll(true);
        }
    }

    private void setIsPageScrollStatus(HwSubTabWidget scrollableTab) {
        this.isSubTabSelected = false;
        if (scrollableTab != null) {
            scrollableTab.setIsViewPagerScroll(false);
            this.isPageScroll = scrollableTab.getSubTabAppearance() == 0;
        }
    }

    /**
     * Moves the tab indicator only in page-scroll mode and not at an edge. When the pager rests on
     * the target position with a near-zero offset and no drag in progress, a tab-initiated switch
     * counts as finished and the scroll flags are reset.
     */
    private void subTabScrollingOffset(int position, float positionOffset) {
        HwViewPager viewPager;
        WeakReference<HwSubTabWidget> weakReference = this.mScrollableTabRef;
        if (weakReference != null) {
            WeakReference<HwViewPager> weakReference2 = this.mViewPagerRef;
            if (weakReference2 != null) {
                HwSubTabWidget scrollableTab = weakReference.get();
                if (scrollableTab != null && this.isPageScroll && !isViewPagerEdgeScroll(position, positionOffset)) {
                    noticeSubTabForClickEvent(scrollableTab, positionOffset);
                    scrollableTab.setSubTabScrollingOffsets(position, positionOffset);
                }
                WeakReference<HwViewPager> weakReference3 = this.mViewPagerRef;
                // Stays -1 when the pager has been collected.
                int currentPosition = -1;
                if (weakReference3 != null && (viewPager = weakReference3.get()) != null) {
                    currentPosition = viewPager.getCurrentItem();
                }
                if (Math.abs(positionOffset) < 1.0E-6f && this.mTargetPosition == currentPosition && !this.isScrolling) {
                    setIsPageScrollStatus(scrollableTab);
                }
            }
        }
    }

    public int getCurrentPosition() {
        return this.mCurrentPosition;
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int state) {
        // State 1 is ViewPager's dragging state and 0 its idle state. A drag re-enables offset
        // tracking unless the move began with a sub-tab click.
        if (state == 1) {
            this.isScrolling = true;
            if (!this.isSubTabSelected) {
                this.isPageScroll = true;
            }
        } else {
            this.isScrolling = false;
        }
        // At idle, the strip is re-selected to the page recorded by onPageSelected, so it ends on
        // that page.
        if (state == 0) {
            WeakReference<HwSubTabWidget> weakReference = this.mScrollableTabRef;
            if (weakReference != null) {
                HwSubTabWidget scrollableTab = weakReference.get();
                if (scrollableTab != null) {
                    scrollableTab.setIsViewPagerScroll(false);
                    scrollableTab.setSubTabSelected(this.mCurrentPosition);
                }
            }
        }
        WeakReference<TabListPagerAdapter> weakReference2 = this.mAdapterRef;
        if (weakReference2 != null) {
            TabListPagerAdapter adapter = weakReference2.get();
            if (adapter != null) {
                adapter.updateViewPagerState(state);
            }
        }
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Direction comes from the pixel change between calls and is counted only while dragging:
        // rising pixels give 1, falling pixels give -1 and equal pixels give 0. For example, on
        // page 2, pixels 0 then 40 give 1, and page 3 is the incoming page. At position 1, pixels
        // 900 then 850 give -1, and page 1 is incoming, because position is the first page shown.
        int direction = 0;
        if (this.isScrolling) {
            int i = this.lastValue;
            if (i > positionOffsetPixels) {
                direction = -1;
            } else if (i < positionOffsetPixels) {
                direction = 1;
            }
        }
        // Updated even when not dragging, so the first comparison in a drag uses the latest
        // pixels.
        this.lastValue = positionOffsetPixels;
        subTabScrollingOffset(position, positionOffset);
        WeakReference<TabListPagerAdapter> weakReference = this.mAdapterRef;
        if (weakReference != null) {
            TabListPagerAdapter adapter = weakReference.get();
            if (adapter == null) {
                return;
            }
            if (direction == 1) {
                setPostSubTabSelectedStatus();
                int scrollPosition = position + 1;
                Fragment fragment = adapter.getFragment(scrollPosition);
                // A lazy page is made visible; any other page is handed to the adapter as the next
                // scroll position.
                if (fragment instanceof ILazyLoadedPage) {
                    ((ILazyLoadedPage) fragment).setVisibility(View.VISIBLE);
                } else {
                    adapter.setNextScrollPosition(scrollPosition);
                }
            } else if (direction == -1) {
                setPostSubTabSelectedStatus();
                int scrollPosition2 = position;
                Fragment fragment2 = adapter.getFragment(scrollPosition2);
                if (fragment2 instanceof ILazyLoadedPage) {
                    ((ILazyLoadedPage) fragment2).setVisibility(View.VISIBLE);
                } else {
                    adapter.setNextScrollPosition(scrollPosition2);
                }
            }
        }
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageSelected(int position) {
        WeakReference<HwSubTabWidget> weakReference = this.mScrollableTabRef;
        if (weakReference != null) {
            HwSubTabWidget scrollableTab = weakReference.get();
            if (scrollableTab != null) {
                // The post flag is consumed here, so each arming defers only one selection.
                if (this.mNeedPostSubTabSelected) {
                    this.mNeedPostSubTabSelected = false;
                    scrollableTab.post(new SubTabSelectedTask(scrollableTab, position, this.mTitleImmerseHelper));
                } else {
                    scrollableTab.setSubTabSelected(position);
                    TitleImmerseHelper titleImmerseHelper = this.mTitleImmerseHelper;
                    if (titleImmerseHelper != null) {
                        titleImmerseHelper.onPageSelected(position);
                    }
                }
                // Recorded only while the tab widget still exists; the idle handler re-selects
                // this position.
                this.mCurrentPosition = position;
            }
        }
    }

    public void setPageScroll(boolean isPageScroll) {
        this.isPageScroll = isPageScroll;
    }

    /**
     * Arms a deferred selection only for appearance 1; other appearances keep selecting
     * immediately.
     */
    public void setPostSubTabSelectedStatus() {
        WeakReference<HwSubTabWidget> weakReference = this.mScrollableTabRef;
        if (weakReference == null) {
            return;
        }
        HwSubTabWidget scrollableTab = weakReference.get();
        if (scrollableTab == null) {
            return;
        }
        if (scrollableTab.getSubTabAppearance() == 1) {
            this.mNeedPostSubTabSelected = true;
        }
    }

    public void setSubTabSelected(boolean isSubTabSelected) {
        this.isSubTabSelected = isSubTabSelected;
    }

    public void setTargetPosition(int position) {
        this.mTargetPosition = position;
    }

    public SubPagerChange(HwSubTabWidget scrollableTab, TabListPagerAdapter adapter, HwViewPager viewPager) {
        this.isScrolling = false;
        this.lastValue = -1;
        this.mTargetPosition = 0;
        this.mMaxPosition = 0;
        this.mCurrentPosition = 0;
        this.isSubTabSelected = false;
        this.isPageScroll = false;
        this.mNeedPostSubTabSelected = true;
        this.mScrollableTabRef = new WeakReference<>(scrollableTab);
        this.mAdapterRef = new WeakReference<>(adapter);
        this.mViewPagerRef = new WeakReference<>(viewPager);
        if (scrollableTab != null) {
            // Last valid tab index, floored at 0: four tabs give 3, and no tabs give 0.
            this.mMaxPosition = Math.max(scrollableTab.getSubTabCount() - 1, 0);
            // Appearance 0 starts in page-scroll mode, so tab offsets follow the pager from the
            // start.
            if (scrollableTab.getSubTabAppearance() == 0) {
                this.isPageScroll = true;
            }
        }
    }
}
