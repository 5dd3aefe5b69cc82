/*
 * Decorates a SurfaceProcessorInternal so that every input and output surface callback is posted
 * to a fixed executor instead of running on the caller's thread. The public entry points only
 * enqueue work. invokeInputSurface and invokeOutputSurface run later on the executor and forward
 * to the wrapped processor, so the executor decides which thread the wrapped processor runs on.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;

import java.util.concurrent.Executor;

/**
 * Wraps a {@link SurfaceProcessorInternal} and forwards the input/output surfaces to it on the
 * given executor.
 */
public class ThreadSafeSurfaceProcessor implements Releasable5 {

    @NonNull
    public final SurfaceProcessorInternal mSurfaceProcessor;
    @NonNull
    public final Executor mExecutor;

    public ThreadSafeSurfaceProcessor(@NonNull SurfaceProcessorInternal surfaceProcessor,
            @NonNull Executor executor) {
        // A processor that already implements Releasable5 is rejected, so these wrappers are not
        // stacked around each other.
        Preconditions3.checkArgument(!(surfaceProcessor instanceof Releasable5),
                "SurfaceProcessorInternal should always be thread safe. Do not wrap.");
        mSurfaceProcessor = surfaceProcessor;
        mExecutor = executor;
    }

    @Override
    public void onInputSurface(@NonNull SurfaceRequest request) {
        // The lambda captures the request; with an executor like DirectExecutor the forward runs
        // inline before this method returns.
        mExecutor.execute(() -> invokeInputSurface(request));
    }

    @Override
    public void onOutputSurface(@NonNull SurfaceOutput surfaceOutput) {
        mExecutor.execute(() -> invokeOutputSurface(surfaceOutput));
    }

    @Override
    public void release() {
    }

    @NonNull
    @VisibleForTesting
    public Executor getExecutor() {
        return mExecutor;
    }

    @NonNull
    @VisibleForTesting
    public SurfaceProcessorInternal getSurfaceProcessor() {
        return mSurfaceProcessor;
    }

    public final void invokeInputSurface(SurfaceRequest request) {
        mSurfaceProcessor.onInputSurface(request);
    }

    public final void invokeOutputSurface(SurfaceOutput surfaceOutput) {
        mSurfaceProcessor.onOutputSurface(surfaceOutput);
    }
}
