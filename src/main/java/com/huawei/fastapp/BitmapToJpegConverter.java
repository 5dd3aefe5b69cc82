/*
 * Turns a processed Bitmap image into a processed image that carries JPEG bytes. The bitmap is
 * compressed at the requested quality into an in-memory stream and then recycled. Its EXIF data,
 * size, crop, rotation, transform and processing options are copied onto the result. JpegInput
 * bundles the bitmap with its quality and is built through create.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.ImageCaptureException;

import com.google.auto.value.AutoValue;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

/**
 * Converts an emitted bitmap into a JPEG byte buffer.
 *
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BitmapToJpegConverter implements ImageFunction<BitmapToJpegConverter.JpegInput,
    ProcessedImage<byte[]>> {

    @NonNull
    @Override
    public ProcessedImage<byte[]> apply(@NonNull JpegInput input) throws ImageCaptureException {
        ProcessedImage<Bitmap> bitmapImage = input.getBitmap();

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        bitmapImage.getPayload().compress(
            Bitmap.CompressFormat.JPEG,
            input.getQuality(),
            byteArrayOutputStream);

        // The bitmap is recycled right after compression, so its payload cannot be drawn or
        // compressed again once apply returns.
        bitmapImage.getPayload().recycle();

        byte[] jpegBytes = byteArrayOutputStream.toByteArray();

        // requireNonNull makes missing EXIF data fail with NullPointerException instead of giving
        // a JPEG without it.
        return ProcessedImage.fromJpegBytes(
            jpegBytes,
            Objects.requireNonNull(bitmapImage.getExifData()),
            ImageFormat.JPEG,
            bitmapImage.getSize(),
            bitmapImage.getCropRect(),
            bitmapImage.getRotationDegrees(),
            bitmapImage.getSensorToBufferTransform(),
            bitmapImage.getProcessingOptions());
    }

    @AutoValue
    public abstract static class JpegInput {

        /**
         * Creates a new instance.
         */
        @NonNull
        public static JpegInput create(@NonNull ProcessedImage<Bitmap> bitmap, int quality) {
            // AutoValue generates this subclass, with its fields, equals and hashCode.
            return new AutoValue_BitmapToJpegConverter_JpegInput(bitmap, quality);
        }

        /**
         * Bitmap input.
         */
        public abstract ProcessedImage<Bitmap> getBitmap();

        /**
         * JPEG quality. The quality must be in [0..100] where 100 is the best quality.
         */
        public abstract int getQuality();
    }
}
