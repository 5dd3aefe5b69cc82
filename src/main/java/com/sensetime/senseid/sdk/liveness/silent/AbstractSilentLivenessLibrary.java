/*
 * Binds the silent liveness native library to the shared liveness base class: each wrapper hook
 * forwards to a native call that takes the base class's mHandle, and the inner SilentState decides
 * after each frame whether to keep going, restart or finish. Frames enter through wrapperInput,
 * which caches the latest DetectResult so wrapperGetOcclusion can grade it. prepare installs
 * SilentState. On a pass or a timeout, that state stops the native session, merges the result
 * bytes and the face images and box into the frame's DetectResult, releases, and hands the result
 * to the subclass through processDetectResult.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;
import android.os.SystemClock;

import com.sensetime.senseid.sdk.liveness.silent.common.HandleResult;
import com.sensetime.senseid.sdk.liveness.silent.common.network.AbstractHttpUtils;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceOcclusion;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceState;

import java.util.Arrays;
import java.util.List;

abstract class AbstractSilentLivenessLibrary extends AbstractLivenessLibrary {

    /**
     * Last result returned by wrapperInput. wrapperGetOcclusion reads its part scores, so at least
     * one frame must have gone in before occlusion is graded.
     */
    private DetectResult mDetectResult;

    /**
     * Score thresholds per face part. A score at or above its threshold grades that part as 2 in
     * wrapperGetOcclusion, and a score below it grades the part as 1; for example, an eye score of
     * 0.15 is under 0.2 and gives 1.
     */
    private final static float INTERACTIVE_OCCLUSION_BROW_ALIGN = 0.2f;
    private final static float INTERACTIVE_OCCLUSION_EYE_ALIGN = 0.2f;
    private final static float INTERACTIVE_OCCLUSION_NOSE_ALIGN = 0.1f;
    private final static float INTERACTIVE_OCCLUSION_MOUTH_ALIGN = 0.1f;

    /**
     * Set in the static block only when both native libraries load. Every instance seeds mStatus
     * from it.
     */
    private static boolean sLibraryLoaded = false;

    static {

        // Loads the engine library first, then the JNI bridge. A link failure is caught and
        // printed rather than thrown, so the class still loads, sLibraryLoaded stays false and new
        // instances start with status -1.
        try {
            System.loadLibrary("stidsilent_liveness");
            System.loadLibrary("jni_liveness_silent");
            sLibraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Pass criteria sent to nativeWrapperBegin: a duration (3000 by default) and a frame count (4
     * by default). They are stored as given and checked only when wrapperBegin runs.
     */
    private int mPassDuration = 3000;
    private int mPassFrames = 4;

    /**
     * When true, the native input is asked for brow occlusion and wrapperGetOcclusion grades the
     * brow. When false, the brow grade stays 0.
     */
    private boolean mNeedBrowOcclusion = false;

    /**
     * 0 if the native libraries loaded, otherwise -1. changeLibraryStatus overwrites it, and
     * getLibraryState reports it.
     */
    private int mStatus = sLibraryLoaded ? 0 : -1;

    /**
     * Native entry points. All of them take the opaque handle from nativeCreateWrapperHandle,
     * except license init and handle creation.
     */
    private native int nativeWrapperBegin(Object handle, int mode, int time, int frames);

    private native DetectResult nativeWrapperInput(Object handle, byte[] frame, int cols, int rows, int stride,
                                                   int format,
                                                   int orientation, boolean needBrowOcclusion, double timeStamp);

    private native DetectResult nativeGetImagesAndFaces(Object handle);

    private native int nativeWrapperSetStaticInfo(Object handle, int sensorInfoKey, String jsonString);

    private native int nativeWrapperAddSequentialInfo(Object handle, int sensorInfoKey, String jsonString);

    private native byte[] nativeWrapperGetResult(Object handle);

    private native int nativeInitLicense(String licenseFilePath, String configPath);

    private native HandleResult nativeCreateWrapperHandle(String configPath);

    private native void nativeDestroyWrapperHandle(Object handle);

    private native int nativeWrapperEnd(Object handle);

    @Override
    protected void changeLibraryStatus(int status) {
        mStatus = status;
    }

    /**
     * Stores the handle only when creation returns code 0, so a failed create leaves mHandle
     * unchanged. The raw code is returned in both cases.
     */
    @Override
    protected int createWrapperHandle(String configPath) {
        HandleResult result = nativeCreateWrapperHandle(configPath);
        if (result.getResultCode() == 0) {
            mHandle = result.getHandle();
        }
        return result.getResultCode();
    }

    /**
     * Synchronized like wrapperGetImagesAndFaces and wrapperGetResult, so on one instance the
     * handle cannot be destroyed while either getter is running.
     */
    @Override
    protected synchronized void destroyWrapperHandle() {
        nativeDestroyWrapperHandle(mHandle);
    }

    @Override
    protected AbstractHttpUtils getHttpUtils() {
        return new SilentLivenessHttpUtils();
    }

    @Override
    protected int getLibraryState() {
        return mStatus;
    }

    @Override
    protected String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    protected int initLicense(String licensePath, String config) {
        return nativeInitLicense(licensePath, config);
    }

    @Override
    protected void notifyNetworkBegin() {

    }

    /**
     * Runs the base preparation, then installs a fresh SilentState; the base result code is
     * returned unchanged even if it is not OK.
     */
    @Override
    ResultCode prepare(int time) {
        ResultCode resultCode = super.prepare(time);
        setState(new SilentState());
        return resultCode;
    }

    /**
     * 进行人脸检测
     */
    @Override
    protected DetectResult wrapperInput(byte[] buffer, int width, int height, int widthStep, int format, int rotateType,
                                        double timestamp) {
        // Sends the frame and the current brow flag to native detection, and keeps the result for
        // the occlusion grading.
        mDetectResult = nativeWrapperInput(mHandle, buffer, width, height, widthStep, format, rotateType,
                mNeedBrowOcclusion, timestamp);
        return mDetectResult;
    }

    @Override
    protected synchronized DetectResult wrapperGetImagesAndFaces() {
        return nativeGetImagesAndFaces(mHandle);
    }

    @Override
    protected void wrapperSetStaticInfo(int key, String data) {
        nativeWrapperSetStaticInfo(mHandle, key, data);
    }

    @Override
    protected void wrapperAddSequentialInfo(int key, String data) {
        nativeWrapperAddSequentialInfo(mHandle, key, data);
    }

    @Override
    protected boolean wrapperStateValid(int state) {
        return 3 == state;
    }

    @Override
    protected int wrapperBegin(int type) {
        // Negative pass settings are reported through notifyError and skip the native begin,
        // returning -1. Zero values are passed through.
        if (mPassDuration < 0 || mPassFrames < 0) {
            notifyError(ResultCode.STID_E_INVALID_ARGUMENTS);
            return -1;
        }
        return nativeWrapperBegin(mHandle, type, mPassDuration, mPassFrames);
    }

    @Override
    protected synchronized byte[] wrapperGetResult() {
        return nativeWrapperGetResult(mHandle);
    }

    @Override
    protected int wrapperEnd() {
        return nativeWrapperEnd(mHandle);
    }

    /**
     * Grades the eye, nose and mouth as 1 or 2 from the last input result. For example, with brow
     * off and scores eye 0.3, nose 0.05 and mouth 0.1, the result is (0, 2, 1, 2), because 0.1
     * exactly meets the mouth threshold.
     */
    @Override
    protected FaceOcclusion wrapperGetOcclusion() {
        // 分数达到阈值时为 2，否则为 1；不检测眉毛时为 0
        int browStatus = 0;
        if (mNeedBrowOcclusion) {
            browStatus = 1;
            if (mDetectResult.browScore >= INTERACTIVE_OCCLUSION_BROW_ALIGN) {
                browStatus = 2;
            }
        }

        int eyeStatus = 1;
        if (mDetectResult.eyeScore >= INTERACTIVE_OCCLUSION_EYE_ALIGN) {
            eyeStatus = 2;
        }

        int noseStatus = 1;
        if (mDetectResult.noseScore >= INTERACTIVE_OCCLUSION_NOSE_ALIGN) {
            noseStatus = 2;
        }

        int mouthStatus = 1;
        if (mDetectResult.mouthScore >= INTERACTIVE_OCCLUSION_MOUTH_ALIGN) {
            mouthStatus = 2;
        }

        return new FaceOcclusion(browStatus, eyeStatus, noseStatus, mouthStatus);
    }

    /**
     * Receives the finished frame with the merged protobuf, images and face box, plus the time
     * since the first frame. The Rect is null when no images-and-faces result came back.
     */
    protected abstract void processDetectResult(DetectResult result, long duration, Rect faceRectInScreen);

    protected abstract void notifyError(ResultCode resultCode);

    protected abstract void onStatusUpdate(@FaceState int faceStatus, FaceOcclusion faceOcclusion,
                                           @FaceDistance int faceDistanceStatus);

    /**
     * Takes effect at the next wrapperBegin, where negative values are rejected.
     */
    public void setPassDurationAndFrames(int duration, int frames) {
        mPassDuration = duration;
        mPassFrames = frames;
    }

    protected void setBrowOcclusion(boolean browOcclusion) {
        mNeedBrowOcclusion = browOcclusion;
    }

    /**
     * Per-frame decision made in this order: timeout first, then a restart on bad distance or face
     * state, then a pass, and otherwise a plain status report.
     */
    private class SilentState implements LivenessState {

        @Override
        public void checkResult(DetectResult detectResult) {
            // duration runs from mStartTime and is compared with the timeout. detectDuration runs
            // from the first frame and is what gets passed to processDetectResult.
            long duration = SystemClock.elapsedRealtime() - mStartTime;
            long detectDuration = SystemClock.elapsedRealtime() - mFirstFrameTime;
            // A timeout of 0 or less disables this check. With a timeout of 10000 and a duration
            // of 10500, this branch is taken even if the frame passed. mStartTime is reset to -1
            // before stopping.
            if (mDetectTimeout > 0 && duration > mDetectTimeout) {
                mStartTime = -1;
                // If stop fails or there is no frame result, the library is only released and no
                // result is delivered.
                if (stop()) {
                    if (detectResult != null) {

                        byte[] protobuf = getResult();
                        // The native result bytes are copied in only when non-empty; otherwise the
                        // frame keeps its own protobuf.
                        if (protobuf != null && protobuf.length > 0) {
                            detectResult.protobuf = Arrays.copyOf(protobuf, protobuf.length);
                        }

                        DetectResult imagesAndFaces = getImagesAndFaces();
                        if (imagesAndFaces != null) {
                            detectResult.left = imagesAndFaces.left;
                            detectResult.top = imagesAndFaces.top;
                            detectResult.right = imagesAndFaces.right;
                            detectResult.bottom = imagesAndFaces.bottom;
                            List<byte[]> images = imagesAndFaces.images;
                            // Unlike the pass branch, a null or empty image list does not
                            // overwrite the frame's images here.
                            if (images != null && !images.isEmpty()) {
                                detectResult.images = images;
                            }

                            // In each finishing path, release runs before processDetectResult, so
                            // the listener is called after the native session is freed.
                            release();

                            processDetectResult(detectResult, detectDuration,
                                    new Rect(detectResult.left, detectResult.top, detectResult.right,
                                            detectResult.bottom));
                        } else {
                            release();
                            processDetectResult(detectResult, detectDuration, null);
                        }
                    } else {
                        release();
                    }
                } else {
                    release();
                }
            } else if (detectResult != null && (detectResult.faceDistance == -1
                    || detectResult.faceDistance == 1
                    || detectResult.faceState == 2
                    || detectResult.faceState == 3)) {
                // 如果检测过程中人脸过远或过近，终止检测
                // 如果没有检测到人脸，终止检测
                prepare(1);
                // prepare(1) has already reset the session with a new SilentState. The face state,
                // occlusion and distance are then reported so the caller sees why detection
                // restarted.
                onStatusUpdate(detectResult.faceState, detectResult.faceOcclusion, detectResult.faceDistance);
            } else if (detectResult != null && detectResult.passed) {
                // A passing frame finishes like a timeout, except that the images are copied even
                // when they are null or empty.
                mStartTime = -1;
                if (stop()) {
                    byte[] protobuf = getResult();
                    if (protobuf != null && protobuf.length > 0) {
                        detectResult.protobuf = Arrays.copyOf(protobuf, protobuf.length);
                    }

                    DetectResult imagesAndFaces = getImagesAndFaces();
                    if (imagesAndFaces != null) {
                        detectResult.left = imagesAndFaces.left;
                        detectResult.top = imagesAndFaces.top;
                        detectResult.right = imagesAndFaces.right;
                        detectResult.bottom = imagesAndFaces.bottom;

                        detectResult.images = imagesAndFaces.images;

                        release();

                        processDetectResult(detectResult, detectDuration,
                                new Rect(detectResult.left, detectResult.top, detectResult.right,
                                        detectResult.bottom));
                    } else {
                        release();
                        processDetectResult(detectResult, detectDuration, null);
                    }
                } else {
                    release();
                }

            } else {
                // An ordinary frame only forwards its status; a null result is ignored.
                if (detectResult != null) {
                    onStatusUpdate(detectResult.faceState, detectResult.faceOcclusion, detectResult.faceDistance);
                }
            }
        }
    }
}
