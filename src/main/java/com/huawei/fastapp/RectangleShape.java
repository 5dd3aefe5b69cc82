/*
 * Immutable model of a Lottie rectangle shape: a name, animatable position and size, a roundness
 * value and a hidden flag. createLayer turns the model into drawable content by handing the
 * drawable, the owning layer and this model to RectangleContent, which can then read the fields
 * through the getters.
 */
package com.huawei.fastapp;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;

public class RectangleShape implements LottieLayerFactory {
  public final String name;
  public final AnimatableValue<PointF, PointF> position;
  public final AnimatableValue<PointF, PointF> size;

  public final Animatable3 roundness;

  public final boolean hidden;

  public RectangleShape(String name, AnimatableValue<PointF, PointF> position,
      AnimatableValue<PointF, PointF> size, Animatable3 roundness, boolean hidden) {
    this.name = name;
    this.position = position;
    this.size = size;
    this.roundness = roundness;
    this.hidden = hidden;
  }

  /**
   * The composition argument is not passed on; only the drawable, the layer and this model reach
   * RectangleContent.
   */
  @Override
  public ContentModel createLayer(LottieDrawable drawable, CompositionLogger composition, BaseLayer layer) {
    return new RectangleContent(drawable, layer, this);
  }

  public Animatable3 getRoundness() {
    return roundness;
  }

  public String getName() {
    return name;
  }

  public AnimatableValue<PointF, PointF> getPosition() {
    return position;
  }

  public AnimatableValue<PointF, PointF> getSize() {
    return size;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Override
  public String toString() {
    // Only position and size appear in the text; name, roundness and hidden are left out.
    return "RectangleShape{" + "position=" + position + ", size=" + size + '}';
  }
}
