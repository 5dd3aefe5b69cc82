/*
 * Turns a keyframe's start and end shapes into an Android Path: it blends them at the keyframe
 * progress, passes the blend through any shape modifiers, then builds the path.
 */
package com.huawei.fastapp;

import android.graphics.Path;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Keyframe animation that turns shape keyframes into a Path.
 *
 */
public class ShapeKeyframeAnimation extends BaseKeyframeAnimation<ShapeData, Path> {
    /**
     * Both scratch objects are reused on every getValue call, so the returned Path is overwritten
     * by the next call.
     */
    public final ShapeData tempShape = new ShapeData();
    public final Path tempPath = new Path();
    public List<ValueTransformer> shapeModifiers;

    public ShapeKeyframeAnimation(List<KeyframeValue<ShapeData>> keyframes) {
        super(keyframes);
    }

    /**
     * Gets the value at a particular progress between 0 and 1
     *
     * @return {@link Path} object
     */
    @Override
    public Path getValue(KeyframeValue<ShapeData> keyframe, float keyframeProgress) {
        ShapeData shape = keyframe.startValue;
        ShapeData endShape = keyframe.endValue;
        tempShape.interpolate(shape, endShape, keyframeProgress);
        ShapeData modShape = tempShape;
        List<ValueTransformer> modifiers = shapeModifiers;
        if (modifiers != null) {
            // Modifiers run from last to first, each taking the previous one's output; a null list
            // skips this step.
            for (int i = modifiers.size() - 1; i >= 0; i--) {
                ValueTransformer modifier = shapeModifiers.get(i);
                modShape = modifier.transform(modShape);
            }
        }
        MiscUtils.buildPath(modShape, tempPath);
        return tempPath;
    }

    public void setShapeModifiers(@Nullable List<ValueTransformer> shapeModifiers) {
        this.shapeModifiers = shapeModifiers;
    }
}
