/*
 * Recolors the item text of a BottomNavigationView. applySkin accepts only that view type with a
 * color attribute, asks ResFetcherCall for a ColorStateList, and ColorStateListCallback applies
 * the result if the view still exists.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;

/**
 * BottomNavColorAttribute
 */

public class BottomNavColorAttribute extends ViewAttributeHandler {
    public BottomNavColorAttribute() {
        attrId = 0x00;
    }

    @Override
    public void applySkin(View view, boolean toGray) {
        if (!(view instanceof BottomNavigationView)) {
            return;
        }
        final BottomNavigationView navigationView = (BottomNavigationView) view;

        // Plain colors and color state lists are both fetched as a color state list; any other
        // value type leaves the view unchanged.
        if ("color_state_list".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
            attrValue = "color_state_list";

            ResFetcherCall.create(view.getContext(), this, new ColorStateListCallback(navigationView))
                    .finish3(toGray);
        }
    }

    public static final class ColorStateListCallback
            extends ResultCallback12<ViewAttributeHandler, ColorStateList> {
        /**
         * The view is held weakly so a pending fetch does not keep it alive; if it has been
         * collected before the result arrives, the result is dropped.
         */
        public WeakReference<BottomNavigationView> viewRef;

        public ColorStateListCallback(BottomNavigationView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(ColorStateList colorStateList) {
            BottomNavigationView navigationView = viewRef.get();
            if (navigationView != null) {
                navigationView.setItemTextColor(colorStateList);
            }
        }
    }
}
