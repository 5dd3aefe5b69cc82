package com.huawei.fastapp;

import android.graphics.Path;

import java.util.List;

/**
 * A value holder for ShapeData keyframes that animates a Path.
 */
public class PathKeyframeAnimation extends AbstractValueHolder<ShapeData, Path> {

	public PathKeyframeAnimation(List<Keyframe2<ShapeData>> keyFrames) {
		super(keyFrames);
	}

	@Override
	public ShapeKeyframeAnimation createAnimation() {
		// Each call builds a new animation over the same keyframe values.
		return new ShapeKeyframeAnimation(values);
	}
}
