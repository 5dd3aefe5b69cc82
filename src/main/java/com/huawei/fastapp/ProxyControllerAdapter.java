/*
 * Applies or clears a WebView proxy override through a boundary controller that is fetched lazily
 * and cached. Before each call it checks feature flags and throws an unsupported exception when a
 * needed feature is not listed. Proxy rules are flattened into string pairs and bypass rules into
 * a string array before being handed to the controller.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.webkit.ProxyConfig;

import java.util.List;
import java.util.concurrent.Executor;

import org.chromium.support_lib_boundary.ProxyControllerBoundaryInterface;

public class ProxyControllerAdapter extends ProxyController {
    public ProxyControllerBoundaryInterface controller;

    @Override
    public void setProxyOverride(@NonNull ProxyConfig proxyConfig, @NonNull Executor executor,
                                 @NonNull Runnable listener) {
        setProxyOverride2(proxyConfig, executor, listener);
    }

    public void setProxyOverride2(@NonNull ProxyConfig proxyConfig, @NonNull Executor executor,
                                 @NonNull Runnable listener) {
        FeatureLevel basic = FeatureFlags4.PROXY_OVERRIDE;
        FeatureLevel bypassRules = FeatureFlags4.PROXY_OVERRIDE_CONFIG;
        String[][] stringArray = toStringArrays(proxyConfig.b());
        String[] bypassArray = proxyConfig.a().toArray(new String[0]);
        // When proxyConfig.c() is false the basic override feature is enough; when it is true the
        // override-config feature must also be listed, and the flag is passed on as an extra
        // argument.
        if (basic.isListed() && !proxyConfig.c()) {
            getProxyController2().setProxyOverride(stringArray, bypassArray, listener, executor);
        } else if (basic.isListed() && bypassRules.isListed()) {
            getProxyController2().setProxyOverride(stringArray, bypassArray, listener, executor,
                    proxyConfig.c());
        } else {
            throw FeatureFlags4.createUnsupportedException();
        }
    }

    @Override
    public void clearProxyOverride(@NonNull Executor executor, @NonNull Runnable listener) {
        clearProxyOverride2(executor, listener);
    }

    public void clearProxyOverride2(@NonNull Executor executor, @NonNull Runnable listener) {
        if (!FeatureFlags4.PROXY_OVERRIDE.isListed()) {
            throw FeatureFlags4.createUnsupportedException();
        }
        getProxyController2().clearProxyOverride(listener, executor);
    }

    @NonNull
    @VisibleForTesting
    public static String[][] toStringArrays(@NonNull List<ProxyConfig.b> rules) {
        // Each rule becomes a two-element row of a() then b(); an empty list yields a zero-length
        // array.
        String[][] stringArray = new String[rules.size()][2];
        for (int i = 0; i < rules.size(); i++) {
            stringArray[i][0] = rules.get(i).a();
            stringArray[i][1] = rules.get(i).b();
        }
        return stringArray;
    }

    public final ProxyControllerBoundaryInterface getProxyController2() {
        // Fetched from FeatureConfig2 on first use and reused for every later call.
        if (controller == null) {
            controller = FeatureConfig2.getInstance().getProxyController();
        }
        return controller;
    }
}
