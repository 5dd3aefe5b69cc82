/*
 * Handles taps on the sub-tab strip for a weakly held list fragment. A reselect is passed to the
 * fragment. A select reports the click, moves the view pager to the tapped page and tells a
 * TabListPagerAdapter which tab was chosen. For appearance 1, it first primes the linked
 * SubPagerChange so the following pager scroll counts as tab-initiated: offset tracking stops, and
 * the tapped position becomes the target that ends the switch. Unselect is ignored.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.huawei.appgallery.foundation.ui.framework.cardframe.adapter.TabListPagerAdapter;
import com.huawei.fastapp.TraceMarker;
import com.huawei.fastapp.PageTabInfo;
import com.huawei.fastapp.ServiceTypeUtils;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ListUtils2;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

class SubTabSelected implements HwSubTabListener {
    private static final String TAG = "SubTabSelected";
    private WeakReference<BaseListFragment> baseListFragmentRef;
    /**
     * Set on the first marked page change; after that, every change is trace-marked, including
     * moves back to tab 0.
     */
    private boolean hasChangedPage = false;
    private WeakReference<SubPagerChange> subPagerChangeRef;

    public SubTabSelected(BaseListFragment baseListFragment) {
        if (baseListFragment != null) {
            this.baseListFragmentRef = new WeakReference<>(baseListFragment);
        }
    }

    /**
     * A clickable tab counts as showing its red dot once, because the flag is cleared here. Later
     * clicks fall back to the visibility flag.
     */
    private boolean isShowRedDot(PageTabInfo tabInfo) {
        if (tabInfo.isClickable()) {
            tabInfo.setClickable(false);
            return true;
        }
        return tabInfo.isVisible();
    }

    private void reportTabClick(HwSubTab subTab, BaseListFragment listFragment) {
        List<PageTabInfo> tabItemList = listFragment.tabItemList;
        if (ListUtils2.isEmpty(tabItemList)) {
            AppLogger.error(TAG, "reportTabClick, tabItemList is empty.");
            return;
        }
        // The tab's widget position indexes the fragment's tab list directly, so the two orders
        // must match.
        PageTabInfo tabItem = tabItemList.get(subTab.getPosition());
        if (tabItem != null && !TextUtils.isEmpty(tabItem.getTitle())) {
            listFragment.reportClickEvent(tabItem.getTitle());
            // Red status is 1 when the dot counts as shown and 2 otherwise, matching
            // RED_STATUS_SHOW and RED_STATUS_HIDE.
            TabClickReportHelper.onTabClickReport(new TabClickReportData.Builder().tabId(tabItem.getTitle()).tabName(tabItem.getSummary()).redStatus(isShowRedDot(tabItem) ? 1 : 2).serviceType(String.valueOf(ServiceTypeUtils.getServiceType(listFragment.getActivity()))).build());
            AppLogger.debug(TAG, "reportTabClick, subtab_click, tabId = " + tabItem.getTitle());
            return;
        }
        AppLogger.debug(TAG, new StringBuilder().append("reportTabClick, tabItem = ").append(tabItem == null ? "null" : tabItem.getTitle()).toString());
    }

    @Override // com.huawei.uikit.hwsubtab.widget.HwSubTabListener
    public void onSubTabReselected(HwSubTab tab, FragmentTransaction ft) {
        BaseListFragment baseListFragment;
        WeakReference<BaseListFragment> weakReference = this.baseListFragmentRef;
        if (weakReference != null && (baseListFragment = weakReference.get()) != null) {
            baseListFragment.onColumnReselected();
        }
    }

    @Override // com.huawei.uikit.hwsubtab.widget.HwSubTabListener
    public void onSubTabSelected(HwSubTab tab, FragmentTransaction ft) {
        SubPagerChange subPagerChange;
        if (tab != null && this.baseListFragmentRef != null) {
            BaseListFragment baseListFragment = this.baseListFragmentRef.get();
            WeakReference<SubPagerChange> weakReference = this.subPagerChangeRef;
            if (weakReference != null) {
                subPagerChange = weakReference.get();
            } else {
                subPagerChange = null;
            }
            if (baseListFragment != null) {
                HwSubTabWidget scrollableTab = baseListFragment.scrollableTab;
                // A missing tab widget is treated as appearance 0, so SubPagerChange is left
                // alone.
                if ((scrollableTab != null ? scrollableTab.getSubTabAppearance() : 0) == 1 && subPagerChange != null) {
                    subPagerChange.setPageScroll(false);
                    subPagerChange.setSubTabSelected(true);
                    subPagerChange.setTargetPosition(tab.getPosition());
                }
                HwViewPager viewPager = baseListFragment.viewPager;
                // Example: with the pager on 0, a first tap on 2 marks the trace and sets
                // hasChangedPage. A first tap on 0 while the pager is elsewhere is not marked, but
                // it is marked after any earlier marked change.
                if (viewPager != null && viewPager.getCurrentItem() != tab.getPosition() && (tab.getPosition() > 0 || this.hasChangedPage)) {
                    this.hasChangedPage = true;
                    TraceMarker.mark("SubPagerChange onPageSelected");
                }
                // The click is reported even when the tapped tab is already the current page.
                reportTabClick(tab, baseListFragment);
                // Runs only for a different page, so a tap on the current tab neither scrolls nor
                // notifies the adapter.
                if (viewPager != null && viewPager.getCurrentItem() != tab.getPosition()) {
                    viewPager.setCurrentItem(tab.getPosition());
                    HwPagerAdapter pagerAdapter = viewPager.getAdapter();
                    if (pagerAdapter instanceof TabListPagerAdapter) {
                        ((TabListPagerAdapter) pagerAdapter).onSubTabSelect(tab.getPosition());
                        return;
                    }
                    return;
                }
                return;
            }
            AppLogger.error(TAG, "onSubTabSelected, baseListFragment == null");
            return;
        }
        AppLogger.error(TAG, new StringBuilder("onSubTabSelected, tab = ").append(tab).append(", baseListFragmentRef = ").append(this.baseListFragmentRef).toString());
    }

    @Override // com.huawei.uikit.hwsubtab.widget.HwSubTabListener
    public void onSubTabUnselected(HwSubTab tab, FragmentTransaction ft) {
    }

    /**
     * Links the pager listener that the select handler primes. It is held weakly, so a collected
     * listener is skipped.
     */
    public void setSubPagerChangeRef(SubPagerChange subPagerChange) {
        this.subPagerChangeRef = new WeakReference<>(subPagerChange);
    }
}
