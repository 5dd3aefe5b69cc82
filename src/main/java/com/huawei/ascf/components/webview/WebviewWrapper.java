/*
 * Wraps an Android WebView in a FrameLayout with a thin progress bar and connects it to the app
 * framework. The constructor builds the WebView, applies its settings, installs the JavaScript
 * bridge and clients, and starts loading the app's web permission allowlist. Page navigation
 * callbacks keep a small URL history that decides whether back navigation is possible. The chrome
 * client handles three things: site permission requests, which are checked against the cached
 * allowlist and then against runtime Android permissions; file choosers, which go through a media
 * module and a copy into the cache directory; and title updates for the bound page's navigation
 * bar.
 */
package com.huawei.ascf.components.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.ascf.api.media.MediaBaseModule;
import com.huawei.ascf.api.media.WebviewMediaModule;
import com.huawei.ascf.common.constant.RequestCode;
import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.utils.UriUtil;
import com.huawei.ascf.common.utils.media.MediaUtils;
import com.huawei.ascf.components.webview.webviewinterface.IJsBridgeInterface;
import com.huawei.ascf.components.webview.webviewinterface.WebviewEventHandlerInterface;
import com.huawei.ascf.components.webview.webviewinterface.WebviewInterface;
import com.huawei.ascf.components.webview.webviewinterface.WebviewPermissionCallback;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.page.view.IWebViewCallBackInterface;
import com.huawei.ascf.framework.app.page.view.PageLayout;
import com.huawei.ascf.framework.capability.AscfFileProvider;
import com.huawei.ascf.framework.control.domaincontrol.AscfDomainControlHelper;
import com.huawei.ascf.framework.control.permission.WebPermissionManager;
import com.huawei.ascf.framework.control.permission.bean.WebPermissionModel;
import com.huawei.ascf.framework.control.permission.service.WebPermissionService;
import com.huawei.ascf.framework.control.permission.service.WebPermissionServiceImpl;
import com.huawei.ascf.framework.runtime.PageManager;
import androidx.core.app.ActivityCompat;
import java.util.function.Consumer;
import com.huawei.fastapp.WebViewHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts both as the WebView host view and as the callback target for WebClient and WebViewBridge,
 * which receive this instance.
 */
public class WebviewWrapper extends FrameLayout implements WebviewInterface, IJsBridgeInterface {
    private static final String LOG_TAG = "WebviewWrapper";

    /**
     * Created invisible before the clients are set, so WebClient receives a non-null progress
     * view.
     */
    ProgressView progressView = null;

    /**
     * Stays null if WebView construction throws, so setSrc, sendToJs and goBack check it before
     * use.
     */
    WebView webView = null;

    Context context;

    AppInstance appInstance;

    WebviewEventHandlerInterface eventHandler;

    IWebViewCallBackInterface webViewCallback;

    private final String pageId;

    /**
     * Matched against each page's WebView URL in onReceivedTitle to find which navigation bar to
     * retitle.
     */
    private String bindPageUrl;

    private WebviewMediaModule mediaModule = null;

    /**
     * Files copied out of content URIs for the file chooser; they are deleted when the wrapper is
     * detached from the window.
     */
    private List<File> tempFiles = new ArrayList<>();

    /**
     * Set only once the allowlist is known to be in the cache; onPermissionRequest denies
     * everything while it is false.
     */
    private boolean permissionAllowlistLoaded;

    /**
     * Pending WebView callback for the current file chooser request; delivered to by
     * deliverChosenFiles.
     */
    private ValueCallback<Uri[]> fileChooserCallback;

    CustomProtocolHandler protocolHandler;

    private String src = null;

    /**
     * Page URLs in load order, with consecutive duplicates collapsed by onPageFinished.
     */
    private List<String> urlHistory = new ArrayList<>();

