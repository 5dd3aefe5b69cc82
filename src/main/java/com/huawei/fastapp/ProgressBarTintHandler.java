/*
 * Skins progress bars: applySkin acts only on a ProgressBar whose attribute type name is
 * color_state_list or color, passes this handler to ResFetcherCall with a ColorStateListCallback,
 * and that callback applies the fetched ColorStateList as the indeterminate tint through
 * ProgressBarSkinAdapters.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public class ProgressBarTintHandler extends ViewAttributeHandler {
    public ProgressBarTintHandler() {
        this.attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean forRemove) {
        if (view instanceof ProgressBar) {
            ProgressBar progressBar = (ProgressBar) view;
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // Either accepted type name leaves attrValue as color_state_list before the
                // handler goes to ResFetcherCall.
                this.attrValue = "color_state_list";
                ResFetcherCall.create(view.getContext(), this,
                                      new ColorStateListCallback(progressBar)).finish3(forRemove);
            }
        }
    }

    public static final class ColorStateListCallback extends ResultCallback12<ViewAttributeHandler, ColorStateList> {
        /**
         * Weak so the fetch does not keep the bar alive; a result arriving after the bar is
         * collected is dropped.
         */
        public WeakReference<ProgressBar> barRef;

        public ColorStateListCallback(ProgressBar bar) {
            this.barRef = new WeakReference<>(bar);
        }

        @Override
        public void onSuccess(ColorStateList colorStateList) {
            ProgressBar bar = this.barRef.get();
            if (bar != null) {
                ProgressBarSkinAdapters.setIndeterminateTint(bar, colorStateList);
            }
        }
    }
}
