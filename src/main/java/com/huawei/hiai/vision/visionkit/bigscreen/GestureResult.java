/*
 * Holds one gesture result, made up of four ints and two rectangles, and converts it to and from a
 * Bundle. Gson maps the fields through their SerializedName keys. toBundle writes the same keys
 * that fromBundle reads, so a round trip through a Bundle keeps every field.
 */
package com.huawei.hiai.vision.visionkit.bigscreen;

import android.graphics.Rect;
import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;

public class GestureResult {
    private static final String TAG = "GestureResult";

    @SerializedName(value = "gesture_status")
    private int gestureStatus;

    @SerializedName(value = "gesture_event")
    private int gestureEvent;

    @SerializedName(value = "gesture_event_offset")
    private int gestureEventOffset;

    @SerializedName(value = "portrait_status")
    private int portraitStatus;

    @SerializedName(value = "gesture_rect")
    private Rect gestureRect;

    @SerializedName(value = "gesture_face_rect")
    private Rect gestureFaceRect;

    public GestureResult() {
    }

    public int getGestureEvent() {
        return gestureEvent;
    }

    public int getGestureEventOffset() {
        return gestureEventOffset;
    }

    public Rect getGestureFaceRect() {
        return gestureFaceRect;
    }

    public Rect getGestureRect() {
        return gestureRect;
    }

    public int getGestureStatus() {
        return gestureStatus;
    }

    public int getPortraitStatus() {
        return portraitStatus;
    }

    public void setGestureEvent(int gestureEvent) {
        this.gestureEvent = gestureEvent;
    }

    public void setGestureEventOffset(int gestureEventOffset) {
        this.gestureEventOffset = gestureEventOffset;
    }

    public void setGestureFaceRect(Rect gestureFaceRect) {
        this.gestureFaceRect = gestureFaceRect;
    }

    public void setGestureRect(Rect gestureRect) {
        this.gestureRect = gestureRect;
    }

    public void setGestureStatus(int gestureStatus) {
        this.gestureStatus = gestureStatus;
    }

    public void setPortraitStatus(int portraitStatus) {
        this.portraitStatus = portraitStatus;
    }

    /**
     * A null bundle is logged and yields a default object with zero ints and null rectangles. A
     * non-null Bundle that lacks a key behaves the same way field by field, because getInt returns
     * 0 and getParcelable returns null for missing keys. The casts expect each stored rectangle
     * entry to be a Rect.
     */
    public static GestureResult fromBundle(Bundle bundle) {
        if (bundle == null) {
            HiAILog.e(TAG, "Get bundle from Bundle failed");
            return new GestureResult();
        }

        GestureResult gestureResult = new GestureResult();
        gestureResult.setGestureStatus(bundle.getInt("gesture_status"));
        gestureResult.setGestureEvent(bundle.getInt("gesture_event"));
        gestureResult.setGestureEventOffset(bundle.getInt("gesture_event_offset"));
        gestureResult.setPortraitStatus(bundle.getInt("portrait_status"));
        gestureResult.setGestureRect((Rect) bundle.getParcelable("gesture_rect"));
        gestureResult.setGestureFaceRect((Rect) bundle.getParcelable("gesture_face_rect"));
        return gestureResult;
    }

    /**
     * Either rectangle may be null; putParcelable keeps the key with a null value, and fromBundle
     * reads that back as null.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("gesture_status", gestureStatus);
        bundle.putInt("gesture_event", gestureEvent);
        bundle.putInt("gesture_event_offset", gestureEventOffset);
        bundle.putInt("portrait_status", portraitStatus);
        bundle.putParcelable("gesture_rect", gestureRect);
        bundle.putParcelable("gesture_face_rect", gestureFaceRect);
        return bundle;
    }
}
