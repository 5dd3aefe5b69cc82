/*
 * Presents a web resource error through WebResourceErrorCompat, backed either by a framework
 * WebResourceError or by a boundary-interface proxy built from an InvocationHandler. Each getter
 * first checks whether the SDK feature applies and reads the framework object, falls back to the
 * boundary interface when the feature is listed, and otherwise throws the unsupported exception.
 * Whichever representation was not supplied at construction is created on first use through
 * FeatureConfig2's provider and cached in its field.
 */
package com.huawei.fastapp;

import android.os.Build;
import android.webkit.WebResourceError;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.webkit.WebResourceErrorCompat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.chromium.support_lib_boundary.WebResourceErrorBoundaryInterface;

/**
 * WebResourceErrorCompatImpl class
 *
 */
public class WebResourceErrorCompatImpl extends WebResourceErrorCompat {
    public WebResourceError frameworkError;
    public WebResourceErrorBoundaryInterface boundaryInterface;

    /**
     * Only frameworkError is set here; getBoundaryInterface builds the proxy on demand if the
     * boundary path is taken.
     */
    public WebResourceErrorCompatImpl(@NonNull WebResourceError error) {
        frameworkError = error;
    }

    /**
     * Only boundaryInterface is set here; getFrameworkError derives the framework object from this
     * proxy's handler when first needed.
     */
    public WebResourceErrorCompatImpl(@NonNull InvocationHandler invocationHandler) {
        boundaryInterface =
                ProxyFactory.createProxy(WebResourceErrorBoundaryInterface.class, invocationHandler);
    }

    @Override
    @NonNull
    public CharSequence getDescription() {
        FeatureLevel.Sdk23Feature webviewClientError = FeatureFlags4.descriptionFeature;
        // The framework path is tried first, so it wins whenever the SDK check passes, even if the
        // feature is also listed.
        if (webviewClientError.checkSdk()) {
            return WebResourceErrorUtils.getDescription(getFrameworkError());
        } else if (webviewClientError.isListed()) {
            return getBoundaryInterface().getDescription();
        } else {
            throw FeatureFlags4.createUnsupportedException();
        }
    }

    @Override
    public int getErrorCode() {
        FeatureLevel.Sdk23Feature errorFeatureCode = FeatureFlags4.errorCodeFeature;
        if (errorFeatureCode.checkSdk()) {
            return WebResourceErrorUtils.getErrorCode(getFrameworkError());
        } else if (errorFeatureCode.isListed()) {
            return getBoundaryInterface().getErrorCode();
        } else {
            throw FeatureFlags4.createUnsupportedException();
        }
    }

    /**
     * Gets the boundary interface.
     *
     * @return the boundary interface
     */
    public final WebResourceErrorBoundaryInterface getBoundaryInterface() {
        // Cached after the first call, so later calls reuse the same proxy wrapped around
        // frameworkError.
        if (boundaryInterface == null) {
            boundaryInterface = ProxyFactory.createProxy(
                    WebResourceErrorBoundaryInterface.class,
                    FeatureConfig2.getProvider().createInvocationHandler(frameworkError));
        }
        return boundaryInterface;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final WebResourceError getFrameworkError() {
        if (frameworkError == null) {
            // Proxy.getInvocationHandler recovers the handler behind boundaryInterface, which
            // requires boundaryInterface to be a proxy instance.
            frameworkError = FeatureConfig2.getProvider().createFrameworkError(
                    Proxy.getInvocationHandler(boundaryInterface));
        }
        return frameworkError;
    }
}
