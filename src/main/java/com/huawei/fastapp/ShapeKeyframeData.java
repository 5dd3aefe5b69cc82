package com.huawei.fastapp;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/** Holds keyframes together with their path and opacity animations */
public class ShapeKeyframeData {
    /** Keyframes */
    public final List<AnimatableShapeData> keyframes;

    /** Path animations */
    public final List<AnimatableValue<ShapeData, Path>> pathAnimations;

    /** Opacity animations */
    public final List<AnimatableValue<Integer, Integer>> opacityAnimations;

    /**
     * Constructor function
     *
     * @param keyframes the keyframes
     */
    public ShapeKeyframeData(List<AnimatableShapeData> keyframes) {
        // The list is kept by reference, not copied. The animation lists are built once here, so
        // keyframes added later get no matching animations.
        this.keyframes = keyframes;
        pathAnimations = new ArrayList<>(keyframes.size());
        opacityAnimations = new ArrayList<>(keyframes.size());
        // Index i of both animation lists comes from keyframes.get(i), so all three lists line up
        // by index.
        for (int i = 0; i < keyframes.size(); i++) {
            pathAnimations.add(keyframes.get(i).getShape().createAnimation());
            opacityAnimations.add(keyframes.get(i).getOpacity().createAnimation());
        }
    }

    /**
     * Get the path animations
     *
     * @return animatable values
     */
    public List<AnimatableValue<ShapeData, Path>> getPathAnimations() {
        return pathAnimations;
    }

    /**
     * Get the keyframes
     *
     * @return keyframes
     */
    public List<AnimatableShapeData> getKeyframes() {
        return keyframes;
    }

    /**
     * Get the opacity animations
     *
     * @return animatable values
     */
    public List<AnimatableValue<Integer, Integer>> getOpacityAnimations() {
        return opacityAnimations;
    }
}
