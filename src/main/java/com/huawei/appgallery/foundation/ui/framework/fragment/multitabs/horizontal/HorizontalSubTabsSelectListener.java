/*
 * Handles taps on the sub-tab strip: a selection moves the ViewPager2 to the tapped tab, while
 * reselection and unselection go to the fragment. The fragment and the pager listener are held
 * weakly; the pager listener is linked through setSubPagerChangeRef. When the strip's appearance
 * is 1, a tap stops offset forwarding in the pager listener and records the target page, and the
 * listener restores the flags once the pager rests there.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.horizontal;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.fastapp.AppLogger;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener;

import java.lang.ref.WeakReference;

/**
 * 子tab切换监听
 */
class HorizontalSubTabsSelectListener implements HwSubTabListener {
    private static final String TAG = "HorizontalMultiTabsSelectListener";
    private WeakReference<HorizontalSubTabsFragment> baseListFragmentRef;
    /**
     * Stays null until the fragment links the pager listener, and then tap-driven flag changes are
     * skipped.
     */
    private WeakReference<HorizontalSubPagerChangeListener> subPagerChangeRef;

    public HorizontalSubTabsSelectListener(HorizontalSubTabsFragment fragment) {
        if (fragment != null) {
            this.baseListFragmentRef = new WeakReference<>(fragment);
        }
    }

    @Override
    public void onSubTabReselected(HwSubTab hwSubTab, FragmentTransaction fragmentTransaction) {
        if (baseListFragmentRef == null) {
            return;
        }
        HorizontalSubTabsFragment horizontalSubTabsFragment = baseListFragmentRef.get();
        if (horizontalSubTabsFragment != null) {
            horizontalSubTabsFragment.onColumnReselected();
        }
    }

    @Override
    public void onSubTabSelected(HwSubTab hwSubTab, FragmentTransaction fragmentTransaction) {
        // A null tab or fragment reference is logged and ignored.
        if (hwSubTab == null || baseListFragmentRef == null) {
            AppLogger.error(TAG, "onSubTabSelected, tab = " + hwSubTab + ", baseListFragmentRef = " + baseListFragmentRef);
            return;
        }
        HorizontalSubTabsFragment horizontalSubTabsFragment = baseListFragmentRef.get();
        HorizontalSubPagerChangeListener subPageChange = null;
        if (subPagerChangeRef != null) {
            subPageChange = subPagerChangeRef.get();
        }
        if (horizontalSubTabsFragment != null) {
            int subTabAppearance = horizontalSubTabsFragment.scrollableTab != null
                ? horizontalSubTabsFragment.scrollableTab.getSubTabAppearance() : 0;
            // Forwarding is stopped only for appearance 1 and only if the pager listener is still
            // reachable; a missing strip counts as appearance 0.
            if (subTabAppearance == 1 && subPageChange != null) {
                subPageChange.setPageScroll(false);
                subPageChange.setSubTabSelected(true);
                subPageChange.setTargetPosition(hwSubTab.getPosition());
            }
            ViewPager2 viewPager2 = horizontalSubTabsFragment.getFragmentTabHost();
            if (viewPager2 != null) {
                int index = viewPager2.getCurrentItem();
                // The index reported is the page shown before the move, since setCurrentItem runs
                // afterwards.
                horizontalSubTabsFragment.onTabSelect(index);
                // Smooth-scrolls only when the tapped position differs, so tapping the current
                // page does not move the pager.
                if (index != hwSubTab.getPosition()) {
                    viewPager2.setCurrentItem(hwSubTab.getPosition(), true);
                }
            }
        } else {
            AppLogger.error(TAG, "onSubTabSelected, horizontalSubTabsFragment == null");
        }
    }

    @Override
    public void onSubTabUnselected(HwSubTab hwSubTab, FragmentTransaction fragmentTransaction) {
        if (baseListFragmentRef == null) {
            return;
        }
        HorizontalSubTabsFragment horizontalSubTabsFragment = baseListFragmentRef.get();
        if (horizontalSubTabsFragment != null) {
            ViewPager2 viewPager2 = horizontalSubTabsFragment.getFragmentTabHost();
            if (viewPager2 != null) {
                // Unselection reports the pager's current item, not the position of the tab being
                // unselected.
                int index = viewPager2.getCurrentItem();
                horizontalSubTabsFragment.onTabUnSelect(index);
            }
        } else {
            AppLogger.error(TAG, "onSubTabSelected, baseListFragment == null");
        }
    }

    public void setSubPagerChangeRef(HorizontalSubPagerChangeListener subPagerChangeRef) {
        this.subPagerChangeRef = new WeakReference<>(subPagerChangeRef);
    }
}
