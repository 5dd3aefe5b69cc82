/*
 * Applies a skin's color resource as the icon tint of a NavigationView. applySkin acts only on a
 * NavigationView whose attribute value type is color_state_list or color, marks the value as
 * color_state_list and starts a ResFetcherCall whose result goes to NavigationIconTarget; other
 * views and types are left alone.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;

public class NavigationTintEffect extends ViewAttributeHandler {

    public NavigationTintEffect() {
        this.attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean cache) {
        if (view instanceof NavigationView) {
            NavigationView navigationView = (NavigationView) view;
            if ("color_state_list".equals(this.attrValueTypeName)
                        || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "color_state_list";
                ResFetcherCall.create(view.getContext(), this, new NavigationIconTarget(navigationView))
                        .finish3(cache);
            }
        }
    }

    public static final class NavigationIconTarget extends ResultCallback12<ViewAttributeHandler, ColorStateList> {

        /**
         * Held weakly so the target does not keep the view alive; if the view is gone when
         * onSuccess runs, the tint is dropped.
         */
        public WeakReference<NavigationView> viewRef;

        public NavigationIconTarget(NavigationView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(ColorStateList tintList) {
            NavigationView view = viewRef.get();
            if (view != null) {
                view.setItemIconTintList(tintList);
            }
        }
    }
}
