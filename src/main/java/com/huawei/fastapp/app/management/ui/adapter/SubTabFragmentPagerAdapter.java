/*
 * Connects a ViewPager to an HwSubTabWidget so that each sub tab owns one fragment page. Added
 * tabs are stored as TabEntry objects in a list that the pager reads for count, fragment, id and
 * position, and each entry is also set as its tab's tag. The adapter registers itself as the
 * pager's adapter and page listener on construction, and as each tab's listener when none is set.
 * Selecting a tab moves the pager to that entry's index, while page scrolls and selections move
 * the tab indicator. Every add or fragment replacement gives the entry a fresh id from a counter,
 * so the pager treats a replaced fragment as a new item.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener;
import com.huawei.uikit.phone.hwsubtab.widget.HwSubTabWidget;

import java.util.ArrayList;

/**
 * SubTabFragmentPagerAdapter
 *
 */
public class SubTabFragmentPagerAdapter
    extends FragmentPagerAdapter
    implements HwSubTabListener, ViewPager.OnPageChangeListener {
    /**
     * List index equals the pager position of each tab.
     */
    private final ArrayList<TabEntry> tabs = new ArrayList<TabEntry>();
    private final HwSubTabWidget tabWidget;
    private final ViewPager viewPager;
    /**
     * Counter starting at 0; each added or replaced entry takes the next value, so ids are never
     * reused.
     */
    private long nextItemId;

    /**
     * SubTabFragmentPagerAdapter
     *
     * @param activity  FragmentActivity
     * @param viewPager ViewPager
     * @param subTabWidget HwSubTabWidget
     */
    public SubTabFragmentPagerAdapter(FragmentActivity activity, ViewPager viewPager, HwSubTabWidget subTabWidget) {
        // The adapter attaches itself to the pager here, so it is live as soon as it is
        // constructed.
        super(activity.getSupportFragmentManager());
        this.tabWidget = subTabWidget;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }
    /**
     * SubTabFragmentPagerAdapter
     *
     * @param fm       FragmentManager
     * @param context  Context
     * @param pager    ViewPager
     * @param subTabWidget HwSubTabWidget
     */
    public SubTabFragmentPagerAdapter(FragmentManager fm, Context context, ViewPager pager,
                                      HwSubTabWidget subTabWidget) {
        super(fm);
        this.tabWidget = subTabWidget;
        this.viewPager = pager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }
    /**
     * addSubTab
     *
     * @param subTab   HwSubTab
     * @param index    int
     * @param fragment Fragment
     * @param args     Bundle
     * @param setSelect    boolean
     */
    public void addSubTab(HwSubTab subTab, int index, Fragment fragment, Bundle args, boolean setSelect) {
        // Arguments are applied only while the fragment is neither added nor detached; otherwise
        // its existing arguments stay and args is kept only in the TabEntry.
        if (!fragment.isAdded() && !fragment.isDetached()) {
            fragment.setArguments(args);
        }
        TabEntry info = new TabEntry(fragment, args);
        // First tab gets id 0, the second 1, and so on.
        info.itemId = nextItemId++;
        // The tag links the tab back to its entry for onSubTabSelected.
        subTab.setTag(info);
        // A listener already set on the tab is kept.
        if (subTab.getCallback() == null) {
            subTab.setSubTabListener(this);
        }
        // Inserting shifts later entries by one; index must lie between 0 and the current size.
        tabs.add(index, info);
        tabWidget.addSubTab(subTab, index, setSelect);
        notifyDataSetChanged();
    }
    /**
     * addSubTab
     *
     * @param subTab   HwSubTab
     * @param fragment Fragment
     * @param args     Bundle
     * @param setSelect    boolean
     */
    public void addSubTab(HwSubTab subTab, Fragment fragment, Bundle args, boolean setSelect) {
        if (!fragment.isAdded() && !fragment.isDetached()) {
            fragment.setArguments(args);
        }
        TabEntry info = new TabEntry(fragment, args);
        subTab.setTag(info);
        if (subTab.getCallback() == null) {
            subTab.setSubTabListener(this);
        }
        info.itemId = nextItemId++;
        // Appends at the end, unlike the indexed overload.
        tabs.add(info);
        notifyDataSetChanged();
        tabWidget.addSubTab(subTab, setSelect);
    }
    /**
     * getCount
     *
     * @return int
     */
    @Override
    public int getCount() {
        return tabs.size();
    }
    /**
     * getItem
     *
     * @param position int
     * @return Fragment
     */
    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).fragment;
    }

    @Override
    public long getItemId(int position) {
        // Distinct ids keep FragmentPagerAdapter from reusing a fragment cached under an earlier
        // id.
        return tabs.get(position).itemId;
    }

    @Override
    public int getItemPosition(Object object) {
        // Matches by identity; a fragment no longer in the list gives POSITION_NONE, so the pager
        // drops that page after notifyDataSetChanged.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).fragment == object) {
                return i;
            }
        }
        return POSITION_NONE;
    }
    /**
     * onPageScrollStateChanged
     *
     * @param state int
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    /**
     * onPageScrolled
     *
     * @param position       int
     * @param positionOffset float
     * @param positionOffsetPixels    int
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keeps the tab indicator following a drag between pages.
        tabWidget.setSubTabScrollingOffsets(position, positionOffset);
    }
    /**
     * onPageSelected
     *
     * @param position int
     */
    @Override
    public void onPageSelected(int position) {
        tabWidget.setSubTabSelected(position);
    }
    /**
     * onSubTabReselected
     *
     * @param subTab   HwSubTab
     * @param trans    FragmentTransaction
     */
    @Override
    public void onSubTabReselected(HwSubTab subTab, FragmentTransaction trans) {
    }
    /**
     * onSubTabSelected
     *
     * @param subTab   HwSubTab
     * @param trans    FragmentTransaction
     */
    @Override
    public void onSubTabSelected(HwSubTab subTab, FragmentTransaction trans) {
        // Tabs whose tag is not a TabEntry are ignored; the entry is found by identity.
        if (subTab.getTag() instanceof TabEntry) {
            TabEntry info = (TabEntry) subTab.getTag();
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i) == info) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }
    /**
     * onSubTabUnselected
     *
     * @param subTab   HwSubTab
     * @param trans    FragmentTransaction
     */
    @Override
    public void onSubTabUnselected(HwSubTab subTab, FragmentTransaction trans) {
    }
    /**
     * setItem
     *
     * @param fragment Fragment
     * @param position int
     */
    public void setItem(Fragment fragment, int position) {
        // The position must already exist; the new id makes the pager build the page for the new
        // fragment instead of reusing the one cached under the old id, e.g. with ids 0 and 1 in
        // use the replaced entry takes 2.
        TabEntry tabEntry = tabs.get(position);
        tabEntry.setFragment(fragment);
        tabEntry.itemId = nextItemId++;
        notifyDataSetChanged();
    }
    /**
     * Tab info
     *
     */
    static final class TabEntry {
        private Fragment fragment;
        private long itemId;
        /**
         * Kept even when the arguments could not be applied to the fragment.
         */
        private final Bundle arguments;
        /**
         * TabEntry
         *
         * @param fragment Fragment
         * @param args     Bundle
         */
        TabEntry(Fragment fragment, Bundle args) {
            this.fragment = fragment;
            this.arguments = args;
        }
        /**
         * getArguments
         *
         * @return Bundle
         */
        public Bundle getArguments() {
            return arguments;
        }
        /**
         * setFragment
         *
         * @param fragment Fragment
         */
        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }
    }
}
