package com.huawei.fastapp;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.ImageProxy;
import androidx.camera.view.TransformExperimental;

/**
 * Calculate transforms for rotation and crop.
 */
@RequiresApi(21)
@TransformExperimental
public final class ImageTransformCalculator {

    /**
     * Both flags default to false. A fresh calculator therefore ignores rotation and uses the full
     * image size as the source rect.
     */
    public boolean cropEnabled;

    public boolean rotationEnabled;

    /**
     * Overrides default crop setting.
     *
     * @param cropEnabled existing crop in image info.
     */
    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    /**
     * Overrides default rotation setting.
     *
     * @param rotationEnabled rotation in image info.
     */
    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    /**
     * Returns whether the crop rectangle is used.
     */
    public boolean isCropEnabled() {
        return cropEnabled;
    }

    /**
     * Returns whether the rotation degrees are used.
     */
    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    /**
     * Returns the rotation degrees.
     *
     * @param image the image.
     */
    public final int getRotationDegrees(@NonNull ImageProxy image) {
        // With rotation disabled this reports 0 degrees, so rotatedRect keeps the source width and
        // height.
        return rotationEnabled ? image.getImageInfo().getRotationDegrees() : 0;
    }

    /**
     * Returns the crop rectangle.
     *
     * @param image the image.
     */
    public final RectF getSourceRect(@NonNull ImageProxy image) {
        if (cropEnabled) {
            return new RectF(image.getCropRect());
        } else {
            // Use the full size if crop rectangle is not set.
            return new RectF(0, 0, image.getWidth(), image.getHeight());
        }
    }

    /**
     * Returns the rotated crop rectangle.
     *
     * @param sourceRect   crop rectangle before rotation.
     * @param rotationDegrees the rotation degrees.
     */
    public static RectF rotatedRect(RectF sourceRect, int rotationDegrees) {
        // For example, a 640x480 source at 90 degrees gives a 480x640 rect. Both branches place
        // the rect at origin 0,0, whatever the source offset.
        if (RectUtil.is90or270(rotationDegrees)) {
            // Need to flip the width/height otherwise the rect will be flipped from bottom
            // right to top left.
            return new RectF(0, 0, sourceRect.height(), sourceRect.width());
        } else {
            return new RectF(0, 0, sourceRect.width(), sourceRect.height());
        }
    }

    /**
     * Calculates the transform to be applied.
     *
     * <p> This transform represents the rotation + crop. The image should be untouched.
     *
     * @param image the image.
     */
    @NonNull
    public TransformInfo getTransform(@NonNull ImageProxy image) {
        // The rotation mapping is built from source and rotated sizes. preConcat then applies the
        // crop transform to points first.
        int rotationDegrees = getRotationDegrees(image);
        RectF sourceRect = getSourceRect(image);
        // After the rotation, image may have both width/height swapped. Calculating the
        // matrix based on the un-rotated rect. It only effects the rotation portion. The
        // crop portion is always intersection of the input with the same rect. The crucial
        // piece is the width/height.
        RectF unrotatedRect = sourceRect;
        RectF rotatedRect = rotatedRect(sourceRect, rotationDegrees);
        Matrix preTransform = RectUtil.getRectToRect(unrotatedRect, rotatedRect, rotationDegrees);

        // Once the images are rotated, the source rect needs to be used to crop the image.
        preTransform.preConcat(RectUtil.getCropTransform(image.getCropRect()));

        // The output size and the crop transform always use image.getCropRect(), whether or not
        // cropEnabled is set.
        return new TransformInfo(preTransform, RectUtil.rectToSize(image.getCropRect()));
    }
}
