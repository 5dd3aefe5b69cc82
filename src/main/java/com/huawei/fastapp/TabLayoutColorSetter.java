/*
 * Sets the tab text colour of a TabLayout from a fetched colour resource. applySkin acts only for
 * a TabLayout whose attribute value type is "color" or "color_state_list". It then sets attrValue
 * to "color_state_list" and starts a ResFetcherCall, whose TabColorCallback passes the
 * ColorStateList to TabLayoutSkinAdapter.setTabTextColor.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

public class TabLayoutColorSetter extends ViewAttributeHandler {
    public TabLayoutColorSetter() {
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean useResOpt) {
        if (view instanceof TabLayout) {
            TabLayout tabLayout = (TabLayout) view;
            if ("color_state_list".equals(attrValueTypeName)
                    || "color".equals(attrValueTypeName)) {
                attrValue = "color_state_list";
                ResFetcherCall.create(view.getContext(), this, new TabColorCallback(tabLayout))
                    .finish3(useResOpt);
            }
        }
    }

    public static final class TabColorCallback
        extends ResultCallback12<ViewAttributeHandler, ColorStateList> {
        /**
         * Held weakly so a pending fetch does not keep the layout alive; if it has been collected,
         * onSuccess does nothing.
         */
        public WeakReference<TabLayout> layoutRef;

        public TabColorCallback(TabLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void onSuccess(ColorStateList result) {
            TabLayout layout = layoutRef.get();
            if (layout != null) {
                TabLayoutSkinAdapter.setTabTextColor(layout, result);
            }
        }
    }
}
