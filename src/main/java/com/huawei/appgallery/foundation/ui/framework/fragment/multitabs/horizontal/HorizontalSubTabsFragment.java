/*
 * Shows a column's sub-tabs as an HwSubTabWidget strip above a ViewPager2, with an optional
 * expandable filter area. initListDataLayout gives the base class the pager listener before the
 * base layout set-up, then finds the strip, builds the tabs and links the listener to the adapter,
 * pager and tap listener. initSubTabData rebuilds the tabs and the filter area when a tab response
 * arrives. onSaveInstanceState saves the selected sub-tab's title. onDestroyView unregisters the
 * listener and empties the strip.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.horizontal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.dynamiclayoutdata.api.ITabResponse;
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.ExpandLayoutScroll;
import com.huawei.appgallery.foundation.ui.framework.cardframe.widget.FilterDataLayout;
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.MultiTabsFragment;
import com.huawei.appmarket.framework.widget.ExpandScrollLayout;
import com.huawei.appmarket.framework.widget.SimpleExpandScrollLayout;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.PageTabInfo;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment of HorizontalFragment
 */
public class HorizontalSubTabsFragment extends MultiTabsFragment<AppListFragmentProtocol<AppListFragmentRequest>> {

    /**
     * Read directly by the tap listener to get the strip's appearance; null after onDestroyView.
     */
    protected HwSubTabWidget scrollableTab;
    private static final String TAG = "HorizontalSubTabsFragment";
    private HorizontalSubPagerChangeListener horizontalSubPagerChangeListener;
    /**
     * Created by the first initScrollableTab call that gets past its guard, then shared by every
     * sub-tab.
     */
    private HorizontalSubTabsSelectListener subTabSelectListener = null;

    /**
     * Select Tab ID
     */
    private static final String KEY_SUB_TAB_SELECTED_ID = "subTabSelectedTabId";

    /**
     * Returns the title used as the tab id, or "" when the list is empty, the position is out of
     * range or the title is empty. Example: position 5 with 3 tabs gives "".
     */
    private String getSelectedTadId(int selectPosition) {
        String tabId = "";
        if (!ListUtils.isEmpty(tabItemList)
            && selectPosition >= 0
            && selectPosition < tabItemList.size()) {

            tabId = tabItemList.get(selectPosition).getTitle();
            if (TextUtils.isEmpty(tabId)) {
                tabId = "";
            }
        }
        return tabId;
    }

    /**
     * 刷新子tab
     */
    private void refreshByFilterData() {
        // Acts only when both the current and the cached filter exist and differ. It then passes
        // the current filter, not the cached one, to refreshCacheFilterStr and reloads the data.
        BaseDetailResponse.DataFilterSwitch newFilterData = this.getCacheFilterSwitch();
        if (newFilterData != null) {
            if (this.dataFilterSwitch != null && !this.dataFilterSwitch.equals(newFilterData)) {
                FilterDataLayout.refreshCacheFilterStr(this.dataFilterSwitch);
                notifyDataChanged();
            }
        }
    }

    /**
     * refresh Column ExpandLayout data
     */
    private void refreshExpandLayout() {
        // Three outcomes: no expand layout wanted, inflation leaving expandLayout null, or a
        // visible, enabled layout bound to the filter.
        if (expandScrollLayout == null) {
            AppLogger.error(TAG, "refreshExpandLayout, expandScrollLayout null");
            return;
        }

        if (!this.hasExpandLayout) {
            expandScrollLayout.setHasExpandLayout(false);
            expandScrollLayout.setExpandEnabled(false);
            setViewVisibility(expandLayout, View.GONE);
            return;
        }

        // Inflation may leave expandLayout null, so the scroll layout is disabled rather than
        // shown empty.
        inflateExpendLayout();
        if (expandLayout == null) {
            expandScrollLayout.setHasExpandLayout(false);
            expandScrollLayout.setExpandEnabled(false);
            return;
        }

        expandScrollLayout.setHasExpandLayout(true);
        expandScrollLayout.setExpandEnabled(true);
        setViewVisibility(expandLayout, View.VISIBLE);

        // set Filter Listener
        expandLayout.setDataFilterListener(this);

        // The cached filter replaces the current one only when the current para is empty or both
        // paras match. Example: "a" against a cached "b" keeps the current filter.
        if (dataFilterSwitch != null && getCacheFilterSwitch() != null) {
            BaseDetailResponse.DataFilterSwitch filterCacheDF = getCacheFilterSwitch();
            if (TextUtils.isEmpty(dataFilterSwitch.getPara_())
                || dataFilterSwitch.getPara_().equals(filterCacheDF.getPara_())) {
                dataFilterSwitch = filterCacheDF;
            }
        }
        expandLayout.setFilterData(dataFilterSwitch);
    }

    @Override
    public void createContentLayout(@NotNull ViewGroup viewGroup) {
        inflater.inflate(R.layout.hw_subtab_viewpager_layout, viewGroup);
    }

