/*
 * Wraps the shared RemoteLivenessDetector singleton for one application and option set.
 * getInstance caches analyzers and initializes the detector. analyseFrame runs liveness detection.
 * analyzeFace runs the face check with the mask and sunglass switches and the screen scale. stop
 * releases the detector. Each call converts the MLFrame into a frame parcel and builds an options
 * parcel from the application bundle plus a fixed service-name entry. The detector is one object
 * for the whole process, so stop on any instance releases it for every instance.
 */
package com.huawei.hms.mlsdk.livenessdetection.util;

import android.os.Bundle;
import android.util.SparseArray;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.livenessdetection.common.LivenessDetectionFaceInfoParcel;
import com.huawei.hms.mlkit.livenessdetection.common.LivenessDetectionFrameParcel;
import com.huawei.hms.mlkit.livenessdetection.common.LivenessDetectionOptionsParcel;
import com.huawei.hms.mlkit.livenessdetection.common.LivenessDetectionParcel;
import com.huawei.hms.mlsdk.common.AppSettingHolder;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Liveness Remote Analyzer
 *
 */

public class LivenessAnalyzer extends MLAnalyzer<LivenessResult> {
    private static final String TAG = "i";

    /**
     * Cache of analyzers keyed by a holder of the application's unique key and the options; the
     * synchronized getInstance guards it.
     */
    private static Map<AppSettingHolder<LivenessOptions>, LivenessAnalyzer> instances =
            new HashMap<>();

    private MLApplication application;

    private LivenessOptions config;

    private LivenessAnalyzer(MLApplication application, LivenessOptions options) {
        this.application = application;
        this.config = options;
    }

    /**
     * Returns the cached analyzer for this application and options, creating it on a miss or
     * replacing its config on a hit. It then initializes the shared detector with the tertiary
     * flag. A failed initialization is only logged: the instance is still returned, and later
     * detect calls try to initialize again themselves.
     */
    public static synchronized LivenessAnalyzer getInstance(MLApplication application, LivenessOptions config) {
        SmartLog.i(TAG, "create");
        AppSettingHolder key = AppSettingHolder.create(application.getUniqueKey(), config);
        LivenessAnalyzer instance = instances.get(key);
        if (instance == null) {
            instance = new LivenessAnalyzer(application, config);
            instances.put(key, instance);
        } else {
            instance.config = config;
        }

        application.getAppContext();
        RemoteLivenessDetector.getInstance().prepare();
        Bundle bundle = application.toBundle();
        bundle.putString("com.huawei.hms.client.service.name:ml-computer-vision", "ml-computer-vision-livenessdetection:3.16.8.300");
        LivenessDetectionOptionsParcel parcel = new LivenessDetectionOptionsParcel(bundle);
        if (RemoteLivenessDetector.getInstance().initialize2(parcel, config.getTertiaryFlag()) < 0) {
            SmartLog.w(TAG, "Initial failed.");
        }
        return instance;
    }

    /**
     * Copies the frame's backing byte array, width, height, quadrant, format type and bitmap into
     * a parcel. The same values go to the constructor and are then assigned again to the public
     * fields.
     */
    private LivenessDetectionFrameParcel toParcel(MLFrame frame) {
        LivenessDetectionFrameParcel parcel;
        MLFrame.Property property = frame.acquireProperty();
        parcel = new LivenessDetectionFrameParcel(
                frame.getByteBuffer().array(),
                property.getWidth(),
                property.getHeight(),
                property.getQuadrant(),
                property.getFormatType(),
                frame.readBitmap()
        );

        parcel.width = property.getWidth();
        parcel.height = property.getHeight();
        parcel.format = property.getFormatType();
        parcel.rotation = property.getQuadrant();

        ByteBuffer byteBuffer = frame.getByteBuffer();
        if(byteBuffer != null){
            parcel.bytes = byteBuffer.array();
        }
        if (frame.readBitmap() == null){
            parcel.bitmap = null;
        } else {
            parcel.bitmap = frame.readBitmap();
        }
        return parcel;

    }

