package com.huawei.fastapp;

import android.graphics.PointF;

import androidx.annotation.NonNull;

public class PointFValue extends AnimatedValue<PointF> {
  /**
   * Reused by every evaluate call, which overwrites and returns this same instance.
   */
  public final PointF point = new PointF();

  /// <summary>
  /// Uses the given point as a constant offset added to the interpolated point.
  /// </summary>
  public PointFValue(@NonNull PointF value) {
    super(value);
  }

  /// <summary>
  /// Without a static value, {@link #getStaticValue(AnimationState)} has to be overridden to supply the offset.
  /// </summary>
  public PointFValue() {}

  public PointF getStaticValue(AnimationState<PointF> t) {
    // Only a subclass override can supply the offset when no value was given.
    if (value == null) {
      throw new IllegalArgumentException("You must provide a static value in the constructor , call setValue, or override getValue.");
    }
    return value;
  }
  @Override
  public final PointF evaluate(AnimationState<PointF> t) {
    // Each axis is interpolated on its own at the current progress, then shifted by the static
    // value.
    point.set(u55.k(t.getStartValue().x, t.getEndValue().x, t.getProgress()), u55.k(t.getStartValue().y, t.getEndValue().y, t.getProgress()));
    final PointF v = getStaticValue(t);
    point.offset(v.x, v.y);
    return point;
  }
}
