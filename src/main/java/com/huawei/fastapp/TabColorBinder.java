/*
 * Sets the selected-tab text color of a TabLayout when the skin attribute's value type is color.
 * applySkin checks the view and the type, then passes the lookup to ResFetcherCall with a callback
 * that applies the result.
 */
package com.huawei.fastapp;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

/**
 * Tab component fill in the color attributes
 */
public class TabColorBinder extends ViewAttributeHandler {
    public TabColorBinder() {
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean isSkinResourcesChanged) {
        // Views that are not a TabLayout are left unchanged.
        if (!(view instanceof TabLayout)) {
            return;
        }
        TabLayout tabLayout = (TabLayout) view;
        if ("color".equals(attrValueTypeName)) {
            attrValue = "color";
            ResFetcherCall.create(view.getContext(), this, new TabColorCallback(tabLayout))
                    .finish3(isSkinResourcesChanged);
        }
    }

    public static final class TabColorCallback extends ResultCallback12<ViewAttributeHandler, Integer> {
        public WeakReference<TabLayout> tabLayoutRef;

        public TabColorCallback(TabLayout tabLayout) {
            tabLayoutRef = new WeakReference<>(tabLayout);
        }

        @Override
        public void onSuccess(Integer tabColorInt) {
            // The weak reference lets the TabLayout be collected while the fetch is pending; once
            // it has been collected, the color is not applied.
            TabLayout tabLayout = tabLayoutRef.get();
            if (tabLayout != null) {
                TabLayoutSkinAdapter.setTabSelectedTextColor(tabLayout, tabColorInt);
            }
        }
    }
}
