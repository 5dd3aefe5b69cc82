/*
 * Abstract transition between a start and an end rectangle: subclasses provide the start and end
 * scales, decide whether a transition can run, and apply the layout and view changes.
 */
package com.huawei.fastapp;

import android.graphics.RectF;
import android.view.View;

import java.util.HashSet;

public abstract class ViewTransition extends BaseTransition {
    public static final float DEFAULT_SCALE = 20.0F;
    public int mode = DEFAULT_MODE;

    public abstract void applyLayout(int currentState, int toState, float progress,  float startScale, float endScale, float scale);

    /**
     * Left empty, so this transition adds no attribute names to the set.
     */
    @Override
    public void addAttributeNames(HashSet<String> attributes) {

    }

    public abstract float getStartScale();
    public abstract float getEndScale();

    public abstract boolean canTransition(int layoutWidth, int layoutHeight, RectF startRect, RectF endRect, float x, float y);

    public abstract void applyTransition(View view, RectF startRect, RectF endRect, float x, float y, String[] attributes, float[] values);
}
