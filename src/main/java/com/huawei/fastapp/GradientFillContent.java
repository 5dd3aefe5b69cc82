/*
 * Draws a Lottie gradient fill. The paths gathered by setContents are merged into one Path under
 * the parent matrix and painted with a linear or radial shader built from the start point, end
 * point and color animations. Shaders are cached by gradientHash, which rounds the animations'
 * progress into cacheSteps buckets, so frames in the same bucket reuse one shader. Every animation
 * reports through onValueChanged, which invalidates the LottieDrawable, and addValueCallback swaps
 * in callback-driven animations for opacity, color filter, gradient colors, blur and drop shadow.
 */
package com.huawei.fastapp;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

public class GradientFillContent implements CanvasShapeDrawer, AnimatableValue.AnimationListener, KeyPathElement {
    /**
     * Divisor of the composition duration that gives cacheSteps, so a duration of 320 yields 10
     * steps.
     */
    public static final int GRADIENT_CACHE_FACTOR = 32;

    @NonNull
    public final String name;
    public final boolean hidden;
    public final LottieDrawable lottieDrawable;
    public final BaseLayer layer;
    /**
     * Keyed by gradientHash. Both caches are cleared only when a non-null gradient color callback
     * is set.
     */
    public final ArraySet<LinearGradient> linearGradientCache = new ArraySet<>();
    public final ArraySet<RadialGradient> radialGradientCache = new ArraySet<>();
    public final Path gradientPath = new Path();

    public final Paint gradientPaint = new AntiAliasPaint(Paint.ANTI_ALIAS_FLAG);

    public final RectF bounds = new RectF();
    public final GradientType gradientType;

    /**
     * This is zero when the duration is below GRADIENT_CACHE_FACTOR. In that case every progress
     * rounds to 0 and gradientHash always returns 17.
     */
    public final int cacheSteps;

    public final AnimatableValue<ColorGradient, ColorGradient> gradientColorAnimation;

    public final AnimatableValue<Integer, Integer> opacityAnimation;

    public final AnimatableValue<PointF, PointF> startPointAnimation;

    public final AnimatableValue<PointF, PointF> endPointAnimation;
    public final List<Content> paths = new ArrayList<>();

    @Nullable
    public AnimatableValue<ColorFilter, ColorFilter> colorFilterAnimation;

    @Nullable
    public AnimatableValue<Float, Float> blurAnimation;

    @Nullable
    public StaticKeyframeAnimation colorCallbackAnimation;

    @Nullable
    public DropShadowKeyframeAnimation dropShadowAnimation;

    /**
     * Radius of the last blur that was applied. drawOnCanvas compares against it so that a new
     * BlurMaskFilter is built only when the value changes.
     */
    public float blurRadius = 0f;

    /**
     * Each base animation gets this object as its update listener and is added to the layer. The
     * blur and drop shadow animations exist only when the layer has those effects, so the later
     * null checks decide whether they apply.
     */
    public GradientFillContent(LottieDrawable lottieDrawable, LottieComposition compositionContext,
                               BaseLayer layer, ShapeFill fill) {
        this.layer = layer;
        name = fill.getName();
        hidden = fill.isHidden();
        this.lottieDrawable = lottieDrawable;
        gradientType = fill.getGradientType();
        gradientPath.setFillType(fill.getFillType());
        cacheSteps = (int) (compositionContext.getDuration() / GRADIENT_CACHE_FACTOR);

        gradientColorAnimation = fill.getColor().createAnimation();
        gradientColorAnimation.addUpdateListener(this);
        layer.addAnimation(gradientColorAnimation);

        opacityAnimation = fill.getGradientStops().createAnimation();
        opacityAnimation.addUpdateListener(this);
        layer.addAnimation(opacityAnimation);

        startPointAnimation = fill.getStartPoint().createAnimation();
        startPointAnimation.addUpdateListener(this);
        layer.addAnimation(startPointAnimation);

        endPointAnimation = fill.getEndPoint().createAnimation();
        endPointAnimation.addUpdateListener(this);
        layer.addAnimation(endPointAnimation);

        if (layer.getBlurEffect() != null) {
            blurAnimation = layer.getBlurEffect().getBlurriness().createAnimation();
            blurAnimation.addUpdateListener(this);
            layer.addAnimation(blurAnimation);
        }

        if (layer.getDropShadowEffect() != null) {
            dropShadowAnimation = new DropShadowKeyframeAnimation(this, layer, layer.getDropShadowEffect());
        }

    }

    /**
     * When a gradient color callback is set, its Integer values replace the colors. They are
     * written into the given array when the lengths match, and otherwise into a new array of the
     * callback's length. Without a callback the array is returned unchanged.
     */
    private int[] resolveColors(int[] colors) {
        if (colorCallbackAnimation != null) {
            Integer[] dynamicColors = (Integer[]) colorCallbackAnimation.getValue();

            int colorIndex = 0;

            if (colors.length == dynamicColors.length) {
                while (colorIndex < colors.length) {
                    colors[colorIndex] = dynamicColors[colorIndex];
                    colorIndex++;
                }
            } else {
                colors = new int[dynamicColors.length];
                while (colorIndex < dynamicColors.length) {
                    colors[colorIndex] = dynamicColors[colorIndex];
                    colorIndex++;
                }
            }
        }
        return colors;
    }

