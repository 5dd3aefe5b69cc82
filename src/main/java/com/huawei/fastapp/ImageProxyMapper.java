/*
 * Wraps the ImageProxy inside a ProcessedImage in a new ProcessedImageProxy that carries the
 * processed size. FrameInfoFactory builds the frame info from the original image info's a() value
 * and timestamp, plus the processed rotation and sensor-to-buffer transform. The processed crop
 * rectangle is then passed to H0 on the new proxy before it is returned.
 */
package com.huawei.fastapp;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;

/**
 * 将 {@link ProcessedImage} 映射到 {@link ImageProxy}.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ImageProxyMapper implements ImageFunction<ProcessedImage<ImageProxy>,
        ImageProxy> {
    @NonNull
    @Override
    public ImageProxy apply(@NonNull ProcessedImage<ImageProxy> processedImage)
            throws ImageCaptureException {
        ImageProxy imageProxy = processedImage.getPayload();
        FrameInfo image =
                FrameInfoFactory.create(imageProxy.getImageInfo().a(),
                        imageProxy.getImageInfo().getTimestamp(),
                        processedImage.getRotationDegrees(),
                        processedImage.getSensorToBufferTransform());
        ImageProxy processedImageProxy =
                new ProcessedImageProxy(imageProxy, processedImage.getSize(), image);
        processedImageProxy.H0(processedImage.getCropRect());
        return processedImageProxy;
    }
}
