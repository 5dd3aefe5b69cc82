/*
 * Adapts WebView tracing to whichever backend is available: the framework TracingController when
 * WebViewFeatureSupport reports framework support, otherwise the boundary interface from the
 * WebView provider. The constructor picks one backend. Each operation re-checks support in the
 * same order and fetches its controller through a getter that creates it lazily. If neither
 * backend is supported, the constructor and every operation throw the exception from
 * createUnsupportedException.
 */
package com.huawei.fastapp;

import android.webkit.TracingController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.webkit.TracingConfig;

import java.io.OutputStream;
import java.util.concurrent.Executor;

import org.chromium.support_lib_boundary.TracingControllerBoundaryInterface;

public class TracingControllerAdapter extends TracingControllerBase {
    /**
     * After construction exactly one of these two fields is set. The getters fill a missing one on
     * first use.
     */
    public TracingControllerBoundaryInterface compatController;
    public TracingController platformController;

    // Prefers the framework controller; falls back to the one supplied by the WebView provider.
    public TracingControllerAdapter() {
        if (WebViewFeatureSupport.TRACING_CONTROLLER.isSupportedByFramework()) {
            this.platformController = TracingApi28Helper.getTracingController();
            this.compatController = null;
        } else if (WebViewFeatureSupport.TRACING_CONTROLLER.isSupportedByWebView()) {
            this.platformController = null;
            this.compatController = WebViewGlueProvider.getFactory().getTracingController();
        } else {
            throw WebViewFeatureSupport.createUnsupportedException();
        }
    }

    /**
     * Only reached when framework support holds, which the RequiresApi(28) annotation reflects.
     */
    @RequiresApi(28)
    public final TracingController getPlatformController() {
        if (this.platformController == null) {
            this.platformController = TracingApi28Helper.getTracingController();
        }
        return this.platformController;
    }

    public final TracingControllerBoundaryInterface getCompatController() {
        if (this.compatController == null) {
            this.compatController = WebViewGlueProvider.getFactory().getTracingController();
        }
        return this.compatController;
    }

    @Override
    public boolean isTracing2() {
        // The framework is checked first, as in the constructor, so calls go to the same backend
        // the constructor chose.
        if (WebViewFeatureSupport.TRACING_CONTROLLER.isSupportedByFramework()) {
            return TracingApi28Helper.isTracing(getPlatformController());
        }
        if (WebViewFeatureSupport.TRACING_CONTROLLER.isSupportedByWebView()) {
            return getCompatController().isTracing();
        }
        throw WebViewFeatureSupport.createUnsupportedException();
    }

    @Override
    public void start2(@NonNull TracingConfig tracingConfig) {
        // A null config is rejected before any support check, because @NonNull is not enforced at
        // runtime.
        if (tracingConfig != null) {
            if (WebViewFeatureSupport.TRACING_CONTROLLER.isSupportedByFramework()) {
                TracingApi28Helper.start(getPlatformController(), tracingConfig);
            } else if (WebViewFeatureSupport.TRACING_CONTROLLER.isSupportedByWebView()) {
                // On the provider path the config is passed as three separate values, in the order
                // b, a, c.
                getCompatController().start(tracingConfig.b(), tracingConfig.a(), tracingConfig.c());
            } else {
                throw WebViewFeatureSupport.createUnsupportedException();
            }
        } else {
            throw new IllegalArgumentException("Tracing config must be non null");
        }
    }

    @Override
    public boolean stop3(@Nullable OutputStream outputStream, @NonNull Executor executor) {
        // The output stream may be null, as its annotation allows. The boolean returned comes
        // straight from the backend.
        if (WebViewFeatureSupport.TRACING_CONTROLLER.isSupportedByFramework()) {
            return TracingApi28Helper.stop(getPlatformController(), outputStream, executor);
        }
        if (WebViewFeatureSupport.TRACING_CONTROLLER.isSupportedByWebView()) {
            return getCompatController().stop(outputStream, executor);
        }
        throw WebViewFeatureSupport.createUnsupportedException();
    }
}
