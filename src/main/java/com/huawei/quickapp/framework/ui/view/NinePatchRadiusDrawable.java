/*
 * Draws a nine-patch image clipped to a rounded-border path. The border radius and border width
 * are stored through setters and combined with the current bounds by DrawableUtils.getPath on
 * every draw. The canvas is saved before clipping and restored after, so the clip does not carry
 * over into later drawing on the same canvas.
 */
package com.huawei.quickapp.framework.ui.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.quickapp.framework.dom.flex.Spacing;
import com.huawei.quickapp.framework.ui.view.border.BorderRadius;
import com.huawei.quickapp.framework.utils.DrawableUtils;

public class NinePatchRadiusDrawable extends NinePatchDrawable {

    private BorderRadius mBorderRadiusCache;
    private Spacing mBorderWidth;

    /**
     * These constructors pass straight to NinePatchDrawable and set neither radius nor width, so
     * both start null.
     */
    public NinePatchRadiusDrawable(@Nullable Resources res, @NonNull NinePatch patch) {
        super(res, patch);
    }

    public NinePatchRadiusDrawable(@NonNull NinePatch patch) {
        super(patch);
    }

    public NinePatchRadiusDrawable(Bitmap bitmap, byte[] chunk, Rect padding, String srcName) {
        super(bitmap, chunk, padding, srcName);
    }

    public NinePatchRadiusDrawable(Resources res, Bitmap bitmap, byte[] chunk, Rect padding, String srcName) {
        super(res, bitmap, chunk, padding, srcName);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The cached border width is passed along with the radius, so the path depends on both
        // values.
        Path path = DrawableUtils.getPath(mBorderRadiusCache, getBounds(), mBorderWidth);
        // When no path is produced, the image draws unclipped over its bounds.
        if (path != null) {
            canvas.clipPath(path);
        }
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * This is used from the next draw; no invalidateSelf call is made here.
     */
    public void setBorderRadiusCache(BorderRadius borderRadiusCache) {
        mBorderRadiusCache = borderRadiusCache;
    }

    /**
     * This is used from the next draw, together with the radius, when building the clip path.
     */
    public void setBorderWidth(Spacing borderWidth) {
        mBorderWidth = borderWidth;
    }
}
