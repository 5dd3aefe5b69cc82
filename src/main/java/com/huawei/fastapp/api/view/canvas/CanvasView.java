/*
 * Renders a canvas component by replaying its recorded drawing commands, the memo list held by its
 * canvas module, through a CanvasDrawer on each draw. onDraw sends PDF canvases to drawPdf and all
 * others to drawMemo. drawMemo decides each frame whether to draw straight onto the view canvas or
 * into an offscreen ARGB bitmap that is then copied over. Lists over MAX_CACHE_COMMANDS reuse the
 * cached bitmap until forceRedraw is set, and lists with any software-only command draw through
 * the cache. The drawer is held weakly and reset for reuse, and detaching unregisters the canvas
 * id and frees both the cache and the drawer's bitmaps.
 */
package com.huawei.fastapp.api.view.canvas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.fastapp.CanvasHost;
import com.huawei.fastapp.CanvasRegistry;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.api.module.canvas.CanvasDrawer;
import com.huawei.fastapp.api.module.canvas.CanvasModule;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * CanvasView is view for component canvas.<br>
 *
 */
public class CanvasView extends View implements ComponentHost, GestureHolder {
    public static final String TAG = "CanvasView";
    /**
     * Above this command count a previously rendered cache bitmap is shown instead of replaying
     * the list, unless forceRedraw asks for a fresh render.
     */
    public static final int MAX_CACHE_COMMANDS = 2000;
    public QAComponent component = null;
    public ComponentTouchListener gesture;
    public View.OnTouchListener touchListener;

    /**
     * Cleared at the end of every drawMemo, so it forces only one re-render of a large list.
     */
    public boolean forceRedraw = false;
    /**
     * Held weakly so the drawer can be collected between frames; getCanvasViewHolder then builds a
     * new one.
     */
    public WeakReference<CanvasDrawer> canvasViewHolderRef;

    /**
     * Volatile so a write from one thread is visible to others. Both fields are null together
     * after recycleCache.
     */
    public volatile Bitmap cacheBitmap = null;
    public volatile Canvas cacheCanvas = null;

    public CanvasView(Context context) {
        super(context);
        // A plain View skips onDraw unless it is marked as drawing itself, so this is required for
        // any rendering.
        setWillNotDraw(false);
        setWillNotCacheDrawing(true);
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }

