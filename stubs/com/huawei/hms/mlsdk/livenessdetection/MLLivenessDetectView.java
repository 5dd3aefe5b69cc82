// Stand-in for the HMS ML kit's liveness detection view (camera preview and the on-device liveness engine). The
// engine is absent: once the view is created it reports ENGINE_ABSENT through the callback's onError, and it never
// completes a detection.
package com.huawei.hms.mlsdk.livenessdetection;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MLLivenessDetectView extends FrameLayout {
    /** The error that the stand-in reports: the liveness engine is not on this device. */
    public static final int ENGINE_ABSENT = -1;

    private final OnMLLivenessDetectCallback callback;

    private MLLivenessDetectView(Builder builder) {
        super(builder.context);
        callback = builder.callback;
    }

    public void onCreate(Bundle bundle) {
        if (callback != null) {
            post(() -> callback.onError(ENGINE_ABSENT));
        }
    }

    public void onResume() {
        // nothing runs: there is no camera or engine to resume
    }

    public void onPause() {
        // nothing runs: there is no camera or engine to pause
    }

    public void onDestroy() {
        removeAllViews();
    }

    public void refreshLayout() {
        requestLayout();
    }

    /** No camera is open, so the preview has no orientation (0). */
    public int getCameraOrientation() {
        return 0;
    }

    public void adjustCameraOrientation() {
        refreshLayout();
    }

    public static class Builder {
        private Context context;

        private int options;

        private Rect faceFrameRect;

        private OnMLLivenessDetectCallback callback;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setOptions(int options) {
            this.options = options;
            return this;
        }

        public Builder setFaceFrameRect(Rect faceFrameRect) {
            this.faceFrameRect = faceFrameRect;
            return this;
        }

        public Builder setDetectCallback(OnMLLivenessDetectCallback callback) {
            this.callback = callback;
            return this;
        }

        public MLLivenessDetectView build() {
            return new MLLivenessDetectView(this);
        }
    }
}