    public WebviewWrapper(@NonNull final AppInstance appInstance, WebviewEventHandlerInterface eventHandler,
        IWebViewCallBackInterface webViewCallback, String pageId) {
        super(appInstance.getContext());
        this.context = appInstance.getContext();
        this.appInstance = appInstance;
        this.eventHandler = eventHandler;
        this.webViewCallback = webViewCallback;
        this.protocolHandler = new CustomProtocolHandler(appInstance.getContext());
        this.pageId = pageId;
        try {
            // Overrides canGoBack so that a history of only "about:blank" followed by the current
            // page counts as having nothing to go back to.
            this.webView = new WebView(context) {
                @Override
                public boolean canGoBack() {
                    WebBackForwardList webBackForwardList = this.copyBackForwardList();
                    final int size = webBackForwardList.getSize();
                    // WebView has no history
                    if (size <= 0) {
                        return super.canGoBack();
                    }
                    // The only earlier entry is the empty "about:blank" page
                    if (webBackForwardList.getCurrentIndex() == 1) {
                        WebHistoryItem historyItem = webBackForwardList.getItemAtIndex(0);
                        if (historyItem != null && TextUtils.equals("about:blank", historyItem.getUrl())) {
                            AscfTrace.i(LOG_TAG, "canGoBack false, about:blank");
                            return false;
                        }
                    }
                    return super.canGoBack();
                }
            };
        } catch (AndroidRuntimeException e) {
            AscfTrace.e(LOG_TAG, "create webview wrapper failed.");
            // Leaves the wrapper empty, with no child views or settings applied, and webView stays
            // null.
            return;
        }
        createProgressView(context);
        initWebView();
        loadPermissionAllowlist();
        // Index 0 places the WebView below any later child, so the progress view is drawn on top.
        addView(this.webView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        if (progressView != null) {
            // Width matches the parent; the height is 3 pixels, giving a thin bar over the top of
            // the page.
            addView(progressView, ViewGroup.LayoutParams.MATCH_PARENT, 3);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        AscfTrace.d(LOG_TAG, "init");
        WebViewHelper.setupWebView(webView);
        WebSettings settings = webView.getSettings();
        // Webview does not need to enable the file loading capability and the content provider capability

        settings.setJavaScriptEnabled(true);
        // File and content access are both off, so pages cannot read local files or content
        // providers directly; chosen files reach the page only as provider URIs from
        // deliverChosenFiles.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        // A fixed 100 percent keeps page text from following the system font scale.
        settings.setTextZoom(100);
        settings.setLoadWithOverviewMode(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setGeolocationEnabled(false);

        // setForceDark exists only from API 29, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            settings.setForceDark(WebSettings.FORCE_DARK_OFF);
        }
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // add ASCF info for UserAgent
        settings.setUserAgentString(String.format("%s ASCF/%s ASCFC/%s", settings.getUserAgentString(),
                                                  appInstance.getPkgInfo().getAscfAppId(), "1.0.3.306"));

        // Page scripts reach the bridge through window.__ascfwebProxy; the bridge gets this
        // wrapper and the event handler to route calls back.
        webView.addJavascriptInterface(new WebViewBridge(appInstance, this, eventHandler), "__ascfwebProxy");
        // dispatch the "message" event to the page
        sendMessageEvent();
        // Navigation callbacks from WebClient come back to onPageStarted, onPageFinished and
        // shouldOverrideUrl on this class.
        webView.setWebViewClient(new WebClient(appInstance,progressView,this));
        webView.setWebChromeClient(new WebviewChromeClient());
        AscfDbServiceManager.getInstance().emit("OnElementFocus", 0);
    }

    /**
     * If the allowlist is not cached yet, the flag is set asynchronously when the query's consumer
     * runs; otherwise it is set at once.
     */
    private void loadPermissionAllowlist() {
        if (WebPermissionManager.getCachedPermission(appInstance.getPkgInfo().getPkgName()) == null) {
            WebPermissionManager.queryPermissions(appInstance.getPkgInfo().getPkgName(), new Consumer<String[]>() {
                @Override
                public void accept(String[] strings) {
                    permissionAllowlistLoaded = true;
                }
            });
        } else {
            permissionAllowlistLoaded = true;
        }
    }

    /**
     * Chrome client that routes permission requests, file choosers and title changes back into the
     * wrapper.
     */
    private class WebviewChromeClient extends WebChromeClient {

        @Override
        public void onPermissionRequest(final PermissionRequest permissionRequest) {
            AscfTrace.i(LOG_TAG, "webview permission request");

            // An early request is denied rather than held, and a new load is started, so a later
            // request from the page can succeed.
            if (!permissionAllowlistLoaded) {
                AscfTrace.e(LOG_TAG,
                    "onPermissionRequest -> permission allowlist has not been loaded," + "please try again");

                permissionRequest.deny();

                // reload
                loadPermissionAllowlist();

                return;
            }

            // The flag can be true while the cache is empty, for example if the query consumer ran
            // without filling it, so the model is checked again here.
            WebPermissionModel webPermissionModel =
                WebPermissionManager.getCachedPermission(appInstance.getPkgInfo().getPkgName());

            if (webPermissionModel != null) {
                // need permission
                requestWebPermissions(permissionRequest, webPermissionModel.getPermission());
            } else {
                AscfTrace.e(LOG_TAG,
                    "onPermissionRequest -> permission allowlist has not been loaded,please try again");
                permissionRequest.deny();
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // The return value tells WebView whether the callback will be answered later.
            return handleFileChooser(filePathCallback, fileChooserParams);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title){
            super.onReceivedTitle(webView, title);
            // The navigation bar is only updated when the title passes
            // WebviewComponent.isValidUrl; a title that is not a relative URL is then replaced by
            // an empty string.
            if (!WebviewComponent.isValidUrl(title)) {
                return;
            }
            if (!UriUtil.isRelativeUrl(title)) {
                title = "";
            }
            // get  curpage val and set title of currently.
            PageManager pageManager = AppInstanceManager.getCurrentInstance().getPageManager();
            if (pageManager == null) {
                return;
            }
            // Walks the container children from the topmost down and stops at the first PageLayout
            // whose WebView URL equals bindPageUrl.
            int viewSize = pageManager.getContainer().getChildCount() - 1;
            for (int i = viewSize; i >= 0; i--) {
                View child = pageManager.getContainer().getChildAt(i);
                if (child instanceof PageLayout) {
                    PageLayout page = (PageLayout) child;
                    if (page.getWebViewContainer() == null) {
                        continue;
                    }
                    if (page.getWebViewContainer().getPageWebView() != null) {
                        if (TextUtils.equals(bindPageUrl,
                            page.getWebViewContainer().getPageWebView().getUrl())) {
                            page.setNavigationBarTitle(title);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops only the newest history entry; calling it on an empty history does nothing.
     */
    public void popHistory() {
        if (!urlHistory.isEmpty()) {
            urlHistory.remove(urlHistory.size() - 1);
        }
    }

    public void sendMessageEvent() {
        // Produces the payload {"eventName":"message","value":{},"postMessage":true}, passed as
        // the third argument of nativeComponentInvoker.handleEvent('webview', <event name>, ...).
        JSONObject finalInfo = new JSONObject();
        JsonUtil.set(finalInfo, "eventName", "message");
        JsonUtil.set(finalInfo, "value", new JSONObject());
        JsonUtil.set(finalInfo, "postMessage", true);
        webViewCallback.runScript("nativeComponentInvoker.handleEvent('" + "webview" + "', '"
                + eventHandler.getEventName() + "'," + finalInfo + ")", null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Deleting here means copied files stay readable by the page for as long as this view is
        // attached.
        deleteTempFiles();
    }

    public void setBindPageUrl(String bindPageUrl) {
        this.bindPageUrl = bindPageUrl;
    }

    public void setSrc(String src) {
        AscfTrace.d(LOG_TAG, "setSrc " + src);
        // The requested src is recorded before the availability and domain checks, so it keeps the
        // last requested value even when nothing is loaded.
        this.src = src;
        if (webView == null) {
            AscfTrace.e(LOG_TAG, "webview is not available");
            return;
        }
        if (!isTrustedUrl(src)) {
            AscfTrace.d(LOG_TAG, "isTrustURL  false");
            return;
        }
        webView.loadUrl(src);
    }

    public void deleteTempFiles() {
        // The try wraps the whole loop, so an IOException from getCanonicalPath stops deletion of
        // the remaining files.
        try {
            for (File tempFile : tempFiles) {
                FileUtil.deleteFile(tempFile.getCanonicalPath());
            }
        } catch (IOException e) {
            AscfTrace.e(LOG_TAG, "destroyFileList exception");
        }
    }

    @Override
    public void onPageFinished(final String url) {
        // The event handler is notified even when the URL is a repeat and is not added to the
        // history.
        eventHandler.onEvent(url);
        if (!urlHistory.isEmpty()) {
            if (urlHistory.get(urlHistory.size() - 1).equals(url)) {
                return;
            }
        }
        urlHistory.add(url);
    }

    @Override
    public void onPageStarted(String url) {
        eventHandler.onPageEvent(url);
    }

    @Override
    public boolean shouldOverrideUrl(String url, final WebResourceRequest request) {
        // Custom protocols are handed to CustomProtocolHandler, and true stops the WebView from
        // loading them; false lets normal navigation continue.
        if (protocolHandler.isSupportedProtocol(url)) {
            protocolHandler.handleUrl(url);
            return true;
        }
        return false;
    }

    public boolean canGoBackInHistory() {
        int urlHistorySize = urlHistory.size();
        // If page is empty or only one record, return directly
        if (urlHistorySize <= 1) {
            return false;
        }
        // When the length is 2 and the first one is empty
        if (urlHistorySize == 2 && "about:blank".equals(urlHistory.get(0))) {
            return false;
        }
        return true;
    }

    private void createProgressView(Context context) {
        progressView = new ProgressView(context);
        progressView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void sendToJs(String result) {
        if (webView != null) {
            webView.evaluateJavascript(result, null);
        }
    }

    /**
     * webView.canGoBack is the overridden version, so a lone about:blank behind the current page
     * does not trigger a back step.
     */
    public void goBack() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    private boolean handleFileChooser(
            ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        AscfTrace.i(LOG_TAG, "onShowFileChooser");
        // Stored before any checks, so every failure path below must answer and clear it.
        this.fileChooserCallback = filePathCallback;
        // Initialize the file selector proxy to handle client requests to select local pictures, videos, and files.
        if (mediaModule == null) {
            String appID = appInstance.getPkgInfo().getAscfAppId();
            mediaModule = new WebviewMediaModule(appID);
        }
        // Open the album and camera select pop-ups through media modules
        if (context instanceof Activity) {
            // accept中支持的MIME type
            String requestFileType = getAcceptType(fileChooserParams);
            String mediaType = MediaUtils.getMediaType(requestFileType);
            AscfTrace.d(LOG_TAG, "onShowFileChooser acceptType is " + requestFileType + ", mediaType=" + mediaType);
            boolean multiSelect = fileChooserParams != null && fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;
            // A capture request limits the sources to the camera alone; otherwise both camera and
            // album are offered.
            boolean requestDefaultCamera = fileChooserParams != null && fileChooserParams.isCaptureEnabled();
            // Generate camera sources
            JSONArray sourceTypes = new JSONArray().put("camera");
            if (!requestDefaultCamera) {
                sourceTypes.put("album");
            }
            // Normalize sourceTypes
            String sourceType = mediaModule.normalizeSourceType(Objects.requireNonNull(sourceTypes));
            // An empty normalized source answers the WebView with null, so the page sees a
            // cancelled selection.
            if (StringUtils.isEmpty(sourceType)) {
                AscfTrace.e(LOG_TAG, "the value of sourceType is invalid");
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(null);
                }
                fileChooserCallback = null;
                return false;
            }
            // Generating parameter objects
            MediaBaseModule.MediaChooserOption mediaOption = new MediaBaseModule.MediaChooserOption.Builder()
                    .setMediaType(mediaType)
                    .setUseDefaultCamera(requestDefaultCamera)
                    .setCompress(true)
                    .setSourceType(sourceType)
                    .setMaxCount(multiSelect ? 20 : 1).build();
            // Jump to the pop-up window
            webView.post(() -> WebviewWrapper.this.launchMediaChooser(mediaOption));
        } else {
            AscfTrace.i(LOG_TAG, "onShowFileChooser has been failed with a wrong context ");
            // Without an Activity no chooser can be shown, so the callback is dropped and false is
            // returned.
            this.fileChooserCallback = null;
            return false;
        }
        return true;
    }

    /**
     * Checks the url against the domain control of the app.
     *
     * @param url url to be loaded
     * @return whether the url may be loaded
     */
    public boolean isTrustedUrl(final String url) {
        // Loading proceeds only when checkDomain(url, 0) returns false.
        return !AscfDomainControlHelper.getInstance().checkDomain(url, 0);
    }

    private void launchMediaChooser(MediaBaseModule.MediaChooserOption option) {
        // The media module reports its selection asynchronously to deliverChosenFiles.
        mediaModule.chooseImage(option, this::deliverChosenFiles);
    }

    private void deliverChosenFiles(List results) {
        // A missing result list is delivered as null, which WebView treats as a cancelled
        // selection.
        if (fileChooserCallback == null || results == null) {
            AscfTrace.w(LOG_TAG, "onShowFileChooser result is null");
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
            }
            return;
        }
        List<Uri> resultUri = new ArrayList<>();
        // The media module is expected to return content URIs; each one is copied so the page
        // receives a provider URI for a private cache file.
        for (Uri image : (List<Uri>) results) {
            ContentResolver resolver = context.getContentResolver();
            String type = resolver.getType(image);
            // The extension comes from the MIME type reported by the resolver; for example,
            // "image/png" yields a ".png" suffix on the random name.
            String fileType = MediaUtils.getExtension(type);
            File copyFile = new File(context.getCacheDir(), FileUtil.randomFileName("." +fileType));
            try (InputStream in = getContext().getContentResolver().openInputStream(image);
                    FileOutputStream out = new FileOutputStream(copyFile)) {
                FileUtil.copyStream(in, out);
                tempFiles.add(copyFile);
            } catch (IOException e) {
                // A failed copy removes the partial file and skips that item, so the page may
                // receive fewer URIs than were chosen.
                AscfTrace.e(LOG_TAG, "File copy failed: " + e.getMessage());
                FileUtil.deleteFile(copyFile.getPath());
                continue;
            }
            resultUri.add(AscfFileProvider.getFileUri(getContext(), copyFile));
        }
        // An empty array is delivered if every copy failed.
        fileChooserCallback.onReceiveValue(resultUri.stream().toArray(Uri[]::new));
    }

    private static String getAcceptType(WebChromeClient.FileChooserParams fileChooserParams) {
        String requestFileType = "*/*";
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length != 0) {
            requestFileType = fileChooserParams.getAcceptTypes()[0];
        }
        return requestFileType;
    }

    private void requestWebPermissions(final PermissionRequest webPermissionRequest, final String[] permission) {
        // An empty allowlist means the app may not grant any web permission, so the request is
        // denied before any Android prompt.
        if (permission == null || permission.length == 0) {
            AscfTrace.e(LOG_TAG, "The permission requested is not in allowlist");
            webPermissionRequest.deny();
            return;
        }
        // 转换为Android权限
        WebPermissionService service = new WebPermissionServiceImpl();
        // Android permissions are derived from both the allowlist and the resources the page asked
        // for; an empty result means nothing requested is allowed.
        final String[] permissions = service.toAndroidPermissions(permission, webPermissionRequest.getResources());
        if (permissions == null || permissions.length == 0) {
            AscfTrace.e(LOG_TAG, "The permission requested is not in allowlist");
            webPermissionRequest.deny();
            return;
        }
        // 申请权限
        int requestCode = RequestCode.REQUEST_CODE_PERMISSION_WEBVIEW.getCode();
        if (getContext() instanceof Activity) {
            // The callback is registered under the same request code that the permission result
            // for this request is delivered with.
            ActivityCompat.requestPermissions((Activity) getContext(), permissions, requestCode);
            WebviewPermissionCallback.registerCallback(requestCode, new WebviewPermissionCallback.Callback() {
                @Override
                public void onResult(boolean isGranted) {
                    // The result is moved to the UI thread before grant or deny is called on the
                    // PermissionRequest.
                    ThreadUtil.runOnUiThread(()-> handlePermissionResult(isGranted, service,permissions, webPermissionRequest));
                }
                private static void handlePermissionResult(boolean isGranted,WebPermissionService service,
                    String[] perms,PermissionRequest req){
                    if (isGranted) {
                        String[] webPerm = service.toWebResources(perms);
                        // All requested resources are granted only if every Android permission
                        // maps back to a web resource with the same count; for example, a request
                        // for camera and microphone that maps back to camera alone gives 1 against
                        // 2 and is denied.
                        if (webPerm.length == req.getResources().length) {
                            req.grant(req.getResources());
                            AscfTrace.i(LOG_TAG, "user allowed permission");
                        } else {
                            req.deny();
                            AscfTrace.i(LOG_TAG, "user reject permission");
                        }
                    } else {
                        // user rejected
                        req.deny();
                        AscfTrace.i(LOG_TAG, "user reject permission");
                    }
                }
            });
        } else {
            // With no Activity, runtime permissions cannot be requested, so the request is denied.
            webPermissionRequest.deny();
        }
    }
}