    public void setCanvasTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        // A canvas touch listener that consumes the event replaces the default handling; the
        // gesture listener is offered the event either way.
        if (touchListener != null && touchListener.onTouch(this, event)) {
            result = true;
        } else {
            result = super.onTouchEvent(event);
        }
        // Read into a local once so a concurrent setGesture cannot change it between the null
        // check and the call.
        ComponentTouchListener gesture = this.gesture;
        if (gesture != null) {
            result |= gesture.onTouch(event);
        }
        return result;
    }

    @Override
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    public void ensureCacheBitmap(Canvas canvas) {
        // Rebuilt when absent, or when its width differs from the view's width or its height from
        // the target canvas height. The old bitmap is recycled first, so a failed allocation
        // leaves no cache at all.
        if (cacheBitmap == null || cacheBitmap.getWidth() != getWidth()
                || cacheBitmap.getHeight() != canvas.getHeight()) {
            recycleCache();
            // Only views with both sides nonzero and at most 4096 px get a cache. Otherwise, or if
            // allocation runs out of memory, cacheBitmap stays null and drawMemo draws directly.
            if (getWidth() != 0 && getHeight() != 0 && getWidth() <= 4096 && getHeight() <= 4096) {
                try {
                    cacheBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                    cacheCanvas = new Canvas(cacheBitmap);
                } catch (OutOfMemoryError e) {
                    /* View is too large */
                }
            }
        }
    }

    public void drawCommands(Canvas canvas, List<CanvasHost> memoList) {
        long t = System.currentTimeMillis();
        // Fetches a fresh or reset drawer for each call and points it at the given canvas before
        // replaying the list.
        CanvasDrawer canvasDrawer = getCanvasViewHolder();
        canvasDrawer.setCanvas(canvas);
        canvasDrawer.drawOperations(memoList);
        t = System.currentTimeMillis() - t;
        new StringBuilder().append("Canvas view draw cost = ").append(t).append("  list size = ").append(memoList.size());
    }

    public boolean checkHardwareAcceleration(List<CanvasHost> memoList) {
        // True only if every command supports hardware acceleration; an empty list gives true.
        boolean hardwareAccelerated = true;
        for (CanvasHost host : memoList) {
            hardwareAccelerated &= host.supportsHardwareAcceleration();
        }
        new StringBuilder().append("CanvasView hardware acc = ").append(hardwareAccelerated);
        return hardwareAccelerated;
    }

    /**
     * Recycle {@link #cacheBitmap} manually
     */
    public final void recycleCache() {
        // recycle frees the pixel memory, and the references are cleared right after so no caller
        // draws a recycled bitmap.
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
            cacheBitmap = null;
            cacheCanvas = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (component != null) {
            QASDKInstance instance = component.getInstance();

            // Only a canvas component inside a FastSDKInstance has a registry entry, keyed by its
            // canvas id.
            if (instance instanceof FastSDKInstance && component instanceof com.huawei.fastapp.api.component.Canvas) {
                CanvasRegistry registry = ((FastSDKInstance) instance).getSingletonManager();
                if (registry != null) {
                    registry.unregister(((com.huawei.fastapp.api.component.Canvas) component).getCanvasId());
                }
            }
        }
        // Recycle and clear
        recycleCache();
        // Frees the drawer's bitmaps if it is still alive, and drops the reference so the next
        // draw creates a fresh drawer.
        if (canvasViewHolderRef != null) {
            CanvasDrawer drawer = canvasViewHolderRef.get();
            if (drawer != null) {
                drawer.recycleBitmaps();
            }
            canvasViewHolderRef = null;
        }
        super.onDetachedFromWindow();
    }

    public final void drawPdf(Canvas canvas) {
        // Requires the component to be the canvas component; without a module there is nothing to
        // print.
        CanvasModule memoList = ((com.huawei.fastapp.api.component.Canvas) component).getCanvasModule();
        if (memoList == null) {
            return;
        }
        // Supporting modules get an isolated layer and a one-off drawer that each command is
        // pointed at; otherwise the normal path renders onto the PDF canvas.
        if (memoList.getIsSupportForPdf()) {
            canvas.save();
            int sc = canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), new Paint());
            CanvasDrawer canvasDrawer = new CanvasDrawer(component.getInstance(), this);
            canvasDrawer.setCanvas(canvas);
            List<CanvasHost> list = memoList.getMemoList();
            for (CanvasHost host : list) {
                host.setCanvasCallback(canvasDrawer);
            }
            canvasDrawer.recycleBitmaps();
            canvas.restoreToCount(sc);
            canvas.restore();
            new StringBuilder().append("Save pdf success. draw list size : ").append(list.size());
        } else {
            drawMemo(canvas);
        }
    }

    /**
     * invalidate the View
     */
    public void postInvalidateView() {
        // Posting defers invalidate to the view's UI thread, so this can be called from other
        // threads.
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });

    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The canvas is detected by its class name, so PDF page canvases take the separate print
        // path.
        if (canvas.getClass().getSimpleName().contains("PdfCanvas")) {
            drawPdf(canvas);
        } else {
            drawMemo(canvas);
        }
    }

    /**
     * Draws all memos of the Canvas.
     *
     * @param canvas the Canvas which memos is drawn
     */
    public void drawMemo(Canvas canvas) {
        // Same precondition as drawPdf: the component must be the canvas component. No module, or
        // an empty list, draws nothing.
        CanvasModule canvasModule = ((com.huawei.fastapp.api.component.Canvas) component).getCanvasModule();
        if (canvasModule == null) {
            return;
        }

        List<CanvasHost> memoList = canvasModule.getMemoList();
        if (memoList.isEmpty()) {
            return;
        }
        boolean hardwareAccelerated = checkHardwareAcceleration(memoList);
        // When every command supports it, the view switches to a hardware layer; a software-only
        // command instead forces the cache path below.
        if (hardwareAccelerated) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
        // With more than MAX_CACHE_COMMANDS and no forced redraw, an existing cache is reused as
        // is, e.g. 2500 commands cost one bitmap draw instead of 2500 operations. Without a cache
        // it falls through and renders.
        if (!forceRedraw && memoList.size() > MAX_CACHE_COMMANDS) {
            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, 0, 0, null);
                return;
            }
        }

        // Lists below the limit never show a stale cache, so it is freed; a list of exactly
        // MAX_CACHE_COMMANDS keeps whatever cache exists.
        if (memoList.size() < MAX_CACHE_COMMANDS) {
            recycleCache();
        }

        // software acc || forceRedraw
        // Ensure cache bitmap for the canvas view
        if ((forceRedraw && memoList.size() > MAX_CACHE_COMMANDS) || !hardwareAccelerated) {
            // Allocation may fail and leave cacheBitmap null, hence the check; a cache that exists
            // is cleared to transparent so the previous frame does not show through.
            ensureCacheBitmap(canvas);
            if (cacheBitmap != null) {
                cacheBitmap.eraseColor(Color.TRANSPARENT);
            }
        }

        // If contains cache, draw commands on cache canvas and paint canvas with the cache bitmap.
        if (cacheCanvas != null) {
            // Resets the cache canvas to identity so transforms left by the last replay do not
            // carry over, and the result is copied at the origin.
            cacheCanvas.setMatrix(new Matrix());
            drawCommands(cacheCanvas, memoList);
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        } else {
            // Without a cache, commands go straight to the view canvas, the usual path for short
            // lists that all support hardware acceleration.
            drawCommands(canvas, memoList);
        }
        forceRedraw = false;
    }

    /**
     * Get handler(ViewHolder) for this canvas.
     *
     * @return canvasViewHolder
     */
    public CanvasDrawer getCanvasViewHolder() {
        // Reuses the drawer while the weak reference still holds it, resetting it first; a
        // collected or never-created drawer is rebuilt with the component's instance.
        CanvasDrawer canvasDrawer = canvasViewHolderRef == null ? null : canvasViewHolderRef.get();
        if (canvasDrawer == null) {
            canvasDrawer = new CanvasDrawer(component.getInstance(), this);
            canvasViewHolderRef = new WeakReference<>(canvasDrawer);
            return canvasDrawer;
        }
        if (canvasDrawer != null) {
            canvasDrawer.reset();
        }
        return canvasDrawer;
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.gesture = gesture;
    }

}
