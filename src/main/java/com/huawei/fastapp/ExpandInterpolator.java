package com.huawei.fastapp;

import android.view.animation.PathInterpolator;

/**
 * Curve of ExpandableLayout's expand-with-scale animation: a cubic bezier that starts quickly and
 * settles gently (0.4, 0, 0.2, 1, the control points the store's floating button animates with).
 */
public class ExpandInterpolator extends PathInterpolator {
    public ExpandInterpolator() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
