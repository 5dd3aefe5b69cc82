/*
 * Holds a title and a top icon, each made visible when set. Its package-private drawable and
 * animating fields are read and written by LoadingIndicatorAnimationListener.
 */
package com.huawei.ascf.common.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingIndicator extends FrameLayout {
    private TextView titleView;

    private ImageView topIconView;

    IndicatorDrawable indicatorDrawable;

    boolean animating;

    public void setTitle(String title) {
        this.titleView.setText(title);
        this.titleView.setVisibility(View.VISIBLE);
    }

    public void setTopIcon(Drawable drawable) {
        this.topIconView.setImageDrawable(drawable);
        this.topIconView.setVisibility(View.VISIBLE);
    }
    protected LoadingIndicator() {
        super(null);
    }
}
