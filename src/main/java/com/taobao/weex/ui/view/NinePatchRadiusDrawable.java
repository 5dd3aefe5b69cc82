/*
 * A nine-patch drawable that clips its drawing to a rounded rectangle. DrawableUtils.getPath
 * builds that rectangle from the cached border radius, the current bounds and the border width,
 * which callers supply through the setters. When no radius has been set, getPath returns null and
 * the patch draws unclipped.
 */
package com.taobao.weex.ui.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.weex.dom.flex.Spacing;
import com.taobao.weex.ui.view.border.BorderRadius;
import com.taobao.weex.utils.DrawableUtils;

public class NinePatchRadiusDrawable extends NinePatchDrawable {

    /**
     * Null until setBorderRadiusCache runs, and null means no clipping.
     */
    private BorderRadius mBorderRadiusCache;
    private Spacing mBorderWidth;


    public NinePatchRadiusDrawable(Resources res,
                                   Bitmap bitmap,
                                   byte[] chunk,
                                   Rect padding,
                                   String srcName) {
        super(res, bitmap, chunk, padding, srcName);
    }

    public void setBorderWidth(Spacing borderWidth) {
        this.mBorderWidth = borderWidth;
    }

    public NinePatchRadiusDrawable(Bitmap bitmap,
                                   byte[] chunk,
                                   Rect padding,
                                   String srcName) {
        super(bitmap, chunk, padding, srcName);
    }

    public NinePatchRadiusDrawable(@Nullable Resources res, @NonNull NinePatch patch) {
        super(res, patch);
    }

    public NinePatchRadiusDrawable(@NonNull NinePatch patch) {
        super(patch);
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving here and restoring after drawing keeps the clip from affecting later drawing on
        // the same canvas.
        canvas.save();
        Path path = DrawableUtils
                .getPath(mBorderRadiusCache, getBounds(), mBorderWidth);
        if (path != null) {
            canvas.clipPath(path);
        }
        super.draw(canvas);
        canvas.restore();
    }

    public void setBorderRadiusCache(BorderRadius mBorderRadiusCache) {
        this.mBorderRadiusCache = mBorderRadiusCache;
    }
}
