/*
 * Adapts a WebView renderer process to WebViewRenderProcessCompat from one of two sources: the
 * framework WebViewRenderProcess, or the support library's boundary interface behind an
 * InvocationHandler. Each constructor sets only one of processRef and boundaryInterface. terminate
 * picks its path by feature support: the framework first, then the WebView support library, and it
 * throws when neither supports renderer termination.
 */
package com.huawei.fastapp;

import android.webkit.WebViewRenderProcess;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.WebViewRendererBoundaryInterface;

/**
 * {@link WebViewRenderProcess} dispatching
 */
public class WebViewRenderProcessAdapter extends WebViewRenderProcessCompat {
    /**
     * Weak, so the adapter stored as a cache value does not keep its own key alive. A WeakHashMap
     * entry clears only once nothing holds the key strongly.
     */
    public WeakReference<WebViewRenderProcess> processRef;
    public WebViewRendererBoundaryInterface boundaryInterface;

    // weakMap
    public static final WeakHashMap<WebViewRenderProcess, WebViewRenderProcessAdapter> renderProcessCache =
            new WeakHashMap<>();

    /**
     * Returns the same adapter for the same framework process while that process is reachable,
     * creating and caching one on first use.
     */
    public static @NonNull WebViewRenderProcessAdapter from(@NonNull WebViewRenderProcess processRef) {
        WebViewRenderProcessAdapter renderProcessAdapter = renderProcessCache.get(processRef);
        if (renderProcessAdapter == null) {
            renderProcessAdapter = new WebViewRenderProcessAdapter(processRef);
            renderProcessCache.put(processRef, renderProcessAdapter);
        }
        return renderProcessAdapter;
    }

    public WebViewRenderProcessAdapter(@NonNull final WebViewRendererBoundaryInterface boundaryInterface) {
        this.boundaryInterface = boundaryInterface;
    }

    public static @NonNull WebViewRenderProcessAdapter fromHandler(@NonNull final InvocationHandler handler) {
        final WebViewRendererBoundaryInterface boundaryInterface =
                BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewRendererBoundaryInterface.class, handler);
        // getOrCreatePeer keeps one adapter per boundary object and runs the callable only when no
        // peer exists yet, so repeated calls with the same handler return the same adapter.
        return (WebViewRenderProcessAdapter) boundaryInterface.getOrCreatePeer(
                new Callable<Object>() {
                    @Override
                    public Object call() {
                        return new WebViewRenderProcessAdapter(boundaryInterface);
                    }
                });
    }

    public WebViewRenderProcessAdapter(@NonNull WebViewRenderProcess processRef) {
        this.processRef = new WeakReference<>(processRef);
    }

    @Override
    public boolean terminate() {
        if (WebViewFeatures.RENDERER_TERMINATE.isSupportedByFramework()) {
            WebViewRenderProcess renderProcess = processRef.get();
            // The process may already have been collected; false is returned then, and no
            // termination is attempted.
            if (renderProcess == null) {
                return false;
            }
            return RenderProcessHelper.terminate(renderProcess);
        } else if (WebViewFeatures.RENDERER_TERMINATE.isSupportedByWebView()) {
            return boundaryInterface.terminate();
        }
        throw WebViewFeatures.getUnsupportedOperationException();
    }
}
