/*
 * Draws a layer whose content is the shape list of its layer model, wrapped in one ContentGroup
 * named "__container". Key-path resolution, bounds and drawing are all forwarded to that group,
 * and blur and drop-shadow effects fall back to the containing layer when this layer defines none.
 */
package com.huawei.fastapp;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import java.util.Collections;
import java.util.List;

public class CompositionLayer extends BaseLayer {
    public final ContentGroup contentGroup;
    public final ContainerLayer parentLayer;

    public CompositionLayer(LottieDrawable lottieDrawable, LayerModel layerModel, ContainerLayer containerLayer, Composition composition) {
        super(lottieDrawable, layerModel);
        this.parentLayer = containerLayer;
        ShapeGroup shapeGroup = new ShapeGroup("__container", layerModel.getShapes(), false);
        this.contentGroup = new ContentGroup(lottieDrawable, this, shapeGroup, composition);
        this.contentGroup.setContents(Collections.emptyList(), Collections.emptyList());
    }

    @Override // com.huawei.fastapp.BaseLayer
    public void resolveChildKeyPath(KeyPath keyPath, int i, List<KeyPath> list, KeyPath currentPartialKeyPath) {
        this.contentGroup.resolveKeyPath(keyPath, i, list, currentPartialKeyPath);
    }

    @Override // com.huawei.fastapp.BaseLayer
    public void getBounds(RectF rectF, Matrix matrix, boolean z) {
        // The base bounds are computed first; the group then measures its shapes with boundsMatrix
        // rather than with the matrix argument.
        super.getBounds(rectF, matrix, z);
        this.contentGroup.getBounds(rectF, this.boundsMatrix, z);
    }

    @Override // com.huawei.fastapp.BaseLayer
    public void drawLayer(@NonNull Canvas canvas, Matrix matrix, int i) {
        this.contentGroup.draw(canvas, matrix, i);
    }

    @Override // com.huawei.fastapp.BaseLayer
    @Nullable
    public BlurEffect getBlurEffect() {
        BlurEffect blurEffect = super.getBlurEffect();
        // An effect on this layer takes precedence; otherwise the containing layer's effect is
        // returned, so parentLayer must be non-null whenever this layer has no effect of its own.
        if (blurEffect != null) {
            return blurEffect;
        }
        return this.parentLayer.getBlurEffect();
    }

    @Override // com.huawei.fastapp.BaseLayer
    @Nullable
    public DropShadowEffect getDropShadowEffect() {
        DropShadowEffect dropShadowEffect = super.getDropShadowEffect();
        // Same precedence as getBlurEffect: this layer's own effect first, then the containing
        // layer's.
        if (dropShadowEffect != null) {
            return dropShadowEffect;
        }
        return this.parentLayer.getDropShadowEffect();
    }
}
