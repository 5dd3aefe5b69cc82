/*
 * Builds a material TabLayout in which each child view is the custom view of one tab, and keeps it
 * in step with the parent Tabs. A user's tap is reported to Tabs.onTabSelected. Tabs in turn calls
 * selectTab, and the mSelecting flag stops that programmatic selection from being reported back.
 * After each tab is added, the bar re-selects the parent's current index, so the selection holds
 * while tabs arrive.
 */
package com.huawei.fastapp.api.component.tab;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.huawei.fastapp.api.view.PercentTabLayout;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

/**
 * The bar of a tabs container: each child component is one tab, shown as the custom view of a tab of the
 * layout; a tap selects its index in the parent tabs.
 */
@Component(name = "tab-bar", isLazy = false)
public class TabBar extends QAVContainer<PercentTabLayout> {
    /**
     * Kept so that a "mode" set before the host exists is applied in createViewImpl.
     */
    private boolean mScrollable = false;
    /**
     * True only during selectTab, marking the selection as coming from code rather than from the
     * user.
     */
    private boolean mSelecting = false;

    public TabBar(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    public PercentTabLayout createViewImpl() {
        PercentTabLayout layout = new PercentTabLayout(mContext);
        layout.setComponent(this);
        layout.setTabMode(mScrollable ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        // A zero-height indicator hides the underline; the tab's custom view has to show which tab
        // is selected.
        layout.setSelectedTabIndicatorHeight(0);
        layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reports only user taps, and only when the parent is a Tabs; otherwise a
                // selection made by Tabs would come back to it.
                if (!mSelecting && getParent() instanceof Tabs) {
                    ((Tabs) getParent()).onTabSelected(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return layout;
    }

    @Override
    public void addView(View child, int index) {
        if (mHost == null || child == null) {
            return;
        }
        TabLayout.Tab tab = mHost.newTab().setCustomView(child);
        if (index < 0 || index > mHost.getTabCount()) {
            // An index outside 0..tab count appends the tab; false keeps adding a tab from
            // selecting it.
            mHost.addTab(tab, false);
        } else {
            mHost.addTab(tab, index, false);
        }
        if (getParent() instanceof Tabs) {
            // Re-syncs with the parent after every add, so that a tab arriving at the parent's
            // index becomes selected.
            selectTab(((Tabs) getParent()).getIndex());
        }
    }

    @Override
    public void removeChild(QAComponent child) {
        super.removeChild(child);
        if (mHost == null || child.getHostView() == null) {
            return;
        }
        // Finds the tab whose custom view is the removed child's host view and removes only the
        // first match.
        for (int i = 0; i < mHost.getTabCount(); i++) {
            TabLayout.Tab tab = mHost.getTabAt(i);
            if (tab != null && tab.getCustomView() == child.getHostView()) {
                mHost.removeTabAt(i);
                return;
            }
        }
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        if ("mode".equals(key)) {
            // Any value other than "scrollable" gives fixed mode, and a missing value defaults to
            // "fixed".
            mScrollable = "scrollable".equals(Attributes.getString(value, "fixed"));
            if (mHost != null) {
                mHost.setTabMode(mScrollable ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
            }
            return true;
        }
        return super.setAttribute(key, value);
    }

    /**
     * Selects the tab at the index without reporting it back to the parent.
     */
    void selectTab(int index) {
        // An index outside the current tabs is ignored, for example while the tabs have not yet
        // been added.
        if (mHost == null || index < 0 || index >= mHost.getTabCount()) {
            return;
        }
        TabLayout.Tab tab = mHost.getTabAt(index);
        if (tab != null && !tab.isSelected()) {
            mSelecting = true;
            // try/finally clears the flag even if a listener throws, so later user taps are still
            // reported.
            try {
                tab.select();
            } finally {
                mSelecting = false;
            }
        }
    }
}
