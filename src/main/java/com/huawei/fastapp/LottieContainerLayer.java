/*
 * Draws a layer's shapes through one ShapeGroupContent built from the layer model, forwarding
 * key-path resolution, bounds and drawing to it. Font and image assets are looked up in this layer
 * first and, when none is found there, in the given fallback CompositionLayer.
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

public class LottieContainerLayer extends BaseLayer {
    public final ShapeGroupContent compositionLayer;
    public final CompositionLayer fallbackLayer;

    public LottieContainerLayer(LottieDrawable lottieDrawable, LayerModel layerModel, CompositionLayer fallbackLayerAssets,
                             CompositionLogger compositionLogger) {
        super(lottieDrawable, layerModel);
        this.fallbackLayer = fallbackLayerAssets;

        ShapeGroup2 shapeGroup = new ShapeGroup2("__container", layerModel.getShapes(), false);

        compositionLayer = new ShapeGroupContent(lottieDrawable, this, shapeGroup, compositionLogger);
        // Empty content lists mean nothing before or after this group affects its shapes.
        compositionLayer.setContents(Collections.emptyList(), Collections.emptyList());
    }

    @Override public void resolveKeyPath(
            KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        compositionLayer.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
    }

    @Override public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        // Runs after the base call and passes the inherited boundsMatrix, not parentMatrix, to the
        // shape group.
        compositionLayer.getBounds(outBounds, boundsMatrix, applyParents);
    }

    @Override public void drawLayer(@NonNull Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Hands the canvas, parent matrix and alpha unchanged to the shape group, which does all
        // the drawing for this layer.
        compositionLayer.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override @Nullable public FontAsset getFontAsset() {
        FontAsset fontAsset = super.getFontAsset();
        if (fontAsset != null) {
            return fontAsset;
        }

        // Reached only when the base lookup gives null; fallbackLayer must then be non-null.
        return fallbackLayer.getFontAsset();
    }

    @Nullable @Override public StateStyles getImageAsset() {
        StateStyles asset = super.getImageAsset();
        if (asset != null) {
            return asset;
        }
        // Same order as the font lookup: this layer's own image asset wins, and the fallback layer
        // is asked only when it is null.
        return fallbackLayer.getImageAsset();
    }
}
