/*
 * Hosts a second-level pager of three footprint tabs, each a FragSceneFootPrint told which list to
 * show by an int under FRAGMENT_TYPE (3, 2 and 1 in tab order). After onCreateView saves the root,
 * onActivityCreated finds the tab widget and pager and then builds the tabs; if either view is
 * missing, no adapter is created. scrollToTop, onUserVisibilityChanged and setUserVisibleHint
 * forward to the selected page's fragment when it implements the matching interface.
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
import com.huawei.fastapp.app.base.fragment.BaseFastAppFragment;

/**
 * Footprint fragment
 */
public class FragFootPrint extends BaseFastAppFragment implements ScrollToTopListener, PluginLoadListener {
    private static final String TAG = "FragFootPrint";

    /**
     * Bundle key for the footprint list type
     */
    public static final String FRAGMENT_TYPE = "fragment_type";

    private ViewPager viewPager;

    private View rootView;

    private FootPrintSubTabWidget subTabWidget;

    private FootPrintSubTabPagerAdapter pagerAdapter;

    @Override
    public void scrollToTop() {
        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof ScrollToTopListener) {
                ((ScrollToTopListener) fragment).scrollToTop();
            }
        }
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

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        setupSubTabs();
    }

    private void bindViews() {
        if (rootView == null) {
            return;
        }
        subTabWidget = rootView.findViewById(R.id.subTabWidget);
        viewPager = rootView.findViewById(R.id.vpViewPager);
        // Swaps the layout id for a generated one, so each inflated instance's pager has a
        // distinct id.
        viewPager.setId(View.generateViewId());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_footprint_main, container, false);
        return rootView;
    }

    private void setupSubTabs() {
        // Without both views no adapter is built, which leaves every forwarding method a no-op.
        if (subTabWidget == null || viewPager == null) {
            return;
        }
        subTabWidget.setVisibility(View.VISIBLE);
        pagerAdapter = new FootPrintSubTabPagerAdapter(getChildFragmentManager(), viewPager, subTabWidget);

        FootPrintSubTabWidget.Tab good = subTabWidget.createTab(getResources().getString(R.string.card_passed));
        Bundle goodBundle = new Bundle();
        goodBundle.putInt(FRAGMENT_TYPE, 3);
        // Only this first tab passes true; the other two pass false.
        pagerAdapter.addTab(good, new FragSceneFootPrint(), goodBundle, true);

        FootPrintSubTabWidget.Tab attention = subTabWidget.createTab(getResources().getString(R.string.card_watched));
        Bundle collectBundle = new Bundle();
        collectBundle.putInt(FRAGMENT_TYPE, 2);
        pagerAdapter.addTab(attention, new FragSceneFootPrint(), collectBundle, false);

        FootPrintSubTabWidget.Tab collect = subTabWidget.createTab(getResources().getString(
                R.string.card_footprint_good));
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_TYPE, 1);

        pagerAdapter.addTab(collect, new FragSceneFootPrint(), bundle, false);
    }

    /**
     * Forwards the visibility hint from a parent pager too, so the current page sees both this
     * hint and onUserVisibilityChanged.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof PluginLoadListener) {
                ((PluginLoadListener) fragment).onUserVisibilityChanged(isVisibleToUser);
            }
        }
    }
}
