package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 * A {@link ShapePathBuilder} that adds a circular arc to the shape path.
 *
 */
public class ArcEdgeTreatment extends ShapePathBuilder {

  public float depth;

  /**
   * Creates an arc edge treatment with a specified depth value.
   */
  @Deprecated
  public ArcEdgeTreatment(float interpolation) {
    this.depth = interpolation;
  }

  /** Creates an arc edge treatment. */
  public ArcEdgeTreatment() {
    this.depth = -1f;
  }

  @Override
  public void addCornerToPath(
      @NonNull com.google.android.material.shape.c shapePath, float angle, float interpolation, float radius) {
    shapePath.q(
        0,
        radius * interpolation,  180f,  180f - angle);

    // Twice radius*interpolation: radius 10 and interpolation 0.5 give 10, and the y passed above,
    // 5, is half of it.
    float edgeArcDistance = radius * 2 * interpolation;
    shapePath.a(
        0f,
        0f,
        edgeArcDistance,
        edgeArcDistance,
        180f,
        angle);
  }
}
