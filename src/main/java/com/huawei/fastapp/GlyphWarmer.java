/*
 * Moves text drawing off the caller's thread. Each layout reported through onTextLayout is posted
 * as a MSG_DRAW message to one background HandlerThread. That thread's handler then records the
 * layout into a Picture. The thread and its handler are created the first time they are needed and
 * are kept in a static field, so every GlyphWarmer instance shares them.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.graphics.Picture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;

/**
 * text加载进程，加载过程在 LayoutRenderHandler 中，在另外一个线程中完成。
 *
 */
public class GlyphWarmer implements TextLayoutListener {
    public static LayoutRenderHandler warmHandler;

    @Override
    public void onTextLayout(Layout layout) {
        Handler handler = getHandler();
        // The layout travels as the message's obj, and handleMessage casts it back to Layout.
        Message message = handler.obtainMessage(LayoutRenderHandler.MSG_DRAW, layout);
        handler.sendMessage(message);
    }

    @SuppressLint({"BadMethodUse-android.os.HandlerThread._Constructor",
            "BadMethodUse-java.lang.Thread.start"})
    public final LayoutRenderHandler getHandler() {
        if (warmHandler == null) {
            HandlerThread warmThread = new HandlerThread("GlyphWarmer");
            // The thread has to be started before getLooper is called, because an unstarted
            // HandlerThread has no looper to hand over.
            warmThread.start();
            warmHandler = new LayoutRenderHandler(warmThread.getLooper());
        }
        return warmHandler;
    }

    /**
     * getLooper
     *
     * @return Looper
     */
    public Looper getLooper2() {
        return getHandler().getLooper();
    }

    /**
     * 展示Text Handler
     */
    public static class LayoutRenderHandler extends Handler {
        /**
         * message方法，用于重新渲染
         */
        public static final int MSG_DRAW = 1;

        /**
         * 记录text的picture
         */
        public final Picture picture = new Picture();

        /**
         * 构造方法
         *
         * @param looper Looper
         */
        public LayoutRenderHandler(Looper looper) {
            super(looper);
        }

        /**
         * 接受重新绘制消息
         *
         * @param msg Message
         */
        @Override
        public void handleMessage(Message msg) {
            Layout layout = (Layout) msg.obj;

            try {
                // The recording canvas is sized to the widest line's right edge and the layout's
                // height, as reported by LayoutUtils.
                layout.draw(picture.beginRecording(LayoutUtils.getMaxLineRight(layout),
                        LayoutUtils.getLayoutHeight(layout)));
                picture.endRecording();
            } catch (Exception ignored) {
            }
        }
    }
}
