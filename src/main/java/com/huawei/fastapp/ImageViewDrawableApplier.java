/*
 * Applies a drawable or color attribute value to an AppCompatImageView by starting a resource
 * fetch whose result lands in ImageViewDrawableTarget. The target keeps only a weak reference to
 * the view, so a pending load does not keep the view alive.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.lang.ref.WeakReference;

/**
 * AppCompatImageView图片应用者
 */
public class ImageViewDrawableApplier extends ViewAttributeHandler {

    public ImageViewDrawableApplier() {
        this.mViewPart = 0;
    }

    @Override
    public void apply(View view, boolean isAsyncLoad) {
        // Views of any other type are ignored.
        if (!(view instanceof AppCompatImageView)) {
            return;
        }
        final AppCompatImageView imageView = (AppCompatImageView) view;
        if ("drawable".equals(mValueType)
                || "color".equals(mValueType)) {
            // Color values are also fetched as a drawable resource, so one target covers both
            // value types.
            mResourceType = "drawable";
            ResFetcherCall.create(view.getContext(), ImageViewDrawableApplier.this,
                    new ImageViewDrawableTarget(imageView)).finish3(isAsyncLoad);
        }
    }

    /**
     * 加载完成后将drawable设置为图片的回调
     */
    public static final class ImageViewDrawableTarget extends ResultCallback12<ViewAttributeHandler, Drawable> {

        public WeakReference<AppCompatImageView> viewRef;

        public ImageViewDrawableTarget(AppCompatImageView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Drawable result) {
            AppCompatImageView view = viewRef.get();
            // If the view has been garbage-collected, the loaded drawable is dropped.
            if (view != null) {
                view.setImageDrawable(result);
            }
        }
    }

}
