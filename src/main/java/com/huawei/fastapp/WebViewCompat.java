package com.huawei.fastapp;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewRenderProcess;
import android.webkit.WebViewRenderProcessClient;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.concurrent.Executor;

/**
 * Version-safe API shims for {@link android.webkit.WebView}.
 *
 */
@RequiresApi(29)
public class WebViewCompat {

    /**
     * Creates and sets an adapter that wraps the provided {@link RenderProcessClientCallback}.
     *
     * <p>If the given callback is null this adapter will be cleared.
     *
     * @param webview          the WebView on which to set the client
     * @param callback         the callback to be invoked. Can be {@code null}.
     */
    @DoNotInline
    public static void setRenderProcessClient(
            @NonNull WebView webview, @Nullable RenderProcessClientCallback callback) {
        // A new adapter is made on every call. The client later returned by getRenderProcessClient
        // is therefore the adapter, not the callback passed in. Passing null clears it.
        webview.setWebViewRenderProcessClient(
                callback != null ? new RenderProcessClientAdapter(callback) : null);
    }

    /**
     * Creates and sets an adapter that wraps the provided {@link RenderProcessClientCallback}.
     *
     * <p>If the given callback is null this adapter will be cleared.
     *
     * @param webview          the WebView on which to set the client
     * @param executor   the {@link Executor} on which the callback will be invoked
     * @param callback         the callback to be invoked. Can be {@code null}.
     */
    @DoNotInline
    public static void setRenderProcessClientWithExecutor(
            @NonNull WebView webview,
            @NonNull Executor executor,
            @Nullable RenderProcessClientCallback callback) {
        // The callback then runs on the given executor instead of the default thread.
        webview.setWebViewRenderProcessClient(executor,
                callback != null ? new RenderProcessClientAdapter(callback) : null);
    }

    /**
     * Gets the render process client set on the given WebView.
     *
     * @param webview the WebView to get the client from
     * @return the client set for this renderer. Returns {@code null} if no client is set.
     */
    @DoNotInline
    @Nullable
    public static WebViewRenderProcessClient getRenderProcessClient(
            @NonNull WebView webview) {
        return webview.getWebViewRenderProcessClient();
    }

    /**
     * Gets the WebViewRenderProcess associated with this WebView.
     *
     * @param webview the WebView from which to obtain the {@link WebViewRenderProcess}.
     * @return The renderer implementation for this WebView, or {@code null} if there is none.
     */
    @DoNotInline
    @Nullable
    public static WebViewRenderProcess getRenderProcess(
            @NonNull WebView webview) {
        return webview.getWebViewRenderProcess();
    }

    /**
     * Terminates the given renderer process.
     *
     * @return true if this method call succeeded
     */
    @DoNotInline
    public static boolean terminateRenderProcess(
            @NonNull WebViewRenderProcess webViewRenderProcess) {
        return webViewRenderProcess.terminate();
    }

    /**
     * forceDark takes the WebSettings force-dark constants and is passed to the platform
     * unchanged.
     */
    @DoNotInline
    @Deprecated
    public static void setForceDark(
            @NonNull WebSettings settings, int forceDark) {
        settings.setForceDark(forceDark);
    }

    @DoNotInline
    @Deprecated
    public static int getForceDark(@NonNull WebSettings settings) {
        return settings.getForceDark();
    }
}
