/*
 * Sets the item icon tint of a BottomNavigationView from a skin attribute. applySkin accepts only
 * color_state_list or color values and requests the resource through ResFetcherCall. The nested
 * callback then puts the fetched ColorStateList on the view, if the view still exists.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;

/**
 * Apply bottom navigation icon tint skin
 *
 */
public class BottomNavigationTintApplier extends ViewAttributeHandler {
    public BottomNavigationTintApplier() {
        this.attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean isTryBest) {

        if (view instanceof BottomNavigationView) {
            BottomNavigationView tempView = (BottomNavigationView) view;
            // Other view types and other value types are ignored; both accepted types set
            // attrValue to "color_state_list" before the fetch.
            if ("color_state_list".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
                attrValue = "color_state_list";
                ResFetcherCall.
                    create(view.getContext(), this, new IconTintCallback(tempView)).finish3(isTryBest);
            }
        }
    }

    public static final class IconTintCallback extends ResultCallback12<ViewAttributeHandler, ColorStateList> {
        public WeakReference<BottomNavigationView> viewRef;

        public IconTintCallback(BottomNavigationView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(ColorStateList value) {
            // The view is held weakly, so a result that arrives after the view has been collected
            // is dropped.
            BottomNavigationView view = viewRef.get();
            if (view != null) {
                view.setItemIconTintList(value);
            }
        }
    }
}
