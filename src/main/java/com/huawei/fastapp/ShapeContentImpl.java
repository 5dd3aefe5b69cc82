/*
 * Supplies a Lottie shape's outline as an Android Path taken from its keyframe animation and
 * caches it until something changes. setContents splits the sibling contents: simultaneous trim
 * paths go into pathMerger and are applied to each rebuilt path, and other ValueTransformers
 * become shape modifiers on the animation. Animation updates and trim-path changes both reach
 * onContentChanged, which clears the cache and asks the drawable to redraw, so the next getPath
 * rebuilds the path.
 */
package com.huawei.fastapp;

import android.graphics.Path;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

public class ShapeContentImpl implements ContentInterface, KeyframeAnimationBase.AnimationListener {
    public final Path path = new Path();
    public final String name;
    public final boolean hidden;
    public final LottieDrawable lottieDrawable;
    public final ShapeKeyframeAnimation pathAnimation;
    public final PathModifierGroup pathMerger = new PathModifierGroup();

    /**
     * True while path matches the current animation value; invalidatePath clears it and getPath
     * sets it.
     */
    public boolean pathValid;
    @Nullable
    public List<ValueTransformer> contents;

    public ShapeContentImpl(LottieDrawable lottieDrawable, BaseLayer layer, ShapeSpec shape) {
        this.name = shape.getName();
        this.hidden = shape.isHidden();
        this.lottieDrawable = lottieDrawable;
        this.pathAnimation = shape.getShapePath().createAnimation();
        // Registering with the layer and listening to the animation lets each animation update
        // reach onContentChanged.
        layer.addAnimation(pathAnimation);
        this.pathAnimation.addUpdateListener(this);
    }

    private void invalidatePath() {
        pathValid = false;
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void onContentChanged() {
        invalidatePath();
    }

    @Override
    public void setContents(List<ContentItem> contentModels, List<ContentItem> otherContents) {
        List<ValueTransformer> modifiers = null;
        // A simultaneous trim path skips the modifier check through continue, so it is applied
        // only by pathMerger and never by the animation.
        for (int i = 0; i < contentModels.size(); ++i) {
            ContentItem content = contentModels.get(i);
            if (content instanceof TrimPath) {
                TrimPath trimPath = (TrimPath) content;
                if (trimPath.getType() == TrimSpec.TrimMode.SIMULTANEOUSLY) {
                    pathMerger.add(trimPath);
                    trimPath.addListener(this);
                    continue;
                }
            }

            if (content instanceof ValueTransformer) {
                if (modifiers == null) {
                    modifiers = new ArrayList<>();
                }

                modifiers.add((ValueTransformer) content);
            }
        }

        // Stays null when no ValueTransformer is found, and null is then passed on as it is.
        pathAnimation.setShapeModifiers(modifiers);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Path getPath() {
        if (pathValid) {
            return path;
        }

        path.reset();

        // A hidden shape caches an empty path and does not read the animation.
        if (hidden) {
            pathValid = true;
            return path;
        }

        Path path = pathAnimation.getValue();
        // A null animation value returns the empty path without marking it valid, so the next call
        // tries again.
        if (path == null) {
            return this.path;
        }
        this.path.set(path);
        // The fill type is set after copying because set() also copies the source's fill type.
        this.path.setFillType(Path.FillType.EVEN_ODD);
        pathMerger.applyTo(this.path);
        pathValid = true;
        return this.path;
    }
}
