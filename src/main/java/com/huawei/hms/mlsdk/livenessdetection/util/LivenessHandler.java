/*
 * Drives the liveness pipeline on a looper that it quits on stop. Camera frames arrive through
 * submitFrame as messages. handleMessage rebuilds each frame into an MLFrame, and checkFace gates
 * it on face position, frontal pose and mask or sunglass state. Frames that pass go to the
 * analyzer until it reports the end stage. Prompts, progress and the final result go to the UI
 * handler as messages. A delayed message enters low-power mode after 20 seconds without a passing
 * face, and a stop message releases the detector and clears all queues.
 */
package com.huawei.hms.mlsdk.livenessdetection.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.livenessdetection.MLLivenessCapture;
import com.huawei.hms.mlsdk.livenessdetection.MLLivenessCaptureConfig;
import com.huawei.hms.mlsdk.livenessdetection.ui.LivenessCaptureHandler;

import java.io.IOException;

/**
 * Liveness Handler
 *
 */

public class LivenessHandler extends Handler {
    private static final String TAG = "c";

    private final Handler uiHandler;

    private FrameSizeProvider screenSize;

    private LivenessAnalyzer analyzer;

    private FaceInfo lastFaceInfo;

    private MLLivenessCapture capture;

    private MLLivenessCaptureConfig config;

    /**
     * Cleared on stop, so any frame message still delivered is ignored.
     */
    private volatile boolean running = true;

    /**
     * True while a frame is being processed; submitFrame reads it and drops new frames instead of
     * posting them.
     */
    private volatile boolean busy = false;

    /**
     * Set by the delayed low-power message and cleared whenever checkFace passes; while it is set,
     * submitFrame forwards one frame in three.
     */
    private volatile boolean lowPower = false;

    /**
     * Frontal-pose counter: while it is at most 5, checkFace rejects frames, and a non-frontal
     * rotation resets it to 0.
     */
    private int frontalFaceCount;

    private int skipCount = 0;

    private long startTime;

    private long endTime;

    private boolean timingStarted;

    /**
     * Frames that passed checkFace; liveness analysis starts at the second.
     */
    private int frameCount = 0;

    private boolean warmedUp;

    private boolean initSent;

    /**
     * End-stage results held back because the repeated face check failed; after two, the result is
     * sent regardless.
     */
    private int retryCount = 0;

    /**
     * Maps the capture config to analyzer options: type to mode, mask switch to primary, sunglass
     * switch to secondary, face smoothing to tertiary. It then starts the 20-second low-power
     * timer.
     */
    public LivenessHandler(Context context, Handler uiHandler, FrameSizeProvider screenSize) {
        this.uiHandler = uiHandler;
        this.screenSize = screenSize;

        capture = MLLivenessCapture.getInstance();
        config = capture.getConfig();

        LivenessOptions options = (new LivenessOptions.LivenessOptionsBuilder()).setMode(config.getType()).setPrimaryFlag(config.isSwitchMask()).setSecondaryFlag(config.isSwitchSunglass()).setTertiaryFlag(config.isFaceSmoothOn()).build();
        analyzer = AnalyzerFactory.getInstance().createAnalyzer(options);

        scheduleLowPower();
    }

