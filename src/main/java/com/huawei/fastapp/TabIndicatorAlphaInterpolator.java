/*
 * Places the tab indicator on one of two tabs according to the offset f and sets its alpha from
 * that same offset.
 */
package com.huawei.fastapp;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabIndicatorInterpolator;
import com.google.android.material.tabs.TabLayout;

public class TabIndicatorAlphaInterpolator extends TabIndicatorInterpolator {
    public static final float MIDPOINT = 0.5f;

    @Override
    public void d(TabLayout tabLayout, View view, View view2, float f, @NonNull Drawable drawable) {
        // Below an offset of 0.5 the indicator uses the bounds of view, and from 0.5 on it uses
        // those of view2.
        RectF bounds = TabIndicatorInterpolator.a(tabLayout, f < MIDPOINT ? view : view2);
        float alpha;
        if (f < MIDPOINT) {
            // The first branch passes lerp the range 1 to 0 over offsets 0 to 0.5, and the second
            // passes 0 to 1 over 0.5 to 1; at exactly 0.5 the second branch applies, with start
            // value 0.
            alpha = AnimationInterpolators.lerp(1.0f, 0.0f, 0.0f, MIDPOINT, f);
        } else {
            alpha = AnimationInterpolators.lerp(0.0f, 1.0f, MIDPOINT, 1.0f, f);
        }
        // Only left and right come from the computed bounds; top and bottom keep the drawable's
        // current values.
        drawable.setBounds((int) bounds.left, drawable.getBounds().top, (int) bounds.right, drawable.getBounds().bottom);
        // Alpha is scaled to the 0 to 255 range and truncated, so 0.5 gives 127.
        drawable.setAlpha((int) (alpha * 255.0f));
    }
}
