/*
 * Holds one frame's tracking output: a Parcelable tracked object, whether an OCR result is
 * available, and the tracker state. fromBundle and toBundle convert it through three fixed keys,
 * with the state carried as a TrackerState string code. setTrackingResult copies another instance
 * field by field.
 */
package com.huawei.hiai.vision.visionkit.text.tracking;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * 单帧图片的跟踪结果
 */
public class TrackingResult {
    public boolean isResultAvailable = false;

    public Parcelable result = null;

    public TrackerState state = TrackerState.UNKNOW;

    public TrackingResult() {
    }

    /**
     * This constructor derives the availability flag from result being non-null, whereas
     * fromBundle takes the flag from the Bundle.
     */
    public TrackingResult(Parcelable result, TrackerState state) {
        if (result != null) {
            this.isResultAvailable = true;
        }
        this.result = result;
        this.state = state;
    }

    /**
     * A null Bundle yields the defaults: not available, a null object and UNKNOW state.
     */
    public static TrackingResult fromBundle(Bundle data) {
        if (data == null) {
            return new TrackingResult();
        }

        TrackingResult result = new TrackingResult();

        // Missing keys read as false and null, so a Bundle without them gives the same values as
        // the defaults.
        result.setResultAvailable(data.getBoolean("tracking_ocr_result_available"));
        result.setTrackingObject(data.getParcelable("tracking_object"));
        String trackerState = data.getString("tracking_ocr_state");
        // The null check is required because parseTrackerState switches on the string and would
        // throw on null.
        result.setTrackerState(trackerState == null ? TrackerState.UNKNOW : TrackerState.parseTrackerState(trackerState));

        return result;
    }

    /**
     * Get the tracking object
     *
     * @return tracking object
     */
    public Parcelable getTrackingObject() {
        return result;
    }

    /**
     * Get the tracking state
     *
     * @return trackerstate
     */
    public TrackerState getTrackerState() {
        return state;
    }

    /**
     * 获取文档识别结果
     *
     * @return 如果有文档识别结果则结果为true,反之为false
     */
    public boolean getResultAvailable() {
        return isResultAvailable;
    }

    public void setResultAvailable(boolean isResultAvailable) {
        this.isResultAvailable = isResultAvailable;
    }

    public void setTrackingObject(Parcelable result) {
        this.result = result;
    }

    public void setTrackerState(TrackerState state) {
        this.state = state;
    }

    /**
     * A null argument leaves this instance unchanged. Otherwise all three fields are overwritten,
     * and the object reference is shared rather than copied.
     */
    public void setTrackingResult(TrackingResult result) {
        if (result != null) {
            setResultAvailable(result.getResultAvailable());
            setTrackerState(result.getTrackerState());
            setTrackingObject(result.getTrackingObject());
        }
    }

    /**
     * 转成bundle
     *
     * @return Bundle
     */
    public Bundle toBundle() {
        Bundle data = new Bundle();

        data.putBoolean("tracking_ocr_result_available", this.getResultAvailable());
        data.putParcelable("tracking_object", this.getTrackingObject());
        // The state must be non-null here, because trackerStateToString switches on it.
        data.putString("tracking_ocr_state", TrackerState.trackerStateToString(this.getTrackerState()));

        return data;
    }
}
