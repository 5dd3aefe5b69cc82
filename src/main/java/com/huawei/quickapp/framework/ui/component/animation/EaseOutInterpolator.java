package com.huawei.quickapp.framework.ui.component.animation;

/**
 * The CSS "ease-out" timing function, cubic-bezier(0.0, 0.0, 0.58, 1.0).
 */
public class EaseOutInterpolator extends CubicBezierInterpolator {
    public EaseOutInterpolator() {
        super(0.0f, 0.0f, 0.58f, 1.0f);
    }
}
