/*
 * Passes sub tab widget events to a fragment and a pager adapter, both held through weak
 * references so the listener does not keep them alive. Selecting a tab reports the page being left
 * to the fragment and then moves the fragment's ViewPager2 to the tab's position with a smooth
 * scroll. Reselect and unselect events are forwarded to the fragment. setPageScroller must run
 * before a selection for the adapter to be told about it.
 */
package com.huawei.fastapp;

import androidx.viewpager2.widget.ViewPager2;

import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Sub tab listener that switches the pages of a HorizontalSubTabsFragment.
 *
 */
public class HorizontalMultiTabsSelectListener implements HwSubTabListener {
    public static final String TAG = "HorizontalMultiTabsSelectListener";

    public WeakReference<HorizontalSubTabsFragment> fragmentRef;

    public WeakReference<SubTabPagerAdapter> pageScrollerRef;

    /**
     * Creates the listener for the given fragment.
     *
     */
    public HorizontalMultiTabsSelectListener(HorizontalSubTabsFragment baseListFragment) {
        // With a null fragment, fragmentRef stays null; reselect and unselect then do nothing, and
        // select only logs.
        if (null != baseListFragment) {
            fragmentRef = new WeakReference<>(baseListFragment);
        }
    }

    public void setPageScroller(SubTabPagerAdapter pageScroller) {
        pageScrollerRef = new WeakReference<>(pageScroller);
    }

    @Override
    public void onSubTabReselected(HwSubTab tab, androidx.fragment.app.FragmentTransaction ft) {
        final MultiTabsFragment2 baseListFragment = null == fragmentRef ? null : fragmentRef.get();
        if (baseListFragment != null) {
            baseListFragment.onColumnReselected();
        }
    }

    @Override
    public void onSubTabSelected(HwSubTab tab, androidx.fragment.app.FragmentTransaction ft) {
        // The tab's position is required to choose the target page, so a missing tab aborts.
        if (null == tab || null == fragmentRef) {
            AppLogger.log(TAG, new StringBuilder(32).append("onSubTabSelected, tab = ").append(tab)
                .append(", baseListFragmentRef = ").append(fragmentRef).toString());
            return;
        }
        final HorizontalSubTabsFragment horizontalSubTabsFragment =
            fragmentRef == null ? null : fragmentRef.get();
        final SubTabPagerAdapter pageScroller = null == pageScrollerRef ?
            null :
            pageScrollerRef.get();
        if (null != horizontalSubTabsFragment) {
            final HwSubTabWidget widget = horizontalSubTabsFragment.subTabWidget;

            // Only when the widget appearance is 1 and the adapter is still alive is the adapter
            // given page scroll off, sub tab selected on, and the target position.
            if (widget != null && widget.getSubTabAppearance() == 1 && null != pageScroller) {
                pageScroller.setPageScroll(false);
                pageScroller.setSubTabSelected(true);
                pageScroller.setTargetPosition(tab.getPosition());
            }
            final ViewPager2 tabHost = horizontalSubTabsFragment.getFragmentTabHost();
            if (null != tabHost) {
                // onTabSelect receives the page being left, not the new one. For example, on page
                // 0 tapping tab 2 calls onTabSelect(0) and then setCurrentItem(2, true).
                final int formIndex = tabHost.getCurrentItem();
                horizontalSubTabsFragment.onTabSelect(formIndex);

                final int toIndex = tab.getPosition();
                // Skips the scroll when the tab already matches the shown page.
                if (formIndex != toIndex) {
                    tabHost.setCurrentItem(toIndex, true);
                }
            }
        } else {
            AppLogger.log(TAG, "onSubTabSelected, horizontalSubTabsFragment == null");
        }
    }

    @Override
    public void onSubTabUnselected(HwSubTab tab, androidx.fragment.app.FragmentTransaction ft) {
        final MultiTabsFragment2 baseListFragment = null == fragmentRef ? null : fragmentRef.get();
        if (baseListFragment != null) {
            final ViewPager2 tabHost = baseListFragment.getFragmentTabHost();
            if (null != tabHost) {
                // Reports the page currently shown, which is the page being left.
                baseListFragment.onTabUnSelect(tabHost.getCurrentItem());
            }
        } else if (null != fragmentRef) {
            AppLogger.log(TAG,"onSubTabSelected, baseListFragment == null");
        }
    }
}
