/*
 * Draws a translucent black disc with three rounded vertical bars whose heights move up and down
 * at random. onMeasure lays out the bars and resets their animation. onDraw paints the disc, then
 * moves each bar one step and draws it, so the animation advances only when the view is drawn.
 * start posts a runnable that invalidates the view and reposts itself every 33 ms until stop
 * removes it or the view is garbage-collected.
 */
package com.huawei.appmarket.support.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.SkinViewUtils;

import java.lang.ref.WeakReference;

public class AudioWaveView extends View {

    private static final float HALF = 0.5f;
    private static final float QUARTER = 0.25f;
    private static final float THREE_QUARTER = 0.75f;
    private static final float ONE_THIRD = 1f / 3;
    private static final float TWO_THIRDS = 0.6666667f;

    private static final long DURATION_MS = 500L;
    private static final int FRAME_DELAY_MS = 33;

    private static final int ALPHA = 77;
    private static final int BAR_COUNT = 2;

    private Paint paint;
    private int color;
    private float width;
    private float height;
    private float barWidth;
    private float gap;

    private WaveBar leftBar = new WaveBar();
    private WaveBar middleBar = new WaveBar();
    private WaveBar rightBar = new WaveBar();
    private InvalidateRunnable invalidateTask;

    /**
     * current is the y of the bar's free end, and the line runs from bottom up to it. Because
     * factor is below 1, target and current stay inside [top, bottom].
     */
    private static class WaveBar {

        private static final int DIRECTION_UP = 1;
        private static final int DIRECTION_DOWN = -1;

        private float x;
        private float top;
        private float bottom;
        private float barWidth;

        private float current;
        /**
         * +1 makes current grow toward bottom, so the bar shortens on screen; -1 moves it toward
         * top, so the bar lengthens.
         */
        private int direction;
        private float target;
        private float delta;
        private float step;

        public void advance() {
            current += step;
            if (reachedTarget()) {
                // Snapping to the target removes any overshoot from the last step before the
                // direction flips.
                current = target;
                pickNewTarget();
            }
        }

        public boolean reachedTarget() {
            return direction == DIRECTION_UP && current >= target
                    || direction == DIRECTION_DOWN && current <= target;
        }

        public void pickNewTarget() {
            direction = -direction;
            // Example with top 50, bottom 100, target 100 and new direction -1: delta = 50 - 100 =
            // -50, and factor 0.8 gives -40, so target becomes 60.
            float factor = (float) (Math.random() * HALF + HALF);
            delta = (direction == DIRECTION_UP ? bottom : top) - target;
            delta *= factor;
            target += delta;
            float duration = (float) (Math.random() * THREE_QUARTER + QUARTER);
            duration *= DURATION_MS;
            // Continuing the example, a random part of 0.5 gives 0.625 × 500 = 312.5 ms, so step =
            // -40 / 312.5 × 33 ≈ -4.22 px per frame.
            step = delta / duration * FRAME_DELAY_MS;
        }

        public void draw(Canvas canvas, Paint paint) {
            advance();
            canvas.drawLine(
                    x + barWidth * HALF, bottom,
                    x + barWidth * HALF, current, paint);
        }

        public void setBounds(float left, float top, float right, float bottom) {
            this.x = left;
            this.top = top;
            this.bottom = bottom;
            barWidth = right - left;
            // Starting DOWN makes the flip in pickNewTarget give UP with target already at bottom.
            // The first delta is zero, so the first advance reaches the target at once and the
            // next pick starts the upward move.
            this.direction = DIRECTION_DOWN;
            target = bottom;
            current = bottom;
            pickNewTarget();
        }
    }

    private static class InvalidateRunnable implements Runnable {
        WeakReference<AudioWaveView> viewRef;

        public InvalidateRunnable(AudioWaveView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            // The weak reference means a queued runnable does not keep a detached view alive; once
            // the view is collected, the loop stops reposting.
            AudioWaveView view = viewRef.get();
            if (view != null) {
                view.postInvalidate();
                view.postDelayed(this, FRAME_DELAY_MS);
            }
        }
    }

    public AudioWaveView(Context context) {
        super(context);
        init(context);
    }

    public AudioWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        invalidateTask = new InvalidateRunnable(this);
        color = SkinViewUtils.getSkinColor(context, R.color.hiappbase_audio_frequency);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Example width 150: barWidth and gap are 10, and the bars start at x 50, 70 and 90, so
        // the middle bar's centre (75) lies at the view's centre.
        barWidth = width / 15;
        gap = barWidth;
        // Bars move within the middle third of the height: top is at one third of the height and
        // bottom at two thirds.
        float top = height * ONE_THIRD;
        float bottom = height * TWO_THIRDS;
        float x = width * ONE_THIRD; // bar 0
        // setBounds restarts each bar's animation, so any new measure pass resets the wave.
        leftBar.setBounds(x, top, x + barWidth, bottom);
        x = width * ONE_THIRD + barWidth + gap; // bar 1
        middleBar.setBounds(x, top, x + barWidth, bottom);
        x = width * ONE_THIRD + barWidth * BAR_COUNT + gap * BAR_COUNT; // bar 2
        rightBar.setBounds(x, top, x + barWidth, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.BLACK);
        // The alpha is set after setColor because setColor replaces alpha too; the later skin
        // color brings back its own alpha for the bars.
        paint.setAlpha(ALPHA);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0f);
        canvas.drawCircle(width * HALF, height * HALF, width * HALF, paint);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(barWidth);
        leftBar.draw(canvas, paint);
        middleBar.draw(canvas, paint);
        rightBar.draw(canvas, paint);
    }

    public void start() {
        // Removing first keeps repeated start calls from queueing a second loop, which would
        // double the invalidation rate.
        removeCallbacks(invalidateTask);
        post(invalidateTask);
    }

    public void stop() {
        // Stops new frames, but the bars keep their current heights until the next draw or
        // measure.
        removeCallbacks(invalidateTask);
    }
}
