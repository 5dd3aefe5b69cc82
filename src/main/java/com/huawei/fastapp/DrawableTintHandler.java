/*
 * Skins image views: applySkin acts only on an AppCompatImageView whose attribute type name is
 * drawable or color, builds a ResFetcherCall from this handler with a DrawableCallback, and that
 * callback puts the fetched Drawable on the view.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.lang.ref.WeakReference;

public class DrawableTintHandler extends ViewAttributeHandler {
    public DrawableTintHandler() {
        this.attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean forRemove) {
        if (view instanceof AppCompatImageView) {
            AppCompatImageView imageView = (AppCompatImageView) view;
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // Both accepted type names end with attrValue set to drawable before this handler
                // is passed to ResFetcherCall.
                this.attrValue = "drawable";
                ResFetcherCall.create(view.getContext(), this,
                                      new DrawableCallback(imageView)).finish3(forRemove);
            }
        }
    }

    public static final class DrawableCallback extends ResultCallback12<ViewAttributeHandler, Drawable> {
        /**
         * Held weakly so a pending fetch does not keep the view alive; onSuccess does nothing once
         * the view has been collected.
         */
        public WeakReference<AppCompatImageView> imageRef;

        public DrawableCallback(AppCompatImageView image) {
            this.imageRef = new WeakReference<>(image);
        }

        @Override
        public void onSuccess(Drawable drawable) {
            AppCompatImageView image = this.imageRef.get();
            if (image != null) {
                image.setImageDrawable(drawable);
            }
        }
    }
}
