/*
 * Describes an image after processing. It holds a typed payload (a Bitmap, a JPEG byte array or an
 * h instance) together with its format, size, crop rect, rotation, sensor-to-buffer transform,
 * optional Exif metadata and capture information. Subclasses supply the abstract accessors. The
 * three static factories all build ProcessedImageImpl and differ only in where the format and size
 * come from.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.core.h;

import com.google.auto.value.AutoValue;

/**
 * Represents an image after completing image processing.
 */
@RequiresApi(api = 21)
@AutoValue
public abstract class ProcessedImage<T> {

    /**
     * Gets the data payload.
     */
    @NonNull
    public abstract T getPayload();

    /**
     * Gets the image format.
     *
     * @see #getPayload()
     */
    public abstract int getFormat();

    /**
     * Gets the size of the processed image.
     */
    @NonNull
    public abstract Size getSize();

    /**
     * Gets exif data
     */
    @Nullable
    public abstract ImageMetadata getExifData();

    /**
     * Gets the crop rect.
     */
    @NonNull
    public abstract Rect getCropRect();

    /**
     * Checks the crop rect against the image size.
     */
    public boolean isCropRectSameAsSize() {
        // Compares the crop rect with getSize() through RectUtil, so the answer depends on both
        // abstract accessors.
        return RectUtil.isSameSize(getCropRect(), getSize());
    }

    /**
     * Gets the rotation in degrees.
     */
    public abstract int getRotationDegrees();

    /**
     * Gets the image transform.
     */
    @NonNull
    public abstract Matrix getSensorToBufferTransform();

    /**
     * Gets capture information from the input image.
     */
    @NonNull
    public abstract CaptureInfo getProcessingOptions();

    @NonNull
    public static ProcessedImage<Bitmap> fromBitmap(@NonNull Bitmap bitmap,
            @NonNull ImageMetadata exif,
            @NonNull Rect cropRect,
            int rotationDegrees,
            @NonNull Matrix bufferToOutputTransform,
            @NonNull CaptureInfo captureInfo) {
        // The format is always the fixed value 42, not one read from the bitmap, and the size is
        // taken from the bitmap's own width and height.
        return new ProcessedImageImpl<>(bitmap, exif, 42,
                new Size(bitmap.getWidth(), bitmap.getHeight()),
                cropRect,
                rotationDegrees,
                bufferToOutputTransform,
                captureInfo);
    }

    @NonNull
    public static ProcessedImage<byte[]> fromJpegBytes(@NonNull byte[] jpegBytes,
            @NonNull ImageMetadata exif,
            int format,
            @NonNull Size size,
            @NonNull Rect cropRect,
            int rotationDegrees,
            @NonNull Matrix bufferToOutputTransform,
            @NonNull CaptureInfo captureInfo) {
        // Unlike fromBitmap, the caller's format and size are passed on unchanged and are not
        // checked against the byte array.
        return new ProcessedImageImpl<>(jpegBytes, exif, format, size,
                cropRect,
                rotationDegrees,
                bufferToOutputTransform,
                captureInfo);
    }

    @NonNull
    public static ProcessedImage<h> fromImage(@NonNull h image,
            @Nullable ImageMetadata exif,
            @NonNull Rect cropRect,
            int rotationDegrees,
            @NonNull Matrix bufferToOutputTransform,
            @NonNull CaptureInfo captureInfo) {
        // Only a JPEG image must carry Exif, and in that case a null exif fails the check. Any
        // other format may pass null.
        if (image.K() == ImageFormat.JPEG) {
            NullChecks.checkNotNull(exif, "JPEG image must have Exif.");
        }
        // The value compared with ImageFormat.JPEG above is also passed on as the format, and the
        // size comes from the image's width and height.
        return new ProcessedImageImpl<>(image, exif, image.K(),
                new Size(image.getWidth(), image.getHeight()), cropRect, rotationDegrees,
                bufferToOutputTransform, captureInfo);
    }
}
