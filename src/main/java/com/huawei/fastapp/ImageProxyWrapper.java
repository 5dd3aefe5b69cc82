/*
 * Wraps an ImageReader so that each image it hands out carries frame metadata set on this wrapper
 * in place of the image's own. The setters store overrides in volatile fields, so values set on
 * one thread are seen by the thread acquiring images. Both acquire methods pass their result
 * through wrapWithOverrides.
 */
package com.huawei.fastapp;

import android.graphics.Matrix;
import android.media.ImageReader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(21)
public class ImageProxyWrapper extends ImageReaderProxyImpl {
    /**
     * Each override stays null until its setter runs; null means the acquired image's own value is
     * used.
     */
    public volatile Integer rotationDegrees = null;
    public volatile Long timestamp = null;
    public volatile ImageFrame tag = null;
    public volatile Matrix sensorToBufferTransform = null;

    public ImageProxyWrapper(@NonNull ImageReader imageReader) {
        super(imageReader);
    }

    public void setRotationDegrees(int i) {
        this.rotationDegrees = Integer.valueOf(i);
    }

    public void setTimestamp(long j) {
        this.timestamp = Long.valueOf(j);
    }

    public void setTag(@NonNull ImageFrame imageFrame) {
        this.tag = imageFrame;
    }

    public void setSensorToBufferTransform(@NonNull Matrix matrix) {
        this.sensorToBufferTransform = matrix;
    }

    @Override
    @Nullable
    public androidx.camera.core.h acquireNextImage() {
        return wrapWithOverrides(super.acquireNextImage());
    }

    @Override
    @Nullable
    public androidx.camera.core.h acquireLatestImage() {
        return wrapWithOverrides(super.acquireLatestImage());
    }

    public final androidx.camera.core.h wrapWithOverrides(androidx.camera.core.h image) {
        if (image == null) {
            return null;
        }
        SurfaceFrameSource imageInfo = image.getImageInfo();
        // Each of the four values is chosen separately: after only setRotationDegrees(90), the
        // wrapped image reports rotation 90 together with its own tag, timestamp and transform.
        return new ProcessedImageProxy(image, FrameInfo.create(this.tag != null ? this.tag : imageInfo.getFrameData(), this.timestamp != null ? this.timestamp.longValue() : imageInfo.getTimestamp(), this.rotationDegrees != null ? this.rotationDegrees.intValue() : imageInfo.getRotationDegrees(), this.sensorToBufferTransform != null ? this.sensorToBufferTransform : imageInfo.getTransformMatrix()));
    }
}
