/*
 * Builds the outline of an animated ellipse as an Android Path and caches it between frames. The
 * constructor hands the size and position keyframe animations to the layer and listens to both.
 * Any update, or a change on a collected trim path, calls invalidatePath, which marks the cache
 * stale and asks the drawable to redraw. getPath rebuilds the outline only when the cache is stale
 * and applies the trim paths gathered by setContents last.
 */
package com.huawei.fastapp;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import java.util.List;

/**
 * 椭圆内容类
 */
public class EllipseContent implements ContentInterface, BaseKeyframeAnimation.AnimationListener, CompositeDataSource {

  // 用三次贝塞尔曲线近似四分之一椭圆弧时控制点的比例系数
  public static final float KAPPA = 0.55228F;

  public final Path path = new Path();

  public final PathModifierList pathModifiers = new PathModifierList();

  public final String name;

  public final LottieDrawable lottieDrawable;

  public final BaseKeyframeAnimation<?, PointF> sizeAnimation;

  public final BaseKeyframeAnimation<?, PointF> positionAnimation;

  public final EllipseShapeData ellipseData;

  /**
   * False until getPath rebuilds the path; invalidatePath clears it so the next getPath call
   * rebuilds.
   */
  public boolean isPathValid;

  public EllipseContent(LottieDrawable lottieDrawable, BaseLayer layer, EllipseShapeData ellipseShapeData) {
    name = ellipseShapeData.getName();
    this.lottieDrawable = lottieDrawable;
    sizeAnimation = ellipseShapeData.getSize().createAnimation();
    positionAnimation = ellipseShapeData.getPosition().createAnimation();
    ellipseData = ellipseShapeData;

    layer.addAnimation(sizeAnimation);
    layer.addAnimation(positionAnimation);

    sizeAnimation.addUpdateListener(this);
    positionAnimation.addUpdateListener(this);
  }


  @Override
  public void resolveKeyPath(
      KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    MathUtils3.addSearchResult(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }


  public final void invalidatePath() {
    isPathValid = false;
    lottieDrawable.invalidateSelf();
  }

  @Override
  public void onValuesChanged() {
    invalidatePath();
  }

  @Override
  public void setContents(List<TreeNode> contentsBefore, List<TreeNode> contentsAfter) {
    // Only trim paths in SIMULTANEOUSLY mode that come earlier in the content list are kept; each
    // is added to pathModifiers and reports its changes back to this object.
    for (int i = 0; i < contentsBefore.size(); i++) {
      TreeNode content = contentsBefore.get(i);
      if (content instanceof TrimPathContent
          && ((TrimPathContent) content).getType() == MergePaths.MergeMode.SIMULTANEOUSLY) {
        TrimPathContent trimPath = (TrimPathContent) content;
        pathModifiers.add(trimPath);
        trimPath.addListener(this);
      }
    }
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public Path getPath() {
    if (isPathValid) {
      return path;
    }

    path.reset();

    // A hidden ellipse yields an empty path, marked valid so it is not rebuilt on every frame.
    if (ellipseData.isHidden()) {
      isPathValid = true;
      return path;
    }


    PointF size = sizeAnimation.getValue();
    float halfWidth = size.x / 2f;
    float halfHeight = size.y / 2f;
    float cp = KAPPA;
    // Control handles sit KAPPA times the half-axis from each arc end; a size of 100x60 gives
    // half-axes 50 and 30 and handle offsets 27.614 and 16.5684.
    float cpHorizontalOffset = halfWidth * cp;
    float cpVerticalOffset = halfHeight * cp;

    path.reset();

    // Both branches start at the top point (0, -halfHeight); the normal order goes right, bottom,
    // left (clockwise with y pointing down), and the reversed order goes left, bottom, right,
    // which flips the winding.
    if (ellipseData.isReversed()) {
      path.moveTo(0, -halfHeight);
      path.cubicTo(0 - cpHorizontalOffset, -halfHeight, -halfWidth, 0 - cpVerticalOffset, -halfWidth, 0);
      path.cubicTo(-halfWidth, 0 + cpVerticalOffset, 0 - cpHorizontalOffset, halfHeight, 0, halfHeight);
      path.cubicTo(0 + cpHorizontalOffset, halfHeight, halfWidth, 0 + cpVerticalOffset, halfWidth, 0);
      path.cubicTo(halfWidth, 0 - cpVerticalOffset, 0 + cpHorizontalOffset, -halfHeight, 0, -halfHeight);
    } else {
      path.moveTo(0, -halfHeight);
      path.cubicTo(0 + cpHorizontalOffset, -halfHeight, halfWidth, 0 - cpVerticalOffset, halfWidth, 0);
      path.cubicTo(halfWidth, 0 + cpVerticalOffset, 0 + cpHorizontalOffset, halfHeight, 0, halfHeight);
      path.cubicTo(0 - cpHorizontalOffset, halfHeight, -halfWidth, 0 + cpVerticalOffset, -halfWidth, 0);
      path.cubicTo(-halfWidth, 0 - cpVerticalOffset, 0 - cpHorizontalOffset, -halfHeight, 0, -halfHeight);
    }

    PointF position = positionAnimation.getValue();
    // The outline is drawn around the origin and then moved so its centre lands on the animated
    // position; with halfHeight 30, position (10, 20) puts the top point at (10, -10).
    path.offset(position.x, position.y);

    path.close();

    pathModifiers.applyTo(path);

    isPathValid = true;
    return path;
  }

  @Override
  public <T> void addValueCallback(T property, @Nullable ValueCallback2<T> callback) {
    // Only ELLIPSE_SIZE and POSITION are handled; any other property is ignored.
    if (property == LottieProperty.ELLIPSE_SIZE) {
      sizeAnimation.setValueCallback((ValueCallback2<PointF>) callback);
    } else if (property == LottieProperty.POSITION) {
      positionAnimation.setValueCallback((ValueCallback2<PointF>) callback);
    }
  }

}