    @Override
    public void initListDataLayout() {
        // 切换页面监听器
        if (horizontalSubPagerChangeListener == null) {
            // Created once and reused if the layout is set up again; onDestroyView sets it back to
            // null so a fresh one is built.
            horizontalSubPagerChangeListener =
                new HorizontalSubPagerChangeListener(getChildFragmentManager());
        }
        // Given to the base class before its layout set-up runs.
        setMultiTabsPagerCallBack(horizontalSubPagerChangeListener);
        super.initListDataLayout();

        // 子TAB
        scrollableTab = (HwSubTabWidget) rootView.findViewById(R.id.scrollable_tabs);
        ScreenUiHelper.setViewLayoutPadding(scrollableTab);
        horizontalSubPagerChangeListener.setScrollTab(scrollableTab);

        // 初始化sub tab数据
        updateSubTabData(tabItemList);
        ViewPager2 viewPager2 = getFragmentTabHost();
        // The select listener was created by updateSubTabData just above, but only if the strip,
        // activity and tab list passed initScrollableTab's guard; otherwise no tap-to-pager link
        // is made.
        if (viewPager2 != null) {
            viewPager2.setUserInputEnabled(true);
            horizontalSubPagerChangeListener.setAdapter(listPageAdapter);
            horizontalSubPagerChangeListener.setViewPager(viewPager2);
            if (subTabSelectListener != null) {
                subTabSelectListener.setSubPagerChangeRef(horizontalSubPagerChangeListener);
            }
        }

        expandScrollLayout = rootView.findViewById(R.id.multi_tab_scroll_view);
        // No null check here: this code needs the layout to contain multi_tab_scroll_view.
        expandScrollLayout.setOnScrollListener(new ExpandLayoutScroll(this));
        if (expandScrollLayout instanceof SimpleExpandScrollLayout) {
            SimpleExpandScrollLayout simpleExpandScrollLayout =
                    (SimpleExpandScrollLayout) expandScrollLayout;
            // Only SimpleExpandScrollLayout is given the pager as its content view.
            simpleExpandScrollLayout.setContentView(getFragmentTabHost());
        }
        refreshExpandLayout();
    }

    /**
     * 初始化子tab
     */
    @Override
    public void initScrollableTab(List<PageTabInfo> tabList) {
        // Returns without touching the strip when there is no strip, no activity or no tabs, so an
        // empty list leaves the old sub-tabs in place.
        if (scrollableTab == null || getActivity() == null || tabList == null || tabList.isEmpty()) {
            return;
        }

        setViewVisibility(scrollableTab, View.VISIBLE);

        scrollableTab.setBackgroundColor(
                getActivity().getResources().getColor(R.color.multi_tabs_fragment_scrollable_tab_bg));
        // Old tabs are removed first, so repeated calls rebuild the strip rather than add
        // duplicates.
        scrollableTab.removeAllSubTabs();

        int len = tabList.size();
        if (subTabSelectListener == null) {
            subTabSelectListener = new HorizontalSubTabsSelectListener(this);
        }
        for (int i = 0; i < len; i++) {
            PageTabInfo tabConfig = tabList.get(i);
            HwSubTab subTab = new HwSubTab(scrollableTab, tabConfig.getSummary(), subTabSelectListener);
            subTab.setPosition(i);
            // Each tab keeps its list index as its position. It starts selected only when that
            // index equals getDefaultItemIndex, which is evaluated for every tab.
            scrollableTab.addSubTab(subTab, i == getDefaultItemIndex(tabList));
        }
    }

    /**
     * 刷新子tab数据
     */
    @Override
    public void initSubTabData(@NotNull ITabResponse responseBean) {
        // Skipped once detached, since the steps below touch views and the activity.
        if (isDetached()) {
            return;
        }

        super.initSubTabData(responseBean);
        updateSubTabData(tabItemList);
        // The null check runs even though the parameter is annotated not-null.
        if (responseBean != null) {
            initExpandPageData(responseBean.getDataFilterSwitch());
        }
        // The expand layout is refreshed first, so its filter may be taken from the cache before
        // refreshByFilterData compares the two.
        refreshExpandLayout();
        refreshByFilterData();
    }

    @Override
    public void onDestroyView() {
        ViewPager2 viewPager2 = getFragmentTabHost();
        // Unregistering and clearing the listener means a recreated view builds a new one in
        // initListDataLayout.
        if (viewPager2 != null && horizontalSubPagerChangeListener != null) {
            viewPager2.unregisterOnPageChangeCallback(horizontalSubPagerChangeListener);
            horizontalSubPagerChangeListener = null;
        }
        if (scrollableTab != null) {
            scrollableTab.removeAllSubTabs();
            scrollableTab = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves "" when the listener is already gone or the position has no titled tab.
        String subTabId = "";
        if (horizontalSubPagerChangeListener != null) {
            subTabId =  getSelectedTadId(horizontalSubPagerChangeListener.getCurrentPosition());
        }
        outState.putString(KEY_SUB_TAB_SELECTED_ID, subTabId);
    }

    @Override
    public void onTabSelect(int selectedTabIndex) {
        reportTabClick(selectedTabIndex);
    }

    @Override
    public void restoreSelectedSubTab(int tabPos) {
        super.restoreSelectedSubTab(tabPos);
        // Selects the tab and records the position before initScrollableTab rebuilds the strip,
        // and that rebuild marks the default index as selected.
        if (scrollableTab != null) {
            scrollableTab.setSubTabSelected(tabPos);
            if (horizontalSubPagerChangeListener != null) {
                horizontalSubPagerChangeListener.setCurrentPosition(tabPos);
            }
            initScrollableTab(tabItemList);
        }
    }

    /**
     * 根据返回数据刷新子tab
     *
     * @param tabList Response中的tabInfo
     */
    @Override
    public void updateSubTabData(@NotNull List<? extends PageTabInfo> tabList) {
        // Ignores its parameter and builds from a copy of tabItemList.
        initScrollableTab(new ArrayList<>(tabItemList));
    }
}
