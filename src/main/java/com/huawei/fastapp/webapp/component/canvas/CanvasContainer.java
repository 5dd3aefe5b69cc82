/*
 * Holds one drawing surface for a canvas element and routes script commands to it. createCanvas
 * picks the surface once from the context id: "2d" adds a CanvasView and "webgl" adds a
 * CanvasWebGLView, each filling the container. invokeCanvasMethod forwards to whichever surface
 * was chosen, and touch events go first to a listener the host may install.
 */
package com.huawei.fastapp.webapp.component.canvas;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.HostComponent;
import com.huawei.quickapp.framework.bridge.JSCallback;

public class CanvasContainer extends FrameLayout {

    public static final String TAG = CanvasDrawer.class.getSimpleName();

    // 2 = 2d canvas, 3 = webgl canvas
    public int canvasType = 1;
    public CanvasWebGLView webGLView = null;
    public CanvasView canvasView = null;
    public View.OnTouchListener touchListener;
    public HostComponent instance;

    public CanvasContainer(HostComponent instance) {
        super(instance.getContext());
        this.instance = instance;
    }

    /**
     * Once a surface exists the type is fixed, and later calls return true without adding a view,
     * whatever the id; an unknown id returns false and leaves type 1, so a later call can still
     * succeed.
     */
    public boolean createCanvas(String canvasId) {
        if (canvasType == 2 || canvasType == 3) {
            return true;
        }
        if ("webgl".equalsIgnoreCase(canvasId)) {
            canvasType = 3;
            CanvasWebGLView webGLCanvas = new CanvasWebGLView(instance,
                    getWidth(), getHeight());
            addView(webGLCanvas, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.webGLView = webGLCanvas;
            return true;
        } else if ("2d".equalsIgnoreCase(canvasId)) {
            canvasType = 2;
            CanvasView canvas2D = new CanvasView(instance, getWidth(), getHeight());
            addView(canvas2D, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.canvasView = canvas2D;
            return true;
        }

        return false;
    }

    /**
     * Returns null when no surface was created or it is missing; the WebGL path gets no args, only
     * paths and the callback.
     */
    public JSONObject invokeCanvasMethod(String[] paths, JSONObject args, JSCallback jsCallback) {
        JSONObject jsonObject = null;
        if (canvasType == 2) {
            if (canvasView != null) {
                jsonObject = canvasView.executeCommand(paths, args, jsCallback);
            }
        } else if (canvasType == 3) {
            if (webGLView != null) {
                jsonObject = webGLView.executeCommand(paths, jsCallback);
            }
        }

        return jsonObject;
    }

    /**
     * Only the 2d surface is resized; a WebGL surface is left as is.
     */
    public void resizeCanvas(int width, int height) {
        if (canvasView != null) {
            canvasView.resize(width, height);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(final MotionEvent event) {
        if (touchListener != null) {
            if (touchListener.onTouch(this, event)) {
                return true;
            } else {
                return super.onTouchEvent(event);
            }
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setCanvasTouchListener(final View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

}
