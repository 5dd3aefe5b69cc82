/*
 * Applies a themed colour to a TabLayout's selected-tab indicator. applySkin ignores other views
 * and any attribute type other than colour. For colour it starts a resource fetch whose callback
 * sets the indicator colour. The callback holds the TabLayout weakly, so a layout released before
 * the fetch finishes is not kept alive and is simply skipped.
 */
package com.huawei.fastapp;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

/**
 * 动态皮肤更新器 - {@link TabLayout}
 *
 */
public class TabIndicatorColorSetter extends ViewAttributeHandler {
    public TabIndicatorColorSetter() {
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean z) {
        if (!(view instanceof TabLayout)) {
            return;
        }
        TabLayout tabLayout = (TabLayout) view;
        if ("color".equals(attrValueTypeName)) {
            attrValue = "color";
            ResFetcherCall.create(view.getContext(), this, new TabColorCallback(tabLayout)).finish3(z);
        }
    }

    public static final class TabColorCallback extends ResultCallback12<ViewAttributeHandler, Integer> {
        public WeakReference<TabLayout> layoutRef;

        public TabColorCallback(TabLayout tabLayout) {
            layoutRef = new WeakReference<>(tabLayout);
        }

        @Override
        public void onSuccess(Integer num) {
            // Null once the layout has been garbage-collected; the fetched colour is then dropped.
            TabLayout tabLayout = layoutRef.get();
            if (tabLayout != null) {
                tabLayout.setSelectedTabIndicatorColor(num);
            }
        }
    }
}
