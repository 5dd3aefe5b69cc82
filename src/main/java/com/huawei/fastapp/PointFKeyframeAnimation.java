/*
 * Interpolates a PointF between a keyframe's start and end points. An installed value callback
 * gets the first chance to supply the point, and per-axis linear interpolation is the fallback.
 */
package com.huawei.fastapp;

import android.graphics.PointF;

import java.util.List;

public class PointFKeyframeAnimation extends KeyframeAnimator<PointF> {
    /**
     * Reused for every result, so a returned point is overwritten by the next call unless the
     * caller copies it.
     */
    public final PointF tempPointF = new PointF();

    public PointFKeyframeAnimation(List<KeyframeValue<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public PointF getValue(KeyframeValue<PointF> keyframe, float progress) {
        // The same progress is applied to both axes.
        return this.getValueInternal(keyframe, progress, progress, progress);
    }

    @Override
    public PointF getValueInternal(KeyframeValue<PointF> keyframe, float progress, float xProgress, float yProgress) {
        if (keyframe.startValue != null && keyframe.endValue != null) {
            PointF startPoint = (PointF) keyframe.startValue;
            PointF endPoint = (PointF) keyframe.endValue;
            ValueCallback2<PointF> callback = this.valueCallback;
            if (callback != null) {
                PointF value = (PointF) callback.interpolate(keyframe.startFrame, keyframe.endFrame, startPoint, endPoint, progress, this.getLinearCurrentKeyframeProgress(), this.getProgress());
                if (value != null) {
                    return value;
                }
            }

            // Example: start (0, 10), end (100, 30) and progress 0.25 on both axes give (25, 15).
            this.tempPointF.set(startPoint.x + xProgress * (endPoint.x - startPoint.x), startPoint.y + yProgress * (endPoint.y - startPoint.y));
            return this.tempPointF;
        } else {
            // Thrown when either endpoint is null.
            throw new IllegalStateException("Missing values for keyframe.");
        }
    }
}
