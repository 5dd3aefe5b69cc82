/*
 * Shows a 2d canvas by letting a CanvasDrawer take script commands and paint from its cache. When
 * the drawer reports a finished draw, the listener posts invalidate through the host. onDraw then
 * clears an offscreen bitmap, has the drawer paint its cache into it and copies that to the
 * screen. Size changes are forwarded to the drawer.
 */
package com.huawei.fastapp.webapp.component.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.HostComponent;
import com.huawei.quickapp.framework.bridge.JSCallback;

public class CanvasView extends View {
    public static final String TAG = "CanvasView";
    public HostComponent instance;

    public CanvasDrawer renderer = null;

    public Bitmap bitmap = null;
    public Canvas canvas = null;

    /**
     * invalidate is posted through the host's post2 rather than called directly from the drawer's
     * callback.
     */
    public CanvasDrawer.DrawListener invalidateListener = new CanvasDrawer.DrawListener() {
        @Override
        public void onDrawFinished() {
            getHost(CanvasView.this).post2(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    };

    public static HostComponent getHost(CanvasView view) {
        return view.instance;
    }

    public CanvasView(HostComponent host, int width, int height) {
        super(host.getContext());
        this.instance = host;
        renderer = new CanvasDrawer(instance, invalidateListener);
        renderer.resizeBitmap(width, height);
    }

    /**
     * Sizes below 1 become 1, since Bitmap.createBitmap rejects zero; the bitmap only grows, e.g.
     * 200x100 then 150x120 recreates it at 150x120, while 100x80 reuses it.
     */
    public void ensureBitmap(int width, int height) {
        if (width <= 0) {
            width = 1;
        }
        if (height <= 0) {
            height = 1;
        }

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        } else {
            if (bitmap.getWidth() >= width && bitmap.getHeight() >= height) {
                return;
            }

            bitmap.recycle();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
    }

    public JSONObject executeCommand(String[] paths, JSONObject args, final JSCallback jsCallback) {
        JSONObject jsonObject = null;
        if (renderer != null) {
            jsonObject = renderer.executeCommands(paths, args, jsCallback);
        }

        return jsonObject;
    }

    public void resize(int width, int height) {
        if (renderer != null) {
            renderer.resizeBitmap(width, height);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer != null) {
            ensureBitmap(canvas.getWidth(), canvas.getHeight());
            // Cleared before each repaint so pixels from an earlier frame do not show through.
            bitmap.eraseColor(Color.TRANSPARENT);
            renderer.drawCache(this.canvas);
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (renderer != null) {
            renderer.resizeBitmap(w, h);
        }
    }

    /**
     * Always declining touches leaves them to the parent CanvasContainer's handling.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return false;
    }
}
