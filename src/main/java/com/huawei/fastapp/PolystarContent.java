/*
 * Builds the outline of a Lottie star or regular polygon as an Android Path from keyframed points,
 * position, rotation, radius and roundedness values, and caches it. The constructor registers
 * every animation with the layer and subscribes to its updates; the inner radius and inner
 * roundedness animations exist only for STAR and are null for polygons. Any update, whether from
 * an animation or from a simultaneous trim path collected in setContents, clears the cache. The
 * next getPath then rebuilds the outline, offsets it by the animated position and applies the trim
 * paths.
 */
package com.huawei.fastapp;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import java.util.List;

public class PolystarContent implements ContentInterface, BaseKeyframeAnimation.AnimationListener, KeyPathElement {
  public static final float POLYGON_MAGIC_NUMBER = 0.25f;
  public static final float POLYSTAR_MAGIC_NUMBER = 0.47829f;

  public final String name;
  public final PolystarShape.PolystarType polystarType;
  public final boolean reversed;
  public final boolean hidden;
  public final BaseKeyframeAnimation<?, Float> pointsAnimation;
  public final BaseKeyframeAnimation<?, PointF> positionAnimation;
  public final BaseKeyframeAnimation<?, Float> rotationAnimation;
  @Nullable
  public final BaseKeyframeAnimation<?, Float> innerRadiusAnimation;
  public final BaseKeyframeAnimation<?, Float> outerRadiusAnimation;
  @Nullable
  public final BaseKeyframeAnimation<?, Float> innerRoundednessAnimation;
  public final BaseKeyframeAnimation<?, Float> outerRoundednessAnimation;

  public final Path path = new Path();
  public final LottieDrawable lottieDrawable;

  /**
   * True while path matches the current animation values; invalidatePath clears it.
   */
  public boolean isPathCached;
  public final PathModifierList pathMerger = new PathModifierList();

  public PolystarContent(LottieDrawable lottieDrawable, BaseLayer layer, PolystarShape polystarShape) {
    this.lottieDrawable = lottieDrawable;
    name = polystarShape.getName();
    polystarType = polystarShape.getType();
    hidden = polystarShape.isHidden();
    reversed = polystarShape.isReversed();
    pointsAnimation = polystarShape.getPoints().createAnimation();
    positionAnimation = polystarShape.getPosition().createAnimation();
    rotationAnimation = polystarShape.getRotation().createAnimation();
    outerRadiusAnimation = polystarShape.getOuterRadius().createAnimation();
    outerRoundednessAnimation = polystarShape.getOuterRoundedness().createAnimation();
    if (polystarType == PolystarShape.PolystarType.STAR) {
      innerRadiusAnimation = polystarShape.getInnerRadius().createAnimation();
      innerRoundednessAnimation = polystarShape.getInnerRoundedness().createAnimation();
    } else {
      innerRadiusAnimation = null;
      innerRoundednessAnimation = null;
    }


    layer.addAnimation(pointsAnimation);
    layer.addAnimation(positionAnimation);
    layer.addAnimation(rotationAnimation);
    layer.addAnimation(outerRadiusAnimation);
    layer.addAnimation(outerRoundednessAnimation);
    if (polystarType == PolystarShape.PolystarType.STAR) {
      layer.addAnimation(innerRadiusAnimation);
      layer.addAnimation(innerRoundednessAnimation);
    }

    pointsAnimation.addUpdateListener(this);
    positionAnimation.addUpdateListener(this);
    rotationAnimation.addUpdateListener(this);
    outerRadiusAnimation.addUpdateListener(this);
    outerRoundednessAnimation.addUpdateListener(this);
    if (polystarType == PolystarShape.PolystarType.STAR) {
      innerRadiusAnimation.addUpdateListener(this);
      innerRoundednessAnimation.addUpdateListener(this);
    }
  }

  /**
   * Also asks the drawable to redraw, so the rebuilt outline is shown.
   */
  private void invalidatePath() {
    isPathCached = false;
    lottieDrawable.invalidateSelf();
  }

  @Override
  public void onValueChanged() {
    invalidatePath();
  }