    /**
     * In low-power mode, skipCount goes 0 to 1 and 1 to 2 on two skipped frames; the third frame
     * resets it to 0 and is forwarded, so one frame in three gets through.
     */
    public void submitFrame(byte[] yuv) {
        if (this.lowPower) {
            SmartLog.d("cost", " LowPower mode");
            if (this.skipCount != 2) {
                ++this.skipCount;

                SmartLog.d("cost", "LowPower mode Skip");
                return;
            }

            this.skipCount = 0;
        }

        if (!this.busy) {
            SmartLog.d("cost", "ReceiveFrame  Send Message to analyzer");
            obtainMessage(1896482622, yuv).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Removing the other pending frame messages means frames queued behind this one are
        // discarded rather than processed late.
        if (this.running && message.what == 1896482622) {
            this.removeMessages(1896482622);
            Object obj = message.obj;
            if (obj instanceof byte[]) {
                byte[] data = (byte[]) obj;
                Point frameSize = this.screenSize.getFrameSize();

                // 根据前后置摄像头，补正帧图像的方向
                int cameraId = Camera.getNumberOfCameras() > 1 ? 1 : 0;
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                int orientation = cameraInfo.orientation;

                // Camera orientation in degrees maps to quadrants: 90 to 1, 180 to 2, 270 to 3,
                // anything else to 0.
                int quadrant;
                switch (orientation) {
                    case 90:
                        quadrant = 1;
                        break;
                    case 180:
                        quadrant = 2;
                        break;
                    case 270:
                        quadrant = 3;
                        break;
                    default:
                        quadrant = 0;
                }

                MLFrame frame = MLFrame.fromByteArray(data, (new MLFrame.Property.Creator()).setFormatType(17).setWidth(frameSize.x).setHeight(frameSize.y).setQuadrant(quadrant).create());
                // Set before the slow face check and cleared after processing, so submitFrame
                // stops posting frames in the meantime.
                this.busy = true;
                if (this.checkFace(frame)) {
                    // The first passing frame is only counted. From the second on, the frame is
                    // analyzed, and the warm-up message goes to the UI handler once.
                    int count = this.frameCount + 1;
                    this.frameCount = count;
                    if (count >= 2) {
                        try {
                            if (!this.warmedUp && this.frameCount >= 2) {
                                this.warmedUp = true;
                                Message readyMessage = this.obtainMessage(1896482633, (Object) null);
                                this.uiHandler.sendMessage(readyMessage);
                            }

                            long analyzeStart = System.currentTimeMillis();
                            LivenessResult result = this.analyzer.analyseFrame(frame).get(0);
                            if (this.uiHandler != null && result != null && result.isEnd()) {
                                // At the end stage the same frame is checked again. If it no
                                // longer passes, the result is held back, up to two times; after
                                // that the result is sent anyway. The repeat check also posts
                                // prompts and updates the frontal counter.
                                if (!this.checkFace(frame) && this.retryCount < 2) {
                                    ++this.retryCount;
                                } else {
                                    SmartLog.i(TAG, "XXXDetect Liveness success, Liveness Success:");
                                    this.endTime = System.currentTimeMillis();
                                    StringBuilder logBuilder = LogUtils.newLogBuilder("analyze LivenessDetection: ");
                                    logBuilder.append(this.endTime - analyzeStart);
                                    SmartLog.i("TimeDelay", logBuilder.toString());
                                    logBuilder = LogUtils.newLogBuilder("LivenessDetection EndTime: ");
                                    logBuilder.append(this.endTime);
                                    SmartLog.i("TimeDelay", logBuilder.toString());
                                    logBuilder = LogUtils.newLogBuilder("one whole process detect time: ");
                                    logBuilder.append(this.endTime - this.startTime);
                                    SmartLog.i("TimeDelay", logBuilder.toString());
                                    this.removeMessages(1896482622);
                                    Message resultMessage = Message.obtain();
                                    Bitmap bitmap = result.getBitmap();
                                    // The bitmap is rotated by an angle taken from the last
                                    // passing face. With rotation 270 and face rotation 30, the
                                    // angle is 360 - 30 = 330. With rotation 90 it is 180 - 30 =
                                    // 150. Any other rotation gives 0. Without a last face, the
                                    // bitmap is sent unrotated.
                                    if (this.lastFaceInfo == null) {
                                        SmartLog.i(TAG, "lastFaceInfo is null");
                                    } else {
                                        float rotation = this.lastFaceInfo.rotation;
                                        float faceRotation = this.lastFaceInfo.faceRotation;
                                        float angle = 0.0F;
                                        if (Math.abs(270.0F - rotation) == 0.0F) {
                                            angle = 360.0F - faceRotation;
                                        } else if (Math.abs(90.0F - rotation) == 0.0F) {
                                            angle = 180.0F - faceRotation;
                                        }

                                        if (bitmap != null) {
                                            Matrix matrix = new Matrix();
                                            matrix.postRotate(angle);
                                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                        }
                                    }

                                    result.setBitmap(bitmap);
                                    resultMessage.obj = result;
                                    resultMessage.what = 1896482626;
                                    this.uiHandler.sendMessage(resultMessage);
                                    this.removeMessages(1896482622);
                                }
                            }
                        } catch (IllegalArgumentException e) {
                            StringBuilder errorBuilder = LogUtils.newLogBuilder("localAnalyzer IllegalArgumentException:");
                            errorBuilder.append(e.getMessage());
                            SmartLog.e(TAG, errorBuilder.toString());
                        }
                    }
                }

                this.busy = false;
            }

            this.removeMessages(1896482622);
        }

        // Stop sequence: release the detector, quit this looper, mark not running, then clear
        // pending messages here and on the UI handler. The UI handler must be a
        // LivenessCaptureHandler for the cast to succeed.
        if (message.what == 1896482629) {
            try {
                this.analyzer.stop();
            } catch (IOException e) {
                StringBuilder errorBuilder = LogUtils.newLogBuilder("Detector stop failed for IOException e = ");
                errorBuilder.append(e.getMessage());
                SmartLog.e(TAG, errorBuilder.toString());
            }

            Looper.myLooper().quit();
            this.running = false;
            this.removeCallbacksAndMessages((Object) null);
            LivenessCaptureHandler captureHandler = (LivenessCaptureHandler) this.uiHandler;
            captureHandler.removeMessages(1896482626);
            captureHandler.removeMessages(1896482624);
            captureHandler.removeCallbacksAndMessages((Object) null);
        }

        // checkFace reschedules this message on every pass, so it fires only after 20 seconds with
        // no passing face.
        if (message.what == 1896482625) {
            SmartLog.d(TAG, "mlkit Liveness Decode Enter LowPower");
            this.lowPower = true;
        }
    }

    private void scheduleLowPower() {
        this.removeMessages(1896482625);
        this.sendMessageDelayed(this.obtainMessage(1896482625, (Object) null), 20000L);
    }

    /**
     * Gets face info from the analyzer and decides whether the frame may go to liveness analysis.
     * It posts prompts with a message object of 1 when the face is not centered, 2 for a mask and
     * 3 for sunglasses, and a frontal message with 4 while the counter is at most 5. A frame
     * passes only when it is centered, the counter is already above 5, and the enabled switches
     * are satisfied.
     */
    private boolean checkFace(MLFrame frame) {
        if (!this.initSent) {
            this.initSent = true;
            Message initMessage = this.obtainMessage(1896482632, (Object) null);
            this.uiHandler.sendMessage(initMessage);
        }

        long analyzeStart = System.currentTimeMillis();
        FaceInfo faceInfo = this.analyzer.analyzeFace(frame);
        StringBuilder logBuilder = LogUtils.newLogBuilder("analyze Face:");
        logBuilder.append(System.currentTimeMillis() - analyzeStart);
        SmartLog.i("TimeDelay", logBuilder.toString());
        SmartLog.i("faceInfo", faceInfo.toString());
        logBuilder = LogUtils.newLogBuilder("faceInfo.faceRotation: ");
        logBuilder.append(faceInfo.faceRotation);
        SmartLog.d(TAG, logBuilder.toString());
        logBuilder = LogUtils.newLogBuilder("faceInfo.isMask: ");
        logBuilder.append(faceInfo.isMask);
        SmartLog.d(TAG, logBuilder.toString());
        logBuilder = LogUtils.newLogBuilder("faceInfo.isSunglass: ");
        logBuilder.append(faceInfo.isSunglass);
        SmartLog.d(TAG, logBuilder.toString());
        if (!faceInfo.isCenter) {
            Message centerMessage = this.obtainMessage(1896482634, 1);
            this.uiHandler.sendMessage(centerMessage);
        }

        if (faceInfo.isMask) {
            Message maskMessage = this.obtainMessage(1896482634, 2);
            this.uiHandler.sendMessage(maskMessage);
        }

        if (faceInfo.isSunglass) {
            Message sunglassMessage = this.obtainMessage(1896482634, 3);
            this.uiHandler.sendMessage(sunglassMessage);
        }

        // While the counter is at most 5, a rotation of exactly 0 or 360 counts as frontal and
        // increments it; any other value resets it to 0.
        if (this.frontalFaceCount <= 5) {
            logBuilder = LogUtils.newLogBuilder("faceInfo.faceRotation: ");
            logBuilder.append(faceInfo.faceRotation);
            SmartLog.i(TAG, logBuilder.toString());
            LogUtils.appendAndLog(LogUtils.newLogBuilder("frontalFaceTimes: "), this.frontalFaceCount, TAG);
            if (faceInfo.faceRotation != 0.0F && faceInfo.faceRotation != 360.0F) {
                this.frontalFaceCount = 0;
            } else {
                this.frontalFaceCount++;
            }

            Message frontalMessage = this.obtainMessage(1896482627, 4);
            this.uiHandler.sendMessage(frontalMessage);
        }

        // 由此处返回true，然后开始识别
        boolean passed = faceInfo.isCenter;
        if (passed) {
            // A centered frame updates the counter a second time and is still rejected. Example
            // starting from 0 with frontal, centered frames: the first call goes 0 to 2, the
            // second 2 to 4, the third 4 to 6, and only the fourth can pass.
            if (this.frontalFaceCount <= 5) {
                logBuilder = LogUtils.newLogBuilder("faceInfo.faceRotation: ");
                logBuilder.append(faceInfo.faceRotation);
                SmartLog.i(TAG, logBuilder.toString());
                LogUtils.appendAndLog(LogUtils.newLogBuilder("frontalFaceTimes: "), this.frontalFaceCount, TAG);
                if (faceInfo.faceRotation != 0.0F && faceInfo.faceRotation != 360.0F) {
                    this.frontalFaceCount = 0;
                } else {
                    this.frontalFaceCount++;
                }

                passed = false;
            } else if (!this.config.isSwitchMask() || !this.config.isSwitchSunglass()) {
                if (this.config.isSwitchMask()) {
                    passed = !faceInfo.isMask;
                } else if (this.config.isSwitchSunglass()) {
                    passed = !faceInfo.isSunglass;
                }
            } else {
                passed = !faceInfo.isMask && !faceInfo.isSunglass;
            }
        }

        // A pass stores this face for the bitmap rotation and leaves low-power mode. It records
        // the start time once for the whole-process timing log and restarts the 20-second
        // low-power timer.
        if (passed) {
            this.lastFaceInfo = faceInfo;
            this.lowPower = false;
            if (!this.timingStarted) {
                this.timingStarted = true;
                this.startTime = analyzeStart;
                logBuilder = LogUtils.newLogBuilder("LivenessDetection StartTime: ");
                logBuilder.append(this.startTime);
                SmartLog.i("TimeDelay", logBuilder.toString());
                logBuilder = LogUtils.newLogBuilder("LivenessDetection quality: ");
                logBuilder.append(System.currentTimeMillis() - this.startTime);
                SmartLog.i("TimeDelay", logBuilder.toString());
            }

            this.scheduleLowPower();
        }

        return passed;
    }
}
