/*
 * Paints soft shadows with gradients built from three versions of one colour: alpha 68 (start), 20
 * (mid) and 0 (end). drawEdge fills a rectangle with a vertical linear gradient, and drawCorner
 * fills a pie wedge with a radial gradient. The static colour and position arrays are shared and
 * refilled on every call before the gradient is built from them. Both draw methods change the
 * passed RectF.
 */
package com.huawei.fastapp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ShadowRenderer {
    /**
     * The start alpha that setShadowColor applies; it writes the literal 68 rather than this
     * constant.
     */
    public static final int SHADOW_ALPHA = 68;
    public static final int SHADOW_OFFSET = 0;
    public static final int SHADOW_RADIUS = 20;
    /**
     * startAlpha, midAlpha and endAlpha hold whole ARGB colours, the shadow colour with its alpha
     * replaced, not bare alpha values.
     */
    public int endAlpha;
    public final Path cornerPath = new Path();
    public Paint edgePaint = new Paint();
    @NonNull
    public final Paint shadowPaint = new Paint();
    @NonNull
    public final Paint cornerShadowPaint;
    @NonNull
    public final Paint edgeShadowPaint;
    public int midAlpha;
    public int startAlpha;
    public static final int[] LINEAR_COLORS = new int[3];
    public static final float[] LINEAR_POSITIONS = {0.0f, 0.5f, 1.0f};
    public static final int[] RADIAL_COLORS = new int[4];
    /**
     * Entries 1 and 2 are overwritten by each drawCorner call.
     */
    public static final float[] RADIAL_POSITIONS = {0.0f, 0.0f, 0.5f, 1.0f};

    public ShadowRenderer() {
        this(Color.BLACK);

    }

    public void drawCorner(@NonNull Canvas canvas, @Nullable Matrix matrix, @NonNull RectF rectF, int shadowSize, float startAngle, float sweepAngle) {
        // A negative sweep reverses the colour order and skips both the wedge path and the outset.
        boolean negativeSweep = sweepAngle < 0.0f;
        Path path = this.cornerPath;
        if (negativeSweep) {
            int[] iArr = RADIAL_COLORS;
            iArr[0] = 0;
            iArr[1] = this.endAlpha;
            iArr[2] = this.midAlpha;
            iArr[3] = this.startAlpha;
        } else {
            // A positive sweep first records the inner wedge as a path, then outsets the rect by
            // shadowSize on every side. For example, a rect 20 wide with shadowSize 10 becomes 40
            // wide.
            path.rewind();
            path.moveTo(rectF.centerX(), rectF.centerY());
            path.arcTo(rectF, startAngle, sweepAngle);
            path.close();
            float outset = -shadowSize;
            rectF.inset(outset, outset);
            int[] iArr2 = RADIAL_COLORS;
            iArr2[0] = 0;
            iArr2[1] = this.startAlpha;
            iArr2[2] = this.midAlpha;
            iArr2[3] = this.endAlpha;
        }
        float width = rectF.width() / 2.0f;
        // An empty or inverted rect gives no radius, so nothing is drawn.
        if (width <= 0.0f) {
            return;
        }
        // startRatio is the fraction of the radius where the shadow starts. For example, radius 20
        // and shadowSize 10 give 0.5, which puts the mid stop at 0.75.
        float startRatio = 1.0f - (shadowSize / width);
        float[] fArr = RADIAL_POSITIONS;
        fArr[1] = startRatio;
        fArr[2] = ((1.0f - startRatio) / 2.0f) + startRatio;
        RadialGradient radialGradient = new RadialGradient(rectF.centerX(), rectF.centerY(), width, RADIAL_COLORS, fArr, Shader.TileMode.CLAMP);
        this.cornerShadowPaint.setShader(radialGradient);
        canvas.save();
        canvas.concat(matrix);
        // Scaling y by height/width stretches the circular gradient into an ellipse for a
        // non-square rect.
        canvas.scale(1.0f, rectF.height() / rectF.width());
        if (!negativeSweep) {
            // DIFFERENCE removes the inner wedge from the clip, so the shadow is not painted over
            // the shape itself.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, this.edgePaint);
        }
        // useCenter true fills a pie wedge rather than just the arc.
        canvas.drawArc(rectF, startAngle, sweepAngle, true, this.cornerShadowPaint);
        canvas.restore();
    }

    public void drawEdge(@NonNull Canvas canvas, @Nullable Matrix matrix, @NonNull RectF rectF, int shadowSize) {
        // Together with the offset, this moves the top up by shadowSize while the bottom stays put, so the
        // rect grows upward by the shadow size.
        rectF.bottom += shadowSize;
        rectF.offset(0.0f, -shadowSize);
        int[] iArr = LINEAR_COLORS;
        iArr[0] = this.endAlpha;
        iArr[1] = this.midAlpha;
        iArr[2] = this.startAlpha;
        float left = rectF.left;
        // Start and end share the x of the left side, so the gradient runs vertically only.
        LinearGradient linearGradient = new LinearGradient(left, rectF.top, left, rectF.bottom, iArr, LINEAR_POSITIONS, Shader.TileMode.CLAMP);
        this.edgeShadowPaint.setShader(linearGradient);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rectF, this.edgeShadowPaint);
        canvas.restore();
    }

    @NonNull
    public Paint getShadowPaint() {
        return this.shadowPaint;
    }

    public void setShadowColor(int color) {
        // setAlphaComponent keeps the RGB channels and replaces only the alpha.
        this.startAlpha = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 68);
        this.midAlpha = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 20);
        this.endAlpha = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0);
        this.shadowPaint.setColor(this.startAlpha);
    }

    public ShadowRenderer(int color) {
        setShadowColor(color);
        // A colour of 0 is fully transparent.
        this.edgePaint.setColor(0);
        this.cornerShadowPaint = new Paint(Paint.DITHER_FLAG);

        this.cornerShadowPaint.setStyle(Paint.Style.FILL);
        // The copy shares the dither flag and fill style but keeps its own shader.
        this.edgeShadowPaint = new Paint(this.cornerShadowPaint);
    }
}
