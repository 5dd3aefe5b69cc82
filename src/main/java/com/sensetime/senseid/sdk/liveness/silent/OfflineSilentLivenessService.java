/*
 * Wraps each public call in a task tagged with an ID and hands it to the inherited execute, so the
 * library is driven from those tasks. start creates the library and must run before the other
 * calls, since they all use mLibrary. init wraps the listener in OnLivenessListenerWarp and then
 * prepares real-time detection. Frames share one reused buffer, and a new input task is added only
 * when none is pending. cancel silences callbacks at once and, after the cancel task has run,
 * shuts the service down.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;
import com.sensetime.senseid.sdk.liveness.silent.common.util.SyncTaskService;

import java.nio.ByteBuffer;

/**
 * 离线活体检测服务
 */
class OfflineSilentLivenessService extends SyncTaskService {


    /**
     * Task IDs tag each task. hasTasks looks up pending input by ID, and onPostExecute shuts down
     * after TASK_ID_CANCEL.
     */
    private static final int TASK_ID_INIT = 1;
    private static final int TASK_ID_INPUT = 2;
    private static final int TASK_ID_SET_TIMEOUT = 3;
    private static final int TASK_ID_SET_PASS_DURATION_AND_FRAMES = 4;
    private static final int TASK_ID_SET_FACE_DISTANCE_RATE = 5;
    private static final int TASK_ID_SET_BROW_OCCLUSILON = 6;
    private static final int TASK_ID_CANCEL = 7;

    /**
     * Wrapper handed to the library. cancel detaches its inner listener so that late callbacks are
     * dropped.
     */
    private OnLivenessListenerWarp mOnLivenessListenerWarp;

    private OfflineSilentLivenessLibrary mLibrary;
    /**
     * Frame storage shared with the input task. The first frame sets the array length, so later
     * frames must be no longer than the first.
     */
    private ByteBuffer mFrameBuffer;

    void init(final Context context, final String licenseFilePath, final String configFilePath, final OnLivenessListener listener) {
        // The null check throws on the caller's thread rather than failing later inside the task.
        if (listener == null) {
            throw new IllegalArgumentException("Listener can not be null, please set valid listener for " +
                    "initialization");
        }
        execute(TASK_ID_INIT, new Runnable() {
            @Override
            public void run() {
                mOnLivenessListenerWarp = new OnLivenessListenerWarp(listener);
                boolean isOk = mLibrary.init(context, licenseFilePath, configFilePath, mOnLivenessListenerWarp);
                // Detection is prepared only after init succeeds. A failing prepare is reported
                // through the wrapper, not returned.
                if (isOk) {
                    ResultCode resultCode = mLibrary.prepare(NativeOutputType.STID_LIVENESS_MODE_REAL_TIME_DETECT);
                    if (resultCode != ResultCode.OK) {
                        mOnLivenessListenerWarp.onError(resultCode);
                    }
                }
            }
        });
    }

    void inputData(byte[] frame, final PixelFormat pixelFormat, final Size previewSize, final Rect faceCaptureRect,
                   final boolean isFrontCamera, final int cameraOrientation) {
        if (mFrameBuffer == null) {
            mFrameBuffer = ByteBuffer.wrap(new byte[frame.length]);
        } else {
            System.arraycopy(frame, 0, mFrameBuffer.array(), 0, frame.length);
        }

        // While an input task is still pending, no new one is added. The pending task reads the
        // shared array when it runs, so three frames arriving while one task waits give a single
        // call with the third frame's bytes.
        if (!hasTasks(TASK_ID_INPUT)) {
            execute(TASK_ID_INPUT, new Runnable() {
                @Override
                public void run() {
                    mLibrary.inputData(mFrameBuffer.array(), pixelFormat, previewSize, faceCaptureRect, isFrontCamera,
                            cameraOrientation, null);
                }
            });
        }
    }

    void setPassDurationAndFrames(final int duration, final int frames) {
        execute(TASK_ID_SET_PASS_DURATION_AND_FRAMES, new Runnable() {
            @Override
            public void run() {
                mLibrary.setPassDurationAndFrames(duration, frames);
            }
        });
    }

    void setFaceDistanceRate(final float faceRateMax, final float faceRateMin) {
        execute(TASK_ID_SET_FACE_DISTANCE_RATE, new Runnable() {
            @Override
            public void run() {
                mLibrary.setFaceDistanceRate(faceRateMax, faceRateMin);
            }
        });
    }

    void setDetectTimeout(final long detectTimeout) {
        execute(TASK_ID_SET_TIMEOUT, new Runnable() {
            @Override
            public void run() {
                mLibrary.setDetectTimeout(detectTimeout);
            }
        });
    }

    void setBrowOcclusion(final boolean outerBrowOcclusion) {
        execute(TASK_ID_SET_BROW_OCCLUSILON, new Runnable() {
            @Override
            public void run() {
                mLibrary.setBrowOcclusion(outerBrowOcclusion);
            }
        });
    }

    void cancel() {
        // The wrapper's listener and the library's references are cleared immediately on the
        // calling thread, before the queued cancel runs, so callbacks that are already set up go
        // quiet.
        if (mOnLivenessListenerWarp != null) {
            mOnLivenessListenerWarp.setListener(null);
            mOnLivenessListenerWarp = null;
        }
        mLibrary.releaseReferences();
        execute(TASK_ID_CANCEL, new Runnable() {
            @Override
            public void run() {
                mLibrary.cancel();
            }
        });
    }

    @Override
    protected void onPostExecute(int taskId) {
        super.onPostExecute(taskId);
        // Once the cancel task finishes, the service shuts itself down.
        if (taskId == TASK_ID_CANCEL) {
            shutdown();
        }
    }

    @Override
    public void start() {
        // A new library instance is created on each start, before the base start runs.
        mLibrary = new OfflineSilentLivenessLibrary();
        super.start();
    }
}
