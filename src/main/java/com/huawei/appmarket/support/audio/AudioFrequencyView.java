/*
 * Draws a translucent black circle holding three rounded vertical bars that rise and fall at
 * random heights inside the middle third of the view. onMeasure lays out the bars and restarts
 * their motion. Each onDraw moves every bar one step, so the speed of the motion follows how often
 * the view redraws. While it runs, InvalidateTask requests a redraw every 33 ms. Nothing moves
 * until startAnimation is called, and stopAnimation removes the pending task.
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

import java.lang.ref.WeakReference;
import java.security.SecureRandom;

/**
 * 频率播放样式view
 */
public class AudioFrequencyView extends View {
    private static final float THIRD = 1 / 3.0f;
    private static final float TWO_THIRDS = 2 / 3.0f;
    private static final float HALF = 0.5f;
    private static final float QUARTER = 0.25f;
    private static final float THREE_QUARTERS = 0.75f;
    /**
     * Base time for one bar move; each move lasts a random 25% to 100% of it.
     */
    private static final long ANIMATION_DURATION_MS = 500;
    private static final int BAR_GROUP_COUNT = 2;
    /**
     * Redraw period, also used to turn a move's duration into a per-frame step size.
     */
    private static final int FRAME_DELAY_MS = 33;
    /**
     * About 30% opacity out of 255 for the background circle.
     */
    private static final int SHADOW_ALPHA = 77;
    private int barColor;
    private float barWidth;
    private float barGap;
    private WaveBar leftBar = new WaveBar();
    private WaveBar centerBar = new WaveBar();
    private WaveBar rightBar = new WaveBar();
    private Paint paint;
    private float viewHeight;
    private float viewWidth;
    private InvalidateTask ticker;

    public AudioFrequencyView(Context context) {
        super(context);
        init(context);
    }

    public AudioFrequencyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioFrequencyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 开始执行绘制动画
     */
    public void startAnimation() {
        // Removing first keeps a single redraw chain, so repeated calls do not speed up the
        // redraws.
        removeCallbacks(ticker);
        post(ticker);
    }

    /**
     * 初始化画笔
     *
     * @param context 上下文信息
     */
    public void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        // The task holds the view weakly, so a pending redraw does not keep a discarded view
        // alive.
        ticker = new InvalidateTask(this);
        barColor = context.getResources().getColor(R.color.hiappbase_audio_frequency);
    }

    /**
     * stop animation by remove the ticker
     */
    public void stopAnimation() {
        removeCallbacks(ticker);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw background
        paint.setColor(Color.BLACK);
        // The alpha is set after the color, because setColor also replaces the alpha.
        paint.setAlpha(SHADOW_ALPHA);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        // Circle radius is half the width, centered in the view.
        canvas.drawCircle(viewWidth * HALF,
                viewHeight * HALF,
                viewWidth * HALF,
                paint);

        // draw bars
        paint.setColor(barColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(barWidth);
        // Each draw call also advances its bar one frame.
        leftBar.draw(canvas, paint);
        centerBar.draw(canvas, paint);
        rightBar.draw(canvas, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // 条宽与间隙均为视图宽度的1/15
        barWidth = viewWidth / 15;
        barGap = barWidth;
        // Example: a 150×150 view gives barWidth 10 and bars at x 50–60, 70–80 and 90–100. The
        // group spans the middle third of the width, and y runs from 50 to 100.
        final float barTop = viewHeight * THIRD;
        final float barBottom = viewHeight * TWO_THIRDS;
        final float leftBarStartX = viewWidth * THIRD;
        final float leftBarEndX = leftBarStartX + barWidth;
        final float centerBarStartX = leftBarEndX + barGap;
        final float centerBarEndX = centerBarStartX + barWidth;
        final float rightBarStartX = centerBarEndX + barGap;
        final float rightBarEndX = rightBarStartX + barWidth;

        // Resetting the bounds also restarts each bar from the bottom edge.
        leftBar.setBounds(leftBarStartX, barTop, leftBarEndX, barBottom);
        centerBar.setBounds(centerBarStartX, barTop, centerBarEndX, barBottom);
        rightBar.setBounds(rightBarStartX, barTop, rightBarEndX, barBottom);
    }

    /**
     * 波形条信息
     */
    private static class WaveBar {
        /**
         * UP means current y grows toward bottom (a shorter bar); DOWN means y shrinks toward top
         * (a taller bar).
         */
        private static final int DIRECTION_UP = 1;
        private static final int DIRECTION_DOWN = -1;
        private float startX;
        private float width;
        private float top;
        private float bottom;
        private int direction;
        private float delta;
        private float current;
        private float target;
        private float step;

        /**
         * Flips direction and moves the target a random 50% to almost 100% of the way to the
         * matching edge, so it never leaves the range from top to bottom. Example: top 50, target
         * 100, flip to DOWN, factor 0.8 gives delta −40 and a target of 60. A duration of 312.5 ms
         * then gives a step of 33·(−40)/312.5 ≈ −4.2 px per frame.
         */
        public void pickNewTarget() {
            direction = -direction;
            SecureRandom random = new SecureRandom();
            float factor = HALF * (1 + random.nextFloat());
            // Right after setBounds the first flip is UP with the target already at bottom, so
            // delta and step are 0. The next advance then reaches the target and picks a real
            // move.
            delta = ((direction == DIRECTION_UP ? bottom : top) - target) * factor;
            target += delta;
            float duration = ANIMATION_DURATION_MS * (QUARTER + THREE_QUARTERS * random.nextFloat());
            // The step is sized so that the move takes about the chosen duration at one step per
            // frame.
            step = FRAME_DELAY_MS * delta / duration;
        }

        public void setBounds(float startX, float top, float endX, float bottom) {
            this.startX = startX;
            this.top = top;
            this.bottom = bottom;
            direction = DIRECTION_DOWN;
            width = endX - startX;
            target = bottom;
            current = bottom;
            pickNewTarget();
        }

        public void draw(Canvas canvas, Paint paint) {
            advance();
            // The line runs along the bar's center from the bottom edge up to the current y; round
            // caps extend each end by half the stroke width.
            canvas.drawLine(startX + width * HALF, bottom, startX + width * HALF, current, paint);
        }

        /**
         * The comparison depends on direction, so a step that jumps past the target still counts
         * as reached.
         */
        public boolean reachedTarget() {
            return ((direction == DIRECTION_UP) && (current >= target))
                    || ((direction == DIRECTION_DOWN) && (current <= target));
        }

        public void advance() {
            // An overshoot is snapped back to the target before the next move is picked.
            current += step;
            if (reachedTarget()) {
                current = target;
                pickNewTarget();
            }
        }
    }

    private static class InvalidateTask implements Runnable {
        /**
         * Once the view is collected, run does nothing and does not post again, which ends the
         * loop.
         */
        WeakReference<AudioFrequencyView> viewRef;

        public InvalidateTask(AudioFrequencyView view) {
            viewRef = new WeakReference<>(view);
        }

        public void run() {
            AudioFrequencyView view = viewRef.get();
            if (view != null) {
                // Requests a redraw, then schedules itself again after one frame period.
                view.postInvalidate();
                view.postDelayed(this, FRAME_DELAY_MS);
            }
        }
    }
}
