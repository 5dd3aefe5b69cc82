/*
 * Skin attribute handler that changes a ProgressBar's progress drawable. applySkin accepts only
 * ProgressBar views whose attribute value type is drawable or color, and starts a resource fetch
 * through ResFetcherCall. DrawableLoadCallback then applies the loaded drawable when it arrives.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

/**
 * Allows to change the progress bar skin. Supported attributes
 * <ul>
 * <li>progressDrawable</li>
 * </ul>
 */
public class ProgressBarBinding extends ViewAttributeHandler {

    public static final class DrawableLoadCallback extends ResultCallback12<ViewAttributeHandler, Drawable> {
        /**
         * Held weakly so a pending load does not keep the bar alive; if the bar has been
         * collected, the drawable is dropped.
         */
        public WeakReference<ProgressBar> barRef;

        public DrawableLoadCallback(ProgressBar bar) {
            barRef = new WeakReference<>(bar);
        }

        @Override
        public void onSuccess(Drawable result) {
            ProgressBar progressBar = barRef.get();
            if (progressBar != null) {
                ProgressBarSkinAdapters.setProgressDrawable(progressBar, result);
            }
        }
    }

    public ProgressBarBinding() {
        this.attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean isThemeMode) {
        if (!(view instanceof ProgressBar)) {
            return;
        }
        // Color values are fetched too, because attrValue is forced to "drawable" before the
        // fetch. Other value types and non-ProgressBar views are left unchanged.
        if ("drawable".equals(attrValueTypeName)
            || "color".equals(attrValueTypeName)) {
            attrValue = "drawable";
            DrawableLoadCallback callback = new DrawableLoadCallback((ProgressBar) view);
            ResFetcherCall.create(view.getContext(), this, callback).finish3(isThemeMode);
        }
    }
}
