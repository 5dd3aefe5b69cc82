/*
 * Builds a visibility transition that scales between 0.85 and full size while fading through an
 * AlphaTransition2 delegate. The enabled flag is passed to the scale provider and also kept for
 * isEnabled; the providers come from static factories because they must exist before the
 * superclass constructor runs.
 */
package com.huawei.fastapp;

public final class ScaledFrame extends AnimatorVisibilityTransition<ScaleAnimatorProvider>{

    public static final float DEFAULT_SCALE = 0.85f;

    public final boolean enabled;

    public ScaledFrame(boolean enabled) {
        super(createState(enabled), createDelegate());
        this.enabled = enabled;
    }

    public static ScaleAnimatorProvider createState(boolean enabled) {
        ScaleAnimatorProvider state = new ScaleAnimatorProvider(enabled);
        state.setEndScale(DEFAULT_SCALE);
        state.setStartScale(DEFAULT_SCALE);
        return state;
    }

    public static VisibilityAnimatorProvider2 createDelegate() {
        return new AlphaTransition2();
    }

    public boolean isEnabled() {
        return enabled;
    }
}
