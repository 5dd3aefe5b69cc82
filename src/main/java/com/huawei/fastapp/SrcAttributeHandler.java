/*
 * Applies a skin's drawable resource to an ImageView. applySkin acts only on an ImageView whose
 * attribute value type is drawable or color, marks the value as drawable and starts a
 * ResFetcherCall whose result ImageDrawableTarget sets as the image; other views and types are
 * left alone.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class SrcAttributeHandler extends ViewAttributeHandler {

    public SrcAttributeHandler() {
        this.attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean cache) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "drawable";
                ResFetcherCall.create(view.getContext(), this, new ImageDrawableTarget(imageView))
                        .finish3(cache);
            }
        }
    }

    public static final class ImageDrawableTarget extends ResultCallback12<ViewAttributeHandler, Drawable> {

        /**
         * Held weakly so a pending result does not keep the view alive; a collected view gets
         * nothing.
         */
        public WeakReference<ImageView> viewRef;

        public ImageDrawableTarget(ImageView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Drawable drawable) {
            ImageView view = viewRef.get();
            if (view != null) {
                view.setImageDrawable(drawable);
            }
        }
    }

}
