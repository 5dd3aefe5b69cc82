/*
 * Declares the contract for a camera that use cases are attached to and detached from, that can be
 * opened, closed and released, and that reports its lifecycle through an observable CameraState.
 * CameraState pairs each lifecycle stage with an active flag, so callers can test whether a camera
 * is busy without listing stages. Several getters restate inherited ones with @NonNull return
 * types.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.impl.CameraConfig;
import androidx.camera.core.impl.CameraControlInternal;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * 代表一个逻辑camera，它可以接受控制并提供状态输出
 */
@RequiresApi(21)
public interface CameraInternal extends CameraBase, androidx.camera.core.o.d {

    /**
     * 对于相机可能的状态类型的枚举表示。
     */
    enum CameraState {
        /**
         * 等待打开。
         */
        PENDING_OPEN(false),

        /**
         * 正在打开。
         */
        OPENING(true),

        /**
         * 已打开。
         */
        OPEN(true),

        /**
         * 正在关闭。
         */
        CLOSING(true),

        /**
         * 已关闭。
         */
        CLOSED(false),

        /**
         * 正在释放资源。
         */
        RELEASING(true),

        /**
         * 已释放。
         */
        RELEASED(false);

        /**
         * Set once per constant from the constructor argument: OPENING, OPEN, CLOSING and
         * RELEASING carry true, while PENDING_OPEN, CLOSED and RELEASED carry false.
         */
        public final boolean mActive;

        CameraState(boolean isActive) {
            mActive = isActive;
        }

        /**
         * 表示该状态是否处于活动状态。
         *
         * @return 如果状态活动了，返回true。
         */
        public boolean isActive() {
            // Returns the flag fixed at construction, so CLOSING, for example, reports true even
            // though the camera is shutting down.
            return mActive;
        }
    }

    /**
     * 返回相机信息。
     */
    @NonNull
    @Override
    CameraInfo getCameraInfo();

    /**
     * 设置相机是否正在被使用。
     *
     * @param isActive true 表示相机设置成主动，否则就是非主动。
     */
    void setActive(boolean isActive);

    /**
     * 打开相机。
     */
    void open();

    /**
     * 返回相机控制对象。
     */
    @NonNull
    @Override
    CameraControl getCameraControl();

    /**
     * 返回与这个相机实例有关的{@link CameraControlInternal}。
     *
     * @return {@link CameraControlInternal} 实例
     */
    @NonNull
    CameraControlInternal getCameraControlInternal();

    /**
     * 返回可观察的相机设备的状态。
     */
    @NonNull
    ObservableValue<CameraState> getStateObservable();

    /**
     * 设置相机配置。
     *
     * @param cameraConfig 要设置的配置。
     */
    @Override
    void setCameraConfig(@Nullable CameraConfig cameraConfig);

    /**
     * 返回该相机的配置。
     */
    @Override
    @NonNull
    CameraConfig getCameraConfig();

    /**
     * 将UseCase附加到相机。
     *
     * @param useCases 要附加的UseCase。
     */
    void attachUseCases(@NonNull Collection<androidx.camera.core.o> useCases);

    /**
     * 将UseCase从相机分离。
     *
     * @param useCases 要分离的UseCase。
     */
    void detachUseCases(@NonNull Collection<androidx.camera.core.o> useCases);

    /**
     * Overrides the inherited getter to promise a non-null LinkedHashSet, which iterates the
     * cameras in insertion order.
     */
    @NonNull
    @Override
    LinkedHashSet<CameraInternal> getLinkedCameras();

    /**
     * 关闭相机。
     */
    void close();

    /**
     * 释放相机资源。
     *
     * @return 一个{@code ListenableFuture}，在资源释放完成时结束。
     */
    @NonNull
    ListenableFuture<Void> release();

    /**
     * 返回CameraInfo的内部扩展实例
     */
    @NonNull
    CameraInfoExt getStateHolder();
}
