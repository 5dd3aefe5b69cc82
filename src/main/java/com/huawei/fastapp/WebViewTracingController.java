package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.webkit.TracingConfig;

import java.io.OutputStream;
import java.util.concurrent.Executor;

/**
 * To obtain an instance of this class, call {@link WebViewTracingController#getInstance()}.
 *
 */
public abstract class WebViewTracingController {
    /**
     * Library-scoped constructor. Callers obtain the instance through getInstance().
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public WebViewTracingController() {
    }

    /**
     * Returns whether tracing is active.
     */
    public abstract boolean isTracing();

    /**
     * Starts collecting traces.
     *
     * @param tracingConfig  is the tracing configuration used to record traces.
     */
    public abstract void start(@NonNull TracingConfig tracingConfig);

    /**
     * Stops the active tracing session and dumps results to the provided {@link OutputStream}.
     *
     * @param os        is the stream to output the trace contents.
     * @param executor  is the executor on which to dump the trace contents.
     * @return true if the tracing session has been stopped.
     */
    public abstract boolean stop(@Nullable OutputStream os, @NonNull Executor executor);

    @NonNull
    public static WebViewTracingController getInstance() {
        return TracingControllerHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created once, when getInstance() first touches this class, under
     * JVM class-initialisation rules.
     */
    public static class TracingControllerHolder {
        public static final WebViewTracingController INSTANCE = new TracingControllerImpl();
    }
}