    /**
     * Each progress is scaled by cacheSteps and rounded, and only the non-zero ones are folded in.
     * Example: cacheSteps 10 with start progress 0.5, end progress 0 and color progress 0.25 gives
     * 5, 0 and 3, so the hash is 17 * 31 * 5 * 31 * 3 = 245055.
     */
    private int gradientHash() {
        int startPointProgress = Math.round(startPointAnimation.getProgress() * cacheSteps);
        int endPointProgress = Math.round(endPointAnimation.getProgress() * cacheSteps);
        int colorProgress = Math.round(gradientColorAnimation.getProgress() * cacheSteps);
        int hash = 17;
        if (startPointProgress != 0) {
            hash = hash * 31 * startPointProgress;
        }
        if (endPointProgress != 0) {
            hash = hash * 31 * endPointProgress;
        }
        if (colorProgress != 0) {
            hash = hash * 31 * colorProgress;
        }
        return hash;
    }

    private LinearGradient getLinearGradient() {
        int hash = gradientHash();
        // A cache hit returns the stored shader without reading the current point or color values.
        LinearGradient gradient = linearGradientCache.get(hash);

        if (gradient != null) {
            return gradient;
        }

        PointF startPoint = startPointAnimation.getValue();
        PointF endPoint = endPointAnimation.getValue();
        ColorGradient colorGradient = gradientColorAnimation.getValue();
        int[] colors = resolveColors(colorGradient.getColors());
        float[] positions = colorGradient.getPositions();
        gradient = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y, colors,
                positions, Shader.TileMode.CLAMP);

