package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;

/**
 * CaptureController
 * @description This is CaptureController, defines an interace for controlling camera devices
 */
@RequiresApi(21)
public interface CaptureController {

    /**
     * stop
     */
    void stop();

    /**
     * start
     */
    void start();

    /**
     * submitRequest
     *
     * @param captureRequest capture request
     * @param captureCallback capture callback
     * @return int
     */
    int submitRequest(@NonNull CaptureRequest2 captureRequest, @NonNull CaptureCallback captureCallback);

    /**
     * submitRequestAsync
     *
     * @param captureRequest capture request
     * @param captureCallback capture callback
     * @return int
     */
    int submitRequestAsync(@NonNull CaptureRequest2 captureRequest, @NonNull CaptureCallback captureCallback);

    /**
     * submitRequests
     * @param captureRequests capture requests
     * @param captureCallback capture callback
     * @return int
     */
    int submitRequests(@NonNull List<CaptureRequest2> captureRequests, @NonNull CaptureCallback captureCallback);

    /**
     * CaptureRequest2
     *
     * @description This is CaptureRequest2, defines an interace for controlling camera capture request
     */
    interface CaptureRequest2 {
        /**
         * param
         *
         * @return e
         */
        @NonNull
        androidx.camera.core.impl.e getParameters();

        /**
         * getOutputs
         *
         * @return List
         */
        @NonNull
        List<Integer> getOutputs();

        /**
         * getType
         *
         * @return int
         */
        int getType();
    }

    /**
     * CaptureCallback
     *
     * @description This is CaptureCallback, defines an interace for controlling camera capture request
     */
    interface CaptureCallback {
        /**
         * onCaptureStarted
         *
         * @param captureRequest capture request
         * @param errorInfo error info
         */
        void onCaptureStarted(@NonNull CaptureRequest2 captureRequest, @NonNull ErrorInfo errorInfo);

        /**
         * onCaptureCompleted
         *
         * @param captureRequest capture request
         * @param captureInfo CaptureInfo
         */
        void onCaptureCompleted(@NonNull CaptureRequest2 captureRequest, @NonNull CaptureInfo captureInfo);

        /**
         * onCaptureFailed
         *
         * @param captureRequest capture request
         * @param captureInfo CaptureInfo
         */
        void onCaptureFailed(@NonNull CaptureRequest2 captureRequest, @NonNull CaptureInfo captureInfo);

        /**
         * onCaptureSequenceAborted
         *
         * @param sequenceId Sequence Id
         * @param frameNumber frame Number
         */
        void onCaptureSequenceAborted(int sequenceId, long frameNumber);

        /**
         * onCaptureBufferLost
         *
         * @param request capture request
         * @param frameNumber frame Number
         * @param streamId stream Id
         */
        void onCaptureBufferLost(@NonNull CaptureRequest2 request, long frameNumber, int streamId);

        /**
         * onCaptureError
         *
         * @param reason reasont
         */
        void onCaptureError(int reason);

        /**
         * onCaptureProgressed
         *
         * @param captureRequest capture request
         * @param timestamp timestamp
         * @param frameNumber frame Number
         */
        void onCaptureProgressed(@NonNull CaptureRequest2 captureRequest, long timestamp, long frameNumber);

    }
}
