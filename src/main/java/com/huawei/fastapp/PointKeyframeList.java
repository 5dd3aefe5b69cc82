/*
 * Holds a list of PointF keyframe values and builds a new PointFKeyframeAnimation over them each
 * time getCurrentKeyframe is called.
 */
package com.huawei.fastapp;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframeList extends AbstractValueHolder<PointF, PointF> {
  public PointKeyframeList(List<KeyframeValue<PointF>> keyframeValues) {
    super(keyframeValues);
  }

  @Override
  public BaseKeyframeAnimation<PointF, PointF> getCurrentKeyframe() {
    return new PointFKeyframeAnimation(values);
  }
}
