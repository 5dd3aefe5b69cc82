/*
 * Creates a SurfaceView of a given width and height, possibly null; FACTORY delegates to
 * SurfaceViewStub.createSurfaceView.
 */
package com.huawei.fastapp;

import android.view.SurfaceView;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;

@UnstableApi
public interface SurfaceViewProvider {
    SurfaceViewProvider FACTORY = SurfaceViewStub::createSurfaceView;

    @Nullable
    SurfaceView createSurfaceView(int width, int height);
}
