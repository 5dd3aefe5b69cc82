/*
 * Supplies a cached android Path for one Lottie shape item. The constructor registers the shape's
 * keyframe animation with the layer and makes this object its update listener. setContents
 * collects simultaneous trim paths and shape modifiers from the contents that come before it.
 * getPath rebuilds the path only when the cache is not current and applies the trim paths.
 * onValueChanged marks the cache stale and asks the drawable to redraw.
 */
package com.huawei.fastapp;

import android.graphics.Path;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

public class PathContent implements PathSource, KeyframeAnimation.AnimationListener {
    public final Path path = new Path();
    public final String name;
    public final boolean hidden;
    public final ShapeAnimation shapeContent;
    public final CompoundTrimPathContent trimPaths = new CompoundTrimPathContent();
    public final LottieDrawable drawable;
    /**
     * True while path holds the built result. getPath sets it, and resetState clears it so the
     * next getPath rebuilds.
     */
    public boolean dirty;
    @Nullable
    public List<ShapeModifierContent> contents;

    public PathContent(LottieDrawable drawable, BaseLayer layer, ShapePath shape) {
        this.name = shape.getName();
        this.hidden = shape.isHidden();
        this.drawable = drawable;
        // The animation is registered with the layer and gets this object as its listener, so
        // value changes reach onValueChanged.
        this.shapeContent = shape.getShape().createAnimation();
        layer.addAnimation(this.shapeContent);
        this.shapeContent.addUpdateListener(this);
    }

    /**
     * Runs on shape or trim changes: it drops the cache and requests a redraw.
     */
    private void resetState() {
        dirty = false;
        drawable.invalidateSelf();
    }

    // KeyframeAnimation.AnimationListener
    @Override
    public void onValueChanged() {
        resetState();
    }

    // Content
    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        List<ShapeModifierContent> pathGroups = null;
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPathContent
                    && ((TrimPathContent) content).getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                TrimPathContent trimPath = (TrimPathContent) content;
                trimPaths.addTrimPath(trimPath);
                trimPath.addListener(this);
            } else if (content instanceof ShapeModifierContent) {
                if (pathGroups == null) {
                    pathGroups = new ArrayList<>();
                }
                ShapeModifierContent pathGroup = (ShapeModifierContent) content;
                pathGroups.add(pathGroup);
            }
        }
        shapeContent.setShapeModifiers(pathGroups);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Path getPath() {
        // The cached path is returned until a change clears dirty.
        if (dirty) {
            return path;
        }

        path.reset();

        // A hidden shape yields an empty path, cached like a real one.
        if (hidden) {
            dirty = true;
            return path;
        }

        Path shapePath = shapeContent.getValue();
        // A null value returns the reset path without caching it, so the next call tries again.
        if (shapePath == null) {
            return path;
        }

        path.set(shapePath);
        // Even-odd fill makes overlapping sub-paths cut holes in each other.
        path.setFillType(Path.FillType.EVEN_ODD);
        trimPaths.apply(path);

        dirty = true;
        return path;
    }
}
