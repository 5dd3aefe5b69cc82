package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.api.component.Canvas;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.component.QAComponent;

import java.util.HashMap;

/**
 * class to store canvas instances
 *
 */
public class CanvasRegistry2 implements CanvasRegistry {
    /**
     * operation success
     */
    public static final int RESULT_OK = 0;

    /**
     * operation failure - empty canvas id
     */
    public static final int RESULT_EMPTY_ID = -1;

    /**
     * operation failure - duplicated canvas id
     */
    public static final int RESULT_DUPLICATE = -2;

    /**
     * operation failure - same canvas registried in contetx
     */
    public static final int RESULT_SAME_CANVAS = -3;
    /**
     * Guards only the canvases map; renderer and instance are used without it.
     */
    public final Object lock = new Object();
    public final HashMap<String, Canvas> canvases;
    public QASDKInstance instance;
    public ImageDrawHelper renderer;

    /**
     *
     * @param instance qasdk instance
     */
    public CanvasRegistry2(QASDKInstance instance) {
        this.instance = instance;
        canvases = new HashMap<>();
        renderer = new ImageDrawHelper(instance);
    }

    @Override
    public int register(String canvasId, QAComponent<?> canvas) {
        // A null or empty id is rejected before the lock is taken.
        if (TextUtils.isEmpty(canvasId)) {
            return RESULT_EMPTY_ID;
        }
        // check if duplicate
        synchronized (lock) {
            if (!canvases.containsKey(canvasId)) {
                // A component that is not a Canvas still returns RESULT_OK but is not stored.
                // contains() then stays false, and the same id can be registered again.
                if (canvas instanceof Canvas) {
                    canvases.put(canvasId, (Canvas) canvas);
                }
                return RESULT_OK;
            }
            // duplicate but same canvas, return it
            if (canvases.get(canvasId) == canvas) {
                return RESULT_SAME_CANVAS;
            } else {
                // forbid canvas with the same id
                return RESULT_DUPLICATE;
            }
        }
    }

    @Override
    public int rebind(String prevCanvasId, String newCanvasId, QAComponent<?> canvas) {
        // remove dirty value for old id
        if (!TextUtils.isEmpty(prevCanvasId) && (newCanvasId != null && !prevCanvasId.equals(newCanvasId))) {
            // remove old value
            synchronized (lock) {
                if (canvases.get(prevCanvasId) == canvas) {
                    canvases.remove(prevCanvasId);
                }
            }
        }

        return register(newCanvasId, canvas);
    }

    @Override
    public void unregister(String canvasId) {
        synchronized (lock) {
            canvases.remove(canvasId);
        }
    }

    @Override
    public void clear() {
        // Only the renderer and instance are released; registered canvases remain in the map. Does
        // the same as release().
        renderer.release();
        instance = null;
    }

    @Override
    public boolean contains(String id) {
        synchronized (lock) {
            return canvases.containsKey(id);
        }
    }

    public int replaceCanvas(String currentCanvasId, String newCanvasId, Canvas canvas) {
        return register(newCanvasId, canvas);
    }

    /**
     * Releases the renderer and drops the instance reference.
     */
    public void release() {
        renderer.release();
        instance = null;
    }

    /**
     * get the Canvas instance by canvasId
     *
     * @param canvasId id of the Canvas instance
     * @return canvas instance if it was registered, or null
     */
    public Canvas getCanvas(String canvasId) {
        synchronized (lock) {
            return canvases.get(canvasId);
        }
    }

    /**
     * get the ImageDrawHelper instance
     *
     * @return context image renderer
     */
    public ImageDrawHelper getRenderer() {
        return renderer;
    }

}
