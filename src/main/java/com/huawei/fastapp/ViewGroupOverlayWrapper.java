/*
 * Adapts a ViewGroup's overlay to OverlayTarget, so callers can add and remove drawables and views
 * drawn over the group. The overlay is fetched once in the constructor and every call goes
 * straight to it. API 18 is required because ViewGroup.getOverlay first appeared there.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(18)
public class ViewGroupOverlayWrapper implements OverlayTarget {
    public final ViewGroupOverlay overlay;
    public ViewGroupOverlayWrapper(@NonNull ViewGroup viewGroup) {
        overlay = viewGroup.getOverlay();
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
        overlay.add(view);
    }
    @Override
    public void removeView(@NonNull View view) {
        overlay.remove(view);
    }
}
