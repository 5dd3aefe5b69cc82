/*
 * Animatable point whose x and y come from two separate animatables. Each getCurrentKeyframe call
 * builds a new SplitPointAnimation from the two current keyframes.
 */
package com.huawei.fastapp;

import android.graphics.PointF;

import java.util.List;

public class SplitDimensionPathValue implements AnimatableValue<PointF, PointF> {
  public final Animatable3 xDimension;
  public final Animatable3 yDimension;

  public SplitDimensionPathValue(Animatable3 xDimension, Animatable3 yDimension) {
    this.xDimension = xDimension;
    this.yDimension = yDimension;
  }

  @Override
  public BaseKeyframeAnimation<PointF, PointF> getCurrentKeyframe() {
    return new SplitPointAnimation(
        xDimension.getCurrentKeyframe(), yDimension.getCurrentKeyframe());
  }

  @Override
  public List<KeyframeValue<PointF>> getKeyframes() {
    // No combined keyframe list exists for split dimensions, so this always throws.
    throw new UnsupportedOperationException("Cannot call getKeyframes on " +
        "AnimatableSplitDimensionPathValue.");
  }

  @Override
  public boolean isCachedValueEnabled() {
    // Caching is enabled only when both dimensions allow it.
    return xDimension.isCachedValueEnabled() && yDimension.isCachedValueEnabled();
  }
}
