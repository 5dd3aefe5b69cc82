/*
 * Applies a skin check-mark drawable to a CheckedTextView. applySkin starts an asynchronous
 * resource fetch for the current theme, and DrawableCallback hands the resulting Drawable to
 * CheckedTextSkinAdapter.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckedTextView;

import java.lang.ref.WeakReference;

/**
 * 为CheckedTextView设置皮肤drawable
 */
@SuppressWarnings("unused")
public class CheckedTextBinder extends ViewAttributeHandler {
    public CheckedTextBinder() {
        attrId = 0;
    }

    @Override public void applySkin(View view, boolean isDark) {
        if (view instanceof CheckedTextView) {
            CheckedTextView textView = (CheckedTextView) view;

            // Only drawable or color attribute types are handled, and both are fetched as a
            // drawable. Other views and types are ignored.
            if ("drawable".equals(attrValueTypeName) || "color".equals(
                attrValueTypeName)) {
                attrValue = "drawable";
                ResFetcherCall.create(view.getContext(), this, new DrawableCallback(textView))
                    .fetch(isDark);
            }
        }
    }

    public static final class DrawableCallback
            extends ResultCallback12<ViewAttributeHandler, Drawable> {
        /**
         * Weak so that a pending fetch does not keep the view alive; if the view has been
         * collected, the result is dropped.
         */
        public WeakReference<CheckedTextView> viewRef;

        public DrawableCallback(CheckedTextView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override public void onSuccess(Drawable data) {
            CheckedTextView view = viewRef.get();
            if (view != null) {
                CheckedTextSkinAdapter.applyCheckMark(view, data);
            }
        }
    }
}
