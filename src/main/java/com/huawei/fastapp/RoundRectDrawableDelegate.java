/*
 * Adapts a card view holder to a ShadowRoundRectDrawable kept as its background: initialize
 * creates and installs that drawable, and every other accessor casts the background back to that
 * type, so initialize must run first and the background must not be swapped for another drawable.
 * Setters that change the shadow size (elevation, offset, corner padding) call refreshLayout to
 * copy the drawable's shadow padding and minimum size onto the holder. initializeStatics installs
 * a static drawer that paints the rounded rectangle as four corner arcs plus three rectangles.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.Nullable;

/**
 * Delegate for manipulating CardView related resources.
 *
 */

public class RoundRectDrawableDelegate implements CardViewOperations {
    /**
     * Scratch rectangle the static drawer reuses for every corner arc instead of allocating one
     * per draw.
     */
    public final RectF tempRectF = new RectF();

    @Override
    public void setBackground(CardViewHolder cardView, @Nullable ColorStateList backgroundColor) {
        this.getRoundRectDrawable(cardView).setColor(backgroundColor);
    }

    @Override
    public ColorStateList getBackground(CardViewHolder cardView) {
        return this.getRoundRectDrawable(cardView).getColor();
    }

    @Override
    public void initialize(CardViewHolder cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        ShadowRoundRectDrawable background = createRoundRectDrawable(context, backgroundColor, radius, elevation, maxElevation);
        background.setCornerPaddingEnabled(cardView.isCornerPaddingEnabled());
        cardView.setBackgroundDrawable(background);
        // Runs after the background is installed so the holder's padding and minimum size match
        // the new drawable's shadow at once.
        this.refreshLayout(cardView);
    }

    @Override
    public void refreshLayout(CardViewHolder cardView) {
        Rect padding = new Rect();
        this.getRoundRectDrawable(cardView).getShadowPadding(padding);
        // Minimum sizes are fractional, so they are rounded up; for example 20.3 becomes 21, never
        // smaller than the drawable needs.
        cardView.setMinimumSize((int) Math.ceil(this.getMinWidth(cardView)), (int) Math.ceil(this.getMinHeight(cardView)));
        cardView.setShadowPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    @Override
    public void setRadius(CardViewHolder cardView, float radius) {
        this.getRoundRectDrawable(cardView).setRadius(radius);
    }

    @Override
    public float getRadius(CardViewHolder cardView) {
        return this.getRoundRectDrawable(cardView).getRadius();
    }

    @Override
    public void onCornerPaddingChanged(CardViewHolder cardView) {
        this.getRoundRectDrawable(cardView).setCornerPaddingEnabled(cardView.isCornerPaddingEnabled());
        this.refreshLayout(cardView);
    }

    @Override
    public void setElevation2(CardViewHolder cardView, float elevation) {
        this.getRoundRectDrawable(cardView).setElevation(elevation);
        this.refreshLayout(cardView);
    }

    @Override
    public float getElevation2(CardViewHolder cardView) {
        return this.getRoundRectDrawable(cardView).getElevation();
    }

    @Override
    public void initializeStatics() {
        ShadowRoundRectDrawable.roundRectDrawer = new ShadowRoundRectDrawable.RoundRectDrawer() {
            @Override
            public void drawRoundRect(Canvas canvas, RectF bounds, float cornerRadius, Paint paint) {
                // innerWidth and innerHeight are the distances the canvas moves between corners;
                // for bounds 100 wide with radius 8 the width step is 100 - 16 - 1 = 83.
                float diameter = 2.0F * cornerRadius;
                float innerWidth = bounds.width() - diameter - 1.0F;
                float innerHeight = bounds.height() - diameter - 1.0F;
                // Radii below one pixel skip the arcs and edge strips, leaving only the middle
                // rectangle, which then covers nearly the whole bounds.
                if (cornerRadius >= 1.0F) {
                    // corner arcs are drawn slightly larger to avoid gaps
                    float roundedRadius = cornerRadius + 0.5F;
                    RectF innerBounds = tempRectF;
                    float edgeShadowTop = -roundedRadius;
                    // The arc rectangle is centred on the origin so each translate-and-rotate
                    // places it at the next corner.
                    innerBounds.set(edgeShadowTop, edgeShadowTop, roundedRadius, roundedRadius);
                    int saved = canvas.save();
                    canvas.translate(bounds.left + roundedRadius, bounds.top + roundedRadius);
                    // Draws the top-left quarter from 180 to 270 degrees; each following translate
                    // by the inner width or height plus a 90 degree rotation moves to the next
                    // corner clockwise.
                    canvas.drawArc(innerBounds, 180.0F, 90.0F, true, paint);
                    canvas.translate(innerWidth, 0.0F);
                    canvas.rotate(90.0F);
                    canvas.drawArc(innerBounds, 180.0F, 90.0F, true, paint);
                    canvas.translate(innerHeight, 0.0F);
                    canvas.rotate(90.0F);
                    canvas.drawArc(innerBounds, 180.0F, 90.0F, true, paint);
                    canvas.translate(innerWidth, 0.0F);
                    canvas.rotate(90.0F);
                    canvas.drawArc(innerBounds, 180.0F, 90.0F, true, paint);
                    // Restores the matrix saved before the corners so the straight rectangles use
                    // the original coordinates.
                    canvas.restoreToCount(saved);
                    // Top and bottom strips between the corners, widened by one pixel on each side
                    // to overlap the arcs.
                    canvas.drawRect(bounds.left + roundedRadius - 1.0F, bounds.top, bounds.right - roundedRadius + 1.0F, bounds.top + roundedRadius, paint);
                    canvas.drawRect(bounds.left + roundedRadius - 1.0F, bounds.bottom - roundedRadius, bounds.right - roundedRadius + 1.0F, bounds.bottom, paint);
                }

                // Middle band from top plus radius to bottom minus radius; with radius 8 and
                // height 100 it spans 84 pixels.
                canvas.drawRect(bounds.left, bounds.top + cornerRadius, bounds.right, bounds.bottom - cornerRadius, paint);
            }
        };
    }

    @Override
    public void setOffset(CardViewHolder cardView, float offset) {
        this.getRoundRectDrawable(cardView).setOffset(offset);
        this.refreshLayout(cardView);
    }

    @Override
    public float getMaxElevation(CardViewHolder cardView) {
        return this.getRoundRectDrawable(cardView).getMaxElevation();
    }

    @Override
    public float getMinWidth(CardViewHolder cardView) {
        return this.getRoundRectDrawable(cardView).getMinWidth();
    }

    @Override
    public float getMinHeight(CardViewHolder cardView) {
        return this.getRoundRectDrawable(cardView).getMinHeight();
    }

    @Override
    public void reset(CardViewHolder cardView) {
    }

    /**
     * Throws ClassCastException if the holder's background is not a ShadowRoundRectDrawable, as
     * before initialize has run.
     */
    public final ShadowRoundRectDrawable getRoundRectDrawable(CardViewHolder cardView) {
        return (ShadowRoundRectDrawable) cardView.getBackgroundDrawable();
    }

    public final ShadowRoundRectDrawable createRoundRectDrawable(Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        return new ShadowRoundRectDrawable(context.getResources(), backgroundColor, radius, elevation, maxElevation);
    }
}
