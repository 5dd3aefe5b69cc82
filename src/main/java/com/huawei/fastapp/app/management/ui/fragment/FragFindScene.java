/*
 * Hosts a sub-tab pager with one scene tab per entry in tabTitles, followed by a footprint tab;
 * initData adds only the nearby title. onCreateView inflates and keeps the root view, then
 * onActivityCreated fills the titles, binds views from that root and builds the tabs, so the pager
 * adapter exists only after that call. scrollToTop, refreshContent and onUserVisibilityChanged
 * each forward to the fragment of the selected page when it implements the matching interface, and
 * do nothing before the pager is built.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.huawei.fastapp.PluginLoadListener;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SceneRefreshable;
import com.huawei.fastapp.app.base.fragment.BaseFastAppFragment;
import com.huawei.fastapp.app.management.ui.SceneFragment;
import com.huawei.fastapp.app.management.ui.adapter.SubTabFragmentPagerAdapter;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.phone.hwsubtab.widget.HwSubTabWidget;

import java.util.ArrayList;

/**
 * Scene Fragment
 */
public class FragFindScene extends BaseFastAppFragment
        implements SceneRefreshable, PluginLoadListener, ScrollToTopListener {
    private static final String TAG = "FragFindScene";

    /**
     * Titles of the scene tabs; each one is also handed to its SceneFragment under the pluginType
     * key.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();

    private ViewPager viewPager;

    private View rootView;

    private HwSubTabWidget subTabWidget;

    private SubTabFragmentPagerAdapter pagerAdapter;

    @Override
    public void scrollToTop() {
        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof ScrollToTopListener) {
                ((ScrollToTopListener) fragment).scrollToTop();
            }
        }
    }

    private void bindViews(View view) {
        if (view == null) {
            return;
        }
        subTabWidget = view.findViewById(R.id.hwSubTabWidget);
        viewPager = view.findViewById(R.id.vpViewPager);
        // Replaces the layout id with a freshly generated one, so each inflated instance's pager
        // has its own id.
        viewPager.setId(View.generateViewId());
    }

    /**
     * The first scene tab (i == 0) passes true and every later tab false; the footprint tab goes
     * last with no arguments bundle.
     */
    private void setupSubTabs() {
        subTabWidget.setVisibility(View.VISIBLE);
        pagerAdapter = new SubTabFragmentPagerAdapter(getChildFragmentManager(), getActivity(), viewPager, subTabWidget);
        for (int i = 0; i < tabTitles.size(); i++) {
            String title = tabTitles.get(i);
            HwSubTab tab = subTabWidget.newSubTab(title);
            SceneFragment fragment = new SceneFragment();
            Bundle bundle = new Bundle();
            bundle.putString("pluginType", title);
            pagerAdapter.addSubTab(tab, fragment, bundle, i == 0);
        }

        HwSubTab tab = subTabWidget.newSubTab(getResources().getString(R.string.tab_footprint));
        FragFootPrint fragFootPrint = new FragFootPrint();
        pagerAdapter.addSubTab(tab, fragFootPrint, null, false);
    }

    private void setupContent() {
        setupSubTabs();
    }

    @Override
    public void onUserVisibilityChanged(boolean visibility) {
        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof PluginLoadListener) {
                ((PluginLoadListener) fragment).onUserVisibilityChanged(visibility);
            }
        }
    }

    private void initData() {
        // Cleared first so a repeated onActivityCreated does not add the same title twice.
        tabTitles.clear();
        tabTitles.add(getResources().getString(R.string.tab_nearby));
    }

    @Override
    public void refreshContent() {
        if (pagerAdapter != null && viewPager != null) {
            Fragment subFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (subFragment instanceof SceneRefreshable) {
                ((SceneRefreshable) subFragment).refreshContent();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger2.info(TAG, "onActivityCreated---------------->");
        initData();
        // Uses the root saved by onCreateView; bindViews returns early when it is null.
        bindViews(rootView);
        setupContent();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_main_find_scene, container, false);
        Logger2.info(TAG, "onCreateView---------------->");
        return rootView;
    }
}
