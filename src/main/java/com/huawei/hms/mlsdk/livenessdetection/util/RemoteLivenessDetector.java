/*
 * Gives the whole process one point of access to LivenessDetectionImpl and tracks initialization
 * in a started flag. Every method is synchronized, so calls on the shared instance for
 * initialization, detection, face checks and release do not overlap. Detection calls initialize on
 * demand. Failures are logged and returned as codes or unfilled parcels rather than thrown.
 */
package com.huawei.hms.mlsdk.livenessdetection.util;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.livenessdetection.LivenessDetectionImpl;
import com.huawei.hms.mlkit.livenessdetection.common.LivenessDetectionFaceInfoParcel;
import com.huawei.hms.mlkit.livenessdetection.common.LivenessDetectionFrameParcel;
import com.huawei.hms.mlkit.livenessdetection.common.LivenessDetectionOptionsParcel;
import com.huawei.hms.mlkit.livenessdetection.common.LivenessDetectionParcel;
import com.huawei.hms.mlsdk.common.MLApplication;

public class RemoteLivenessDetector {
    private boolean started = false;

    public RemoteLivenessDetector(RemoteDetectorArgs args) {
    }

    public static RemoteLivenessDetector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns 0 and sets started only when the implementation reports 0. Any other code, or an
     * exception, yields -1 and leaves started as it was.
     */
    public synchronized int initialize2(LivenessDetectionOptionsParcel livenessDetectionOptionsParcel, boolean isTertiaryOn) {
        SmartLog.i("remoteOnDeviceLivenessDetection", "initial IS_REMOVED_DYNAMIC is "
                + "true");
        try {
            int resultCode = LivenessDetectionImpl.getInstance()
                    .initialize(MLApplication.getInstance().getAppContext(), livenessDetectionOptionsParcel,
                            isTertiaryOn);
            if (resultCode == 0) {
                started = true;
                return resultCode;
            }
            return -1;
        } catch (Exception e) {
            SmartLog.e("remoteOnDeviceLivenessDetection", "initialize Exception e: " + e);
            return -1;
        }
    }


    public synchronized void prepare() {
    }

    /**
     * Destroys the implementation only if started, then clears the flag, so a second release does
     * nothing and the next detect initializes again.
     */
    public synchronized void release() {
        if (started) {
            destroy2();
            started = false;
        }
    }

    /**
     * If not started, tries to initialize with the tertiary flag off. If that fails, or detection
     * throws, the caller gets a newly constructed, unfilled parcel.
     */
    public synchronized LivenessDetectionParcel detect2(LivenessDetectionFrameParcel livenessDetectionFrameParcel,
                                                      LivenessDetectionOptionsParcel livenessDetectionOptionsParcel) {
        LivenessDetectionParcel livenessDetectionParcel = new LivenessDetectionParcel();
        if (!started && initialize2(livenessDetectionOptionsParcel, false) >= 0) {
            started = true;
        }
        if (!started) {
            return livenessDetectionParcel;
        }
        try {
            SmartLog.i("remoteOnDeviceLivenessDetection", "detect IS_REMOVED_DYNAMIC is "
                    + "true");
            livenessDetectionParcel =
                    LivenessDetectionImpl.getInstance().detect(livenessDetectionFrameParcel,
                            livenessDetectionOptionsParcel);
        } catch (Exception e) {
            SmartLog.e("remoteOnDeviceLivenessDetection", "detect Exception e: " + e);
        }
        return livenessDetectionParcel;
    }

    /**
     * Same on-demand start and fallback as detect2, with the screen scales passed through to the
     * face-info call.
     */
    public synchronized LivenessDetectionFaceInfoParcel detectFaceInfo(
            LivenessDetectionFrameParcel livenessDetectionFrameParcel,
            LivenessDetectionOptionsParcel livenessDetectionOptionsParcel, float xScale, float yScale) {

        LivenessDetectionFaceInfoParcel livenessDetectionParcel = new LivenessDetectionFaceInfoParcel();
        if (!started && initialize2(livenessDetectionOptionsParcel, false) >= 0) {
            started = true;
        }
        if (!started) {
            return livenessDetectionParcel;
        }
        try {
            livenessDetectionParcel = LivenessDetectionImpl.getInstance()
                    .getFaceInfo(livenessDetectionFrameParcel, livenessDetectionOptionsParcel, xScale, yScale);
        } catch (Exception e) {
            SmartLog.e("remoteOnDeviceLivenessDetection", "detect Exception e: " + e);
        }
        return livenessDetectionParcel;
    }

    public synchronized void destroy2() {
        try {
            LivenessDetectionImpl.getInstance().destroy();
        } catch (Exception e) {
            SmartLog.e("remoteOnDeviceLivenessDetection", "destroy Exception e: " + e);
        }
    }

    /**
     * The instance is created on first access through getInstance, under the language's
     * class-initialization locking; the null constructor argument is ignored.
     */
    public static final class InstanceHolder {
        static final RemoteLivenessDetector INSTANCE = new RemoteLivenessDetector(null);
    }
}