  @Override
  public void setContents(List<ContentModel> contentsBefore, List<ContentModel> contentsAfter) {
    for (int i = 0; i < contentsBefore.size(); i++) {
      ContentModel content = contentsBefore.get(i);
      if (content instanceof TrimPath) {
        TrimPath trimPath = (TrimPath) content;
        if (trimPath.getType() == MergePaths.MergeMode.SIMULTANEOUSLY) {
          pathMerger.add(trimPath);
          trimPath.addListener(this);
        }
      }
    }
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public Path getPath() {
    if (isPathCached) {
      return path;
    }

    path.reset();

    // A hidden shape is cached as an empty path.
    if (hidden) {
      isPathCached = true;
      return path;
    }

    switch (polystarType) {
      case STAR:
        createStarPath();
        break;
      case POLYGON:
        createPolygonPath();
        break;
      default:
        break;
    }
    path.close();
    pathMerger.applyTo(path);
    isPathCached = true;
    return path;
  }

  /**
   * Traces alternating outer and inner vertices around the origin, starting at the top. With 5
   * points each point spans 72 degrees, and the loop runs ceil(5)*2 = 10 times, stepping 36
   * degrees and switching radius each time, until it ends on the first vertex. Reversed shapes
   * step the other way.
   */
  public final void createStarPath() {
    float points = pointsAnimation.getValue();
    double rotation = rotationAnimation == null ? 0.0 : rotationAnimation.getValue();
    float outerRadius = outerRadiusAnimation.getValue();
    float innerRadius = innerRadiusAnimation.getValue();
    // Roundedness arrives as a percentage; 50 becomes 0.5.
    float innerRoundedness = innerRoundednessAnimation != null ? innerRoundednessAnimation.getValue() / 100f : 0f;
    float outerRoundedness = outerRoundednessAnimation != null ? outerRoundednessAnimation.getValue() / 100f : 0f;

    float x;
    float y;

    // At a rotation of 0 the first point is placed at 1,0 of the polystar's
    // circumradius circle; subtracting 90 degrees moves that point to 0,-1.
    rotation -= 90;
    rotation = Math.toRadians(rotation);

    float anglePerPoint = (float) (Math.PI * 2 / points);
    if (reversed) {
      anglePerPoint *= -1.0f;
    }
    float halfAnglePerPoint = anglePerPoint / 2f;
    // For a fractional count such as 5.5, the fraction is 0.5. The start turns by half a
    // half-step, the first vertex sits halfway between the inner and outer radius, and the loop
    // runs ceil(5.5)*2 = 12 times. Its second-to-last step is shortened and its last vertex uses
    // the partial radius, so the outline returns to the start.
    float partialPointAmount = points - (int) points;
    if (partialPointAmount != 0) {
      rotation += (1f - partialPointAmount) * halfAnglePerPoint;
    }

    // 非整数顶点数时，首个顶点位于内外半径之间
    float partialPointRadius = 0f;
    if (partialPointAmount != 0) {
      partialPointRadius = (outerRadius - innerRadius) * partialPointAmount + innerRadius;
      x = (float) (partialPointRadius * Math.cos(rotation)); // rcos(θ)
      y = (float) (partialPointRadius * Math.sin(rotation)); // rsin(θ)
      path.moveTo(x, y);
      rotation += anglePerPoint * partialPointAmount / 2f;
    } else {
      x = (float) (outerRadius * Math.cos(rotation));
      y = (float) (outerRadius * Math.sin(rotation));
      path.moveTo(x, y);
      rotation += halfAnglePerPoint;
    }

    double numPoints = Math.ceil(points) * 2;
    boolean shouldUseLongRadius = false; // Don't use long radius in first iteration.
    for (int i = 0; i < numPoints; i++) {
      float radius = shouldUseLongRadius ? outerRadius : innerRadius;
      float dTheta = halfAnglePerPoint;
      if (partialPointRadius != 0f && i == numPoints - 2) {
        dTheta = anglePerPoint * partialPointAmount / 2f;
      }
      if (partialPointRadius != 0f && i == numPoints - 1) {
        radius = partialPointRadius;
      }
      float previousX = x;
      float previousY = y;
      x = (float) (radius * Math.cos(rotation));
      y = (float) (radius * Math.sin(rotation));

      // Without roundedness the edges are straight. Otherwise each edge is a cubic whose control
      // points lie along the tangent, the polar angle minus 90 degrees, at each end.
      if (innerRoundedness == 0f && outerRoundedness == 0f) {
        path.lineTo(x, y);
      } else {
        float cp1Theta = (float) (Math.atan2(previousY, previousX) - Math.PI / 2f);
        float cp1Dx = (float) Math.cos(cp1Theta);
        float cp1Dy = (float) Math.sin(cp1Theta);

        float cp2Theta = (float) (Math.atan2(y, x) - Math.PI / 2f);
        float cp2Dx = (float) Math.cos(cp2Theta);
        float cp2Dy = (float) Math.sin(cp2Theta);

        // Each handle uses the roundedness and radius of the vertex it belongs to: when the
        // current vertex is outer, the previous one was inner, and the reverse. Handle lengths
        // scale by radius, roundedness and POLYSTAR_MAGIC_NUMBER.
        float cp1Roundedness = shouldUseLongRadius ? innerRoundedness : outerRoundedness;
        float cp2Roundedness = shouldUseLongRadius ? outerRoundedness : innerRoundedness;
        float cp1Radius = shouldUseLongRadius ? innerRadius : outerRadius;
        float cp2Radius = shouldUseLongRadius ? outerRadius : innerRadius;

        float cp1x = cp1Radius * cp1Roundedness * POLYSTAR_MAGIC_NUMBER * cp1Dx;
        float cp1y = cp1Radius * cp1Roundedness * POLYSTAR_MAGIC_NUMBER * cp1Dy;
        float cp2x = cp2Radius * cp2Roundedness * POLYSTAR_MAGIC_NUMBER * cp2Dx;
        float cp2y = cp2Radius * cp2Roundedness * POLYSTAR_MAGIC_NUMBER * cp2Dy;

        // Handles touching the partial vertex, on the first and last edge, are shortened by the
        // same fraction.
        if (partialPointAmount != 0) {
          if (i == 0) {
            cp1x *= partialPointAmount;
            cp1y *= partialPointAmount;
          } else if (i == numPoints - 1) {
            cp2x *= partialPointAmount;
            cp2y *= partialPointAmount;
          }
        }

        path.cubicTo(previousX - cp1x, previousY - cp1y, x + cp2x, y + cp2y, x, y);
      }

      rotation += dTheta;
      shouldUseLongRadius = !shouldUseLongRadius;
    }

    // The outline is built around the origin and moved to the animated position only at the end.
    PointF position = positionAnimation.getValue();
    path.offset(position.x, position.y);
    path.close();
  }

  /**
   * Uses only the whole number of points, so 6.7 becomes 6. That gives 60 degree steps from the
   * top vertex, and six edges with the last one returning to the start. Only the outer radius and
   * outer roundedness apply.
   */
  public final void createPolygonPath() {
    int points = (int) Math.floor(pointsAnimation.getValue());
    double rotation = rotationAnimation == null ? 0.0 : rotationAnimation.getValue();
    rotation -= 90;
    double theta = Math.toRadians(rotation);
    float roundedness = outerRoundednessAnimation.getValue() / 100f;
    float radius = outerRadiusAnimation.getValue();
    float x;
    float y;

    x = (float) (radius * Math.cos(theta)); // rcos(θ)
    y = (float) (radius * Math.sin(theta)); // rsin(θ)
    path.moveTo(x, y);
    // 相邻顶点之间的夹角
    double anglePerPoint = (float) (Math.PI * 2 / points);
    theta += anglePerPoint;

    double numPoints = Math.ceil(points);
    for (int i = 0; i < numPoints; i++) {
      float previousX = x;
      float previousY = y;
      x = (float) (radius * Math.cos(theta));
      y = (float) (radius * Math.sin(theta));

      // Same tangent handle scheme as for stars, scaled by POLYGON_MAGIC_NUMBER.
      if (roundedness != 0) {
        float cp1Theta = (float) (Math.atan2(previousY, previousX) - Math.PI / 2f);
        float cp1Dx = (float) Math.cos(cp1Theta);
        float cp1Dy = (float) Math.sin(cp1Theta);
        float cp2Theta = (float) (Math.atan2(y, x) - Math.PI / 2f);
        float cp2Dx = (float) Math.cos(cp2Theta);
        float cp2Dy = (float) Math.sin(cp2Theta);

        float cp1x = radius * roundedness * POLYGON_MAGIC_NUMBER * cp1Dx;
        float cp1y = radius * roundedness * POLYGON_MAGIC_NUMBER * cp1Dy;
        float cp2x = radius * roundedness * POLYGON_MAGIC_NUMBER * cp2Dx;
        float cp2y = radius * roundedness * POLYGON_MAGIC_NUMBER * cp2Dy;

        path.cubicTo(previousX - cp1x, previousY - cp1y, x + cp2x, y + cp2y, x, y);
      } else {
        path.lineTo(x, y);
      }
      theta += anglePerPoint;
    }

    PointF position = positionAnimation.getValue();
    path.offset(position.x, position.y);
    path.close();
  }

  @Override
  public <T> void setValueCallback(T property, @Nullable ValueCallback2<T> callback2) {
    if (property == LottieProperty.POLYSTAR_POINTS) {
      pointsAnimation.setCallback((ValueCallback2<Float>) callback2);
    } else if (property == LottieProperty.POLYSTAR_ROTATION) {
      rotationAnimation.setCallback((ValueCallback2<Float>) callback2);
    } else if (property == LottieProperty.POSITION) {
      positionAnimation.setCallback((ValueCallback2<PointF>) callback2);
    } else if (property == LottieProperty.POLYSTAR_INNER_RADIUS && innerRadiusAnimation != null) {
      innerRadiusAnimation.setCallback((ValueCallback2<Float>) callback2);
    } else if (property == LottieProperty.POLYSTAR_OUTER_RADIUS) {
      outerRadiusAnimation.setCallback((ValueCallback2<Float>) callback2);
    } else if (property == LottieProperty.POLYSTAR_INNER_ROUNDEDNESS && innerRoundednessAnimation != null) {
      innerRoundednessAnimation.setCallback((ValueCallback2<Float>) callback2);
    } else if (property == LottieProperty.POLYSTAR_OUTER_ROUNDEDNESS) {
      outerRoundednessAnimation.setCallback((ValueCallback2<Float>) callback2);
    }
  }

  @Override
  public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    // MiscUtils does the key path matching, with this content as the candidate.
    MiscUtils.addSearchResult(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }
}
