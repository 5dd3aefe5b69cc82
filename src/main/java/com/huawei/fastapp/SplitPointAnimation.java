/*
 * Animates a point whose x and y come from two separate float animations: setProgress drives both
 * base animations and caches their values, and getValue either reports that cached point or, per
 * axis, substitutes a value from an optional override animation interpolated over the base
 * animation's current keyframe. Listeners are notified after each progress change.
 */
package com.huawei.fastapp;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import java.util.Collections;

/**
 * 点分割的动画值类
 *
 */
public class SplitPointAnimation extends AnimatableValue<PointF, PointF> {
    /**
     * Cached from the two base animations on every setProgress; used for any axis without an
     * override.
     */
    public final PointF baseValue = new PointF();
    /**
     * The same object is returned by every getValue call and overwritten by the next one; callers
     * that keep a value must copy it.
     */
    public final PointF result = new PointF();

    public final AnimatableValue<Float, Float> xBaseAnimation;
    public final AnimatableValue<Float, Float> yBaseAnimation;

    @Nullable
    public AnimatedValue<Float> xAnimation;
    @Nullable
    public AnimatedValue<Float> yAnimation;

    /**
     * 构造函数
     *
     * @param xBaseAnimation x分量的动画值
     * @param yBaseAnimation y分量的动画值
     */
    public SplitPointAnimation(AnimatableValue<Float, Float> xBaseAnimation,
        AnimatableValue<Float, Float> yBaseAnimation) {
        // No keyframes of its own are passed, since both coordinates are delegated to the
        // component animations.
        super(Collections.<Keyframe2<PointF>>emptyList());
        this.xBaseAnimation = xBaseAnimation;
        this.yBaseAnimation = yBaseAnimation;
        // Seeds baseValue from the components at the progress the superclass currently reports, so
        // getValue is meaningful before the first external setProgress.
        setProgress(getProgress());
    }

    @Override
    public void setProgress(float progress) {
        xBaseAnimation.setProgress(progress);
        yBaseAnimation.setProgress(progress);
        baseValue.set(xBaseAnimation.getValue(), yBaseAnimation.getValue());
        // 通知监听者值已变化
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    @Override
    public PointF getValue() {
        return getValue(null, 0f);
    }

    @Override
    public PointF getValue(Keyframe2<PointF> keyframe, float frameJitter) {
        Float x = null;
        if (xAnimation != null) {
            Keyframe2<Float> frame = xBaseAnimation.getCurrentKeyframe();
            // An override with no current keyframe on the base leaves x null, so the cached base x
            // is used.
            if (frame != null) {
                float duration = xBaseAnimation.getDuration();
                // A keyframe without an end frame is treated as ending at its start frame.
                Float endValue = frame.endFrame == null ? frame.startFrame : frame.endFrame;
                x = xAnimation.interpolate(
                    frame.startFrame,
                    endValue == null ? frame.startFrame : endValue,
                    frame.startValue,
                        frame.endValue,
                    frameJitter,
                    frameJitter,
                    duration);
            }
        }
        Float y = null;
        if (yAnimation != null) {
            Keyframe2<Float> frame = yBaseAnimation.getCurrentKeyframe();
            if (frame != null) {
                float duration = yBaseAnimation.getDuration();
                Float endValue = frame.endFrame == null ? frame.startFrame : frame.endFrame;
                y = yAnimation.interpolate(
                    frame.startFrame,
                    endValue == null ? frame.startFrame : endValue,
                    frame.startValue,
                        frame.endValue,
                    frameJitter,
                    frameJitter,
                    duration);
            }
        }
        // Each axis is resolved on its own, so an override on x alone gives the override x with
        // the base y.
        if (x == null) {
            result.set(baseValue.x, 0);
        } else {
            result.set(x, 0);
        }
        if (y == null) {
            result.set(result.x, baseValue.y);
        } else {
            result.set(result.x, y);
        }
        return result;
    }

    /**
     * 设置x分量的动画值
     *
     * @param xAnimation x分量的动画值
     */
    public void setXAnimation(@Nullable AnimatedValue<Float> xAnimation) {
        // Detaches the old override before attaching the new one; passing null just removes the
        // override, so getValue falls back to the base x.
        if (this.xAnimation != null) {
            this.xAnimation.setListener(null);
        }
        this.xAnimation = xAnimation;
        if (xAnimation != null) {
            xAnimation.setListener(this);
        }
    }

    /**
     * 设置y分量的动画值
     *
     * @param yAnimation y分量的动画值
     */
    public void setYAnimation(@Nullable AnimatedValue<Float> yAnimation) {
        if (this.yAnimation != null) {
            this.yAnimation.setListener(null);
        }
        this.yAnimation = yAnimation;
        if (yAnimation != null) {
            yAnimation.setListener(this);
        }
    }
}
