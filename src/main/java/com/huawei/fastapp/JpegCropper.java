/*
 * Converts a JPEG byte packet into a Bitmap packet holding only the crop region. apply decodes
 * just the crop rectangle, then builds the output with the same EXIF data, rotation and processing
 * options, a crop rectangle covering the whole new bitmap, and the sensor-to-buffer transform
 * adjusted for the crop by RectUtil.cropTransform. EXIF data must be present, as requireNonNull
 * throws otherwise.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.ImageCaptureException;

import java.io.IOException;
import java.util.Objects;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public final class JpegCropper
        implements ImageFunction<ProcessedImage<byte[]>, ProcessedImage<Bitmap>> {

    @Override
    public @NonNull ProcessedImage<Bitmap> apply(
            @NonNull final ProcessedImage<byte[]> input) throws ImageCaptureException {
        Rect cropRect = input.getCropRect();
        byte[] bytes = input.getPayload();
        Bitmap bitmap = decodeJpegRegion(bytes, cropRect);

        return ProcessedImage.fromBitmap(
                bitmap, Objects.requireNonNull(input.getExifData()),
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                input.getRotationDegrees(),
                RectUtil.cropTransform(input.getSensorToBufferTransform(), cropRect),
                input.getProcessingOptions());
    }

    public final @NonNull Bitmap decodeJpegRegion(
            @NonNull final byte[] bytes, @NonNull final Rect cropRect)
            throws ImageCaptureException {
        final BitmapRegionDecoder decoder;
        try {
            decoder = BitmapRegionDecoder.newInstance(bytes, 0, bytes.length, false);
        } catch (IOException e) {
            // A read failure becomes an ImageCaptureException with ERROR_FILE_IO, so callers
            // handle one exception type.
            throw new ImageCaptureException(
                    ImageCaptureException.ERROR_FILE_IO, "Failed to decode JPEG.", e);
        }
        Bitmap bitmap;
        try {
            bitmap = decoder.decodeRegion(cropRect, new BitmapFactory.Options());
        } finally {
            // Recycling in finally frees the decoder even when decodeRegion throws.
            decoder.recycle();
        }
        return bitmap;
    }

}
