package com.huawei.fastapp;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Double tap and single tap handling for a zoomable drawee view.
 */
public class ZoomGestureListener implements GestureDetector.OnDoubleTapListener {
    public DraweeZoomAttacher zoomController;

    /**
     * Creates the listener for a zoom controller.
     *
     * @param zoomController the zoom controller
     */
    public ZoomGestureListener(DraweeZoomAttacher zoomController) {
        this.zoomController = zoomController;
    }

    /**
     * Sets the zoom controller.
     *
     * @param zoomController the zoom controller
     */
    public void setZoomController(DraweeZoomAttacher zoomController) {
        // Passing null disables both tap handlers, which then return false.
        this.zoomController = zoomController;
    }

    /**
     * Handles onDoubleTap events by stepping through the medium, maximum and minimum scale.
     *
     * @param event the double tap event
     * @return false if there is no zoom controller, else true
     */
    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Cycles the scale: below medium goes to medium, medium up to below max goes to max, and
        // max or above goes to min. With min 1, medium 1.75 and max 3, scale goes 1 → 1.75 → 3 →
        // 1.
        if (zoomController == null) {
            return false;
        }
        // Errors are swallowed, and the event is still reported as handled.
        try {
            float scale = zoomController.getScale();
            float x = event.getX();
            float y = event.getY();
            if (scale < zoomController.getMediumScale()) {
                zoomController.zoomToPoint(zoomController.getMediumScale(), x, y, true);
            } else if (scale >= zoomController.getMediumScale()
                    && scale < zoomController.getMaxScale()) {
                zoomController.zoomToPoint(zoomController.getMaxScale(), x, y, true);
            } else {
                zoomController.zoomToPoint(zoomController.getMinScale(), x, y, true);
            }
        } catch (Exception ex) {
            // zoom errors are ignored
        }
        return true;
    }

    /**
     * Handles onDoubleTapEvent events.
     *
     * @param event the event
     * @return always false
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        // Leaves the intermediate double-tap events unconsumed.
        return false;
    }

    /**
     * Handles onSingleTapConfirmed events by passing the tap to the tap listener.
     *
     * @param event the tap event
     * @return true if the tap was passed on
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // Returns false when the controller, its view or its tap listener is missing, so the tap
        // is left for others.
        if (zoomController == null) {
            return false;
        }

        SimpleDraweeView draweeView = zoomController.getView();
        if (draweeView == null) {
            return false;
        }

        if (zoomController.getTapListener() == null) {
            return false;
        }

        zoomController.getTapListener().onViewTap(draweeView, event.getX(), event.getY());

        return true;
    }
}
