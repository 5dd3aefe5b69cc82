package com.huawei.fastapp;

import android.graphics.Rect;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.auto.value.AutoValue;

/**
 * Parameters are used to crop a rectangular image from a given image
 *
 */
@AutoValue
@RequiresApi(21)
public abstract class CropRect {
    /**
     * Obtains the size of the given image
     *
     * @return Size of image as (width, Height)
     */
    @NonNull
    public abstract Size getSize();

    /**
     * Obtains the extent needed for cropping the image.
     *
     * @return Extent of crop displays the boundaries of crop
     */
    @NonNull
    public abstract Rect getCropRect();

    /**
     * Obtains the inclination of image in degrees.
     *
     * @return rotation
     */
    public abstract int getRotationDegrees();

    /**
     * Creates a new {@link CropRect} using size, extent, and rotation degrees required
     * for cropping a rectangular image
     *
     * @param size    Image Size
     * @param rect    Image Extent
     * @param degrees Image Rotation
     * @return CropRect
     */
    @NonNull
    public static CropRect create(@NonNull Size size, @NonNull Rect rect, int degrees) {
        // The arguments follow the getters' order: whole image size, crop bounds, rotation.
        // Nothing here checks that the rect fits the size or what the degrees value is.
        return new CropRectValue(size, rect, degrees);
    }
}
