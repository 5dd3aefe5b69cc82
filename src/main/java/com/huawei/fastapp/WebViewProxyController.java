/*
 * Implements the androidx.webkit proxy override API by forwarding to the WebView provider's proxy
 * controller, which is fetched through WebViewGlue and cached in mDelegate. Each call first checks
 * WebView feature support and throws the unsupported exception when a needed feature is missing.
 * ProxyConfig rules are turned into a two-column string array by toOverrideArray before they are
 * handed on.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.webkit.ProxyConfig;

import java.util.List;
import java.util.concurrent.Executor;

import org.chromium.support_lib_boundary.ProxyControllerBoundaryInterface;

public class WebViewProxyController extends ProxyControllerBase {
    public ProxyControllerBoundaryInterface mDelegate;

    @Override
    public void setProxyOverride(
            @NonNull final ProxyConfig proxyConfig,
            @NonNull Executor executor,
            @NonNull Runnable listener) {
        final WebViewFeature override = WebViewFeatures.PROXY_OVERRIDE;
        final WebViewFeature reverseBypassApi = WebViewFeatures.PROXY_OVERRIDE_REVERSE_BYPASS;
        // When proxyConfig.c() is false, only the base override feature is needed and the call
        // takes four arguments. When it is true, the reverse-bypass feature must also be
        // supported, and c() is passed as a fifth argument.
        if (override.isSupported()
                && !proxyConfig.c()) {
            getDelegate()
                    .setProxyOverride(
                            toOverrideArray(proxyConfig.b()),
                            proxyConfig.a().toArray(new String[0]),
                            listener,
                            executor);
        } else if (override.isSupported()
                && reverseBypassApi.isSupported()) {
            getDelegate()
                    .setProxyOverride(
                            toOverrideArray(proxyConfig.b()),
                            proxyConfig.a().toArray(new String[0]),
                            listener,
                            executor,
                            proxyConfig.c());
        } else {
            throw WebViewFeatures.createUnsupportedException();
        }
    }

    @Override
    public void clearProxyOverride(@NonNull Executor executor, @NonNull Runnable listener) {
        final WebViewFeature ruleOverrideApi = WebViewFeatures.PROXY_OVERRIDE;
        if (ruleOverrideApi.isSupported()) {
            getDelegate()
                    .clearProxyOverride(
                            listener,
                            executor);
        } else {
            throw WebViewFeatures.createUnsupportedException();
        }
    }

    @NonNull
    @VisibleForTesting
    public static String[][] toOverrideArray(@NonNull List<ProxyConfig.b> proxyConfig) {
        String[][] arr = new String[proxyConfig.size()][2];
        for (int i = 0; i < proxyConfig.size(); i++) {
            arr[i][0] = proxyConfig.get(i).a();
            arr[i][1] = proxyConfig.get(i).b();
        }
        return arr;
    }

    /**
     * The factory is asked only while mDelegate is null; later calls reuse the stored controller.
     */
    public final ProxyControllerBoundaryInterface getDelegate() {
        if (mDelegate == null) {
            mDelegate = WebViewGlue
                    .getFactory()
                    .getProxyController();
        }
        return mDelegate;
    }
}
