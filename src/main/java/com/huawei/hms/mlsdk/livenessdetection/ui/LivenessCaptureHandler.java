/*
 * Runs on the main looper and links the camera, a FrameTarget decode thread and a
 * LivenessListener. initDecodeThread builds the thread, so it has to run before startDecoding,
 * which starts it, routes camera frames to it through a FrameDispatcher and starts the preview.
 * The thread is built with this handler and reports back through handleMessage. There a result is
 * passed to the callback and ends decoding. A text message asks the camera for the next frame, so
 * frames move one at a time.
 */
package com.huawei.hms.mlsdk.livenessdetection.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hms.ml.camera.CameraManager;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.livenessdetection.util.FrameDispatcher;
import com.huawei.hms.mlsdk.livenessdetection.util.FrameSizeProvider;
import com.huawei.hms.mlsdk.livenessdetection.util.FrameTarget;
import com.huawei.hms.mlsdk.livenessdetection.util.LivenessHandler;
import com.huawei.hms.mlsdk.livenessdetection.util.LivenessListener;
import com.huawei.hms.mlsdk.livenessdetection.util.LivenessResult;

import java.lang.ref.WeakReference;

/**
 *  ml liveness capture handler
 */
public final class LivenessCaptureHandler extends Handler {
    private static final String logTag = "a";

    /**
     * The context is held weakly so this handler does not keep it alive, and get() can return null
     * once it is collected.
     */
    private final WeakReference<Context> contextRef;

    private FrameTarget decodeThread;

    private final CameraManager cameraManager;

    private final LivenessListener callback;

    /**
     * Built from the camera manager and passed to the decode thread in initDecodeThread.
     */
    private FrameSizeProvider previewConfig;

    public LivenessCaptureHandler(Context context, CameraManager cameraManager,
                                  LivenessListener caller) {
        super(Looper.getMainLooper());
        this.cameraManager = cameraManager;
        contextRef = new WeakReference<>(context);
        callback = caller;
        previewConfig = new FrameSizeProvider(cameraManager);
    }

    /**
     * Handler will notify DecodeThread and then go to start decode
     */
    public void startDecoding() {

        // The thread is started only if it is not already running; if start rejects the call, the
        // error is logged and preview setup still goes on.
        if (decodeThread != null) {
            if (!decodeThread.isAlive()) {
                SmartLog.i(logTag, "StartDecodeThread");
                try {
                    decodeThread.start();
                } catch (IllegalThreadStateException e) {
                    SmartLog.e(logTag, "DecodeThread start IllegalThreadStateException");
                }
            }
        }
        SmartLog.i(logTag, "CaptureActivityHandler init ");
        // Every preview frame from now on goes through the dispatcher to the decode thread, even
        // when decodeThread is still null.
        cameraManager.setFrameCallback(new FrameDispatcher(decodeThread));
        SmartLog.i(logTag, "startPreviewAndDecode");
        cameraManager.startPreview();
        // Only one frame is asked for here; each later frame is asked for in handleMessage.
        cameraManager.requestPreviewFrame();
        cameraManager.requestFocus(1000);
    }

    /**
     * Handler will notify DecodeThread and then stop decode
     */
    public void stopDecoding() {

        // The preview stops first, whether or not a decode thread exists.
        cameraManager.stopPreview();

        if (decodeThread != null) {
            Handler handler = decodeThread.getHandler();
            // The message is sent only to a LivenessHandler on a live thread; in any other case
            // only the preview is stopped.
            if (handler instanceof LivenessHandler) {
                if (decodeThread.isAlive()) {
                    Message quit = Message.obtain(handler, 1896482629);
                    quit.sendToTarget();
                }
            }
        }
    }

    public void initDecodeThread() {
        // If the context has already been collected, the thread gets a null context.
        decodeThread = new FrameTarget(contextRef.get(), this);
        decodeThread.init(previewConfig);
    }

    /**
     * The callback method after decoding is processed
     */
    @Override
    public void handleMessage(Message message) {
        // Each code is tested in its own if, so a message code that matches none of them is
        // ignored.
        int msgId = message.what;

        if (msgId == 1896482626) {
            Object liveness = message.obj;
            // Without a callback, or if obj is not a LivenessResult, decoding keeps running.
            if (callback != null && liveness instanceof LivenessResult) {
                callback.onResult((LivenessResult) liveness);

                // once get the result, stop decoding
                stopDecoding();
            }
        }
        // request the next frame and forward the text
        if (msgId == 1896482624) {
            // The next frame is asked for even with no callback, so the frame loop never stalls
            // here.
            cameraManager.requestPreviewFrame();
            Object text = message.obj;
            if (callback != null && text instanceof String) {
                callback.onText((String) text);
            }
        }
        // state changes reported by the decode thread
        if (msgId == 1896482632) {
            if (callback != null) {
                // Each state change is sent with a new, empty Bundle.
                callback.onStateChange(1, new Bundle());
            }
        }
        if (msgId == 1896482627) {
            if (callback != null) {
                callback.onStateChange(4, new Bundle());
            }
        }
        if (msgId == 1896482633) {
            if (callback != null) {
                callback.onStateChange(2, new Bundle());
            }
        }
        if (msgId == 1896482634) {
            if (callback != null) {
                // obj must hold an Integer; any other type fails the cast.
                callback.onInfo((Integer) message.obj, new Bundle());

            }
        }
    }
}
