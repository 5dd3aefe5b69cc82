package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's tabs (FastAppCenterActivity, TrialModeMainActivity): the tab list the bottom bar and
 * the pager show, the position in front, and each tab's type. A tab's type is its sort index, resolved
 * from its name: 0 home, 1 apps, 2 games, 4 mine, -1 unknown. Registered on the pager, it follows the page in front.
 */
public class TabPagerController extends ViewPager2.OnPageChangeCallback {
    public static final int TYPE_UNKNOWN = -1;

    public static final int TYPE_HOME = 0;

    public static final int TYPE_APP = 1;

    public static final int TYPE_GAME = 2;

    public static final int TYPE_MINE = 4;

    private List<TabItemState> tabs = new ArrayList<>();

    private HomePageAdapter adapter;

    private int currentPosition;

    public TabPagerController(FragmentManager fragmentManager, HomePageAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The adapter is kept on the same tab list from now on.
     */
    public void setAdapter(HomePageAdapter adapter) {
        this.adapter = adapter;
        syncAdapter();
    }

    public void attachAdapter(HomePageAdapter adapter) {
        setAdapter(adapter);
    }

    public List<TabItemState> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabItemState> tabs) {
        this.tabs = tabs == null ? new ArrayList<>() : new ArrayList<>(tabs);
        syncAdapter();
    }

    public void addTab(TabItemState tab) {
        tabs.add(tab);
        syncAdapter();
    }

    public void clearTabs() {
        tabs.clear();
        syncAdapter();
    }

    public void clear() {
        clearTabs();
    }

    public int getTabCount() {
        return tabs.size();
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    /**
     * The type of the tab at the position, or -1 when there is none.
     */
    public int getTabType(Context context, int position) {
        if (position < 0 || position >= tabs.size()) {
            return TYPE_UNKNOWN;
        }
        return tabs.get(position).getSortIndex();
    }

    /**
     * The position of the first tab of the type, or -1.
     */
    public int getPosition(int type) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getSortIndex() == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The type that a tab of this name has: its name is the title of the home, apps, games or mine tab.
     */
    public int resolveSortIndex(Context context, String tabName) {
        if (context == null || TextUtils.isEmpty(tabName)) {
            return TYPE_UNKNOWN;
        }
        if (tabName.equals(context.getString(R.string.fast_tab_home))) {
            return TYPE_HOME;
        }
        if (tabName.equals(context.getString(R.string.fast_tab_app))) {
            return TYPE_APP;
        }
        if (tabName.equals(context.getString(R.string.fast_tab_game))) {
            return TYPE_GAME;
        }
        if (tabName.equals(context.getString(R.string.fast_tab_mine))) {
            return TYPE_MINE;
        }
        return TYPE_UNKNOWN;
    }

    public int getTabPosition(Context context, String tabName) {
        return resolveSortIndex(context, tabName);
    }

    private void syncAdapter() {
        if (adapter != null) {
            adapter.setNavColumns(tabs);
        }
    }
}
