/*
 * Builds the default pull-to-refresh indicator: a filled circular disc with a shadow, with a
 * circular progress spinner layered over it, both anchored bottom-centre in this frame. The disc
 * is added before the spinner, so it draws underneath. During a pull, updateProgress grows the
 * spinner arc in proportion to how far the pull has gone. startProgress and stopProgress run or
 * halt the spinner's own animation. The colour setters recolour the disc paint and the spinner
 * directly; the frame's own background is left alone.
 */
package com.huawei.fastapp.api.view.refresh2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.fastapp.PermissionUtils;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

public class DefaultHeaderLayout extends FrameLayout implements ComponentHost {
    /**
     * Lower bound of the arc end, so a zero pull still shows a sliver of arc instead of nothing.
     */
    public static final float MIN_PROGRESS_SCALE = 0.01f;

    /**
     * Amount added on top of MIN_PROGRESS_SCALE at a full pull, so the arc end runs from 0.01 up
     * to 0.80 and never closes into a full circle.
     */
    public static final float MAX_PROGRESS_SCALE = 0.79f;

    /**
     * A linear interpolator, so the arc length grows in direct proportion to the pull fraction.
     */
    public final Interpolator interpolator = new LinearInterpolator();

    public CircularProgressDrawable progressDrawable;

    public ProgressBackground progressBackground;

    public QAComponent component;

    public DefaultHeaderLayout(@NonNull Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Lets the children draw outside this frame's bounds.
        setClipChildren(false);
        initProgressBackground(context);
        initProgressView(context);
    }

    public final void initProgressBackground(@NonNull Context context) {
        // The same dimension gives both the width and the height of the square disc view, and half
        // of it becomes the circle radius, so the circle fills the view edge to edge.
        int size = context.getResources().getDimensionPixelSize(1896286311);
        progressBackground = new ProgressBackground(context, size/2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(1896284657);
        progressBackground.setLayoutParams(layoutParams);
        addView(progressBackground);
    }

    /**
     * A plain view that paints one filled circle centred at (radius, radius), which fits a view
     * whose side is twice the radius exactly. The shadow blur radius is set equal to the circle
     * radius.
     */
    public static class ProgressBackground extends View {
        public final float radius;

        public Paint paint;

        public ProgressBackground(Context context, int radius) {
            super(context);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            int shadowColor = PermissionUtils.getColor(context, 1896221385);
            // The shadow has no x or y offset, so it spreads evenly around the circle.
            paint.setShadowLayer(radius, 0.0F, 0.0F, shadowColor);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.radius = radius;
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.drawCircle(radius, radius, radius, paint);
        }
    }

    public final void initProgressView(@NonNull Context context) {
        ImageView progressView = new ImageView(context);
        int pixelSize = context.getResources().getDimensionPixelSize(1896286313);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pixelSize, pixelSize);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = context.getResources().getDimensionPixelOffset(
                1896286312);
        progressView.setLayoutParams(params);
        // The spinner is kept in a field so that updateProgress, startProgress, stopProgress and
        // setProgressColor can drive it after construction.
        progressDrawable = new CircularProgressDrawable(context);
        progressDrawable.setColor(Color.BLACK);
        progressDrawable.setStrokeWidth(context.getResources().getDimensionPixelOffset(
                1896286314));

        progressView.setImageDrawable(progressDrawable);
        addView(progressView);
    }

    public void startProgress() {
        progressDrawable.start();
    }

    public void stopProgress() {
        progressDrawable.stop();
    }

    public void updateProgress(float completeFraction) {
        // Worked example: a completeFraction of 0.5 gives 0.01 + 0.5 * 0.79 = 0.405, and 1.0 gives
        // 0.80. Fractions outside 0..1 are not clamped here.
        float end = MIN_PROGRESS_SCALE + interpolator.getInterpolation(completeFraction) * MAX_PROGRESS_SCALE;
        // The rotation is reset to the same value on every update, so only the trim end changes
        // while the user pulls.
        progressDrawable.setProgressRotation(0.75f);
        progressDrawable.setStartEndTrim(0.0f, end);
    }

    @Override
    public QAComponent getComponent() {
        return this.component;
    }

    /**
     * Overridden so that it recolours the disc's paint rather than this frame's background. The
     * invalidate is needed because changing the paint alone does not trigger a redraw.
     */
    @Override
    public void setBackgroundColor(int color) {
        progressBackground.paint.setColor(color);
        progressBackground.invalidate();
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    public void setProgressColor(int color) {
        progressDrawable.setColor(color);
    }
}
