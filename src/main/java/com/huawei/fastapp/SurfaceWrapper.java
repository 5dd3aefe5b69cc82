/*
 * A DeferrableSurface that wraps a Surface already available, together with an int id.
 * provideSurface returns a future that is already complete, so consumers get the surface without
 * waiting.
 */
package com.huawei.fastapp;

import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.impl.DeferrableSurface;

import com.google.common.util.concurrent.ListenableFuture;

@RequiresApi(21)
public final class SurfaceWrapper extends DeferrableSurface {

    public final Surface surface;

    public final int surfaceId;

    public SurfaceWrapper(@NonNull Surface surface, int i) {
        this.surface = surface;
        this.surfaceId = i;
    }

    @Override // androidx.camera.core.impl.DeferrableSurface
    @NonNull
    public ListenableFuture<Surface> provideSurface() {
        // Every call returns a new completed future holding the same surface.
        return androidx.camera.core.impl.utils.futures.Futures.immediateFuture(this.surface);
    }

    public int getSurfaceId() {
        return this.surfaceId;
    }
}
