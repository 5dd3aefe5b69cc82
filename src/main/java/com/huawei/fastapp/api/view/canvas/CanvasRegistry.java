/*
 * Maps canvas id strings to Canvas components for one WXSDKInstance and owns the
 * CanvasBitmapDrawer built for it. rebindCanvas moves a canvas to a new id and reports one of the
 * RESULT_ constants, and all map access goes through one lock.
 */
package com.huawei.fastapp.api.view.canvas;

import android.text.TextUtils;

import com.huawei.fastapp.api.component.Canvas;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;

public class CanvasRegistry {
    public static final int RESULT_OK = 0;
    public static final int RESULT_INVALID_ID = -1;
    public static final int RESULT_ID_TAKEN = -2;
    public static final int RESULT_ALREADY_ADDED = -3;

    private final Object lock = new Object();
    private final HashMap<String, Canvas> canvases;
    private CanvasBitmapDrawer cache;
    private WXSDKInstance instance;

    public CanvasRegistry(WXSDKInstance instance) {
        this.instance = instance;
        canvases = new HashMap<>();
        cache = new CanvasBitmapDrawer(this.instance);
    }

    public void release() {
        cache.release();
        instance = null;
    }

    public CanvasBitmapDrawer getCache() {
        return cache;
    }

    /**
     * Empty or null ids fail before the lock is taken. An id already in the map yields
     * RESULT_ALREADY_ADDED if it holds this same canvas reference, otherwise RESULT_ID_TAKEN.
     */
    private int putCanvas(String canvasId, Canvas canvas) {
        if (TextUtils.isEmpty(canvasId)) {
            return RESULT_INVALID_ID;
        }
        synchronized (lock) {
            if (canvases.containsKey(canvasId)) {
                Canvas existingCanvas = canvases.get(canvasId);
                if (existingCanvas != canvas) {
                    return RESULT_ID_TAKEN;
                }
                return RESULT_ALREADY_ADDED;
            }
            canvases.put(canvasId, canvas);
            return RESULT_OK;
        }
    }

    /**
     * The old id is unbound only if it maps to this canvas, and this happens before the new id is
     * tried. So moving "a" to "b" while another canvas owns "b" returns RESULT_ID_TAKEN and leaves
     * the canvas under neither id. A null newCanvasId skips the removal.
     */
    public int rebindCanvas(String canvasId, String newCanvasId, Canvas canvas) {
        if (TextUtils.isEmpty(canvasId) == false && newCanvasId != null && canvasId.equals(newCanvasId) == false) {//ID has been changed
            synchronized (lock) {
                if (canvases.containsKey(canvasId) == true && canvases.get(canvasId) == canvas) {
                    canvases.remove(canvasId);//Removed the original binding
                }
            }
        }
        return putCanvas(newCanvasId, canvas);//Bind to the new Id
    }

    public Canvas getCanvas(String canvasId) {
        synchronized (lock) {
            return canvases.get(canvasId);
        }
    }

    public boolean hasCanvas(String canvasId) {
        synchronized (lock) {
            return canvases.containsKey(canvasId);
        }
    }

    public void removeCanvas(String canvasId) {
        synchronized (lock) {
            canvases.remove(canvasId);
        }
    }
}