        linearGradientCache.put(hash, gradient);
        return gradient;
    }

    private RadialGradient getRadialGradient() {
        int hash = gradientHash();
        RadialGradient gradient = radialGradientCache.get(hash);

        if (gradient != null) {
            return gradient;
        }

        PointF startPoint = startPointAnimation.getValue();
        PointF endPoint = endPointAnimation.getValue();
        ColorGradient colorGradient = gradientColorAnimation.getValue();
        int[] colors = resolveColors(colorGradient.getColors());
        float[] positions = colorGradient.getPositions();

        float startX = startPoint.x;
        float startY = startPoint.y;
        float endX = endPoint.x;
        float endY = endPoint.y;
        // The radius is the distance from the start point to the end point. A zero radius is
        // raised to 0.001 because RadialGradient rejects a radius that is not positive.
        float radius = (float) Math.hypot(endX - startX, endY - startY);
        if (radius <= 0) {
            radius = 0.001f;
        }
        gradient = new RadialGradient(startX, startY, radius, colors, positions, Shader.TileMode.CLAMP);

        radialGradientCache.put(hash, gradient);
        return gradient;
    }

    @Override
    public void resolveKeyPath(
            KeyPath keyPath,
            int depth,
            List<KeyPath> accumulator,
            KeyPath currentPartialKeyPath) {
        MiscUtils.addSearchResult(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    /**
     * Rebuilds the shared gradientPath from every child path under transformMatrix and measures
     * its bounds before padding them.
     */
    @Override
    public void applyBounds(RectF outBounds, Matrix transformMatrix, boolean applyToHierarchy) {
        gradientPath.reset();
        for (int i = 0; i < paths.size(); i++) {
            gradientPath.addPath(paths.get(i).getPath(), transformMatrix);
        }
        gradientPath.computeBounds(outBounds, false);
        // Pad the bounds by one pixel on each side.
        outBounds.set(outBounds.left - 1, outBounds.top - 1, outBounds.right + 1, outBounds.bottom + 1);
    }

    @Override
    public void drawOnCanvas(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // A hidden fill draws nothing and leaves the paint untouched.
        if (hidden) {
            return;
        }
        PerfTrace.beginSection("");
        gradientPath.reset();
        for (int i = 0; i < paths.size(); i++) {
            gradientPath.addPath(paths.get(i).getPath(), parentMatrix);
        }
        gradientPath.computeBounds(bounds, false);

        Shader shader;
        if (gradientType == GradientType.LINEAR) {
            shader = getLinearGradient();
        } else {
            shader = getRadialGradient();
        }
        // Cached shaders hold untransformed coordinates while the path is transformed, so the
        // parent matrix is applied as the shader's local matrix on every draw.
        shader.setLocalMatrix(parentMatrix);
        gradientPaint.setShader(shader);

        if (colorFilterAnimation != null) {
            gradientPaint.setColorFilter(colorFilterAnimation.getValue());
        }


        if (blurAnimation != null) {
            float blurRadius = blurAnimation.getValue();
            // A zero radius clears the mask filter. A non-zero radius equal to the last one keeps
            // the existing filter.
            if (blurRadius == 0f) {
                gradientPaint.setMaskFilter(null);
            } else if (blurRadius != this.blurRadius) {
                BlurMaskFilter blurMaskFilter =
                        new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
                gradientPaint.setMaskFilter(blurMaskFilter);
            }
            this.blurRadius = blurRadius;
        }

        if (dropShadowAnimation != null) {
            dropShadowAnimation.applyTo(gradientPaint);
        }

        // Combines the parent alpha with the opacity value read on a 0 to 100 scale. For example,
        // parentAlpha 255 and opacity 50 give (int)(1 * 50 / 100 * 255) = 127, which is then
        // clamped to 0..255.
        int alpha =
                (int)
                        ((parentAlpha / 255f
                                * opacityAnimation.getValue().intValue()
                                / 100f)
                                * 255);
        gradientPaint.setAlpha(MiscUtils.clampInt(alpha, 0, 255));

        canvas.drawPath(gradientPath, gradientPaint);
        PerfTrace.endSection("");
    }

    @Override
    public void onValueChanged() {
        // Every registered animation calls this when its value changes, so any value update
        // schedules a redraw of the whole drawable.
        lottieDrawable.invalidateSelf();
    }

    /**
     * Only the Content instances from contentsAfter are appended to paths. Entries already in
     * paths stay.
     */
    @Override
    public void setContents(List<ContentModel> contentsBefore, List<ContentModel> contentsAfter) {
        for (int i = 0; i < contentsAfter.size(); i++) {
            ContentModel content = contentsAfter.get(i);
            if (content instanceof Content) {
                paths.add((Content) content);
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Properties not listed here are ignored. Drop shadow properties are also ignored when the
     * layer has no drop shadow effect.
     */
    @Override
    public <T> void addValueCallback(T property, @Nullable final AnimatedValue<T> callback) {
        if (property == LottieProperty.OPACITY) {
            opacityAnimation.setValueCallback((AnimatedValue<Integer>) callback);
        } else if (property == LottieProperty.COLOR_FILTER) {
            // The old color filter animation is removed from the layer before it is replaced. A
            // null callback leaves no filter animation.
            if (colorFilterAnimation != null) {
                layer.removeAnimation(colorFilterAnimation);
            }
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new StaticKeyframeAnimation<ColorFilter, ColorFilter>(
                        (AnimatedValue<ColorFilter>) callback);
                colorFilterAnimation.addUpdateListener(this);
                layer.addAnimation(colorFilterAnimation);
            }
        } else if (property == LottieProperty.GRADIENT_COLOR) {
            if (colorCallbackAnimation != null) {
                layer.removeAnimation(colorCallbackAnimation);
            }
            if (callback == null) {
                colorCallbackAnimation = null;
            } else {
                // The cached shaders were built with the old colors, so both caches are emptied
                // before the callback takes over.
                linearGradientCache.clear();
                radialGradientCache.clear();
                colorCallbackAnimation = new StaticKeyframeAnimation<Integer[], Integer[]>(
                        (AnimatedValue<Integer[]>) callback);
                colorCallbackAnimation.addUpdateListener(this);
                layer.addAnimation(colorCallbackAnimation);
            }
        } else if (property == LottieProperty.BLUR_RADIUS) {
            // An existing blur animation keeps its place and only gets the new callback. Otherwise
            // a new static animation is created and registered with the layer.
            if (blurAnimation != null) {
                blurAnimation.setValueCallback((AnimatedValue<Float>) callback);
            } else {
                blurAnimation = new StaticKeyframeAnimation<Float, Float>((AnimatedValue<Float>) callback);
                blurAnimation.addUpdateListener(this);
                layer.addAnimation(blurAnimation);
            }
        } else if (property == LottieProperty.DROP_SHADOW_COLOR
                && dropShadowAnimation != null) {
            dropShadowAnimation.setColorCallback((AnimatedValue<Integer>) callback);
        } else if (property == LottieProperty.DROP_SHADOW_OPACITY
                && dropShadowAnimation != null) {
            dropShadowAnimation.setOpacityCallback((AnimatedValue<Float>) callback);
        } else if (property == LottieProperty.DROP_SHADOW_DIRECTION
                && dropShadowAnimation != null) {
            dropShadowAnimation.setDirectionCallback((AnimatedValue<Float>) callback);
        } else if (property == LottieProperty.DROP_SHADOW_DISTANCE
                && dropShadowAnimation != null) {
            dropShadowAnimation.setDistanceCallback((AnimatedValue<Float>) callback);
        } else if (property == LottieProperty.DROP_SHADOW_RADIUS
                && dropShadowAnimation != null) {
            dropShadowAnimation.setRadiusCallback((AnimatedValue<Float>) callback);
        }
    }
}
