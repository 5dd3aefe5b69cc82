/*
 * Forwards drawable additions and removals to the overlay of a host view, which draws them above
 * that view's content.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Adapter class to implement the {@link ViewCallback} interface on API 18
 *
 */
@RequiresApi(18)
public class ViewOverlayAdapter implements ViewCallback {
    public final ViewOverlay overlay;

    public ViewOverlayAdapter(@NonNull View host) {
        // The overlay is fetched once at construction, so every later add or remove acts on this
        // host's overlay.
        overlay = host.getOverlay();
    }

    @Override
    public void removeDrawable(@NonNull Drawable drawable) {
        overlay.remove(drawable);
    }

    @Override
    public void addDrawable(@NonNull Drawable drawable) {
        overlay.add(drawable);
    }
}
