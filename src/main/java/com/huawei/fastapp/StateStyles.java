/*
 * Immutable holder of one integer keyframe animator for the base style and four float keyframe
 * animations for the pressed, disabled, focused and hover states. The fields are final and public,
 * so the getters only mirror them; null arguments are stored as given.
 */
package com.huawei.fastapp;

public class StateStyles {

    public final IntegerKeyframeAnimator baseStyle;
    public final FloatKeyframeAnimation pressedStyle;
    public final FloatKeyframeAnimation disabledStyle;
    public final FloatKeyframeAnimation focusedStyle;
    public final FloatKeyframeAnimation hoverStyle;

    public StateStyles(IntegerKeyframeAnimator baseStyle, FloatKeyframeAnimation pressedStyle, FloatKeyframeAnimation disabledStyle,
                FloatKeyframeAnimation focusedStyle, FloatKeyframeAnimation hoverStyle) {
        this.baseStyle = baseStyle;
        this.pressedStyle = pressedStyle;
        this.disabledStyle = disabledStyle;
        this.focusedStyle = focusedStyle;
        this.hoverStyle = hoverStyle;
    }

    public IntegerKeyframeAnimator getBaseStyle() {
        return baseStyle;
    }

    public FloatKeyframeAnimation getDisabledStyle() {
        return disabledStyle;
    }

    public FloatKeyframeAnimation getFocusedStyle() {
        return focusedStyle;
    }

    public FloatKeyframeAnimation getPressedStyle() {
        return pressedStyle;
    }

    public FloatKeyframeAnimation getHoverStyle() {
        return hoverStyle;
    }
}
