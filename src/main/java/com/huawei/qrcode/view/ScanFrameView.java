package com.huawei.qrcode.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.qrcode.util.ResourceHelper;

/**
 * This View is overlaid on top of the camera preview. It draws the animated
 * scan lines moving down and up inside the scan frame.
 *
 */
public class ScanFrameView extends ImageView {

    /**
     * The duration of the scan line's movement across the frame.
     */
    private static final long SCAN_DURATION = 2500L;

    /**
     * Delay at the start for the animation.
     */
    private static final long START_DELAY = 250L;

    /**
     * Whether the downward scan line is drawn.
     */
    private boolean showDown = false;

    /**
     * Whether the upward scan line is drawn.
     */
    private boolean showUp = false;

    private Drawable scanDownDrawable;

    private Drawable scanUpDrawable;

    private int drawableHeight;

    private Rect scanBounds;

    private Rect clipBounds;

    private AnimatorSet animatorSet;

    private int frameWidth;

    private int frameHeight;

    private ValueAnimator upAnimator;

    private float upProgress;

    private float downProgress;

    private ValueAnimator downAnimator;

    /**
     * The duration of the moving phase of one animation cycle.
     */
    private long phaseDuration;

    /**
     * The duration of the freeze period during the animation.
     */
    private long pauseDuration;

    private long cycleDuration;

    /**
     * Updates the progress of the downward scan line.
     */
    private ValueAnimator.AnimatorUpdateListener downUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // If the animated value is null, the factor stays 0, which counts as the start of the
            // moving phase.
            float factor = 0.0f;
            Object value = animation.getAnimatedValue();
            if (value != null) {
                factor = Float.parseFloat(value.toString());
            }
            // The 1.0f forces float division; with long division phaseDuration / cycleDuration is
            // always 0. Example: phase 2500, cycle 4375 gives a moving share of about 0.571.
            // Progress then scales from 0 to 1 over that share and holds at 1 for the rest of the
            // cycle.
            if (factor < phaseDuration * 1.0f / cycleDuration) {
                // Moving phase, the line moves down.
                downProgress = cycleDuration * factor / phaseDuration;
            } else {
                // Wait phase
                downProgress = 1.0f;
            }
            invalidate();
        }
    };

    /**
     * Updates the progress of the upward scan line.
     */
    private ValueAnimator.AnimatorUpdateListener upUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float factor = 0.0f;
            Object value = animation.getAnimatedValue();
            if (value != null) {
                factor = Float.parseFloat(value.toString());
            }
            // This mirrors the downward listener. Progress runs from 1 to 0 while moving and then
            // holds at 0 until the cycle restarts.
            if (factor < phaseDuration * 1.0f / cycleDuration) {
                // Moving phase, the line moves up.
                upProgress = 1.0f - (cycleDuration * factor / phaseDuration);
            } else {
                // Wait phase
                upProgress = 0.0f;
            }
            invalidate();
        }
    };

    /**
     * Constructor to use when creating a view from code.
     *
     * @param context Context of the application package implementing the
     *     drawable.
     */
    public ScanFrameView(final Context context) {
        super(context);

        initDrawables(context);
    }

    /**
     * Constructor used when inflating the view from an XML layout.
     *
     * @param context Context of the application package.
     * @param attrs set of attributes.
     */
    public ScanFrameView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initDrawables(context);
    }

    private void initDrawables(Context context) {
        scanDownDrawable = getResources().getDrawable(
                ResourceHelper.getDrawableId(context, "scanqrcode_sdk_scan_down_animator"));
        scanUpDrawable = getResources().getDrawable(
                ResourceHelper.getDrawableId(context, "scanqrcode_sdk_scan_up_animator"));

        // Both lines use this height. If the down drawable is missing, it stays 0 and the lines
        // get no height.
        if (scanDownDrawable != null) {
            drawableHeight = scanDownDrawable.getIntrinsicHeight();
        }

        scanBounds = new Rect();
        clipBounds = new Rect();
    }

    /**
     * Call this before start(). Until then animatorSet is null and start() only sets the flags.
     * Each call builds new animators from the current sizes.
     */
    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;

        setupAnimators();
    }

    /**
     * Sets up the {@link ValueAnimator}s that run the scan line animation.
     */
    private void setupAnimators() {
        animatorSet = new AnimatorSet();
        downAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        phaseDuration = SCAN_DURATION;
        pauseDuration =
                (long) ((float) (frameHeight * SCAN_DURATION) / (frameHeight + drawableHeight));
        cycleDuration = phaseDuration + pauseDuration;
        downAnimator.setDuration(cycleDuration);

        downAnimator.setRepeatMode(ValueAnimator.RESTART);
        downAnimator.setRepeatCount(ValueAnimator.INFINITE);

        downAnimator.addUpdateListener(downUpdateListener);

        upAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        upAnimator.setDuration(cycleDuration);

        upAnimator.setRepeatMode(ValueAnimator.RESTART);
        upAnimator.setRepeatCount(ValueAnimator.INFINITE);

        upAnimator.addUpdateListener(upUpdateListener);

        // The up line starts when the down line's centre reaches the frame bottom. Example: (600 +
        // 100) / 800 * 2500 = 2187 ms. drawableHeight / 2 uses integer division.
        long startDelay =
                (long) ((float) (frameHeight + drawableHeight / 2) / (frameHeight + drawableHeight)
                * SCAN_DURATION);
        upAnimator.setStartDelay(startDelay);

        animatorSet.setStartDelay(START_DELAY);
        animatorSet.playTogether(downAnimator, upAnimator);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // save/restore keeps the clip from reaching any drawing done after this method.
        canvas.save();
        clipBounds.set(0, 0, frameWidth, frameHeight);
        canvas.clipRect(clipBounds);
        if (showDown) {
            scanDownDrawable.setBounds(computeBounds(downProgress));
            scanDownDrawable.draw(canvas);
        }

        if (showUp) {
            scanUpDrawable.setBounds(computeBounds(upProgress));
            scanUpDrawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Computes the bounds of a scan line drawable for the given progress.
     */
    private Rect computeBounds(float progress) {
        // At progress 0 the line sits fully above the frame, with top = -drawableHeight. At
        // progress 1 it sits fully below, with top = frameHeight. The clip hides whatever lies
        // outside.
        int topOffset = (int) (-drawableHeight + (frameHeight + drawableHeight) * progress);
        final int top = topOffset;
        final int bottom = topOffset + drawableHeight;

        final int left = 0;
        final int right = left + frameWidth;
        scanBounds.set(left, top, right, bottom);
        return scanBounds;
    }

    /**
     * Stop the scan animation and makes the scan lines disappear.
     */
    public void stop() {
        // With both flags false, the next draw shows no lines, whatever the animators last set.
        downProgress = 0.0f;
        upProgress = 1.0f;
        showDown = false;
        showUp = false;

        // Cancel the set and each child animator separately.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (upAnimator != null) {
            upAnimator.cancel();
        }
        if (downAnimator != null) {
            downAnimator.cancel();
        }
        if (upAnimator != null) {
            upAnimator.end();
        }
    }

    /**
     * Start the scan animation.
     */
    public void start() {
        showDown = true;
        showUp = true;
        downProgress = 0.0f;
        upProgress = 1.0f;
        // Cancelling first makes each start replay from the beginning, START_DELAY included.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (animatorSet != null) {
            animatorSet.start();
        }
    }
}
