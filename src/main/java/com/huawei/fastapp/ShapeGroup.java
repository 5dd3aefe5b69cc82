package com.huawei.fastapp;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

/**
 * Shape model holding a name, two float values, an offset value and a hidden flag.
 * Creates a {@link RepeaterContent} for a layer.
 **/
public class ShapeGroup implements LottieLayerFactory {
    public final String name;
    public final FloatKeyframeAnimation start;
    public final FloatKeyframeAnimation end;
    public final AnimatableFloatValue offset;
    public final boolean hidden;

    /**
     * No argument is checked. Each value is stored exactly as given, and null is accepted.
     */
    public ShapeGroup(String name, FloatKeyframeAnimation start, FloatKeyframeAnimation end,
        AnimatableFloatValue offset, boolean hidden) {
        this.name = name;
        this.start = start;
        this.end = end;
        this.offset = offset;
        this.hidden = hidden;
    }

    /**
     * Create TreeNode based on the layer
     *
     * @param drawable       drawable
     * @param parseContext   parseContext
     * @param parentLayer    parentLayer
     * @return the TreeNode
     */
    @Nullable
    @Override
    public TreeNode createLayer(LottieDrawable drawable, LottieComposition parseContext, AnimationLayer parentLayer) {
        // Each call builds a new RepeaterContent and never returns null, despite the annotation.
        // hidden is not consulted here, so a hidden group still gets content. Because every field
        // is final, one model can back several layers.
        return new RepeaterContent(drawable, parentLayer, this);
    }

    /**
     * Get start frame value of the group
     *
     * @return current start value
     */
    public FloatKeyframeAnimation getStart() {
        return start;
    }

    /**
     * Get name of the group
     *
     * @return current group name
     */
    public String getName() {
        return name;
    }

    /**
     * Get end frame value of the group.
     *
     * @return current end value
     */
    public FloatKeyframeAnimation getEnd() {
        return end;
    }

    /**
     * Get current offset value of the group.
     *
     * @return current offset value
     */
    public AnimatableFloatValue getOffset() {
        return offset;
    }

    /**
     * Judge whether the group is hidden
     *
     * @return true if the group is hidden
     */
    public boolean isHidden() {
        return hidden;
    }
}
