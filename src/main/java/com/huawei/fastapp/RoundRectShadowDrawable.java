/*
 * Wraps another drawable and paints a soft shadow around a rounded rectangle behind it.
 * setShadowSize rounds both sizes to even integers, caps the horizontal size at the vertical one
 * and marks the geometry dirty, and drawWithShadow rebuilds the geometry on its next call. The
 * rebuild insets the content bounds, resizes the wrapped drawable, and creates one quarter-ring
 * corner path with a radial gradient plus a linear gradient for the edges. drawShadowCorners
 * stamps that path at all four corners by translating, scaling and rotating the canvas, fills the
 * straight edges between them, and the wrapped drawable is drawn on top.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.appcompat.graphics.drawable.DrawableWrapper;

@Deprecated
public class RoundRectShadowDrawable extends DrawableWrapper {
    /**
     * Each factor k gives a corner scale of r / ((1 - k) * s + r) in drawShadowCorners, where r is
     * the corner radius and s the horizontal shadow size. With r = 8 and s = 8, the bottom scale
     * is 1, the sideways scale 8/12 and the top scale 8/14, so the top shadow is squeezed the
     * most.
     */
    public static final float SHADOW_BOTTOM_SCALE = 1.0f;
    public static final float SHADOW_HORIZONTAL_SCALE = 0.5f;
    public static final float SHADOW_TOP_SCALE = 0.25f;
    /**
     * The shadow offset and the top and bottom insets are 1.5 times a shadow size, so a size of 8
     * gives 12.
     */
    public static final float SHADOW_MULTIPLIER = 1.5f;
    /**
     * (1 - COS_45) is about 0.29, so the corner term adds about 2.9 pixels of padding for a radius
     * of 10.
     */
    public static final double COS_45 = Math.cos(Math.toRadians(45.0d));
    /**
     * When true, getShadowPadding adds room for the rounded corners on top of the plain shadow
     * size.
     */
    public boolean addPaddingForCorners = true;
    public float cornerRadius;

    @NonNull
    public final Paint cornerPaint;

    @NonNull
    public final RectF contentBounds;

    @NonNull
    public final Paint edgePaint;
    public final int endColor;
    public float horizontalShadowSize;
    public final int midColor;
    public Path path;
    public float rotation;
    public float savedVerticalShadowSize;
    public float shadowOffset;
    public final int startColor;
    public float verticalShadowSize;
    /**
     * Starts true so that the first drawWithShadow computes the geometry.
     */
    public boolean dirty = true;
    /**
     * Records that a horizontal size was ever capped to the vertical size; nothing resets it.
     */
    public boolean sizeClamped = false;

    public RoundRectShadowDrawable(Context context, Drawable content, float radius, float horizontalShadowSize, float verticalShadowSize) {
        super(content);
        // The gradients run from startColor at the content edge, through midColor, to endColor at
        // the outer rim of the shadow.
        this.startColor = PermissionUtils.resolveColor(context, R.color.emui_black_34);
        this.midColor = PermissionUtils.resolveColor(context, R.color.emui_black_21);
        this.endColor = PermissionUtils.resolveColor(context, R.color.emui_black_7);
        Paint paint = new Paint(5);
        this.cornerPaint = paint;
        paint.setStyle(Paint.Style.FILL);
        // The radius is rounded to whole pixels here, just as setCornerRadius does.
        this.cornerRadius = (float) Math.round(radius);
        this.contentBounds = new RectF();
        Paint linePaint = new Paint(paint);
        this.edgePaint = linePaint;
        linePaint.setAntiAlias(false);
        // Validates and stores the sizes. dirty is already true, so the first draw builds the
        // geometry either way.
        setShadowSize(horizontalShadowSize, verticalShadowSize);
    }

    /**
     * With s = 8 and r = 10 the result is 8 + 0.29 * 10, about 10.93, or just 8 when corner
     * padding is off.
     */
    public static float computeHorizontalPadding(float shadowSize, float radius, boolean addPaddingForCorners) {
        return addPaddingForCorners ? (float) (((double) shadowSize) + (1.0d - COS_45) * ((double) radius)) : shadowSize;
    }

    /**
     * With s = 8 and r = 10 the result is 12 + 2.93, about 14.93, or 12 when corner padding is
     * off.
     */
    public static float computeVerticalPadding(float shadowSize, float radius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (((double) (shadowSize * SHADOW_MULTIPLIER)) + (1.0d - COS_45) * ((double) radius));
        }
        return shadowSize * SHADOW_MULTIPLIER;
    }

    public static int toEvenInt(float value) {
        int rounded = Math.round(value);
        // Rounds, then steps an odd result down by one: 7.6 gives 8, 6.6 gives 7 and then 6, 5.4
        // gives 5 and then 4. For negative odd values rounded % 2 is -1, so they come back
        // unchanged; setShadowSize rejects negatives before calling.
        return rounded % 2 == 1 ? rounded - 1 : rounded;
    }

    public final void updateContentBounds(@NonNull Rect bounds) {
        float offsetLeft = this.verticalShadowSize;
        float offsetTop = offsetLeft * SHADOW_MULTIPLIER;
        // The sides are inset by verticalShadowSize and the top and bottom by 1.5 times it. Bounds
        // (0, 0, 100, 60) with a size of 8 give content (8, 12, 92, 48).
        this.contentBounds.set(((float) bounds.left) + offsetLeft, ((float) bounds.top) + offsetTop, ((float) bounds.right) - offsetLeft, ((float) bounds.bottom) - offsetTop);
        // The wrapped drawable gets the content bounds truncated to whole pixels.
        getWrappedDrawable().setBounds((int) this.contentBounds.left, (int) this.contentBounds.top, (int) this.contentBounds.right, (int) this.contentBounds.bottom);
        buildShadowPaths();
    }

    public final void buildShadowPaths() {
        float radius = this.cornerRadius;
        // The corner is built around the origin, with an inner circle of the corner radius and an
        // outer one grown by shadowOffset; canvas transforms place it later.
        RectF innerBounds = new RectF(-radius, -radius, radius, radius);
        RectF outerBounds = new RectF(innerBounds);
        float offset = this.shadowOffset;
        outerBounds.inset(-offset, -offset);
        if (this.path == null) {
            this.path = new Path();
        } else {
            this.path.reset();
        }
        // Even-odd fill paints only the ring between the outer and inner arcs.
        this.path.setFillType(Path.FillType.EVEN_ODD);
        // The path starts at (-r, 0), steps out to the outer arc, follows it from 180° to 270°,
        // returns along the inner arc and closes, tracing the top-left quarter ring.
        this.path.moveTo(-this.cornerRadius, 0.0f);
        this.path.rLineTo(-this.shadowOffset, 0.0f);
        this.path.arcTo(outerBounds, 180.0f, 90.0f, false);
        this.path.arcTo(innerBounds, 270.0f, -90.0f, false);
        this.path.close();
        float gradientRadius = -outerBounds.top;
        // The radius is zero only when both the corner radius and the offset are zero.
        // RadialGradient rejects a non-positive radius, so the earlier shader is kept in that
        // case.
        if (gradientRadius > 0.0f) {
            // The centre stays transparent up to the inner arc at startRatio. With r = 8 and a
            // gradient radius of 20, startColor sits at 0.4, midColor at 0.7 and endColor at 1.
            float startRatio = this.cornerRadius / gradientRadius;
            this.cornerPaint.setShader(new RadialGradient(0.0f, 0.0f, gradientRadius, new int[]{0, this.startColor, this.midColor, this.endColor}, new float[]{0.0f, startRatio, ((1.0f - startRatio) / 2.0f) + startRatio, 1.0f}, Shader.TileMode.CLAMP));
        }
        // Fades vertically from the inner top (-r) to the outer top, matching the ring's spread,
        // so the edge rectangles line up with the corners.
        this.edgePaint.setShader(new LinearGradient(0.0f, innerBounds.top, 0.0f, outerBounds.top, new int[]{this.startColor, this.midColor, this.endColor}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP));
        this.edgePaint.setAntiAlias(false);
    }

    public void drawWithShadow(@NonNull Canvas canvas) {
        // Geometry is recomputed only after a size, radius or bounds change has set dirty.
        if (this.dirty) {
            updateContentBounds(getBounds());
            this.dirty = false;
        }
        drawShadowCorners(canvas);
        // The wrapped content is drawn after the shadows so that it sits on top of them.
        super.draw(canvas);
    }

    public final void drawShadowCorners(@NonNull Canvas canvas) {
        int saved = canvas.save();
        // One rotation about the content centre applies to every shadow piece drawn below it.
        canvas.rotate(this.rotation, this.contentBounds.centerX(), this.contentBounds.centerY());
        float radius = this.cornerRadius;
        float edgeShadowTop = -radius - this.shadowOffset;
        float diameter = radius * 2.0f;
        // Edges are drawn only when a straight run remains between the corners: a width of 84 with
        // a radius of 8 leaves 68.
        boolean drawHorizontalEdges = this.contentBounds.width() - diameter > 0.0f;
        boolean drawVerticalEdges = this.contentBounds.height() - diameter > 0.0f;
        float shadowSize = this.horizontalShadowSize;
        float horizontalScale = radius / ((shadowSize - (SHADOW_HORIZONTAL_SCALE * shadowSize)) + radius);
        float topScale = radius / ((shadowSize - (SHADOW_TOP_SCALE * shadowSize)) + radius);
        float bottomScale = radius / ((shadowSize - (shadowSize * SHADOW_BOTTOM_SCALE)) + radius);
        int topLeftSave = canvas.save();
        // For each corner, the canvas moves to that corner's arc centre and is scaled, then
        // rotated so the top-left path faces the right way.
        canvas.translate(this.contentBounds.left + radius, this.contentBounds.top + radius);
        canvas.scale(horizontalScale, topScale);
        canvas.drawPath(this.path, this.cornerPaint);
        if (drawHorizontalEdges) {
            // Undoes the horizontal squeeze so that the edge rectangle's length matches the
            // straight side.
            canvas.scale(1.0f / horizontalScale, 1.0f);
            canvas.drawRect(0.0f, edgeShadowTop, this.contentBounds.width() - diameter, -this.cornerRadius, this.edgePaint);
        }
        canvas.restoreToCount(topLeftSave);
        int bottomRightSave = canvas.save();
        canvas.translate(this.contentBounds.right - radius, this.contentBounds.bottom - radius);
        canvas.scale(horizontalScale, bottomScale);
        canvas.rotate(180.0f);
        canvas.drawPath(this.path, this.cornerPaint);
        if (drawHorizontalEdges) {
            canvas.scale(1.0f / horizontalScale, 1.0f);
            // The bottom edge rectangle ends at -r + offset instead of -r, so it reaches further
            // toward the content than the other edges.
            canvas.drawRect(0.0f, edgeShadowTop, this.contentBounds.width() - diameter, -this.cornerRadius + this.shadowOffset, this.edgePaint);
        }
        canvas.restoreToCount(bottomRightSave);
        int bottomLeftSave = canvas.save();
        canvas.translate(this.contentBounds.left + radius, this.contentBounds.bottom - radius);
        canvas.scale(horizontalScale, bottomScale);
        canvas.rotate(270.0f);
        canvas.drawPath(this.path, this.cornerPaint);
        if (drawVerticalEdges) {
            canvas.scale(1.0f / bottomScale, 1.0f);
            canvas.drawRect(0.0f, edgeShadowTop, this.contentBounds.height() - diameter, -this.cornerRadius, this.edgePaint);
        }
        canvas.restoreToCount(bottomLeftSave);
        int topRightSave = canvas.save();
        canvas.translate(this.contentBounds.right - radius, this.contentBounds.top + radius);
        canvas.scale(horizontalScale, topScale);
        canvas.rotate(90.0f);
        canvas.drawPath(this.path, this.cornerPaint);
        if (drawVerticalEdges) {
            canvas.scale(1.0f / topScale, 1.0f);
            canvas.drawRect(0.0f, edgeShadowTop, this.contentBounds.height() - diameter, -this.cornerRadius, this.edgePaint);
        }
        canvas.restoreToCount(topRightSave);
        // Restoring to the first save also undoes the rotation.
        canvas.restoreToCount(saved);
    }

    public float getCornerRadius() {
        return this.cornerRadius;
    }

    public float getVerticalShadowSize() {
        return this.verticalShadowSize;
    }

    public float getMinWidth() {
        float size = this.verticalShadowSize;
        // With a size of 8 and a radius of 8: 24 + max(8, 14) * 2 = 52.
        return (size * SHADOW_MULTIPLIER * 2.0f) + (Math.max(size, this.cornerRadius + ((size * SHADOW_MULTIPLIER) / 2.0f)) * 2.0f);
    }

    public float getMinHeight() {
        float size = this.verticalShadowSize;
        // With a size of 8 and a radius of 8: 16 + max(8, 12) * 2 = 40.
        return (size * 2.0f) + (Math.max(size, this.cornerRadius + (size / 2.0f)) * 2.0f);
    }

    public int getShadowOpacity() {
        return -3;
    }

    public boolean getShadowPadding(@NonNull Rect padding) {
        // Both paddings are rounded up from verticalShadowSize. With 8 and a radius of 10, the
        // result is 11 on the left and right and 15 on the top and bottom. The method always
        // returns true.
        int vertical = (int) Math.ceil((double) computeVerticalPadding(this.verticalShadowSize, this.cornerRadius, this.addPaddingForCorners));
        int horizontal = (int) Math.ceil((double) computeHorizontalPadding(this.verticalShadowSize, this.cornerRadius, this.addPaddingForCorners));
        padding.set(horizontal, vertical, horizontal, vertical);
        return true;
    }

    public float getHorizontalShadowSize() {
        return this.horizontalShadowSize;
    }

    public void onShadowBoundsChange(Rect bounds) {
        // Only marks the geometry dirty; it is rebuilt on the next drawWithShadow.
        this.dirty = true;
    }

    public void setAddPaddingForCorners(boolean addPaddingForCorners) {
        this.addPaddingForCorners = addPaddingForCorners;
        invalidateSelf();
    }

    public void setShadowAlpha(int alpha) {
        // Alpha goes to the wrapper and to both shadow paints, so the content and its shadow fade
        // together.
        super.setAlpha(alpha);
        this.cornerPaint.setAlpha(alpha);
        this.edgePaint.setAlpha(alpha);
    }

    public void setCornerRadius(float radius) {
        // A radius of 7.4 becomes 7, and a radius that rounds to the current value changes
        // nothing.
        float round = (float) Math.round(radius);
        if (this.cornerRadius != round) {
            this.cornerRadius = round;
            this.dirty = true;
            invalidateSelf();
        }
    }

    public void setVerticalShadowSize(float size) {
        setShadowSize(this.horizontalShadowSize, size);
    }

    public final void setRotation(float rotation) {
        // Rotation is applied at draw time, so it only invalidates and does not mark the geometry
        // dirty.
        if (this.rotation != rotation) {
            this.rotation = rotation;
            invalidateSelf();
        }
    }

    public void setHorizontalShadowSize(float size) {
        setShadowSize(size, this.verticalShadowSize);
    }

    public void setShadowSize(float horizontalSize, float verticalSize) {
        // Negatives are rejected before rounding, so -0.4 throws even though it would round to 0.
        if (horizontalSize < 0.0f || verticalSize < 0.0f) {
            throw new IllegalArgumentException("invalid shadow size");
        }
        float evenHorizontal = (float) toEvenInt(horizontalSize);
        float evenVertical = (float) toEvenInt(verticalSize);
        // The horizontal size cannot exceed the vertical one: (10, 6) becomes (6, 6).
        if (evenHorizontal > evenVertical) {
            if (!this.sizeClamped) {
                this.sizeClamped = true;
            }
            evenHorizontal = evenVertical;
        }
        // After rounding, unchanged sizes skip the rebuild and the redraw.
        if (!(this.horizontalShadowSize == evenHorizontal && this.verticalShadowSize == evenVertical)) {
            this.horizontalShadowSize = evenHorizontal;
            this.verticalShadowSize = evenVertical;
            // The offset is 1.5 times the horizontal size, rounded: 6 gives 9.
            this.shadowOffset = (float) Math.round(evenHorizontal * SHADOW_MULTIPLIER);
            this.savedVerticalShadowSize = evenVertical;
            this.dirty = true;
            invalidateSelf();
        }
    }
}
