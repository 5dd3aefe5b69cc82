/*
 * Sets up a WebView so that every loaded page gets two scripts at page start: an adapter script
 * read from assets and a script that limits video controls. The class reports load start and
 * finish to a progress view and passes the finished URL to the webview interface. It also damps
 * sudden zoom jumps. Sub-resource requests and navigations that the domain control helper flags
 * are blocked. Any other navigation decision is left to the webview interface.
 */
package com.huawei.ascf.components.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.components.webview.webviewinterface.WebviewInterface;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.control.domaincontrol.AscfDomainControlHelper;
import com.huawei.ascf.framework.control.entry.AscfFramework;

public class WebClient extends WebViewClient {
    /**
     * Read once when the class loads, using the framework context rather than the instance
     * context. An empty result makes every page start log an error instead of injecting the
     * script.
     */
    private static final String adapterScript = FileUtil.readAssetFile(AscfFramework.getContext(), "ascf_websdk_adapter.js");

    Context context;

    private final ProgressView progressView;

    private final AppInstance appInstance;

    private final WebviewInterface webviewInterface;

    WebClient(AppInstance appInstance, ProgressView progressView, WebviewInterface webviewInterface) {
        this.context = appInstance.getContext();
        this.appInstance = appInstance;
        this.progressView = progressView;
        this.webviewInterface = webviewInterface;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The progress bar finishes before the interface hears about the finished URL.
        progressView.finishProgress();
        webviewInterface.onPageFinished(url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // adapt sdk.
        String webSdkAdapterJs = WebClient.adapterScript;
        if (StringUtils.isNotEmpty(webSdkAdapterJs)) {
            view.evaluateJavascript(webSdkAdapterJs, null);
        } else {
            AscfTrace.e("WebClient", "adapt web sdk failed");
        }
        // fix video.
        String fixVideo
                = "(function(){"
                + "try{"
                + "function ascfFixVideo(v) {"
                + "  v.setAttribute('controlsList', 'nodownload');"
                + "  v.setAttribute('disablepictureinpicture', 'true');"
                + "  v.oncontextmenu = function() {return false};"
                + "}"
                + "var videos = document.querySelectorAll('video');"
                + "for(var i=0; i<videos.length; i++) {"
                + "ascfFixVideo(videos[i])"
                + "};"
                + "if(window.MutationObserver) {"
                + "  new MutationObserver(function(mutations) {"
                + "    var vs = document.querySelectorAll('video:not([ascf-fixed])');"
                + "    for(var i = 0; i < vs.length; i++){"
                + "      vs[i].setAttribute('ascf-fixed','true');"
                + "      ascfFixVideo(vs[i]);"
                + "    }"
                + "  }).observe(document.body, {childList:true, subtree:true});"
                + "}"
                + "}catch(e){console.error('ascf disable video download failed')}"
                + "})()";
        view.evaluateJavascript(fixVideo, null);

        AscfTrace.d("WebClient", "on page start called");
        // Resets the bar for the new load that onPageFinished later completes.
        progressView.setWebProgress(0);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The request is not checked, so a failed sub-resource also triggers this call with the
        // current page URL.
        webviewInterface.onPageStarted(view.getUrl());
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        // Example: oldScale 1.0 and newScale 9.0 differ by 8, so the initial scale becomes
        // (int)(1/9*100) = 11 percent. setInitialScale takes a percentage.
        if (newScale - oldScale > 7.0f) {
            view.setInitialScale((int) ((oldScale / newScale) * 100));
        }
    }

    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // A true result means the URL is not allowed, as the log line says.
        if (AscfDomainControlHelper.getInstance().checkDomain(url, 7)) {
            AscfTrace.d("WebClient", "url is not in allowlist" + url);
            // A response with null data lets the WebView treat the resource as empty instead of
            // fetching it from the network.
            return new WebResourceResponse("text/plain", "UTF-8", null);
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        String url = request.getUrl().toString();
        AscfTrace.d("WebClient", "shouldOverrideUrlLoading: " + url);
        if (TextUtils.isEmpty(url)) {
            // Returning false lets the WebView load the URL itself.
            return false;
        }
        // domain control
        if (AscfDomainControlHelper.getInstance().checkDomain(url, 0)) {
            AscfTrace.d("WebClient", "url is not in allowlist: " + url);
            // Returning true cancels the navigation silently.
            return true;
        }
        return webviewInterface.shouldOverrideUrl(url, request);
    }
}
