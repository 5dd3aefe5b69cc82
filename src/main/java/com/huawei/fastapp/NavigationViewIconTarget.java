/*
 * Handles a skin attribute on a NavigationView when its value type is drawable or color. It starts
 * a ResFetcherCall whose IconLoadCallback sets the resulting Drawable as the item background, but
 * only if the view still exists.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;

/**
 * SkinTarget for NavigationView icon
 */
public class NavigationViewIconTarget extends ViewAttributeHandler {
    public NavigationViewIconTarget() {
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean isSkinDefault) {
        if (view instanceof NavigationView
                && ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName))) {
            // attrValue is set to drawable for both accepted type names, so a color attribute
            // takes the same fetch path as a drawable one.
            attrValue = "drawable";
            NavigationView nav = (NavigationView) view;
            ResFetcherCall.create(view.getContext(), this, new IconLoadCallback(nav)).finish3(isSkinDefault);
        }
    }

    public static final class IconLoadCallback extends ResultCallback12<ViewAttributeHandler, Drawable> {

        public WeakReference<NavigationView> viewRef;

        public IconLoadCallback(NavigationView view) {
            // A weak reference lets the view be collected while the fetch is pending; onSuccess
            // then finds null and does nothing.
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Drawable result) {
            NavigationView navigationView = viewRef.get();
            if (navigationView != null) {
                SkinNavigationView.setItemBackground(navigationView, result);
            }
        }
    }
}
