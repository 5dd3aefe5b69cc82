package com.huawei.fastapp;

import com.huawei.quickapp.framework.ui.component.QAComponent;

/**
 * Interpolation over a part of an animation's run, and the builder of a component's CSS transition.
 */
public class TransitionUtils {
    private TransitionUtils() {
    }

    /**
     * start before startFraction, end after endFraction, and the straight line between them.
     */
    public static float lerp(float start, float end, float startFraction, float endFraction, float fraction) {
        if (fraction < startFraction) {
            return start;
        }
        if (fraction > endFraction) {
            return end;
        }
        return start + (end - start) * ((fraction - startFraction) / (endFraction - startFraction));
    }

    public static int lerp(int start, int end, float startFraction, float endFraction, float fraction) {
        if (fraction < startFraction) {
            return start;
        }
        if (fraction > endFraction) {
            return end;
        }
        return (int) (start + (end - start) * ((fraction - startFraction) / (endFraction - startFraction)));
    }

    /**
     * The transition builder of one component.
     */
    public static class Builder extends TransitionManager.Builder {
        public Builder(QAComponent component) {
            super(component);
        }
    }
}
