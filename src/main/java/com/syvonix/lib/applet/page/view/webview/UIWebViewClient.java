/*
 * Serves the web view's resource requests and relays its page events to an optional
 * WebViewCallback. Each intercepted request goes through interceptResource. For offline web apps
 * the URL is decoded and stripped of the configured origin to find a local file. For other apps,
 * HTTP requests may be swapped through the replace URL map, given a referer, or handled for CORS,
 * while local URLs are served from framework files, stream-load sources or the app's file tree. A
 * null result leaves the request to default WebView loading, and offline web apps also get page
 * start, leave and load time reported to the host.
 */
package com.syvonix.lib.applet.page.view.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.config.AppConfig;
import com.syvonix.lib.applet.check.domain.DomainCheckResult;
import com.syvonix.lib.applet.main.host.AppHost;
import com.syvonix.lib.applet.main.host.Host;
import com.syvonix.lib.applet.main.offline.OfflineWebConfig;
import com.syvonix.lib.applet.modules.ext.AppletStringUtils;
import com.syvonix.lib.applet.modules.log.FLog;
import com.syvonix.lib.applet.streamload.api.ApiChecker;
import com.syvonix.lib.applet.utils.CORSUtils;
import com.syvonix.lib.applet.utils.FileCopier;
import com.syvonix.lib.applet.utils.RefererUtils;
import com.syvonix.lib.applet.utils.StreamLoadUtils;
import com.syvonix.lib.applet.webview.IWebView;
import com.syvonix.lib.applet.webview.WebResourceError;
import com.syvonix.lib.applet.webview.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class UIWebViewClient extends WebViewClient {

    private static final String TAG = "FinUIWebViewClient";

    /**
     * Substrings that make a replace-map key count as a regular expression; a key without any of
     * them only matches a URL equal to it, ignoring case.
     */
    private static final List<String> regexIndicators = Arrays.asList(".*", "\\d", "\\w", "[", "+", "?", "^", "$", "(", "\\s");
    /**
     * Start time and URL of the latest page started in an offline web app, used by onPageFinished
     * to time that same page.
     */
    private long urlLoadStartTime;
    private String currentLoadUrl;

    protected Host host;
    protected WebViewCallback callback;

    public UIWebViewClient(Host host, WebViewCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    public UIWebViewClient() {
    }

    @Override
    public void doUpdateVisitedHistory(@NonNull IWebView webView, String url, boolean isReloaded) {
        super.doUpdateVisitedHistory(webView, url, isReloaded);
        WebViewCallback callback = this.callback;
        if (callback != null) {
            callback.onVisitedHistoryUpdated(webView, url, isReloaded);
        }
    }

    @Override
    public void onPageFinished(@NonNull IWebView view, String url) {
        super.onPageFinished(view, url);
        FinAppInfo finAppInfo = host.getFinAppInfo();
        // Load time is reported only when the finished URL is the one last started: a page started
        // at 1000 ms and finished at 1350 ms reports 350.
        if (finAppInfo.isOfflineWeb() && url.equals(currentLoadUrl)) {
            long loadTime = System.currentTimeMillis() - urlLoadStartTime;
            host.onOfflineWebPageLoaded(loadTime);
        }

        WebViewCallback callback = this.callback;
        if (callback != null) {
            callback.onPageFinished2(view, url);
        }
    }

    @Override
    public void onPageStarted(@NonNull IWebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        FinAppInfo finAppInfo = host.getFinAppInfo();
        if (finAppInfo.isOfflineWeb()) {
            // Starting a different URL first reports that the previous page was left; starting the
            // same URL again does not.
            if (currentLoadUrl != null && !currentLoadUrl.equals(url)) {
                host.onOfflineWebPageLeave(currentLoadUrl);
            }
            urlLoadStartTime = System.currentTimeMillis();
            currentLoadUrl = url;
            host.onOfflineWebPageStart();
        }

        WebViewCallback callback = this.callback;
        if (callback != null) {
            callback.onPageStarted2(view, url);
        }
    }

    @Override
    public void onReceivedHttpError(@NotNull IWebView view, @NotNull WebResourceRequest request, @NotNull WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        WebViewCallback callback = this.callback;
        if (callback != null) {
            callback.onReceivedHttpError2(view, request, errorResponse);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onReceivedError(@NonNull IWebView view, @NonNull WebResourceRequest request, @NonNull WebResourceError error) {
        super.onReceivedError(view, request, error);
        WebViewCallback callback = this.callback;
        if (callback != null) {
            callback.onReceivedError2(view, request.getUrl().toString(), request.isForMainFrame(), error.getErrorCode(), (String) error.getDescription());
        }
    }

    /**
     * This signature carries no frame information, so the error reaches the callback as a
     * main-frame error.
     */
    @Override
    public void onReceivedError(@NotNull IWebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        WebViewCallback callback = this.callback;
        if (callback != null) {
            callback.onReceivedError2(view, failingUrl, true, errorCode, description);
        }
    }

    /**
     * Passes the request to interceptResource so referer handling can use it, and falls back to
     * the superclass with the URL string when the result is null.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(IWebView view, WebResourceRequest req) {
        String url = req.getUrl().toString();
        FLog.d(TAG, "shouldInterceptRequest request url : " + url);
        Context context = view.getWebView().getContext();
        WebResourceResponse response = interceptResource(context, req, url);
        return response == null ? super.shouldInterceptRequest(view, url) : response;
    }

    /**
     * The string-only form has no request, so referer handling receives null.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(IWebView view, String url) {
        FLog.d(TAG, "shouldInterceptRequest url : " + url);
        Context context = view.getWebView().getContext();
        WebResourceResponse response = interceptResource(context, null, url);
        return response == null ? super.shouldInterceptRequest(view, url) : response;
    }

    /**
     * Returns the value of the first matching key in the map's iteration order, so with several
     * matching keys the map's ordering decides which wins; null when none matches.
     */
    private String findReplacement(String url, Map<String, String> replaceUrlMap) {
        for (Map.Entry<String, String> entry : replaceUrlMap.entrySet()) {
            String pattern = entry.getKey();
            String replacement = entry.getValue();
            if (isMatch(url, pattern)) {
                return replacement;
            }
        }
        return null;
    }

    /**
     * Any fetch failure yields null, which leaves the request to load from its original URL.
     */
    private WebResourceResponse generateNewJSResponse(String newUrl) {
        WebResourceResponse response = null;
        try {
            response = RefererUtils.fetchJavascriptResponse(newUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Serves a regular file with a MIME type taken from its path and headers that allow any origin
     * and disable caching. A missing file, a directory or a failed open gives null.
     */
    private WebResourceResponse getResource(@NonNull File file) {
        if (!file.exists()) {
            FLog.w(TAG, "getResource, file is not exists! path:" + file.getAbsolutePath());
            return null;
        } else if (!file.isFile()) {
            FLog.w(TAG, "getResource, file is a directory! path:" + file.getAbsolutePath());
            return null;
        }

        try {
            String mimeType = FileCopier.getMimeType(file.getAbsolutePath());
            WebResourceResponse response = new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
            Map<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            headers.put("Access-Control-Allow-Headers", "Content-Type");
            headers.put("Cache-Control", "no-store, no-cache");
            response.setResponseHeaders(headers);
            return response;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the response for one request, or null to let the WebView load it normally; request
     * is null when called from the string-only callback.
     */
    private WebResourceResponse interceptResource(Context context, WebResourceRequest request, String reqUrl) {
        FinAppInfo finAppInfo = host.getFinAppInfo();
        boolean isOfflineWeb = finAppInfo.isOfflineWeb();
        String url = reqUrl;
        // Offline URLs are percent-decoded so they can be compared with the origin and local
        // paths; if decoding fails, the raw URL is kept.
        if (isOfflineWeb) {
            try {
                url = Uri.decode(reqUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isOfflineWeb) {
            OfflineWebConfig offlineWebConfig = ((AppHost) host).getOfflineWebConfig();
            if (offlineWebConfig != null) {
                String origin = offlineWebConfig.getOrigin();
                if (url.equalsIgnoreCase(origin + "/favicon.ico")) {
                    return new WebResourceResponse("image/png", null, new ByteArrayInputStream("".getBytes()));
                } else if (url.startsWith(origin + "/finofflineweb")) {
                    // Checked before the plain origin case, because every such URL also starts
                    // with the origin.
                    url = url.substring(origin.length() + "/finofflineweb".length());
                } else if (url.startsWith(origin)) {
                    url = url.substring(origin.length());
                }
                // Query parameters are dropped only for the configured start URL, compared against
                // the undecoded request URL.
                if (reqUrl.equals(offlineWebConfig.getStartUrl())) {
                    int index = url.indexOf('?');
                    if (index != -1) {
                        url = url.substring(0, index);
                    }
                }
            }
        }
        boolean isHTTP = AppletStringUtils.isHttpUrl(url);
        // Online HTTP requests try a replacement URL, then a referer response, then CORS handling,
        // and the CORS result is returned even when null.
        if (!isOfflineWeb && isHTTP) {
            Map<String, String> replaceUrlMap = host.getFinAppInfo().getReplaceUrlMap();
            // Replacement applies only when API override is on and the app has a replace map.
            if (host.getOverrideSettings().getApiOverride() && replaceUrlMap != null) {
                String newUrl = findReplacement(url, replaceUrlMap);
                if (newUrl != null) {
                    return generateNewJSResponse(newUrl);
                }
            }

            // 拦截要携带referer的请求
            WebResourceResponse response = interceptWithReferer(request, url);
            if (response != null) {
                return response;
            }

            return CORSUtils.interceptRequestForCORS(host.getFinAppConfig(), url);
        } else {
            AppConfig appConfig = host.getAppConfig();
            String frameworkDirPath = appConfig.getFrameworkDir(context).getAbsolutePath();

            // Framework URLs use the stream-load framework file when it exists and is non-empty;
            // otherwise the file is resolved locally, and an unresolved path returns null without
            // trying the later checks.
            if (!isOfflineWeb && url.contains(frameworkDirPath)) {
                final File streamLoadFrameworkFile = appConfig.getStreamLoadFrameworkFile(context);
                if (streamLoadFrameworkFile.exists() && streamLoadFrameworkFile.length() > 0L) {
                    return StreamLoadUtils.loadFrameworkResponse(context, url, appConfig);
                }
                final String frameworkDirAbsolutePath = appConfig.getLocalFileAbsolutePath(context, url);
                if (TextUtils.isEmpty(frameworkDirAbsolutePath)) {
                    return null;
                }
                return getResource(new File(frameworkDirAbsolutePath));
            }

            String sourceDirPath = appConfig.getMiniAppSourcePath(context);
            // Sources of stream-load apps come through StreamLoadUtils with URL parameters
            // removed, not from disk.
            if (!isOfflineWeb && url.contains(sourceDirPath) && ApiChecker.isStreamLoadApp(appConfig.getAppId())) {
                url = AppletStringUtils.trimUrlParams(url);
                return StreamLoadUtils.loadSourceResponse(host, url, appConfig);
            }

            // Remaining non-HTTP URLs, including rewritten offline paths, are served from the
            // local file path with parameters removed; if nothing is found, the method goes on to
            // the final check.
            if (!isHTTP) {
                String absPath = appConfig.getLocalFileAbsolutePath(context, AppletStringUtils.trimUrlParams(url));
                if (!TextUtils.isEmpty(absPath)) {
                    WebResourceResponse response = getResource(new File(absPath));
                    if (response != null) {
                        return response;
                    }
                }
            }
        }
        // Offline requests not served locally, such as HTTP URLs outside the origin, still go
        // through CORS handling with the undecoded URL.
        if (isOfflineWeb && AppletStringUtils.isHttpUrl(reqUrl)) {
            return CORSUtils.interceptRequestForCORS(host.getFinAppConfig(), reqUrl);
        }
        return null;
    }

    /**
     * Instances of FinHTMLWebViewClient skip referer handling; any exception yields null, so the
     * CORS step and default loading still run.
     */
    private WebResourceResponse interceptWithReferer(WebResourceRequest request, String url) {
        try {
            if (this instanceof FinHTMLWebViewClient) {
                return null;
            }
            return RefererUtils.buildRefererResponse(host.getFinAppInfo(), request, url);
        } catch (Exception e) { // 拦截失败则执行默认的加载逻辑
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A case-insensitive exact match wins first. Otherwise a key that looks like a regex is
     * compiled and matches if it occurs anywhere in the URL; for example, the key \.js$ matches
     * any URL ending in .js.
     */
    private boolean isMatch(String url, String pattern) {
        if (url.equalsIgnoreCase(pattern)) {
            return true;
        } else if (isRegexPattern(pattern)) {
            Pattern p = tryCreatePattern(pattern);
            if (p != null) {
                return p.matcher(url).find();
            }
        }
        return false;
    }

    private boolean isRegexPattern(String pattern) {
        for (String item : regexIndicators) {
            if (pattern.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Invalid syntax yields null, which isMatch treats as no match.
     */
    private Pattern tryCreatePattern(String pattern) {
        Pattern p = null;
        try {
            p = Pattern.compile(pattern);
        } catch (Exception e) {
        }
        return p;
    }


    /**
     * Receives the events this client relays; when callback is null they are dropped. Errors from
     * both onReceivedError forms arrive in onReceivedError2 with the URL, a main-frame flag, the
     * code and the description.
     */
    public interface WebViewCallback {
        void onPageUrlChanged(DomainCheckResult domainCheck, String url);

        void onReceivedHttpError2(@NotNull IWebView webView, @NotNull WebResourceRequest request, @NotNull WebResourceResponse errorResponse);

        void onPageFinished2(IWebView view, String url);

        void onVisitedHistoryUpdated(IWebView view, String url, boolean isReloaded);

        void onReceivedError2(@NotNull IWebView view, String url, boolean isMainFrame, int errorCode, String description);

        void onPageStarted2(IWebView view, String url);
    }

}