    /**
     * Runs one liveness detection and returns a SparseArray holding a single result under key 0,
     * which is where LivenessHandler reads it. A null frame throws IllegalArgumentException. If
     * the detector cannot start or throws, detect2 returns a newly constructed parcel, so the
     * result carries whatever that unfilled parcel holds.
     */
    @Override
    public SparseArray<LivenessResult> analyseFrame(MLFrame mlFrame) {
        if (mlFrame == null) {
            throw new IllegalArgumentException("Missing frame.");
        } else {
            mlFrame = mlFrame.getFrame(false, true);
            SparseArray<LivenessResult> result = new SparseArray<>();
            Bundle bundle = application.toBundle();
            bundle.putString("com.huawei.hms.client.service.name:ml-computer-vision", "ml-computer-vision-livenessdetection:3.16.8.300");
            LivenessDetectionOptionsParcel parcel = new LivenessDetectionOptionsParcel(bundle);

            application.getAppContext();
            LivenessDetectionParcel ldp = RemoteLivenessDetector.getInstance().detect2(toParcel(mlFrame), parcel);


            result.put(0, new LivenessResult.Builder2()
                    .withLive(ldp.isLive)
                    .withBitmap(ldp.bitmap)
                    .withYaw(ldp.yaw)
                    .withRoll(ldp.roll)
                    .withPitch(ldp.pitch)
                    .withScore(ldp.score)
                    .withEnd(ldp.isEnd)
                    .withHasFace(ldp.isFace)
                    .build());
            return result;

        }
    }

    /**
     * Runs the face check on one frame and copies bounds, angles, size, rotation and the mask,
     * sunglass and centered flags into a new FaceInfo. The options parcel carries the primary flag
     * as the mask switch and the secondary flag as the sunglass switch. The screen x and y scales
     * are passed along and logged. As in analyseFrame, a detector that cannot start yields an
     * unfilled parcel.
     */
    public FaceInfo analyzeFace(MLFrame mlFrame) throws IllegalArgumentException {
        if (mlFrame == null) {
            throw new IllegalArgumentException("Missing frame.");
        } else {
            mlFrame = mlFrame.getFrame(false, true);
            Bundle bundle = this.application.toBundle();

            bundle.putString("com.huawei.hms.client.service.name:ml-computer-vision", "ml-computer-vision-livenessdetection:3.16.8.300");
            LivenessDetectionOptionsParcel optionsParcel = new LivenessDetectionOptionsParcel(bundle);
            optionsParcel.switchMask = config.getPrimaryFlag();
            optionsParcel.switchSunglass = config.getSecondaryFlag();
            float xScale = ScreenScale.getInstance().getXScale();
            float yScale = ScreenScale.getInstance().getYScale();
            StringBuilder logBuilder = LogUtils.newLogBuilder("ScreenScaleData: xScale: ");
            logBuilder.append(xScale);
            logBuilder.append(" yScale: ");
            logBuilder.append(yScale);
            SmartLog.i(TAG, logBuilder.toString());
            this.application.getAppContext();
            LivenessDetectionFaceInfoParcel livenessDetectionFaceInfoParcel = RemoteLivenessDetector.getInstance()
                    .detectFaceInfo(toParcel(mlFrame), optionsParcel, xScale, yScale);
            FaceInfo facaInfo = new FaceInfo();
            facaInfo.leftBound = livenessDetectionFaceInfoParcel.left;
            facaInfo.topBound = livenessDetectionFaceInfoParcel.top;
            facaInfo.rightBound = livenessDetectionFaceInfoParcel.right;
            facaInfo.bottomBound = livenessDetectionFaceInfoParcel.bottom;
            facaInfo.yaw = livenessDetectionFaceInfoParcel.yaw;
            facaInfo.pitch = livenessDetectionFaceInfoParcel.pitch;
            facaInfo.roll = livenessDetectionFaceInfoParcel.roll;
            facaInfo.faceWidth = livenessDetectionFaceInfoParcel.width;
            facaInfo.faceHeight = livenessDetectionFaceInfoParcel.height;
            facaInfo.rotation = livenessDetectionFaceInfoParcel.rotation;
            facaInfo.isMask = livenessDetectionFaceInfoParcel.isMask;
            facaInfo.isSunglass = livenessDetectionFaceInfoParcel.isSunglass;
            facaInfo.isCenter = livenessDetectionFaceInfoParcel.isCenter;
            facaInfo.faceRotation = livenessDetectionFaceInfoParcel.faceRotation;

            return facaInfo;
        }
    }

    /**
     * Releases the detector for the whole process and clears its started flag, so the next detect
     * call from any analyzer initializes it again.
     */
    public void stop() throws IOException {
        application.getAppContext();
        RemoteLivenessDetector.getInstance().release();
    }

}
