/*
 * Wraps a single CanvasView in a frame layout and forwards gesture, click and touch listeners to
 * it, while keeping the component reference on itself. Forwarding happens only while a canvas view
 * is set, and listeners assigned before setCanvasView are not kept.
 */
package com.huawei.fastapp.api.view.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

/**
 * CanvasViewHolder is view for component 'canvas'.<br>
 *
 */
public class CanvasViewHolder extends FrameLayout implements ComponentHost, GestureHolder {

    public CanvasView canvasView;
    public QAComponent component = null;

    public CanvasViewHolder(Context context) {
        super(context);
        setWillNotDraw(false);
        // Drawing caches are turned off for children so the canvas always paints its live content.
        setChildrenDrawingCacheEnabled(false);
        setChildrenDrawnWithCacheEnabled(false);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // A child with no size yet gets a layout request so a later pass can size it, and the draw
        // still proceeds.
        if (child.getWidth() <= 0 || child.getHeight() <= 0) {
            child.requestLayout();
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public ComponentTouchListener getGesture() {
        if (canvasView != null) {
            return canvasView.getGesture();
        }
        return null;
    }

    public void setCanvasView(CanvasView canvasView) {
        // Any previous canvas view is removed first, so the holder has at most one child, which
        // fills it in both directions.
        removeAllViews();
        if (canvasView != null) {
            addView(canvasView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        this.canvasView = canvasView;
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener l) {
        // Registers the click listener on the canvas view instead of the holder; with no canvas
        // view the listener is dropped.
        if (canvasView != null) {
            canvasView.setOnClickListener(l);
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Touch listeners are handed over the same way and are lost when no canvas view is set.
        if (canvasView != null) {
            canvasView.setOnTouchListener(l);
        }
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        // The gesture lives on the canvas view, which is also where getGesture reads it back.
        if (canvasView != null) {
            canvasView.setGesture(gesture);
        }
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }
}
