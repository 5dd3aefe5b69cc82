/*
 * Supplies ViewPager2 with one fragment per home-page tab in navColumns: the tab whose title
 * equals mineTitle becomes a MineFragment and every other tab an app-list fragment built from its
 * TabItemState. setNavColumns and setMineTitle only store values, and createFragment reads both at
 * the moment a page is made, so they need to be set before pages are created. getItemCount follows
 * navColumns, and findFragmentByPosition finds pages already added to the activity's fragment
 * manager.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.TitleInfo;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.fastapp.app.management.ui.fragment.MineFragment;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

public class HomePageAdapter extends FragmentStateAdapter {
    public static final String TAG = "HomePageAdapter";

    public List<TabItemState> navColumns;

    public FragmentManager fragmentManager;

    public String mineTitle;

    public HomePageAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        fragmentManager = fragmentActivity.getSupportFragmentManager();
    }

    /**
     * Maps the tab's fields onto an app-list request and its title bar, then asks the UI kit
     * launcher for the fragment registered as "fastapplist.fragment".
     */
    public static Fragment createAppListFragment(TabItemState tabItemState) {
        AppListFragmentRequest appListFragmentRequest = new AppListFragmentRequest();
        appListFragmentRequest.setSupportNetwrokCache(true);
        appListFragmentRequest.setUri(tabItemState.getTabId());
        appListFragmentRequest.setFragmentID(tabItemState.getTabIndex());
        appListFragmentRequest.setMarginTop(tabItemState.getTabType());
        appListFragmentRequest.setTitle(tabItemState.getTitle());
        appListFragmentRequest.setPageLevel("homepage");
        appListFragmentRequest.setTabInfo(tabItemState.getTabs());
        appListFragmentRequest.setTitleType(tabItemState.getLabel());

        // 统计使用的key
        appListFragmentRequest.setStatKey(tabItemState.getTabName());

        appListFragmentRequest.setSwipeDownRefresh(tabItemState.getCount());
        // 全局搜索跳转schema
        appListFragmentRequest.setSearchSchema(tabItemState.getDesc());

        // 搜索接口Uri搜索
        appListFragmentRequest.setSearchRecommendUri(tabItemState.getTip());
        // 默认选择的子tab
        appListFragmentRequest.setDefaultSubTabId(tabItemState.getHint());

        TitleInfo title = new TitleInfo();
        title.setTitleType(tabItemState.getLabel());
        BaseTitleBean titleBean = new BaseTitleBean();
        titleBean.setName_(tabItemState.getTitle());
        titleBean.setTitleIconType(tabItemState.getUnreadCount());
        titleBean.setPageLevel("homepage");
        titleBean.setDetailId(tabItemState.getTabId());
        title.setTitleBean(titleBean);
        appListFragmentRequest.setTitleInfo(title);

        // The page starts unselected and always shows its title.
        appListFragmentRequest.setNeedShowTitle(true);
        appListFragmentRequest.setSelected(false);
        appListFragmentRequest.setPageLevel("homepage");
        appListFragmentRequest.setStatKey(tabItemState.getTabName());

        AppListFragmentProtocol appListFragmentProtocol = new AppListFragmentProtocol();
        appListFragmentProtocol.setRequest(appListFragmentRequest);
        Offer offer = new Offer("fastapplist.fragment", appListFragmentProtocol);
        return Launcher.getLauncher().makeFragment(offer);
    }

    public Fragment findFragmentByPosition(int position) {
        if (fragmentManager == null) {
            return null;
        } else {
            // FragmentStateAdapter tags each added fragment "f" plus its item id, and this adapter
            // keeps the default ids, which equal positions, so position 2 finds tag "f2"; a page
            // never created gives null.
            return fragmentManager.findFragmentByTag("f" + position);
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        TabItemState navColumn = null;
        // A position past the end of navColumns, or null navColumns, leaves navColumn null.
        if (navColumns != null && navColumns.size() > position) {
            navColumn = navColumns.get(position);
        }
        Fragment fragment = null;
        if (navColumn != null) {
            FastLogUtils.iF(TAG, "createFragment:position" + position);
            // The Mine tab is recognised only by exact title match; with mineTitle null every tab
            // becomes an app-list page.
            if (mineTitle != null && mineTitle.equals(navColumn.getTitle())) {
                fragment = new MineFragment();
            } else {
                fragment = createAppListFragment(navColumn);
            }
        } else {
            FastLogUtils.eF(TAG, "getItem error navColumns " + navColumns);
        }
        // Never returns null: it falls back to an empty Fragment when no tab exists or the
        // launcher returned null.
        if (fragment == null) {
            fragment = new Fragment();
            FastLogUtils.eF(TAG, "getItem error new Fragment(), position = " + position);
        }
        return fragment;
    }

    public void setMineTitle(String title) {
        this.mineTitle = title;
    }

    public void setNavColumns(List<TabItemState> navColumns) {
        FastLogUtils.iF(TAG, "updateParams");
        // Keeps the caller's list itself, not a copy.
        this.navColumns = navColumns;
    }

    @Override
    public int getItemCount() {
        // No tabs means no pages, whether the list is null or empty.
        if (navColumns == null || navColumns.isEmpty()) {
            return 0;
        }
        return navColumns.size();
    }
}
