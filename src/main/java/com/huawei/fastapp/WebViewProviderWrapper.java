/*
 * Forwards WebView feature calls to a provider boundary interface, converting between this
 * package's callback and port types and the InvocationHandler objects the boundary accepts and
 * returns. Outgoing callbacks are wrapped in adapters and turned into handlers with
 * ProxyFactory.createInvocationHandler. Incoming handlers are wrapped in port, script or renderer
 * adapters, or unwrapped back to their adapter with ProxyFactory.getDelegate.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.webkit.WebMessageCompat;

import java.lang.reflect.InvocationHandler;
import java.util.concurrent.Executor;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public class WebViewProviderWrapper
{
    public WebViewProviderBoundaryInterface boundaryInterface;

    public WebViewProviderWrapper(@NonNull WebViewProviderBoundaryInterface boundaryInterface) {
        this.boundaryInterface = boundaryInterface;
    }

    @NonNull
    public ScriptHandlerAdapter addDocumentStartScript(@NonNull String script, @NonNull String[] allowedOriginRules) {
        // The boundary returns a handler for the injected script, which is wrapped here as a
        // ScriptHandlerAdapter.
        return ScriptHandlerAdapter.fromInvocationHandler(this.boundaryInterface.addDocumentStartJavaScript(script, allowedOriginRules));
    }

    @RequiresApi(19)
    public void addWebMessageListener(@NonNull String jsObjectName, @NonNull String[] allowedOriginRules, @NonNull PackageInfoUtils2.WebMessageListener listener) {
        this.boundaryInterface.addWebMessageListener(jsObjectName, allowedOriginRules, ProxyFactory.createInvocationHandler(new WebMessageListenerAdapter(listener)));
    }

    @NonNull
    public WebMessagePortBase[] createWebMessageChannel() {
        // Each handler from the boundary becomes one WebMessagePortImpl in the same order, so the
        // array length matches what the boundary returned.
        InvocationHandler[] handlers = this.boundaryInterface.createWebMessageChannel();
        WebMessagePortBase[] ports = new WebMessagePortBase[handlers.length];
        for (int i = 0; i < handlers.length; i++)
        {
            ports[i] = new WebMessagePortImpl(handlers[i]);
        }
        return ports;
    }

    @Nullable
    public WebChromeClient getWebChromeClient() {
        return this.boundaryInterface.getWebChromeClient();
    }

    @NonNull
    public WebViewClient getWebViewClient() {
        return this.boundaryInterface.getWebViewClient();
    }

    @Nullable
    public WebViewRenderer getWebViewRenderer() {
        return WebViewRenderProcessAdapter.fromProcess(this.boundaryInterface.getWebViewRenderer());
    }

    @Nullable
    @RequiresApi(19)
    public RenderProcessClientCallback getWebViewRendererClient() {
        InvocationHandler rendererClientHandler = this.boundaryInterface.getWebViewRendererClient();
        // A null handler means no renderer client is set, and null is returned.
        if (rendererClientHandler == null) {
            return null;
        }
        // The cast expects the delegate to be the WebViewRendererClientAdapter that
        // setWebViewRendererClient installs; the client it wraps is returned.
        return ((WebViewRendererClientAdapter) ProxyFactory.getDelegate(rendererClientHandler)).getRenderProcessClient();
    }

    @RequiresApi(19)
    public void insertVisualStateCallback(long requestId, @NonNull PackageInfoUtils2.VisualStateCallback callback) {
        this.boundaryInterface.insertVisualStateCallback(requestId, ProxyFactory.createInvocationHandler(new VisualStateCallbackAdapter(callback)));
    }

    @RequiresApi(19)
    public void postMessageToMainFrame(@NonNull WebMessageCompat message, @NonNull Uri targetOrigin) {
        this.boundaryInterface.postMessageToMainFrame(ProxyFactory.createInvocationHandler(new WebMessageCompatAdapter(message)), targetOrigin);
    }

    public void removeWebMessageListener(@NonNull String jsObjectName) {
        this.boundaryInterface.removeWebMessageListener(jsObjectName);
    }

    @SuppressLint({"LambdaLast"})
    @RequiresApi(19)
    public void setWebViewRendererClient(@Nullable Executor executor, @Nullable RenderProcessClientCallback rendererClient) {
        // A null client sends a null handler to the boundary. Otherwise the executor, which may be
        // null, is handed to the adapter together with the client.
        InvocationHandler rendererClientHandler = null;
        if (rendererClient != null) {
            rendererClientHandler = ProxyFactory.createInvocationHandler(new WebViewRendererClientAdapter(executor, rendererClient));
        }
        this.boundaryInterface.setWebViewRendererClient(rendererClientHandler);
    }
}
