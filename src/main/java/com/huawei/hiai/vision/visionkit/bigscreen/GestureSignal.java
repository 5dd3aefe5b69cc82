/*
 * Mutable holder for one gesture message: message type and length, gesture type, event, event
 * offset, portrait status, and gesture and face rectangles. Each int field starts at -1 and both
 * rectangles start as empty, non-null Rects, so unset ints differ from a real zero, and the
 * rectangles stay non-null until a setter passes null.
 */
package com.huawei.hiai.vision.visionkit.bigscreen;

import android.graphics.Rect;

public class GestureSignal {
    private static final int DEFAULT_VALUE = -1;

    private int msgType = -1;

    private int gestureType = -1;

    private int gestureEvent = -1;

    private int gestureEventOffset = -1;

    private int portraitStatus = -1;

    public Rect getFaceRect() {
        return faceRect;
    }

    public int getGestureEvent() {
        return gestureEvent;
    }

    public int getGestureEventOffset() {
        return gestureEventOffset;
    }

    private int msgLength = -1;

    /**
     * The getters return these same instances, so changing a returned Rect changes this signal
     * too.
     */
    private Rect gestureRect = new Rect();
    private Rect faceRect = new Rect();

    public Rect getGestureRect() {
        return gestureRect;
    }

    public int getGestureType() {
        return gestureType;
    }

    public int getMsgLength() {
        return msgLength;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getPortraitStatus() {
        return portraitStatus;
    }

    public void setFaceRect(Rect faceRect) {
        this.faceRect = faceRect;
    }

    public void setGestureEvent(int gestureEvent) {
        this.gestureEvent = gestureEvent;
    }

    public void setGestureEventOffset(int gestureEventOffset) {
        this.gestureEventOffset = gestureEventOffset;
    }

    public void setGestureRect(Rect gestureRect) {
        this.gestureRect = gestureRect;
    }

    public void setGestureType(int gestureType) {
        this.gestureType = gestureType;
    }

    public void setMsgLength(int msgLength) {
        this.msgLength = msgLength;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setPortraitStatus(int portraitStatus) {
        this.portraitStatus = portraitStatus;
    }
}
