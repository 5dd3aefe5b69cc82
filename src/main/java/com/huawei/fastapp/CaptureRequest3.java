package com.huawei.fastapp;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.h;
import androidx.camera.core.impl.d;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Per-capture metadata of a request through the pipeline.
 *
 * <p>This class holds capture metadata that is created on request and used through out the pipeline.
 *
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CaptureRequest3 {

    @NonNull
    public final TakePictureCallback dispatcher;

    @NonNull
    public final String tagId;

    @NonNull
    public final List<Integer> stageIds;

    @NonNull
    public final Matrix sensorToBufferTransform;

    public final int jpegQuality;

    public final int rotationDegrees;

    @Nullable
    public final ImageCapture.o outputFileOptions;

    @NonNull
    public final Rect cropRect;

    public CaptureRequest3(
            @NonNull final CaptureBundle captureBundle,
            @Nullable final ImageCapture.o outputFileOptions,
            @NonNull final Rect cropRect,
            final int jpegQuality,
            final int rotationDegrees,
            @NonNull final Matrix sensorToBufferTransform,
            @NonNull final TakePictureCallback dispatcher) {
        this.outputFileOptions = outputFileOptions;
        this.rotationDegrees = rotationDegrees;
        this.jpegQuality = jpegQuality;
        this.cropRect = cropRect;
        this.sensorToBufferTransform = sensorToBufferTransform;
        this.dispatcher = dispatcher;

        this.tagId = String.valueOf(captureBundle.hashCode());
        this.stageIds = new ArrayList<>();
        for (d captureStage : Objects.requireNonNull(captureBundle.getCaptureStages())) {
            stageIds.add(captureStage.getId());
        }
    }

    /**
     * The target crop rectangle for the image.
     */
    @NonNull
    public Rect getCropRect() {
        return cropRect;
    }

    /**
     * The rotation degrees of the image.
     */
    public int getRotationDegrees() {
        return rotationDegrees;
    }

    /**
     * The output options of the request, null when capturing to memory.
     */
    @Nullable
    public ImageCapture.o getOutputFileOptions() {
        return outputFileOptions;
    }

    /**
     * The JPEG quality of the requested output.
     */
    public int getJpegQuality() {
        return jpegQuality;
    }

    /**
     * The transform matrix from sensor coordinates to buffer coordinates.
     */
    @NonNull
    public Matrix getSensorToBufferTransform() {
        return sensorToBufferTransform;
    }

    /**
     * Returns the stage ids of the request.
     *
     * @return a list of stage ids
     */
    @NonNull
    public List<Integer> getStageIds() {
        return stageIds;
    }

    /**
     * Returns the tag id of the request.
     *
     * @return a tag
     */
    @NonNull
    public String getTagId() {
        return tagId;
    }

    /**
     * Check if the request has been dispatched.
     */
    public boolean isDispatched() {
        return dispatcher.isDispatched();
    }

    /**
     * Only capturing to memory, i.e. no output options were given.
     */
    public boolean isInMemoryCapture() {
        return getOutputFileOptions() == null;
    }

    /**
     * Called when the image has been saved successfully.
     */
    @MainThread
    public void dispatchOnImageSaved(
            @NonNull final ImageCapture.p onImageSavedCallback) {
        dispatcher.onImageSaved(onImageSavedCallback);
    }

    @MainThread
    public void dispatchOnCaptureSuccess(
            @NonNull final h onImageCapturedCallback) {
        dispatcher.onCaptureSuccess(onImageCapturedCallback);
    }

    @MainThread
    public void notifyCaptureStarted() {
        dispatcher.onCaptureStarted();
    }

    /**
     * Called when an exception happens during the image capture process.
     */
    @MainThread
    public void dispatchOnError(@NonNull final ImageCaptureException imageCaptureException) {
        dispatcher.onError(imageCaptureException);
    }
}
