/*
 * Draws a group of Lottie shape contents several times with a stepped transform and fading
 * opacity. setContents must run first: it takes the contents before this repeater out of the
 * caller's list and wraps them in a ShapeGroupContent, which drawing, paths, bounds and key-path
 * lookup all use. The copy-count and offset animations are created from the repeater model's start
 * and end, and the transform comes from its offset. All of them are registered with the layer, and
 * any update invalidates the drawable.
 */
package com.huawei.fastapp;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RepeaterContent
        implements CanvasShapeDrawer, ContentInterface, NodeVisitor, BaseKeyframeAnimation.AnimationListener, KeyPathElement
{

    /**
     * Shared scratch matrix, overwritten for each copy in drawOnCanvas and getPath.
     */
    public final Matrix matrix;

    public final Path path;

    public final LottieDrawable lottieDrawable;

    public final BaseKeyframeAnimation<Float, Float> copies;

    public final BaseKeyframeAnimation<Float, Float> offset;

    public final TransformAnimation transform;

    public final BaseLayer layer;

    public final String name;

    public final boolean hidden;

    public ShapeGroupContent contentGroup;

    public RepeaterContent(LottieDrawable d, BaseLayer layer, ShapeGroup repeater) {
        this.matrix = new Matrix();
        this.path = new Path();
        this.lottieDrawable = d;
        this.layer = layer;
        this.name = repeater.getName();
        this.hidden = repeater.isHidden();
        this.copies = repeater.getStart().createAnimation();
        layer.addAnimation(this.copies);
        (this.copies).addUpdateListener(this);
        this.offset = (repeater.getEnd().createAnimation());
        layer.addAnimation(this.offset);
        (this.offset).addUpdateListener(this);
        this.transform = (repeater.getOffset().createTransformAnimation());
        (this.transform).addAnimationsToLayer(layer);
        (this.transform).addListener(this);
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                               KeyPath currentPartialKeyPath)
    {
        MiscUtils.addSearchResult(keyPath, depth, accumulator, currentPartialKeyPath, this);
        // Only the group's direct contents are offered, at the same depth as this element.
        for (int i = 0; i < this.contentGroup.getContents().size(); ++i) {
            final ContentModel content = this.contentGroup.getContents().get(i);
            if (content instanceof KeyPathElement) {
                MiscUtils.addSearchResult(keyPath, depth, accumulator, currentPartialKeyPath, (KeyPathElement)content);
            }
        }
    }

    @Override
    public void applyBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        (this.contentGroup).applyBounds(outBounds, parentMatrix, applyParents);
    }

    @Override
    public void setContents(ListIterator<ContentModel> contentsBefore) {
        // Runs only once; later calls keep the first group.
        if (this.contentGroup != null) {
            return;
        }
        // Walks the iterator back to this repeater, then moves each earlier element out of the
        // list. For an iterator placed just after the repeater in [A, B, repeater, C], the group
        // gets A and B, in that order after the reverse, and the list becomes [repeater, C].
        while (contentsBefore.hasPrevious() && contentsBefore.previous() != this) {}
        final List<ContentModel> contentsAfter = new ArrayList<ContentModel>();
        while (contentsBefore.hasPrevious()) {
            contentsAfter.add(contentsBefore.previous());
            contentsBefore.remove();
        }
        Collections.reverse(contentsAfter);
        this.contentGroup = new ShapeGroupContent(this.lottieDrawable, this.layer, "Repeater", this.hidden, contentsAfter, null);
    }

    @Override
    public void drawOnCanvas(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        final float copies = this.copies.getValue();
        final float offset = this.offset.getValue();
        final float startOpacity = (this.transform.getStartOpacity().getValue()) / 100.0f;
        final float endOpacity = (this.transform.getEndOpacity().getValue()) / 100.0f;
        // Fractional counts are truncated, so 2.7 copies draw indices 1 and 0. Higher indices are
        // drawn first, so copy 0 ends up on top.
        for (int i = (int)copies - 1; i >= 0; --i) {
            this.matrix.set(parentMatrix);
            this.matrix.preConcat((this.transform.getMatrixForRepeater(i + offset)));
            // The interpolation fraction is i / copies. With 4 copies, copy 0 gets fraction 0 and
            // takes the start opacity, and copy 2 gets fraction 0.5.
            final float o = MiscUtils.lerpFloat(startOpacity, endOpacity, i / copies);
            (this.contentGroup).drawOnCanvas(canvas, this.matrix, (int)(parentAlpha * o));
        }
    }

    @Override
    public void onValueChanged() {
        this.lottieDrawable.invalidateSelf();
    }

    @Override
    public void updateContents(List<ContentModel> contentsBefore, List<ContentModel> contentsAfter) {
        (this.contentGroup).updateContents(contentsBefore, contentsAfter);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Path getPath() {
        final Path path = (this.contentGroup).getPath();
        this.path.reset();
        final float copies = this.copies.getValue();
        final float offset = this.offset.getValue();
        // No parent matrix is applied here. The returned Path is the shared field, rebuilt on each
        // call.
        for (int i = (int)copies - 1; i >= 0; --i) {
            this.matrix.set((this.transform.getMatrixForRepeater(i + offset)));
            this.path.addPath(path, this.matrix);
        }
        return this.path;
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable ValueCallback2<T> callback) {
        // The transform gets first claim on a property. Only if it declines are the copy count and
        // offset checked; any other property is ignored.
        if ((this.transform).applyValueCallback(property, callback)) {
            return;
        }
        if (property == LottieProperty.REPEATER_COPIES) {
            this.copies.setValueCallback((ValueCallback2<Float>) callback);
        }
        else if (property == LottieProperty.REPEATER_OFFSET) {
            this.offset.setValueCallback((ValueCallback2<Float>) callback);
        }
    }
}
