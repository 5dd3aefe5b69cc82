package com.huawei.fastapp;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

import java.util.List;

/**
 * 图层内容
 */
public class ShapeLayerContent implements LottieLayerFactory
{
    /**
     * 名字
     */
    public final String name;

    /**
     * 形状类型
     */
    public final r23 shapeType;

    /**
     * 颜色值
     */
    public final ColorValue color;

    /**
     * 透明度
     */
    public final OpacityValue opacity;

    /**
     * 起点
     */
    public final PointKeyframeList startPoint;

    /**
     * 终点
     */
    public final PointKeyframeList endPoint;

    /**
     * 描边宽度
     */
    public final sc strokeWidth;

    /**
     * 线帽
     */
    public final VectorPath.LineCap lineCap;

    /**
     * 线join
     */
    public final VectorPath.LineJoin lineJoin;

    /**
     * 斜接限制
     */
    public final float miterLimit;

    /**
     * 虚线
     */
    public final List<sc> dashes;

    /**
     * could be null
     */
    @Nullable
    public final sc dashOffset;

    /**
     * 隐藏
     */
    public final boolean hidden;

    /**
     * Stores every argument unchanged; only dashOffset is allowed to be null.
     */
    public ShapeLayerContent(String name, r23 shapeType, ColorValue color,
                             OpacityValue opacity, PointKeyframeList startPoint, PointKeyframeList endPoint,
                             sc strokeWidth, VectorPath.LineCap lineCap, VectorPath.LineJoin lineJoin,
                             float miterLimit, List<sc> dashes,
                             @Nullable sc dashOffset, boolean hidden)
    {
        this.name = name;
        this.shapeType = shapeType;
        this.color = color;
        this.opacity = opacity;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.strokeWidth = strokeWidth;
        this.lineCap = lineCap;
        this.lineJoin = lineJoin;
        this.miterLimit = miterLimit;
        // The list is kept by reference, so later changes to the caller's list show through here
        // and through getDashes.
        this.dashes = dashes;
        this.dashOffset = dashOffset;
        this.hidden = hidden;
    }

    /**
     * create layer
     *
     * @param lottieDrawable lottieDrawable
     * @param animationResource animationResource
     * @param parentLayer parentLayer
     * @return TreeNode
     */
    @Override
    public TreeNode createLayer(LottieDrawable lottieDrawable, LottieComposition animationResource,
                                                   AnimationLayer parentLayer)
    {
        // animationResource is not used; the node receives this object and reads its shape data
        // through the getters.
        return new ShapeLayerNode(lottieDrawable, parentLayer, this);
    }

    /**
     * getLineCap
     *
     * @return VectorPath.LineCap
     */
    public VectorPath.LineCap getLineCap()
    {
        return this.lineCap;
    }

    /**
     * get dash offset
     *
     * @return dash offset
     */
    @Nullable
    public sc getDashOffset()
    {
        // Returns null when no dash offset was given, so callers must check before use.
        return this.dashOffset;
    }

    /**
     * get end Point
     *
     * @return end Point
     */
    public PointKeyframeList getEndPoint()
    {
        return this.endPoint;
    }

    /**
     * get color
     *
     * @return color
     */
    public ColorValue getColor()
    {
        return this.color;
    }

    /**
     * get shape type
     *
     * @return shape type
     */
    public r23 getShapeType()
    {
        return this.shapeType;
    }

    /**
     * get line join
     *
     * @return line join
     */
    public VectorPath.LineJoin getLineJoin()
    {
        return this.lineJoin;
    }

    /**
     * dashes
     *
     * @return dashes
     */
    public List<sc> getDashes()
    {
        // Returns the stored list itself, not a copy.
        return this.dashes;
    }

    /**
     * get miterLimit
     *
     * @return miterLimit
     */
    public float getMiterLimit()
    {
        return this.miterLimit;
    }

    /**
     * get name
     *
     * @return name
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * get OpacityValue
     *
     * @return OpacityValue
     */
    public OpacityValue getOpacity()
    {
        return this.opacity;
    }

    /**
     * get start Point
     *
     * @return start Point
     */
    public PointKeyframeList getStartPoint()
    {
        return this.startPoint;
    }

    /**
     * get stroke width
     *
     * @return stroke width
     */
    public sc getStrokeWidth()
    {
        return this.strokeWidth;
    }

    /**
     * ask is hidden or not
     *
     * @return true or false
     */
    public boolean isHidden()
    {
        // Only stored here; createLayer builds a node whether or not this flag is set.
        return this.hidden;
    }
}
