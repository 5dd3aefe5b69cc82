package com.huawei.quickapp.framework.ui.component.animation;

/**
 * The CSS "ease-in" timing function, cubic-bezier(0.42, 0.0, 1.0, 1.0).
 */
public class EaseInInterpolator extends CubicBezierInterpolator {
    public EaseInInterpolator() {
        super(0.42f, 0.0f, 1.0f, 1.0f);
    }
}
