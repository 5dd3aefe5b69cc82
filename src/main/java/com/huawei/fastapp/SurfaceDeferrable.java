/*
 * Adapts an existing Surface to CameraX's DeferrableSurface by handing it back in an already
 * completed future whenever it is requested.
 */
package com.huawei.fastapp;

import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.impl.DeferrableSurface;

import com.google.common.util.concurrent.ListenableFuture;

@RequiresApi(21)
public final class SurfaceDeferrable extends DeferrableSurface {
    public final Surface surface;

    public SurfaceDeferrable(@NonNull Surface surface, @NonNull Size size, int surfaceUsage) {
        super(size, surfaceUsage);
        this.surface = surface;
    }

    /**
     * Uses the superclass's no-argument constructor, so no size or usage is passed.
     */
    public SurfaceDeferrable(@NonNull Surface surface) {
        this.surface = surface;
    }

    @Override
    @NonNull
    public ListenableFuture<Surface> provideSurface() {
        return androidx.camera.core.impl.utils.futures.Futures.immediateFuture(this.surface);
    }
}
