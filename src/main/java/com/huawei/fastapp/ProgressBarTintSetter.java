/*
 * Applies a color resource as the progress tint of a ProgressBar during skin switching. Only color
 * or color-state-list attribute types are handled. The handler asks the resource fetcher for a
 * ColorStateList, and the result is applied through a callback that holds the bar weakly.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public class ProgressBarTintSetter extends ViewAttributeHandler {
    public ProgressBarTintSetter() {
        // attrId 默认设置成 0
        this.attrId = 0;
    }

    /**
     * 将颜色资源应用到目标 ProgressBar 上
     *
     * @param view 将要被设置主题的view
     * @param isDayMode 传给资源加载的模式标志
     */
    @Override
    public void applySkin(View view, boolean isDayMode) {
        if (view instanceof ProgressBar) {
            ProgressBar progressBar = (ProgressBar) view;
            // Other attribute types, and views that are not ProgressBar, are ignored.
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // The fetched value is always requested as a color state list, even when the
                // declared type was a plain color.
                this.attrValue = "color_state_list";
                ResFetcherCall.create(view.getContext(), this, new TintCallback(progressBar)).finish3(isDayMode);
            }
        }
    }

    public static final class TintCallback extends ResultCallback12<ViewAttributeHandler, ColorStateList> {

        /**
         * The weak reference lets a bar that has been discarded be freed while a fetch is pending;
         * the result is then dropped.
         */
        public WeakReference<ProgressBar> progressBarRef;

        public TintCallback(ProgressBar progressBar) {
            this.progressBarRef = new WeakReference<>(progressBar);
        }

        @Override
        public void onSuccess(ColorStateList colorStateList) {
            ProgressBar progressBar = this.progressBarRef.get();
            if (progressBar != null) {
                ProgressBarSkinAdapters.setProgressTint(progressBar, colorStateList);
            }
        }
    }

}
