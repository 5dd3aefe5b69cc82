/*
 * Converts framework android.webkit objects to support-library boundary objects and back through a
 * single WebkitToCompatConverterBoundaryInterface. The to* methods cast the converter's result to
 * a framework type, the from* methods return the converter's InvocationHandler for a framework
 * object, and the wrap* methods pass that handler, together with a boundary interface class, to
 * ProxyFactory.createProxy and wrap the result in an adapter class.
 */
package com.huawei.fastapp;

import android.webkit.CookieManager;
import android.webkit.SafeBrowsingResponse;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebMessagePort;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebResourceRequestBoundaryInterface;
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewCookieManagerBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public class WebkitCompatConverter {
    /**
     * Set once in the constructor; every method delegates to it.
     */
    public final WebkitToCompatConverterBoundaryInterface mConverter;

    public WebkitCompatConverter(@NonNull WebkitToCompatConverterBoundaryInterface converter) {
        mConverter = converter;
    }

    @NonNull
    public CookieManagerWrapper wrapCookieManager(@NonNull CookieManager cookieManager) {
        // convertCookieManager yields a handler; CookieManagerWrapper receives the object
        // createProxy returns for WebViewCookieManagerBoundaryInterface.
        return new CookieManagerWrapper(
                ProxyFactory.createProxy(WebViewCookieManagerBoundaryInterface.class, mConverter.convertCookieManager(cookieManager)));
    }

    /**
     * The cast needs SafeBrowsingResponse, which the framework has only from API 27, hence the
     * annotation; a result of any other type throws ClassCastException.
     */
    @NonNull
    @RequiresApi(27)
    public SafeBrowsingResponse toSafeBrowsingResponse(@NonNull final InvocationHandler responseBoundaryInterface) {
        return (SafeBrowsingResponse) mConverter.convertSafeBrowsingResponse(responseBoundaryInterface);
    }

    @NonNull
    public InvocationHandler fromSafeBrowsingResponse(@NonNull final SafeBrowsingResponse response) {
        return mConverter.convertSafeBrowsingResponse(response);
    }

    /**
     * ServiceWorkerWebSettings exists in the framework from API 24, so the cast below carries that
     * requirement.
     */
    @NonNull
    @RequiresApi(24)
    public ServiceWorkerWebSettings toServiceWorkerSettings(@NonNull final InvocationHandler settingsBoundaryInterface) {
        return (ServiceWorkerWebSettings) mConverter.convertServiceWorkerSettings(settingsBoundaryInterface);
    }

    @NonNull
    public InvocationHandler fromServiceWorkerSettings(
            @NonNull final ServiceWorkerWebSettings serviceWorkerWebSettings) {
        return mConverter.convertServiceWorkerSettings(serviceWorkerWebSettings);
    }

    @NonNull
    public WebSettingsWrapper wrapSettings(@NonNull final WebSettings settings) {
        return new WebSettingsWrapper(ProxyFactory.createProxy(
                WebSettingsBoundaryInterface.class, mConverter.convertSettings(settings)));
    }

    /**
     * WebMessagePort and the cast to it need API 23; the from direction makes no cast and carries
     * no annotation.
     */
    @NonNull
    @RequiresApi(23)
    public WebMessagePort toWebMessagePort(@NonNull final InvocationHandler messagePortBoundaryInterface) {
        return (WebMessagePort) mConverter.convertWebMessagePort(
                messagePortBoundaryInterface);
    }

    @NonNull
    public InvocationHandler fromWebMessagePort(@NonNull final WebMessagePort messagePort) {
        return mConverter.convertWebMessagePort(messagePort);
    }

    /**
     * Like toWebMessagePort, the cast requires the API 23 framework class.
     */
    @NonNull
    @RequiresApi(23)
    public WebResourceError toWebResourceError(
            @NonNull final InvocationHandler errorBoundaryInterface) {
        return (WebResourceError) mConverter.convertWebResourceError(
                errorBoundaryInterface);
    }

    @NonNull
    public InvocationHandler fromWebResourceError(@NonNull final WebResourceError error) {
        return mConverter.convertWebResourceError(error);
    }

    @NonNull
    public WebResourceRequestAdapter wrapWebResourceRequest(
            @NonNull final WebResourceRequest request) {
        // Same pattern as wrapCookieManager and wrapSettings, using
        // WebResourceRequestBoundaryInterface.
        return new WebResourceRequestAdapter(
                ProxyFactory.createProxy(WebResourceRequestBoundaryInterface.class, mConverter.convertWebResourceRequest(request)));
    }
}
