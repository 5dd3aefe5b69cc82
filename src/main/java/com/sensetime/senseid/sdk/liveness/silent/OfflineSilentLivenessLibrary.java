/*
 * Offline variant of the silent library that delivers all results through one OnLivenessListener.
 * init stores the listener, runs the base init with no second path argument, and reports
 * onInitialized or onError. Status updates, errors and final results reach the listener only while
 * it is set. releaseReferences clears it, so after cancel, later callbacks are silent. The network
 * hooks do nothing.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.network.HttpResult;
import com.sensetime.senseid.sdk.liveness.silent.common.type.AbstractContentType;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceOcclusion;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceState;

/**
 * 离线活体库
 */
class OfflineSilentLivenessLibrary extends AbstractSilentLivenessLibrary {

    private OnLivenessListener mLivenessListener = null;

    boolean init(Context context, String licenseFilePath, String configFilePath,
                 OnLivenessListener listener) {
        // A null listener fails at once, without running the base init or calling any callback.
        if (listener == null) {
            return false;
        }
        mLivenessListener = listener;
        ResultCode resultCode = init(context, licenseFilePath, null, configFilePath);
        if (resultCode == ResultCode.OK) {
            listener.onInitialized();
            return true;
        } else {
            listener.onError(resultCode);
            return false;
        }
    }

    @Override
    protected void cancel() {
        // The listener is dropped before release, so nothing is reported from this point on.
        releaseReferences();
        release();
    }

    @Override
    protected void notifyError(ResultCode resultCode) {
        if (mLivenessListener == null) {
            return;
        }
        mLivenessListener.onError(resultCode);
    }

    @Override
    protected void onNetworkFinished(HttpResult httpResult, AbstractContentType contentType) {

    }

    @Override
    protected void onStatusUpdate(@FaceState int faceStatus, FaceOcclusion faceOcclusion,
                                  @FaceDistance int faceDistanceStatus) {
        if (mLivenessListener == null) {
            return;
        }
        mLivenessListener.onStatusUpdate(faceStatus, faceOcclusion, faceDistanceStatus);
    }

    @Override
    protected void processDetectResult(DetectResult detectResult, long detectDuration, Rect faceRectInView) {
        // A result counts as a detection failure when the time since the first frame exceeds a
        // positive timeout; otherwise it is OK. For example, a timeout of 5000 and a duration of
        // 5200 give STID_E_DETECT_FAIL. The bytes, images and box are passed along in both cases.
        if (mLivenessListener != null) {
            if (detectDuration > mDetectTimeout && mDetectTimeout > 0) {
                mLivenessListener.onDetectOver(ResultCode.STID_E_DETECT_FAIL, detectResult.protobuf,
                        detectResult.images, faceRectInView);
            } else {
                mLivenessListener.onDetectOver(ResultCode.OK, detectResult.protobuf,
                        detectResult.images, faceRectInView);
            }
        }
    }

    @Override
    protected void releaseReferences() {
        mLivenessListener = null;
    }

    @Override
    protected void setDetectTimeout(long detectTimeout) {
        if (detectTimeout < 0) {
            notifyError(ResultCode.STID_E_INVALID_ARGUMENTS);
        }
        mDetectTimeout = detectTimeout;
    }

    @Override
    protected boolean setFaceDistanceRate(float faceRateMax, float faceRateMin) {
        boolean result = super.setFaceDistanceRate(faceRateMax, faceRateMin);
        if (!result) {
            release();
            notifyError(ResultCode.STID_E_INVALID_ARGUMENTS);
        }
        return result;
    }
}
