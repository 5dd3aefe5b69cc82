/*
 * Shows a page's tabs as a horizontal sub-tab strip above a ViewPager2, with an optional
 * expandable filter header. initListDataLayout creates the SubTabPagerAdapter, binds it to the
 * strip and the pager, and wires the expand/scroll layout. When a response arrives,
 * onResponseReadyHook rebuilds the tabs from tabItemList and refreshes the filter header. Tab taps
 * go through one shared HorizontalMultiTabsSelectListener, which also receives the adapter as its
 * page scroller. The selected tab title is saved in instance state, and onDestroyView detaches the
 * adapter and empties the strip.
 */
package com.huawei.fastapp;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.ExpandLayoutScroll;
import com.huawei.appgallery.foundation.ui.framework.cardframe.widget.FilterDataLayout;
import com.huawei.appmarket.framework.widget.ExpandScrollLayout;
import com.huawei.appmarket.framework.widget.SimpleExpandScrollLayout;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.phone.hwsubtab.widget.HwSubTabWidget;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HorizontalSubTabsFragment extends MultiTabsFragment2 {
    public static final String TAG = "HorizontalSubTabsFragment";
    /**
     * Bundle key under which onSaveInstanceState stores the title of the current tab.
     */
    private static final String SUB_TAG_SELECTED_ID = "subTabSelectedTabId";
    public HwSubTabWidget subTabWidget;
    public SubTabPagerAdapter subTabAdapter;
    /**
     * Created lazily by initScrollableTab and shared by every sub-tab. initListDataLayout hands it
     * the adapter only if it already exists.
     */
    public HorizontalMultiTabsSelectListener selectListener = null;


    public HorizontalSubTabsFragment() {
    }

    @Override
    public void createContentLayout(@NotNull ViewGroup container) {
        inflater.inflate(R.layout.foundation_layout_hori_tab, container);
    }

    @Override
    public void onResponseReadyHook(@NotNull DetailResponse<?> response){
        // A response that arrives after detaching is dropped before any tab or header work.
        if (isDetached()) {
            return;
        }
        super.onResponseReadyHook(response);
        // Rebuilds the strip from tabItemList as it stands after the superclass has handled the
        // response.
        updateSubTabData(tabItemList);
        if (response != null) {
            // 初始化顶部下拉结构
            initExpandPageData(response.getDataFilterSwitch_());
        }
        refreshExpandLayout();
        // 加载完数据后，刷新下拉刷新头视图
        refreshByFilterData();
    }

    /**
     * Returns the tab title at position. It returns an empty string when the list is null or
     * empty, the position is out of range, or the title is empty; for example, position 3 in a
     * 3-item list gives "".
     */
    public final String getSelectedTadId(int position){
        if (!ListUtils3.isNullOrEmpty(tabItemList) && position >= 0 && position < tabItemList.size()) {
            PageTabInfo item = tabItemList.get(position);
            String tabId = item.getTitle();
            if (TextUtils.isEmpty(tabId)) {
                tabId = "";
            }
            return tabId;
        }
        return "";
    }

    @Override
    public void initListDataLayout(){
        // The adapter is created once and kept across repeated calls. onDestroyView nulls it, so a
        // recreated view gets a new one.
        if (subTabAdapter == null) {
            subTabAdapter = new SubTabPagerAdapter(this.getChildFragmentManager());
        }
        setTabPagerAdapter(subTabAdapter);
        super.initListDataLayout();
        subTabWidget = rootView.findViewById(R.id.tab_container);
        ScreenUiHelper.setViewLayoutPadding(subTabWidget);
        subTabAdapter.setScrollTab(subTabWidget);
        // The strip is looked up first because initScrollableTab returns early while subTabWidget
        // is null.
        updateSubTabData(tabItemList);
        ViewPager2 fragmentTabHost = getFragmentTabHost();
        if (fragmentTabHost != null) {
            fragmentTabHost.setUserInputEnabled(true);

            // The adapter is linked only when the pager exists. setPageScroller is skipped if no
            // tab has been built yet, because selectListener is created in initScrollableTab.
            subTabAdapter.setAdapter(listPageAdapter);
            subTabAdapter.setViewPager(fragmentTabHost);
            if (selectListener != null) {
                selectListener.setPageScroller(subTabAdapter);
            }
        }

        expandScrollLayout = rootView.findViewById(R.id.scroll_layout);
        expandLayout = rootView.findViewById(R.id.data_filter_head_layout);
        expandScrollLayout.setHeadView(expandLayout);
        expandScrollLayout.setOnScrollListener(new ExpandLayoutScroll(this));

        // Only the simple layout variant is given the pager as its content view.
        if (expandScrollLayout instanceof SimpleExpandScrollLayout){
            ((SimpleExpandScrollLayout)expandScrollLayout).setContentView(getFragmentTabHost());
        }

        refreshExpandLayout();
    }

    @Override
    public void initScrollableTab(List<PageTabInfo> tabs) {
        // Returns without touching the strip when the widget or activity is missing or the tab
        // list is null or empty, so any tabs already shown stay.
        if (subTabWidget == null || getActivity() == null || tabs == null || tabs.isEmpty()) {
            return;
        }
        setViewVisibility(subTabWidget, View.VISIBLE);

        ContextWrapper context = getActivity();
        if (context != null) {
            subTabWidget.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        // Clears old tabs first so repeated rebuilds (after a response or on restore) don't
        // duplicate entries. Each tab stores its index, and only the one matching
        // getDefaultItemIndex is added as selected.
        subTabWidget.removeAllSubTabs();
        int count = tabs.size();
        if (selectListener == null) {
            selectListener = new HorizontalMultiTabsSelectListener(this);
        }
        for (int i = 0; i < count; i++) {
            PageTabInfo tabItem = tabs.get(i);
            HwSubTab tab = new HwSubTab(subTabWidget, tabItem.getSummary(), selectListener);
            tab.setPosition(i);
            subTabWidget.addSubTab(tab, i == getDefaultItemIndex(tabs));
        }
    }

    private void refreshExpandLayout() {
        if (expandScrollLayout == null) {
            AppLogger.log(TAG, "refreshExpandLayout, expandScrollLayout null");
            return;
        }

        // Without an expand layout the header is disabled and hidden. Otherwise it is enabled,
        // shown and given this fragment as its filter listener.
        if (!hasExpandLayout) {
            expandScrollLayout.setHasExpandLayout(false);
            expandScrollLayout.setExpandEnabled(false);
            setViewVisibility(expandLayout, View.GONE);
        } else {
            expandScrollLayout.setHasExpandLayout(true);
            expandScrollLayout.setExpandEnabled(true);
            setViewVisibility(expandLayout, View.VISIBLE);

            expandLayout.setDataFilterListener(this);

            // The cached filter is used when the new one has an empty parameter or the same
            // parameter as the cache. A differing parameter keeps the new switch.
            if (dataFilterSwitch != null && getCacheFilterSwitch() != null) {
                BaseDetailResponse.DataFilterSwitch cacheDataFilterSwitch = getCacheFilterSwitch();
                // 参数为空或与cache一致时，用cache的数据去显示
                if (TextUtils.isEmpty(dataFilterSwitch.getPara_())
                        || dataFilterSwitch.getPara_().equals(cacheDataFilterSwitch.getPara_())) {
                    dataFilterSwitch = cacheDataFilterSwitch;
                }
            }
            expandLayout.setFilterData(dataFilterSwitch);
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is unregistered as a page-change callback before it is dropped, so the pager
        // stops calling it. It is nulled only when the pager exists.
        ViewPager2 fragmentTabHost = getFragmentTabHost();
        if (fragmentTabHost != null && subTabAdapter != null) {
            fragmentTabHost.unregisterOnPageChangeCallback(subTabAdapter);
            subTabAdapter = null;
        }

        if (subTabWidget != null) {
            subTabWidget.removeAllSubTabs();
            subTabWidget = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores an empty string when onDestroyView has already cleared the adapter.
        bundle.putString(SUB_TAG_SELECTED_ID, subTabAdapter != null ? getSelectedTadId(subTabAdapter.getCurrentPosition()) : "");
    }

    @Override
    public void onTabSelect(int position) {
        reportTabClick(position);
    }

    @Override
    public void restoreSelectedSubTab(int selectedSubTab) {
        // Marks the tab on the strip and in the adapter, then rebuilds the strip from tabItemList,
        // where the selected mark follows getDefaultItemIndex.
        super.restoreSelectedSubTab(selectedSubTab);
        // 重置子tab选中位置
        if (subTabWidget != null) {
            subTabWidget.setSubTabSelected(selectedSubTab);
            if (subTabAdapter != null) {
                subTabAdapter.setCurrentPosition(selectedSubTab);
            }

            initScrollableTab(tabItemList);
        }
    }

    @Override
    public void updateSubTabData(@NotNull List<? extends PageTabInfo> subTabDatas) {
        // The argument is not used. The strip is rebuilt from a copy of tabItemList, so changes to
        // the field during the loop do not affect it.
        initScrollableTab(new ArrayList<>(tabItemList));
    }

    private void refreshByFilterData() {
        // The cached filter string is refreshed from the current filter, and data is reloaded
        // through notifyDataChanged, only when both filters exist and differ.
        BaseDetailResponse.DataFilterSwitch mDataFilterSwitch = getCacheFilterSwitch();
        if (mDataFilterSwitch != null) {
            if (dataFilterSwitch != null) {
                if (!dataFilterSwitch.equals(mDataFilterSwitch)) {
                    FilterDataLayout.refreshCacheFilterStr(dataFilterSwitch);
                    notifyDataChanged();
                }
            }
        }
    }
}
