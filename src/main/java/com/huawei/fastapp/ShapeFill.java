/*
 * Holds, in final fields, the model of a gradient shape fill: gradient type, fill rule, color,
 * stops, start and end points, optional start and end opacities, and a hidden flag. createLayer
 * turns the model into drawable content by handing this object to GradientFillContent, which reads
 * these values.
 */
package com.huawei.fastapp;

import android.graphics.Path;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

/**
 * 渐变填充形状的数据模型。
 */
public class ShapeFill implements LottieLayerFactory {
    public final GradientType gradientType;

    public final Path.FillType fillType;

    public final ColorValue color;

    public final GradientStopsValue gradientStops;

    public final PointKeyframeList startPoint;

    public final PointKeyframeList endPoint;

    public final String name;

    /**
     * May be null, as may endOpacity. The constructor stores all references as given, without
     * checks.
     */
    @Nullable
    public final FloatKeyframeAnimation startOpacity;

    @Nullable
    public final FloatKeyframeAnimation endOpacity;

    public final boolean hidden;

    /**
     * The name comes first in the parameter list, even though it is assigned after the gradient
     * and geometry fields, so callers must follow this parameter order.
     */
    public ShapeFill(String name, GradientType gradientType, Path.FillType fillType,
                     ColorValue color, GradientStopsValue gradientStops,
                     PointKeyframeList startPoint, PointKeyframeList endPoint,
                     FloatKeyframeAnimation startOpacity, FloatKeyframeAnimation endOpacity,
                     boolean hidden) {
        this.gradientType = gradientType;
        this.fillType = fillType;
        this.color = color;
        this.gradientStops = gradientStops;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.name = name;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
        this.hidden = hidden;
    }

    /**
     * 创建用于绘制该填充的内容。
     */
    @Override
    public ShapeContent createLayer(LottieDrawable drawable,
        LottieComposition layerModel, AnimationLayer layer) {
        // Each call creates new GradientFillContent from the drawable, composition and layer plus
        // this model; nothing is cached here.
        return new GradientFillContent(drawable, layerModel, layer, this);
    }

    public PointKeyframeList getEndPoint() {
        return endPoint;
    }

    public Path.FillType getFillType() {
        return fillType;
    }

    public ColorValue getColor() {
        return color;
    }

    public GradientType getGradientType() {
        return gradientType;
    }

    public String getName() {
        return name;
    }

    public GradientStopsValue getGradientStops() {
        return gradientStops;
    }

    public PointKeyframeList getStartPoint() {
        return startPoint;
    }

    public boolean isHidden() {
        return hidden;
    }
}
