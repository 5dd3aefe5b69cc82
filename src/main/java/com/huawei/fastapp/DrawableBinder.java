/*
 * Applies a skin resource as a view's background. applySkin accepts only drawable and color
 * attribute types and fetches the resource through ResFetcherCall. DrawableTarget then sets the
 * fetched drawable as the background, if the view still exists.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

public class DrawableBinder extends ViewAttributeHandler {

    public DrawableBinder() {
        this.attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean isOnlineSkin) {
        // Any attribute type other than drawable or color returns without a fetch.
        if (!(view instanceof View) || (!"drawable".equals(attrValueTypeName) && !"color".equals(attrValueTypeName))) {
            return;
        }
        // Both accepted types are requested with attrValue set to drawable, so a color goes
        // through the same fetch and background path as a drawable.
        attrValue = "drawable";

        ResFetcherCall.create(view.getContext(), this, new DrawableTarget(view)).finish3(isOnlineSkin);
    }

    public static final class DrawableTarget extends ResultCallback12<ViewAttributeHandler, Drawable> {
        /**
         * Held weakly so a pending fetch does not keep the view alive; onSuccess drops the result
         * once the view is gone.
         */
        public WeakReference<View> viewRef;

        public DrawableTarget(View view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Drawable drawable) {
            View view = viewRef.get();
            if (view == null) {
                return;
            }
            SkinBinding.applyBackground(view, drawable);
        }
    }

}
