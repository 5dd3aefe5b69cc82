/*
 * Skin attribute handler that, for progress bars, fetches a color state list resource and applies
 * it as the secondary progress tint. applySkin starts the fetch, and TintCallback applies the
 * result later, holding the bar weakly so a pending fetch does not keep a discarded view alive.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public class ProgressBarTintAttr extends ViewAttributeHandler {

    public ProgressBarTintAttr() {
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean isSkinDefault) {
        // Views of any other type are ignored.
        if (!(view instanceof ProgressBar)) {
            return;
        }
        ProgressBar progressBar = (ProgressBar) view;
        String typeName = attrValueTypeName;
        // Both color and color state list values are fetched as a color state list, so attrValue
        // is overwritten before the fetch starts.
        if ("color_state_list".equals(typeName) || "color".equals(typeName)) {
            attrValue = "color_state_list";
            ResFetcherCall.create(view.getContext(), this, new TintCallback(progressBar)).finish3(isSkinDefault);
        }
    }

    public static final class TintCallback extends ResultCallback12<ViewAttributeHandler, ColorStateList> {
        public WeakReference<ProgressBar> barRef;

        public TintCallback(ProgressBar bar) {
            barRef = new WeakReference<>(bar);
        }

        @Override
        public void onSuccess(ColorStateList colorStateList) {
            ProgressBar bar = barRef.get();
            // The bar may be collected before the result arrives, and then nothing is applied.
            if (bar != null) {
                ProgressBarSkinAdapters.setSecondaryProgressTint(bar, colorStateList);
            }
        }
    }
}
