package com.huawei.quickapp.framework.ui.component.animation;

/**
 * The CSS "ease-in-out" timing function, cubic-bezier(0.42, 0.0, 0.58, 1.0).
 */
public class EaseInOutInterpolator extends CubicBezierInterpolator {
    public EaseInOutInterpolator() {
        super(0.42f, 0.0f, 0.58f, 1.0f);
    }
}
