package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.webkit.ProxyConfig;
import androidx.webkit.WebViewFeature;

import java.util.concurrent.Executor;

/**
 * Controls the proxy to be used by the WebView, as described by {@link ProxyConfig}.
 */
public abstract class ProxyController {
    /**
     * Override the proxy settings for all WebViews.
     *
     * @param proxyConfig the proxy configuration.
     * @param executor    executor on which the callback will be invoked.
     * @param listener    callback listener.
     */
    public abstract void setProxyOverride(@NonNull ProxyConfig proxyConfig,
            @NonNull Executor executor,
            @NonNull Runnable listener);

    /**
     * Clear the previously set proxy settings.
     *
     * @param executor executor on which the callback will be invoked.
     * @param listener callback listener.
     */
    public abstract void clearProxyOverride(@NonNull Executor executor,
            @NonNull Runnable listener);

    /**
     * @hide
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public ProxyController() {
    }

    /**
     * Returns the proxy controller instance.
     * @return the proxy controller instance.
     */
    @NonNull
    public static ProxyController getInstance() {
        // Checked on every call, so the adapter is never built when the running WebView lacks
        // proxy override. Callers should check the feature first or catch the exception.
        if (WebViewFeature.isFeatureSupported("PROXY_OVERRIDE")) {
            return InstanceHolder.instance;
        }
        throw new UnsupportedOperationException("Proxy override not supported");
    }

    /**
     * The holder class is only initialised on first access, which gives a lazy, thread-safe single
     * instance without locking.
     */
    public static class InstanceHolder {
        public static final ProxyController instance = new ProxyControllerAdapter();
    }
}
