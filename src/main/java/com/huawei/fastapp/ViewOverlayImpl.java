/*
 * Forwards drawable and view additions and removals to the host ViewGroup's overlay, which draws
 * them above the host's children without laying them out.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * class to support overlay from App use
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ViewOverlayImpl implements OverlayHost {
    public final ViewGroupOverlay overlay;

    public ViewOverlayImpl(@NonNull ViewGroup host) {
        // The overlay is fetched once, so every call acts on this host's overlay.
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

    @Override
    public void addView(@NonNull View view) {
        // Adding a view that already has a parent detaches it from that parent first.
        overlay.add(view);
    }

    @Override
    public void removeView(@NonNull View view) {
        overlay.remove(view);
    }
}
