package com.huawei.quickapp.framework.ui.component.animation;

/**
 * The CSS "ease" timing function, cubic-bezier(0.25, 0.1, 0.25, 1.0).
 */
public class EaseInterpolator extends CubicBezierInterpolator {
    public EaseInterpolator() {
        super(0.25f, 0.1f, 0.25f, 1.0f);
    }
}
