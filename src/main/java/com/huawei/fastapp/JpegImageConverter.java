/*
 * Turns a processed JPEG byte payload into a processed image of type h while keeping the payload's
 * metadata. apply builds an n around a JPEG reader from ImageReaderFactory, sized to the payload
 * with MAX_IMAGES slots. It passes that n and the bytes to ImageProcessingUtil.e and calls m on
 * the n. It then copies exif, crop rectangle, rotation, sensor transform and options onto the new
 * image.
 */
package com.huawei.fastapp;

import android.graphics.ImageFormat;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProcessingUtil;
import androidx.camera.core.h;
import androidx.camera.core.n;

import java.util.Objects;

/**
 * Converts JPEG bytes into an image.
 */
@RequiresApi(21)
public class JpegImageConverter implements ImageFunction<ProcessedImage<byte[]>,
        ProcessedImage<h>> {

    public static final int MAX_IMAGES = 2;

    // Convert from ProcessedImage<byte[]> to ProcessedImage<h>
    @NonNull
	@Override
    public ProcessedImage<h> apply(@NonNull ProcessedImage<byte[]> JPEGImage)
            throws ImageCaptureException {
        n imageReaderProxy = new n(ImageReaderFactory.createImageReader(
                        JPEGImage.getSize().getWidth(),
                        JPEGImage.getSize().getHeight(),
                        ImageFormat.JPEG, MAX_IMAGES));
        h image = ImageProcessingUtil.e(
                imageReaderProxy, JPEGImage.getPayload());
        imageReaderProxy.m();
        // A null image, or a payload without exif data, ends in NullPointerException instead of a
        // half-filled result.
        Objects.requireNonNull(image);
        return ProcessedImage.fromImage(image,
                Objects.requireNonNull(JPEGImage.getExifData()),
                JPEGImage.getCropRect(), JPEGImage.getRotationDegrees(),
                JPEGImage.getSensorToBufferTransform(),
                JPEGImage.getProcessingOptions());
    }
}
