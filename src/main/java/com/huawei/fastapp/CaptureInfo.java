/*
 * Describes the camera state attached to one captured frame: lens frame, focus state, the
 * autofocus, exposure, white balance and flash modes, a timestamp and the raw camera2
 * CaptureResult. addCallback writes that state into a RenderOptions.Builder2. DefaultCaptureInfo
 * answers UNKNOWN for every mode, an empty ImageFrame and a timestamp of -1. It delegates its
 * remaining two methods to CaptureInfoDefaults.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CaptureResult;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Information about the captured frame.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public interface CaptureInfo {
    /**
     * 将状态信息写入builder。
     *
     * @param builder 配置信息
     */
    void addCallback(@NonNull RenderOptions.Builder2 builder);

    /**
     * Return the {@link ImageFrame}.
     *
     * @return the {@link ImageFrame}
     */
    @NonNull
    ImageFrame getLensState();

    /**
     * 对焦状态
     *
     * @return 对焦状态
     */
    @NonNull
    CaptureMetaData.FocusState getFocusState();

    /**
     * 对焦模式
     *
     * @return 对焦模式
     */
    @NonNull
    CaptureMetaData.AfMode getAfMode();

    /**
     * 曝光模式
     *
     * @return the {@link CaptureMetaData.AeMode}
     */
    @NonNull
    CaptureMetaData.AeMode getAeMode();

    /**
     * 白平衡模式
     *
     * @return 白平衡模式
     */
    @NonNull
    CaptureMetaData.AwbMode getAwbMode();

    /**
     * 闪光灯状态
     *
     * @return 闪光灯状态
     */
    @NonNull
    CaptureMetaData.FlashMode getFlashMode();

    /**
     * 时间戳
     *
     * @return 时间戳
     */
    long getTimestamp();

    /**
     * Gives the camera2 CaptureResult for the frame; DefaultCaptureInfo obtains it from
     * CaptureInfoDefaults.
     */
    @NonNull
    CaptureResult getCaptureResult();

    /**
     * 默认的CaptureInfo，全部使用UNKNOWN状态。
     */
    final class DefaultCaptureInfo implements CaptureInfo {
        /**
         * 创建一个默认实例。
         */
        @NonNull
        public static CaptureInfo defaultInstance() {
            // Builds a new instance on every call; none is cached.
            return new DefaultCaptureInfo();
        }

        @NonNull
        @Override
        public ImageFrame getLensState() {
            return ImageFrame.empty();
        }

        @NonNull
        @Override
        public CaptureMetaData.FocusState getFocusState() {
            return CaptureMetaData.FocusState.UNKNOWN;
        }

        @NonNull
        @Override
        public CaptureMetaData.AfMode getAfMode() {
            return CaptureMetaData.AfMode.UNKNOWN;
        }

        @NonNull
        @Override
        public CaptureMetaData.AeMode getAeMode() {
            return CaptureMetaData.AeMode.UNKNOWN;
        }

        @NonNull
        @Override
        public CaptureMetaData.AwbMode getAwbMode() {
            return CaptureMetaData.AwbMode.UNKNOWN;
        }

        @NonNull
        @Override
        public CaptureMetaData.FlashMode getFlashMode() {
            return CaptureMetaData.FlashMode.UNKNOWN;
        }

        @Override
        public long getTimestamp() {
            // Fixed at -1 for every default instance, as no frame timestamp exists.
            return -1L;
        }

        @Override
        public void addCallback(RenderOptions.Builder2 builder) {
            // Passes this instance, with its UNKNOWN values, to CaptureInfoDefaults.
            CaptureInfoDefaults.addCallback(this, builder);
        }

        @Override
        public CaptureResult getCaptureResult() {
            return CaptureInfoDefaults.getCaptureResult(this);
        }
    }
}
