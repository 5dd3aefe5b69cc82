/*
 * A shape drawable that can leave a rectangular hole where nothing is drawn. setClipRect,
 * setClipRectF and clearClipBounds all funnel into one setter that stores the rectangle and
 * redraws only when a coordinate really changes. The drawing override checks the stored rectangle
 * on each draw: when it is empty, the shape is drawn whole.
 */
package com.huawei.fastapp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.shape.MaterialShapeDrawable;

public class ClipShapeDrawable extends MaterialShapeDrawable {
    @NonNull
    public final Paint fillPaint = new Paint(1);
    @NonNull
    public final RectF clipBounds;

    public ClipShapeDrawable() {
        this((com.google.android.material.shape.a_2) null);
    }

    public boolean hasClipBounds() {
        // RectF.isEmpty is true whenever left >= right or top >= bottom. For example, (10, 10, 5,
        // 20) counts as no clip at all.
        return !this.clipBounds.isEmpty();
    }

    public void clearClipBounds() {
        // All zeros make the rectangle empty, so later draws are not clipped.
        this.setClipRect(0.0F, 0.0F, 0.0F, 0.0F);
    }

    public void setClipRect(float left, float top, float right, float bottom) {
        // Exact float comparison skips the invalidate when the same rectangle is set again, which
        // avoids needless redraws.
        if (left != this.clipBounds.left || top != this.clipBounds.top || right != this.clipBounds.right || bottom != this.clipBounds.bottom) {
            this.clipBounds.set(left, top, right, bottom);
            this.invalidateSelf();
        }
    }

    public void setClipRectF(@NonNull RectF clipBounds) {
        this.setClipRect(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom);
    }

    public final void initFillPaint() {
        this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.fillPaint.setColor(-1);
        // White (-1 is 0xFFFFFFFF) with DST_OUT, so whatever this paint covers is erased from the
        // destination instead of being painted.
        this.fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    // Draws the shape with the clip bounds cut out of it.
    @Override
    public void s(@NonNull Canvas canvas) {
        if (this.clipBounds.isEmpty()) {
            super.s(canvas);
        } else {
            canvas.save();
            // clipOutRect is only available from API 26. Older levels get the same excluded area
            // through Region.Op.DIFFERENCE.
            if (Build.VERSION.SDK_INT >= 26) {
                canvas.clipOutRect(this.clipBounds);
            } else {
                canvas.clipRect(this.clipBounds, Region.Op.DIFFERENCE);
            }

            super.s(canvas);
            // Restores the canvas state saved above, so the excluded area does not leak into later
            // drawing on the same canvas.
            canvas.restore();
        }
    }

    public ClipShapeDrawable(@Nullable com.google.android.material.shape.a_2 shapeAppearanceModel) {
        // A null argument is replaced with a freshly built default model before the superclass
        // sees it.
        super(shapeAppearanceModel == null ? new com.google.android.material.shape.a_2() : shapeAppearanceModel);
        this.initFillPaint();
        this.clipBounds = new RectF();
    }
}
