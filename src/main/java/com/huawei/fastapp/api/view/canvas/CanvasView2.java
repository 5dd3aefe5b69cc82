/*
 * A View that routes its final onDraw into the overridable drawContent hook. requestRedraw only
 * posts a message, and the view is invalidated later, when the handler processes that message.
 */
package com.huawei.fastapp.api.view.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.taobao.weex.WXEnvironment;

public class CanvasView2 extends View {
    private static final int MSG_REDRAW = 100;
    protected final boolean isDebuggable = WXEnvironment.isApkDebugable();
    // set once a queued redraw message has been handled
    protected boolean needsRedraw = false;
    private Handler redrawHandler = null;

    public CanvasView2(Context context) {
        super(context);

        RedrawCallback callback = new RedrawCallback();
        // A Handler built without an explicit Looper binds to the constructing thread's looper, so
        // the redraw runs on that thread.
        redrawHandler = new Handler(callback);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public void requestRedraw() {
        redrawHandler.sendEmptyMessage(MSG_REDRAW);
    }

    protected void drawContent(Canvas canvas) {
    }

    protected class RedrawCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_REDRAW) {
                needsRedraw = true;
                invalidate();
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    }
}
