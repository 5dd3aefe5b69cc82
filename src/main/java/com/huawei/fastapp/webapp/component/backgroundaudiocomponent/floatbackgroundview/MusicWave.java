/*
 * Draws a row of five rounded green bars whose heights rise and fall like a level meter. start
 * hands a WaveTask to the executor from ThreadPools2, and that task loops off the main thread,
 * setting each bar's height from a sine of a moving phase, sleeping frameDelay ms and sending an
 * empty message to a main-looper handler whose only job is to invalidate, so onDraw repaints.
 * onLayout supplies the baseline and bar spacing that both the task and onDraw read. stop and
 * release end the loop through the task's stopped flag and drop pending redraws, and release also
 * discards the handler.
 */
package com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.fastapp.ThreadPools2;

import java.util.ArrayList;
import java.util.List;

public class MusicWave extends View {
    public static final String TAG = "MusicWave";
    public int barCount;               //bar数量
    public float barSpacing;       //bar间距
    public float barWidth;             //bar宽度
    public int frameDelay;             //帧延时
    public float baseY;            //绘制基线
    public Paint paint = null;       //画笔
    public boolean running = false;            //当前是否运行中
    public List<Bar> bars;          //波形
    public WaveTask waveTask;      //绘制任务
    /**
     * Bound to the main looper so invalidate runs on the UI thread; the message content is
     * ignored.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    };

    public MusicWave(Context context) {
        super(context);
        initBars();
    }

    public MusicWave(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBars();
    }

    public MusicWave(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initBars();
    }

    /**
     * 释放资源！
     */
    public void release() {
        // After this the handler is null, so a later stop call would reach a null handler.
        running = false;
        if (waveTask != null) {
            waveTask.stopped = true;
        }
        handler.removeCallbacksAndMessages(null);
        waveTask = null;
        handler = null;
    }

    public static int dpToPx(Context context, float dp) {
        // Example: 3 dp at density 2.0 gives 6 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public final void initBars() {
        barCount = 5;
        barWidth = dpToPx(this.getContext(), 3);
        frameDelay = 50;
        //绘制采用的画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.GREEN);

        //清除所有历史记录，以及还原数据至最开始展示的状态
        bars = new ArrayList<>();
        bars.clear();

        // In the constructors the view is not laid out yet, so this height is 0 and the bars start
        // flat until WaveTask sets them.
        int maxHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        bars.add(new Bar(maxHeight * 0.3f));
        bars.add(new Bar(maxHeight * 0.6f));
        bars.add(new Bar(maxHeight * 0.9f));
        bars.add(new Bar(maxHeight * 0.6f));
        bars.add(new Bar(maxHeight * 0.3f));
    }

    /*
启动跳动的音符
 */
    public void start() {
        // A stopped task is set to null by stop, so a restart always creates a fresh task whose
        // stopped flag is false.
        if (waveTask == null) {
            waveTask = new WaveTask();
        }
        // The running flag keeps a second call from submitting the same task twice.
        if (!running) {
            ThreadPools2.getExecutor().execute(waveTask);
            running = true;
        }
    }

    /**
     * 停止绘制!!
     */
    public void stop() {
        running = false;
        if (waveTask != null) {
            waveTask.stopped = true;
        }
        handler.removeCallbacksAndMessages(null);
        waveTask = null;
        // Redraws once so the view shows the heights last set by the task.
        invalidate();
    }

    /*
           画出条形音符
            */
    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        float x = getPaddingLeft();
        // Each bar grows up from baseY, and x advances by one bar width plus one gap per bar.
        for (int i = 0; i < bars.size(); i++) {
            float y = baseY;
            float left = x;
            float top = baseY - bars.get(i).getHeight();
            float right = x + barWidth;
            float bottom = y;
            canvas.drawRoundRect(left, top, right, bottom, 60, 60, paint);
            x += barSpacing + barWidth;
        }

    }

    public static class Bar {

        public float height;

        public Bar(float height) {
            this.height = height;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;

        }
    }

    public class WaveTask implements Runnable {
        public volatile boolean stopped = false;
        public float phase = 0;

        @Override
        public void run() {
            // The loop also ends if phase ever reaches Integer.MAX_VALUE.
            while (!stopped && phase < Integer.MAX_VALUE) {
                try {
                    for (int i = 0; i < bars.size(); i++) {
                        // Neighbouring bars are one radian apart, so they peak at different times.
                        // Example: phase 0, bar 1, baseY 60 and no top padding give about 0.84
                        // times 60, roughly 50 px.
                        float ratio = (float) Math.abs(Math.sin(phase + i));
                        bars.get(i).setHeight((baseY - getPaddingTop()) * ratio);

                    }
                    Thread.sleep(frameDelay);
                    // Copied to a local because release may null the field between the check and
                    // the send.
                    Handler currentHandler = handler;
                    if (running && currentHandler != null) {
                        currentHandler.sendEmptyMessage(0);
                        // Phase moves on only when a redraw was posted, so the bars stop changing
                        // while running is false.
                        phase += 0.1;
                    }
                } catch (InterruptedException e) {
                    e.toString();
                }
            }
        }
    }

    //计算列间距!
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //初始化基线
        baseY = getHeight() - getPaddingBottom();

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: inner width 40 px, 5 bars of 6 px give (40 - 30) / 4 = 2.5 px gaps; if the bars
        // are wider than the inner width, the gap turns negative and the bars overlap.
        barSpacing = (width - barCount * barWidth) / (barCount - 1);

    }
}
