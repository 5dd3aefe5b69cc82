/*
 * Wraps a CaptureInfo so it can serve as a SurfaceFrameSource. Frame data, listener registration
 * and timestamp are forwarded to the wrapped object, while rotation is reported as zero and the
 * transform as identity.
 */
package com.huawei.fastapp;

import android.graphics.Matrix;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * [把CaptureInfo适配为SurfaceFrameSource]
 *
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public final class ImageProxyAdapter implements SurfaceFrameSource {
    public final CaptureInfo delegate;
    public ImageProxyAdapter(@NonNull CaptureInfo delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    public ImageFrame getFrameData() {
        return delegate.getLensState();
    }

    @Override
    public void setListener(@NonNull RenderOptions.Builder2 listener) {
        delegate.addCallback(listener);
    }

    @Override
    public int getRotationDegrees() {
        // 固定为不旋转
        return 0;
    }

    /**
     * Each call returns a new identity Matrix, so callers may modify it without affecting later
     * calls.
     */
    @NonNull
    @Override
    public Matrix getTransformMatrix() {
        // 使用单位矩阵
        return new Matrix();
    }

    @NonNull
    public CaptureInfo getDelegate() {
        return delegate;
    }

    @Override
    public long getTimestamp() {
        return delegate.getTimestamp();
    }
}
