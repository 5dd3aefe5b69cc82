/*
 * Draws three filled dots in a row and pulses each dot's alpha with its own ValueAnimator. start
 * builds the animators once, attaches their update listeners and starts them. Each update writes
 * one entry of alphas and invalidates, and draw reads alphas scaled by the drawable alpha. stop
 * strips the listeners and cancels, which is why startAnimators re-adds them from updateListeners
 * on the next start.
 */
package com.huawei.ascf.common.widget;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A Drawable which draws three pulsing dots as a loading indicator.
 */
public class IndicatorDrawable extends Drawable implements Animatable {
    private static final int DEF_COLOR = Color.GRAY;

    /**
     * Bounds of each dot's own alpha during a pulse; the minimum is also the resting value before
     * any animation runs.
     */
    private static final int POINT_ALPHA_MIN = 100;

    private static final int POINT_ALPHA_MAX = 255;

    private static final int PONT_SIZE = 3;

    private Paint paint;

    /**
     * One alpha per dot, left to right; written by the animator listeners and read in draw.
     */
    private int[] alphas = {POINT_ALPHA_MIN, POINT_ALPHA_MIN, POINT_ALPHA_MIN};

    private Rect bounds;

    private int drawableAlpha = 255;

    private ArrayList<ValueAnimator> animators;

    /**
     * Keeps each animator's listener so it can be attached again after stopAnimators removes all
     * listeners.
     */
    private Map<ValueAnimator, AnimatorUpdateListener> updateListeners = new HashMap<>();

    public IndicatorDrawable() {
        bounds = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(DEF_COLOR);
    }

    private boolean isAnimatorRunning() {
        // Only the first animator is checked; isStarted is already true during its 300 ms start
        // delay, so a second start in that window returns early.
        return animators != null ? animators.get(0).isStarted() : false;
    }

    private void startAnimators() {
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = animators.get(i);
            AnimatorUpdateListener updateListener = updateListeners.get(animator);
            if (updateListener != null) {
                animator.addUpdateListener(updateListener);
            }
            animator.start();
        }
    }

    private void stopAnimators() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                if (animator != null && animator.isStarted()) {
                    animator.removeAllUpdateListeners();
                    animator.cancel();
                }
            }
        }
    }

    /**
     * Get the height of the view.
     *
     * @return the height of the view.
     */
    public int getBoundsHeight() {
        return bounds.height();
    }

    /**
     * Get the width of the view.
     *
     * @return the width of the view.
     */
    public int getBoundsWidth() {
        return bounds.width();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int height = getBoundsHeight();
        int width = getBoundsWidth();
        // Radius is a fifth of the smaller side after 60 px of gaps; for 200 x 100 bounds it is
        // (100 - 60) / 5 = 8, and at 60 px or less it is zero or negative.
        float radius = (Math.min(width, height) - 60.0f) / 5;
        float centerY = height / 2;
        float centerX = width / 2;
        // Starting one diameter plus a 30 px gap left of center keeps the middle dot centered:
        // with width 200 and radius 8 the dots sit at x 54, 100 and 146.
        float startX = centerX - 2.0f * radius - 30.0f;
        for (int i = 0; i < PONT_SIZE; i++) {
            canvas.save();
            canvas.translate(startX + i * (radius * 2.0f) + i * 30.0f, centerY);
            // Combines the dot's pulse alpha with the setAlpha value in integer math; a dot at 100
            // with drawable alpha 128 is drawn at 100 * 128 / 255 = 50.
            paint.setAlpha(this.alphas[i] * drawableAlpha / 255);
            canvas.drawCircle(0.0F, 0.0F, radius, paint);
            canvas.restore();
        }
    }


    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return isAnimatorRunning();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Copied so later changes to the caller's Rect do not move the dots.
        this.bounds = new Rect(bounds);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        // Only stored here; draw applies it to each dot, and invalidateSelf asks for that redraw.
        drawableAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public void start() {
        // Animators are built on the first start and reused afterwards.
        if (animators == null) {
            animators = createAnimators();
        }
        if (isAnimatorRunning()) {
            return;
        }

        startAnimators();
        invalidateSelf();
    }

    @Override
    public void stop() {
        stopAnimators();
    }

    private ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        final int maxAlpha = POINT_ALPHA_MIN;
        final int minAlpha = POINT_ALPHA_MAX;
        int[] delays = new int[] {300, 600, 900};
        for (int i = 0; i < PONT_SIZE; i++) {
            // Each pulse runs 100 up to 255 and back over 1000 ms and repeats forever; the 300,
            // 600 and 900 ms delays stagger the dots so they peak at about 800, 1100 and 1400 ms.
            ValueAnimator animator = ValueAnimator.ofInt(maxAlpha, minAlpha, maxAlpha);
            animator.setDuration(1000);
            animator.setStartDelay(delays[i]);
            animator.setRepeatCount(-1);
            // A final copy lets each listener keep its own dot index.
            final int index = i;
            updateListeners.put(animator, new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    invalidateSelf();
                }
            });
            animators.add(animator);
        }
        return animators;
    }
}
