package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.camera.camera2.interop.ExperimentalCamera2Interop;
import androidx.camera.core.impl.Config;

/**
 * Extends the capabilities of CameraX by interoperating with Camera2.
 */
@RequiresApi(21)
@ExperimentalCamera2Interop
public final class Camera2Interop {

    /**
     * A builder for creating CaptureRequest options.
     */
    @RequiresApi(21)
    public static final class CaptureOptionsBuilder<T> {
        /**
         * Every setter writes into this builder's mutable config and returns this for chaining;
         * the wrapper keeps no other state.
         */
        public ConfigBuilder<T> mConfigBuilder;

        /**
         * Creates a builder from a config builder.
         */
        public CaptureOptionsBuilder(@NonNull ConfigBuilder<T> configBuilder) {
            mConfigBuilder = configBuilder;
        }

        /**
         * Set a capture request option.
         */
        @NonNull
        public <ValueT> CaptureOptionsBuilder<T> setCaptureRequestOption(
                @NonNull CaptureRequest.Key<ValueT> key,
                @NonNull ValueT value) {
            // Each CaptureRequest key maps to its own config option, so different keys do not
            // overwrite each other.
            Config.Option<ValueT> option = Camera2Options.createCaptureRequestOption(key);
            // ALWAYS_OVERRIDE makes this value take precedence when the option is also set
            // elsewhere during config merging.
            mConfigBuilder.getMutableConfig().insertOption(option, Config.OptionPriority.ALWAYS_OVERRIDE, value);

            return this;
        }

        /**
         * Set a capture request template type.
         *
         * @param templateType The template type, one of the CameraDevice#TEMPLATE_* API
         *                     Constants.
         */
        @RestrictTo(RestrictTo.Scope.LIBRARY)
        @NonNull
        public CaptureOptionsBuilder<T> setTemplateType(
                int templateType) {
            // putOption uses the default priority, unlike setCaptureRequestOption. Calling this
            // again replaces the earlier template type.
            mConfigBuilder.getMutableConfig().putOption(Camera2Options.TEMPLATE_TYPE_OPTION, templateType);

            return this;
        }

        /**
         * Sets the underlying camera's state callback.
         *
         * @param deviceStateCallback Camera state CameraX callback.
         */
        @SuppressLint("ExecutorRegistration")
        @NonNull
        public CaptureOptionsBuilder<T> setDeviceStateCallback(
                @NonNull CameraDevice.StateCallback deviceStateCallback) {
            // The callback is stored as given; this builder attaches no executor to it.
            mConfigBuilder.getMutableConfig().putOption(Camera2Options.DEVICE_STATE_CALLBACK_OPTION,
                    deviceStateCallback);

            return this;
        }

        /**
         * Sets the physical camera id this use case attached to.
         *
         * @param physicalCameraId the camera id of physical camera.
         */
        @RequiresApi(28)
        @NonNull
        public CaptureOptionsBuilder<T> setPhysicalCameraId(
                @NonNull String physicalCameraId) {
            // Needs API 28, as annotated. Setting it again replaces the previous id.
            mConfigBuilder.getMutableConfig().putOption(Camera2Options.PHYSICAL_CAMERA_ID_OPTION, physicalCameraId);

            return this;
        }

        /**
         * Sets the underlying camera's session capture callback.
         *
         * @param sessionCaptureCallback Camera session capture CameraX callback.
         */
        @SuppressLint("ExecutorRegistration")
        @NonNull
        public CaptureOptionsBuilder<T> setSessionCaptureCallback(
                @NonNull CameraCaptureSession.CaptureCallback sessionCaptureCallback) {
            mConfigBuilder.getMutableConfig().putOption(Camera2Options.SESSION_CAPTURE_CALLBACK_OPTION,
                    sessionCaptureCallback);

            return this;
        }

        /**
         * Sets the underlying camera's session state callback.
         *
         * @param sessionStateCallback Camera session state CameraX callback.
         */
        @SuppressLint("ExecutorRegistration")
        @NonNull
        public CaptureOptionsBuilder<T> setSessionStateCallback(
                @NonNull CameraCaptureSession.StateCallback sessionStateCallback) {
            mConfigBuilder.getMutableConfig().putOption(Camera2Options.SESSION_STATE_CALLBACK_OPTION,
                    sessionStateCallback);

            return this;
        }

        /**
         * Sets the use case stream specification option.
         */
        @NonNull
        @RequiresApi(33)
        public CaptureOptionsBuilder<T> setStreamUseCase(long streamUseCase) {
            // Needs API 33, as annotated. The value is stored as a long option without range
            // checks.
            mConfigBuilder.getMutableConfig().putOption(Camera2Options.STREAM_USE_CASE_OPTION,
                    streamUseCase);

            return this;
        }
    }
}
