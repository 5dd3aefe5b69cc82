/*
 * Listener decorator that passes every callback to the shared MainThreadExecutor instance instead
 * of calling the inner listener directly. The inner listener can be swapped or cleared with
 * setListener. It is checked before posting and again inside the posted task, so clearing it also
 * drops callbacks that are queued but have not yet run.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.util.MainThreadExecutor;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceOcclusion;

import java.util.List;

public class OnLivenessListenerWarp implements OnLivenessListener {

    /**
     * A null value means callbacks are dropped.
     */
    private OnLivenessListener mListener;

    /**
     * The service creates one wrapper per init call.
     */
    OnLivenessListenerWarp(OnLivenessListener subListener) {
        mListener = subListener;
    }

    void setListener(OnLivenessListener subListener) {
        mListener = subListener;
    }

    /**
     * The outer check avoids posting when nothing is listening. The inner check handles a listener
     * cleared after posting. Arguments are captured as final and forwarded unchanged.
     */
    @Override
    public void onDetectOver(final ResultCode resultCode, final byte[] detectResult, final List<byte[]> images, final Rect faceRectInScreen) {
        if (mListener != null) {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onDetectOver(resultCode, detectResult, images, faceRectInScreen);
                    }
                }
            });
        }
    }

    @Override
    public void onError(final ResultCode errorCode) {
        if (mListener != null) {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onError(errorCode);
                    }
                }
            });
        }
    }

    @Override
    public void onInitialized() {
        if (mListener != null) {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onInitialized();
                    }
                }
            });
        }
    }

    @Override
    public void onStatusUpdate(final int faceStatus, final FaceOcclusion faceOcclusion, final int faceDistanceStatus) {
        if (mListener != null) {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onStatusUpdate(faceStatus, faceOcclusion, faceDistanceStatus);
                    }
                }
            });
        }
    }
}
