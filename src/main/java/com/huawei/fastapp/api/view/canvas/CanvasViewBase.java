/*
 * A custom View whose drawing is handed to the overridable drawContent hook through a final
 * onDraw. Redraw requests go as messages through a Handler; its callback sets redrawPending and
 * calls invalidate.
 */
package com.huawei.fastapp.api.view.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.taobao.weex.WXEnvironment;

/**
 * Canvas View
 */
public class CanvasViewBase extends View {
    private static final int REDRAW_WHAT = 100;

    private Handler handler = null;
    protected final boolean debuggable = WXEnvironment.isApkDebugable();

    protected boolean redrawPending = false;

    public CanvasViewBase(Context context) {
        super(context);
        Handler.Callback callback = new RedrawCallback();
        // A Handler built without a Looper binds to the constructing thread's looper, so queued
        // redraws run on that thread.
        handler = new Handler(callback);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    protected void drawContent(Canvas canvas) {
    }

    /**
     * request redraw
     */
    public void requestRedraw() {
        // Each call queues its own message, so repeated calls lead to repeated invalidate passes.
        handler.sendEmptyMessage(REDRAW_WHAT);
    }

    protected class RedrawCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REDRAW_WHAT:
                    // Nothing in this class resets the flag.
                    redrawPending = true;
                    invalidate();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage after this callback.
            return false;
        }
    }
}
