/*
 * Extends the platform WebView into a page-hosting component. The constructor wires a script
 * bridge handler, an error-page helper, a URL handler, a nested scroll helper and a per-package
 * state store, and setupWebSettings then configures settings, installs the WebViewClient and
 * WebChromeClient and restores saved navigation state. Programmatic loads go through loadPageUrl
 * and loadWebUrl, and in-page navigation goes through shouldOverrideUrlLoading; both paths reject
 * file: URLs, check domain restrictions and update host for later SSL decisions. Page events are
 * forwarded to the PageListener, and SSL errors left after a failed certificate check are queued
 * and resolved together by one dialog whose accept answer is remembered per host in a static set
 * shared by every instance. Custom full-screen views are placed on the activity decor view with
 * the orientation saved and restored around them, and touch moves are split between the nested
 * scrolling parent and the page's own scroll range.
 */
package com.huawei.fastapp.api.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.BooleanCallback;
import com.huawei.fastapp.ClientHelper;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.DefaultJsBridgeHandler;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.DomainRestrictHelper;
import com.huawei.fastapp.ErrorInfo3;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FastAppPreferencesUtil;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.FullScreenHost;
import com.huawei.fastapp.FullScreenUtils;
import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.JsBridgeHandler;
import com.huawei.fastapp.JumpConstants;
import androidx.core.view.MotionEventCompat;
import com.huawei.fastapp.NestedScrollHelper;
import com.huawei.fastapp.PermissionUtils3;
import com.huawei.fastapp.ScreenFitUtil;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.WebErrorType;
import com.huawei.fastapp.WebEventReporter;
import com.huawei.fastapp.WebPermissionHandler;
import com.huawei.fastapp.WebStateStore;
import com.huawei.fastapp.WebUrlRecorder;
import com.huawei.fastapp.WebViewErrorPageHelper;
import com.huawei.fastapp.FastAppWhiteListProvider;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppPreferences;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.ui.component.IDrawBitmapView;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.quickapp.framework.ui.view.NestedScrollingListener;
import com.huawei.quickapp.framework.ui.view.NestedScrollingView;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.quickgame.quickmodule.api.module.webview.client.H5GameManager;
import com.huawei.quickgame.quickmodule.api.module.webview.webview.WebviewJsNameConfig;
import com.huawei.quickgame.quickmodule.api.module.webview.webview.javascript.H5GameJsObject;
import com.huawei.secure.android.common.ssl.WebViewSSLCheck;
import com.huawei.secure.android.common.ssl.WebViewSSLCheckThread;
import com.huawei.secure.android.common.webview.SafeWebSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

public class FastWebView extends WebView implements ComponentHost, NestedScrollingView, GestureHolder, IDrawBitmapView {

    /**
     * isUrlInWhiteDomain skips the listener check for packages whose version code is below this
     * value unless the package is in the cloud white domain list; for example, version 1117 passes
     * unchecked and version 1118 is checked.
     */
    public static final int MIN_PACKAGE_VERSION = 1118;

    public static final String TAG = "FastWebView";

    public static final String PORTRAIT = "portrait";

    public static final String LANDSCAPE = "landscape";

    public static final String SYSTEM = "system";

    /**
     * Passed as the errorCode together with WebErrorType.CERTIFICATE_ERROR when a certificate
     * error reaches the page listener.
     */
    public static final int SSL_ERROR_CODE = 495;

    /**
     * Checked by the nested scroll dispatch methods, shouldScrollFirst and nestedFling; because it
     * is true, they always delegate to nestedHelper or flingScroll and shouldScrollFirst always
     * answers true.
     */
    public static final boolean ENABLED = true;

    /**
     * Preference key read in updateThirdPartyCookies; when the stored value is true, third-party
     * cookies are refused even if acceptThirdPartyCookies is set.
     */
    public static final String THIRD_PARTY_COOKIES_BLOCKED_KEY = "key_webview_is_third_party_cookies_blocked";

    /**
     * Shared full-size params used both for the custom view inside its holder and for the holder
     * inside the decor view.
     */
    public static final FrameLayout.LayoutParams fullscreenLayoutParams =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * The context given to the constructor; it is also used for the state store, the SSL dialog,
     * permission checks and URL recording.
     */
    public Context context;

    public QASDKInstance sdkInstance;

    /**
     * Bridge object exposed to page scripts under jsInterfaceName; the constructor never leaves it
     * null, falling back to DefaultJsBridgeHandler.
     */
    public JsBridgeHandler config;

    /**
     * Taken from the bridge handler in the constructor and told when the view is attached to or
     * detached from a window.
     */
    public ClientHelper attachListener;

    /**
     * Holds the Bundle written by saveState in onPause; setupWebSettings reads it back so a new
     * view restores the previous history.
     */
    public WebStateStore stateStore;

    public WebViewErrorPageHelper webManager;

    /**
     * Origins whose geolocation request the user refused; created on the first refusal and
     * consulted in onGeolocationPermissionsShowPrompt.
     */
    public List<String> geoPermissionDomains;

    /**
     * Host of the URL most recently loaded or started, or null when that URL was empty or
     * unparsable; it is the key for allowedSslHosts in both the error callbacks and the dialog.
     */
    public String host;

    /**
     * Static, so accepting an SSL warning for a host applies to every FastWebView in the process
     * until the process ends.
     */
    public static Set<String> allowedSslHosts = new HashSet<>();

    /**
     * SSL handlers waiting for the user's answer; several can queue while the dialog is open, and
     * either button resolves and clears all of them.
     */
    public List<SslErrorHandler> sslErrorHandlers = new ArrayList<>();

    /**
     * Built once by showSslErrorDialog and reused; onDetachedFromWindow dismisses it and drops the
     * reference so the next error builds a new one.
     */
    public AlertDialog sslDialog;

    /**
     * At most one auth dialog is kept; a new auth request dismisses the previous one before
     * showing its own.
     */
    public Dialog httpAuthDialog;

    /**
     * Replaced on every permission request; cancellation and destroy dismiss the dialog of the
     * latest one.
     */
    public WebPermissionHandler permissionHandler;

    public ShouldOverrideUrlListener shouldOverrideListener;

    public FileChooserDownListener fileChooserDownListener;

    public FileChooserUpListener fileChooserUpListener;

    public InterceptUrlListener interceptUrlListener;

    public WhiteDomainListener whiteDomainListener;

    /**
     * Set only when the constructor's context is an Activity; full-screen custom views,
     * orientation changes and the hardware acceleration flag all need it.
     */
    public Activity activity;

    /**
     * Requested orientation from before entering full screen, restored by exitFullscreen.
     */
    public int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public boolean supportZoom = false;

    /**
     * Makes the final navigation decision in handleOverrideUrl once the local checks have passed.
     */
    public WebUrlHandler urlHandler;

    /**
     * Y of the previous touch event in the view's own coordinates, corrected for any movement of
     * the view caused by the nested parent.
     */
    public int lastTouchY;

    /**
     * Index 1 receives the vertical window offset reported by the nested parent; index 0 is not
     * read.
     */
    public final int[] scrollOffset;

    public final int[] scrollConsumed;

    /**
     * Total vertical distance the parent has moved this view during the current gesture; it is
     * reset on ACTION_DOWN and added to each event so the WebView sees steady coordinates while
     * the view itself moves.
     */
    public int nestedOffsetY;

    public final NestedScrollHelper nestedHelper;

    /**
     * Checks URLs against restriction rules on three paths: in-page navigation, subresource
     * requests and src loads.
     */
    public DomainRestrictHelper jsFunctionChecker;

    public QAComponent component;

    /**
     * Sees every touch event before the WebView, through dispatchTouchEvent.
     */
    public ComponentTouchListener gestureHandler;

    // Orientation used while a custom view is shown full screen.
    public String fullScreenDirection = LANDSCAPE;

    public FrameLayout fullscreenHolder;

    /**
     * Non-null exactly while a custom view is in full screen; canGoBack and goBack use it to turn
     * the back action into leaving full screen.
     */
    public View customView;

    public WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Set when immersive mode was entered because the device has a navigation bar, so
     * onHideCustomView knows to leave it.
     */
    public boolean customViewShown = false;

    public boolean acceptThirdPartyCookies = false;

    /**
     * Name under which config is exposed to scripts; injectJsSdkFromAssets also writes it into the
     * injected script in place of the default name.
     */
    public String jsInterfaceName = SYSTEM;

    public PageListener pageListener;

    /**
     * False from onPageStarted until onPageFinished or a main-frame error; URL recording in
     * onPageFinished runs only on the false-to-true transition, so repeated finish callbacks for
     * one load record once.
     */
    public boolean pageFinished = true;

    /**
     * Regular expressions matched against whole URLs; a match makes in-page navigation stop and be
     * reported to interceptUrlListener.
     */
    public ArrayList<String> interceptUrlList = new ArrayList<>();

    /**
     * Set by setupH5Game; while it is non-null, onPageFinished skips URL recording and release
     * removes the game script interface.
     */
    public H5GameManager gameManager;

    /**
     * Builds a view with no SDK instance and the default bridge handler, so the state store gets
     * an empty package name.
     */
    public FastWebView(Context context) {
        this(context, null, null);
    }

    /**
     * The helpers are created before the bridge handler is chosen, and webManager.initViews runs
     * last, once every field it might touch is set.
     */
    public FastWebView(Context context, QASDKInstance sdkInstance, JsBridgeHandler config) {
        super(context);
        this.context = context;
        this.sdkInstance = sdkInstance;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        // Remote debugging of page contents is switched on only when running under the APK loader
        // environment.
        if (QAEnvironment.isApkLoader()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        urlHandler = new WebUrlHandler(this, sdkInstance);

        // Buffers used to dispatch nested scrolling from onTouchEvent.
        scrollOffset = new int[2];
        scrollConsumed = new int[2];

        setBackgroundColor(Color.WHITE);

        nestedHelper = new NestedScrollHelper(this);

        // Create domain restriction helper for JS functions.
        jsFunctionChecker = new DomainRestrictHelper();

        webManager = new WebViewErrorPageHelper(this, getContext());

        if (config != null) {
            this.config = config;
        } else {
            this.config = new DefaultJsBridgeHandler();
        }

        this.attachListener = this.config.getClientHelper();
        // Whether nested scrolling is on depends on the bridge handler; onTouchEvent checks the
        // same flag before doing any nested dispatch.
        setNestedScrollingEnabled(this.config.isEnabled());
        String packageName = "";
        // The package name is only taken from a handler passed in by the caller; with the default
        // handler, the state store is created with an empty name.
        if (config != null) {
            packageName = config.getBridge().getPackageName();
        }
        stateStore = new WebStateStore(context, packageName);
        webManager.initViews();
    }

    /**
     * The error helpers replace the current content with a plain-text message rather than
     * navigating to an error page.
     */
    public static void showFileNotFoundError(WebView webView) {
        webView.loadData("Error:File not found or empty.", "text/plain", "utf-8");
    }

    private static void renderFileSchemeError(WebView webView) {
        webView.loadData("Error:File scheme not support.", "text/plain", "utf-8");
    }

    public static void showHttpSchemeError(WebView webView) {
        webView.loadData("Error:Http scheme not support.", "text/plain", "utf-8");
    }

    public static void showPathUnauthorized(WebView webView) {
        webView.loadData("Error:Path is unauthorized.", "text/plain", "utf-8");
    }

    // Loading files of the local package is switched off.
    public final boolean isLocalFileEnabled() {
        // Because this returns false, the local-path branches in loadWebUrl and handleOverrideUrl
        // are never taken.
        return false;
    }

    public boolean isBlankPage() {
        // True only while the not-supported page is showing over about:blank; page start, finish
        // and title callbacks return early then, so listeners never see that placeholder.
        return this.webManager.isNotSupported() && "about:blank".equals(getUrl());
    }

    public boolean isWebManagerActive() {
        return this.webManager.isErrorPageShown();
    }

    public void hideFloatGame() {
        H5GameManager manager = this.gameManager;
        if (manager != null) {
            // Hides the float window of whichever app id the game manager reports as currently
            // shown.
            manager.showOrHideFloatGame(manager.getShowFloatWindowAppid(), false);
        }
    }

    public H5GameManager getH5GameManager() {
        return this.gameManager;
    }

    public WebUrlHandler getUrlHandler() {
        return this.urlHandler;
    }

    // Go back from the not-supported page.
    public void clearWebManager() {
        this.webManager.goBackFromUnsupported();
    }

    // Configure the WebView for H5 games.
    public void setupH5Game(QASDKInstance instance) {
        WebSettings settings = this.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(this.supportZoom);
        settings.setBuiltInZoomControls(this.supportZoom);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);

        // Without a context, the zoom and overview settings still apply but no game manager or
        // game script object is registered.
        if (this.context == null) {
            return;
        }
        this.gameManager = new H5GameManager(this.context, this, instance);

        //implementation of JSBridge is via addJavascriptInterface API.
        H5GameJsObject gameJs = new H5GameJsObject(this.gameManager);
        // The game object goes under its own interface name, separate from jsInterfaceName, so
        // both bridges can be present at once.
        this.addJavascriptInterface(gameJs, WebviewJsNameConfig.getJsInterfaceName("fastgame"));
    }

    /**
     * Installs both clients that carry in-page navigation checks and page callbacks, then restores
     * saved state; a page loaded before this call misses those checks and callbacks.
     */
    public void setupWebSettings() {
        WebSettings settings = this.getSettings();
        // The secure defaults are applied first, so each explicit setting below overrides them
        // where they overlap.
        SafeWebSettings.initWebviewAndSettings(this);

        // JavaScript setting.
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);

        // Set to handle DOM storage.
        settings.setDomStorageEnabled(true);

        // Zoom is switched off here and later set again from config.isSecure(), so the final zoom
        // state follows the bridge handler.
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setTextZoom(100);

        // Allow open page in new window.
        if (this.config.isDebuggable()) {
            // Multiple windows and script-opened windows are allowed only in debuggable mode;
            // new-window requests are then answered by config.onCreateWindow.
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setSupportMultipleWindows(true);
        } else {
            settings.setJavaScriptCanOpenWindowsAutomatically(false);
            settings.setSupportMultipleWindows(false);
        }

        // Set to allow auto media play.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setDatabaseEnabled(true);
        // Geolocation decisions are stored under the app-private directory named database.
        settings.setGeolocationDatabasePath(context.getDir("database", Context.MODE_PRIVATE).getPath());

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        File webViewCacheDir = context.getCacheDir();
        if (webViewCacheDir != null) {
            try {
                webViewCacheDir.getCanonicalPath();
            } catch (IOException e) {
                // ignore
            }
        }

        // Pages loaded over https may also load subresources over http.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        if (!TextUtils.isEmpty(this.config.getTag())) {
            // The user agent is replaced wholesale by the handler's tag when that tag is
            // non-empty; otherwise the platform default stays.
            settings.setUserAgentString(this.config.getTag());
        }

        // Set WebView with support zoom control gesture or not.
        this.supportZoom = this.config.isSecure();
        settings.setSupportZoom(this.supportZoom);
        settings.setBuiltInZoomControls(this.supportZoom);

        //implementation of JSBridge is via addJavascriptInterface API.
        this.addJavascriptInterface(config, jsInterfaceName);

        if (activity != null) {
            // Enable hardware acceleration for the window.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        initWebViewClient();
        setWebChromeClient(new WebChromeClient() {
            @Override
            @Nullable
            public View getVideoLoadingProgressView() {
                // A blank full-size frame is returned as the video loading view, so nothing extra
                // is drawn while a video buffers.
                FrameLayout frameLayout = new FrameLayout(FastWebView.this.getContext());
                frameLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0
                ));
                return frameLayout;
            }

            @Override
            public void onCloseWindow(WebView webView) {
                // Closing a script-opened window is reported to the bridge handler through
                // onPageLoaded.
                config.onPageLoaded(webView);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                printConsoleMessage(consoleMessage);
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return config.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {

            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                    final GeolocationPermissions.Callback callback) {
                // An origin refused earlier gets an immediate refusal, but only while the app
                // lacks both location permissions; with the permissions granted, the user is asked
                // again.
                if (geoPermissionDomains != null && geoPermissionDomains.contains(origin)
                        && !hasLocationPermission()) {
                    callback.invoke(origin, false, false);
                    return;
                }

                // The answer comes back through the bridge handler. A refusal adds the origin to
                // geoPermissionDomains, and retain is false, so WebView does not remember the
                // decision and asks again next time.
                config.setPermissionCallback(new BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (!result) {
                            if (geoPermissionDomains == null) {
                                geoPermissionDomains = new ArrayList<>();
                            }
                            geoPermissionDomains.add(origin);
                        }
                        callback.invoke(origin, result, false);
                    }
                });
            }

            @Override
            public void onHideCustomView() {
                // Leaves full screen first; immersive mode is then exited only if onShowCustomView
                // entered it, and a transparent status bar is restored when the window has
                // margins.
                exitFullscreen();
                if (customViewShown) {
                    FullScreenUtils.exitImmersiveModeCompat(FastWebView.this.getContext());
                }
                if (QAViewUtils.hasWindowMargin()) {
                    FullScreenUtils.setTransparentStatusBar(FastWebView.this.getContext());
                }
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                String packageName = config.getBridge().getPackageName();

                // Requests are refused outright when there is no package name or the origin yields
                // no host, because stored decisions are kept per package and host.
                if (TextUtils.isEmpty(packageName)) {
                    request.deny();
                    return;
                }
                String origin = request.getOrigin().toString();

                StringBuilder sb = new StringBuilder();
                sb.append(origin);
                sb.append(" request permission.");

                String hostName = WebPermissionHandler.parseHost(origin);
                if (TextUtils.isEmpty(hostName)) {
                    request.deny();
                    return;
                }

                // A fresh handler is created for each request and first checks stored decisions
                // before involving the user.
                permissionHandler = new WebPermissionHandler(sdkInstance, context,
                        packageName, hostName, request, config);
                permissionHandler.checkStoredPermissions();
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                if (permissionHandler != null) {
                    permissionHandler.dismissDialog();
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int currProgress) {
                if (pageListener != null) {
                    pageListener.onProgressChanged(currProgress);
                }
            }

            @Override
            public void onReceivedIcon(WebView webView, Bitmap bitmap) {
                super.onReceivedIcon(webView, bitmap);
                if (pageListener != null) {
                    pageListener.onReceivedIcon2(webView, bitmap);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // The title passed on is read from the view rather than the callback argument, and
                // nothing is sent while the blank placeholder is showing.
                if (isBlankPage()) {
                    return;
                }
                if (pageListener != null) {
                    pageListener.onReceivedTitle(webView.getTitle());
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
                // Immersive mode is entered only when a navigation bar exists, and customViewShown
                // records that for onHideCustomView.
                if (FullScreenUtils.hasNavigationBar(FastWebView.this.getContext())) {
                    customViewShown = true;
                    FullScreenUtils.enableImmersiveModeCompat(FastWebView.this.getContext());
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // The listener's return value tells WebView whether it kept filePathCallback;
                // without a listener, the default implementation returns false and no chooser is
                // shown.
                if (fileChooserUpListener != null) {
                    return fileChooserUpListener.onShowFileChooser2(webView, filePathCallback, fileChooserParams);
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            // Called by older WebView versions that do not use onShowFileChooser.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                if (fileChooserDownListener != null) {
                    fileChooserDownListener.openFileChooser2(valueCallback, null, null);
                }
            }

            // The three overloads forward to one listener method, passing null for the arguments
            // that were not given.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                if (fileChooserDownListener != null) {
                    fileChooserDownListener.openFileChooser2(valueCallback, acceptType, null);
                }
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                if (fileChooserDownListener != null) {
                    fileChooserDownListener.openFileChooser2(valueCallback, acceptType, capture);
                }
            }
        });

        // When creating a new WebView, we read saved instance.
        Bundle state = stateStore.loadState();
        // An empty Bundle means nothing was stored, so history is restored only when onPause saved
        // some earlier.
        if (!state.isEmpty()) {
            this.restoreState(state);
        }
    }

    /**
     * Reads jssdk.js from the app assets in 4 KB chunks and, when a custom interface name is set,
     * rewrites every occurrence of the default name in the text; for example, with name myBridge,
     * each system becomes myBridge. The bytes are then Base64 encoded without line breaks so they
     * fit in one single-quoted script string, and atob decodes them in the page into a script
     * element appended to head. Any failure is logged, and both streams are closed in finally.
     */
    public final void injectJsSdkFromAssets() {
        InputStream input = null;
        ByteArrayOutputStream outputStream = null;

        try {
            input = QAEnvironment.getApplication().getAssets().open("jssdk.js");
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 4];
            int len;
            while (-1 != (len = input.read(buffer))) {
                outputStream.write(buffer, 0, len);
            }
            boolean isDefault = jsInterfaceName.equals(SYSTEM);
            byte[] dataArray = isDefault
                    ? outputStream.toByteArray()
                    : outputStream.toString("UTF-8").replace(SYSTEM, jsInterfaceName)
                    .getBytes(StandardCharsets.UTF_8);
            String jssdkBase64 = Base64.encodeToString(dataArray, Base64.NO_WRAP);
            String jsTemplate = "javascript:(function() {"
                    + "var parent = document.getElementsByTagName('head').item(0);"
                    + "var script = document.createElement('script');"
                    + "script.type = 'text/javascript';"
                    + "script.innerHTML = window.atob('%s');"
                    + "parent.appendChild(script)})()";
            loadUrl(String.format(jsTemplate, jssdkBase64));
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "injectLocalJsSdkFromAssets exception.");
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    //ignore
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    //ignore
                }
            }
        }
    }

    public final void initWebViewClient() {
        setWebViewClient(new WebViewClient() {
            // Runs the checks in a fixed order, and the first one that applies ends the
            // navigation: file: URLs get an error text; URLs outside the white domain are reported
            // to the listener; restricted URLs show the not-supported page, are recorded and are
            // reported with code 1001. Only then are file access turned off and host updated
            // before urlHandler decides. When no white domain listener is set, isUrlInWhiteDomain
            // returns true, so the listener call is not reached with null.
            public final boolean handleOverrideUrl(WebView webView, String url, @Nullable WebResourceRequest request) {
                StringBuilder sb = new StringBuilder();
                sb.append("handleOverrideUrl, url:");
                sb.append(url);
                if (FastWebView.this.isLocalFileEnabled() && FastWebView.this.isLocalPath(url)) {
                    FastWebView.this.loadLocalPackage(url);
                    return true;
                }

                if (hasFileScheme(url)) {
                    renderFileSchemeError(webView);
                    return true;
                }

                if (!FastWebView.this.isUrlInWhiteDomain(url)) {
                    FastWebView.this.whiteDomainListener.onUrlNotInWhiteDomain(url);
                    return true;
                }

                if (FastWebView.this.jsFunctionChecker.isUrlRestricted(url, 0)) {
                    FastWebView.this.webManager.showNotSupportedPage(url);
                    WebUrlRecorder.record(FastWebView.this.context, url);
                    WebEventReporter.reportWebError(url, 1001, "webJs");
                    return true;
                }

                FastWebView.this.setAllowFileAccess(false);
                FastWebView.this.host = FastWebView.this.parseHost(url);

                return FastWebView.this.urlHandler.handleUrl(url, request);
            }

            public boolean handleInterceptUrl(String url) {
                // A match blocks the navigation even when no listener is set; the listener only
                // gets notified.
                if (FastWebView.this.matchesInterceptPattern(url)) {
                    if (FastWebView.this.interceptUrlListener != null) {
                        FastWebView.this.interceptUrlListener.onInterceptUrl(url);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // When the page requests this exact script URL, the local asset copy is injected
                // as well; this callback only observes the request and does not stop it.
                if (url.equalsIgnoreCase("https://quickapp/js/jssdk.hapwebview.min.js")) {
                    FastWebView.this.injectJsSdkFromAssets();
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                StringBuilder sb = new StringBuilder();
                sb.append("onPageFinished, url: ");
                sb.append(url);
                // No listener call, error page refresh or recording happens while the blank
                // placeholder is showing.
                if (FastWebView.this.isBlankPage()) {
                    return;
                }
                if (FastWebView.this.pageListener != null) {
                    FastWebView.this.pageListener.onPageFinished2(webView, url, webView.canGoBack(), webView.canGoForward());
                }
                FastWebView.this.webManager.refreshErrorPage();

                if (!FastWebView.this.pageFinished) {
                    FastWebView.this.pageFinished = true;

                    // URL recording is skipped for H5 game pages.
                    if (FastWebView.this.gameManager == null) {
                        // Record the loaded URL.
                        WebUrlRecorder.record(FastWebView.this.context, url);

                        // Record the src of the first iframe as well.
                        try {
                            // The script returns the src of the first iframe. evaluateJavascript
                            // hands back JSON text, so a string arrives wrapped in quotes and a
                            // missing frame arrives as null; the check below drops those cases,
                            // and the quotes are stripped, so "\"abc\"" becomes abc.
                            FastWebView.this.evaluateJavascript("function getIframe(){var res; var iframe = document.getElementsByTagName('iframe'); if(iframe && iframe.item(0)) {res = iframe.item(0).src}; return res;}try{getIframe()}catch(e){}",
                                    new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String s) {
                                            if (TextUtils.isEmpty(s) || "\"\"".equals(s) || "null".equals(s)) {
                                                return;
                                            }
                                            String iframeSrc = s.replaceAll("\"", "");
                                            WebUrlRecorder.record(FastWebView.this.context, iframeSrc);
                                        }
                                    });
                        } catch (Exception exception) {
                            // LOG-IGNORE
                        }
                    }
                }

            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                if (FastWebView.this.isBlankPage()) {
                    return;
                }
                // Marks a new load in progress, so the next onPageFinished records its URL once.
                FastWebView.this.pageFinished = false;
                FastWebView.this.host = FastWebView.this.parseHost(url);
                if (FastWebView.this.pageListener != null) {
                    FastWebView.this.pageListener.onPageStarted2(url, webView.canGoBack(), webView.canGoForward());
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                // This callback also fires for failed subresources; pageFinished is only set when
                // the failed request is the current main URL, which stops a later finish from
                // recording a page that failed.
                String requestUrl = request.getUrl() == null ? "" : request.getUrl().toString();

                if (!TextUtils.isEmpty(webView.getUrl()) && webView.getUrl().equals(requestUrl)) {
                    FastWebView.this.pageFinished = true;
                }

                QASDKInstance instance = FastWebView.this.sdkInstance;
                Context context = FastWebView.this.context;
                BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();

                if (biNormAdapter != null) {
                    // The error code is read only on API 23 and later, where 404 is reported as a
                    // missing resource; older versions report a generic exception, and the
                    // listener receives code 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int errorCode = error.getErrorCode();
                        FastLogUtils.wF(TAG, "onReceivedError, msg:" + error.getDescription() + ", code:" + errorCode);
                        if (instance != null && context != null && errorCode == 404) {
                            String appName = JumpConstants.resolvePackageName(instance);
                            biNormAdapter.reportRuntimeException(context, appName, "webView received error cause resource not found");
                        }
                    } else {
                        if (instance != null && context != null) {
                            String appName = JumpConstants.resolvePackageName(instance);
                            String path = JumpConstants.getPagePath2(instance);
                            biNormAdapter.reportException(context, appName, path, "Web", "onReceivedError", "webView received error");
                        }
                    }
                }

                if (FastWebView.this.pageListener != null) {
                    // Tells the listener whether the user accepted SSL warnings for the current
                    // host earlier.
                    boolean allowedSslHost = allowedSslHosts.contains(FastWebView.this.host);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        FastWebView.this.pageListener.onPageError("page error", webView.getUrl(),
                                webView.canGoBack(), webView.canGoForward(), WebErrorType.GENERAL_ERROR, error.getErrorCode(),
                                "webView received error", allowedSslHost);
                    } else {
                        FastWebView.this.pageListener.onPageError("page error", webView.getUrl(),
                                webView.canGoBack(), webView.canGoForward(), WebErrorType.GENERAL_ERROR, 0,
                                "webView received error", allowedSslHost);
                    }
                }
                FastWebView.this.webManager.onReceivedError(request, error);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                StringBuilder sb = new StringBuilder();
                sb.append("onReceivedHttpAuthRequest:");
                sb.append(view.getUrl());
                sb.append(", host:");
                sb.append(host);
                if (FastWebView.this.httpAuthDialog != null) {
                    FastWebView.this.httpAuthDialog.dismiss();
                }
                WebHttpAuthHandler httpAuthHandler = new WebHttpAuthHandler(view.getContext());
                // The dialog receives the handler, so the user's answer goes straight back to
                // WebView.
                FastWebView.this.httpAuthDialog = httpAuthHandler.createAuthDialog(view.getUrl(), handler);
                FastWebView.this.httpAuthDialog.show();
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(webView, request, errorResponse);
                FastLogUtils.wF(TAG, "onReceivedHttpError");

                QASDKInstance instance = FastWebView.this.sdkInstance;
                Context context = FastWebView.this.context;

                // A 404 status is reported as a missing resource only when an SDK instance, a
                // context and a reporting adapter are all present; the listener and webManager are
                // told about every HTTP error.
                if (instance != null && context != null) {
                    int statusCode = errorResponse.getStatusCode();

                    BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                    if (biNormAdapter != null) {
                        if (statusCode == 404) {
                            String appName = JumpConstants.resolvePackageName(instance);
                            biNormAdapter.reportRuntimeException(context, appName, "webView received http error cause resource not found");
                        }
                    }
                }

                if (FastWebView.this.pageListener != null) {
                    boolean allowedSslHost = allowedSslHosts.contains(FastWebView.this.host);
                    FastWebView.this.pageListener.onPageError("http error", webView.getUrl(),
                            webView.canGoBack(), webView.canGoForward(), WebErrorType.HTTP_ERROR, errorResponse.getStatusCode(),
                            "webView received http error", allowedSslHost);
                }
                FastWebView.this.webManager.onReceivedHttpError(request, errorResponse);
            }

            // The error is reported first, then the certificate is checked again with the
            // application context. If the check passes, the request proceeds. If it fails, the
            // listener is told, and the request proceeds anyway when the current page host was
            // accepted before; otherwise the handler is queued and the shared dialog is shown. The
            // lookup uses the host of the current page, not of the failing resource.
            @Override
            public void onReceivedSslError(final WebView webView, final SslErrorHandler handler, SslError error) {
                FastLogUtils.wF(TAG, "WEBVIEW onReceivedSslError error");
                final QASDKInstance instance = FastWebView.this.sdkInstance;
                final Context context = FastWebView.this.context;
                if (instance != null && context != null) {
                    BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                    if (biNormAdapter != null) {
                        int primaryError = error.getPrimaryError();

                        String appName = JumpConstants.resolvePackageName(instance);
                        String path = JumpConstants.getPagePath2(instance);
                        ErrorInfo3 errorInfo = new ErrorInfo3(appName, "Web", String.valueOf(primaryError), "webView received ssl error");
                        errorInfo.setPagePath(path);
                        errorInfo.setExcepted(true);
                        biNormAdapter.reportServiceException(context, errorInfo);
                    }
                }
                final Context appCtx = webView.getContext().getApplicationContext();
                WebViewSSLCheck.checkServerCertificateNew(handler, error, error.getUrl(), appCtx, new WebViewSSLCheckThread.Callback() {
                    @Override
                    public void onProceed(Context callbackContext, String url) {
                        handler.proceed();
                    }

                    @Override
                    public void onCancel(Context callbackContext, String url) {
                        // Posted to the view's thread so the listener call, the handler list and
                        // the dialog are all used there.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                boolean allowedSslHost = allowedSslHosts.contains(FastWebView.this.host);
                                if (FastWebView.this.pageListener != null) {
                                    FastWebView.this.pageListener.onPageError("ssl error", webView.getUrl(),
                                            webView.canGoBack(), webView.canGoForward(), WebErrorType.CERTIFICATE_ERROR, SSL_ERROR_CODE,
                                            "webView received ssl error", allowedSslHost);
                                }
                                // The user already accepted certificate errors for this host.
                                if (allowedSslHost) {
                                    handler.proceed();
                                } else {
                                    // Ask the user whether to continue.
                                    FastWebView.this.sslErrorHandlers.add(handler);
                                    FastWebView.this.showSslErrorDialog();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, final WebResourceRequest request) {
                // Local paths that resolve to no package file fall back to default loading, which
                // skips the restriction check. Restricted URLs get an empty response with null
                // type, encoding and data, so the resource loads no content, and the not-supported
                // page is posted to the view's thread because this callback runs off it.
                String url = request.getUrl().toString();
                StringBuilder sb = new StringBuilder();
                sb.append("shouldInterceptRequest, url: ");
                sb.append(url);
                if (FastWebView.this.isLocalPath(url) && !FastWebView.this.hasPackage(url)) {
                    return null;
                }
                if (FastWebView.this.jsFunctionChecker.isUrlRestricted(url, 0)) {
                    FastWebView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            FastWebView.this.webManager.showNotSupportedPage(request.getUrl().toString());
                        }
                    });
                    WebEventReporter.reportWebError(url, 1001, "webIframe");
                    return new WebResourceResponse(null, null, null);
                }

                return super.shouldInterceptRequest(webView, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Return true when the url has been handled here.
                if (FastWebView.this.shouldOverrideListener != null) {
                    // The checks short-circuit in order: intercept patterns are tried only if
                    // handleOverrideUrl let the URL through, and the external listener is asked
                    // last.
                    return (handleOverrideUrl(webView, url, null)
                            || (handleInterceptUrl(url))
                            || (FastWebView.this.shouldOverrideListener.shouldOverrideUrl(url)));
                }
                return handleOverrideUrl(webView, url, null) || handleInterceptUrl(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // Return true when the url has been handled here.
                if (FastWebView.this.shouldOverrideListener != null) {
                    return (handleOverrideUrl(webView, request.getUrl().toString(), request)
                            || (handleInterceptUrl(request.getUrl().toString()))
                            || (FastWebView.this.shouldOverrideListener.shouldOverrideUrl(request.getUrl().toString())));
                }
                // Same order as the string variant, with the request passed on so urlHandler can
                // inspect it.
                return handleOverrideUrl(webView, request.getUrl().toString(), request) || handleInterceptUrl(request.getUrl().toString());
            }

        });
    }

    // Show a custom (full screen) view.
    public final void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // WebView is told at once that the view is hidden when one is already showing or there is
        // no activity, so it does not wait for a full screen that never appears.
        if (customView != null || activity == null) {
            callback.onCustomViewHidden();
            return;
        }

        savedOrientation = activity.getRequestedOrientation();
        // An unspecified orientation is resolved from the page's intent extra, so leaving full
        // screen returns to portrait instead of unspecified when the page asked for portrait.
        if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            String orientation = IntentUtils.getStringExtra(activity.getIntent(), "__sf_page_orientation");
            if (PORTRAIT.equals(orientation)) {
                savedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }

        // Screen fitting is told about full screen and the current orientation before the
        // orientation is locked, which may rotate the activity.
        ScreenFitUtil.setFullScreen(true);
        ScreenFitUtil.setEnterFullScreenOrientation(activity.getResources().getConfiguration().orientation);
        lockFullscreenOrientation();
        customView = view;
        customViewCallback = callback;

        FrameLayout decorView = (FrameLayout) SystemUtils3.castTo(
                activity.getWindow().getDecorView(), FrameLayout.class, false);
        fullscreenHolder = new FullscreenHolder(activity);
        // The custom view fills a black holder that is laid over everything else on the decor
        // view.
        fullscreenHolder.addView(customView, fullscreenLayoutParams);
        decorView.addView(fullscreenHolder, fullscreenLayoutParams);
        if (activity instanceof FullScreenHost) {
            ((FullScreenHost) activity).onFullScreenChanged(true, false);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public final void lockFullscreenOrientation() {
        switch (fullScreenDirection) {
            case PORTRAIT:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case LANDSCAPE:
            default:
                if (ScreenFitUtil.isLandForPort()) {
                    activity.getIntent().putExtra("__sf_skip_recreate", false);
                } else {
                    activity.getIntent().putExtra("__sf_skip_recreate", true);
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
        }
    }

    // Container that shows a custom view over the whole window.
    public static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Returning false leaves the back key unhandled here, so it reaches the activity
            // rather than the custom view.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return false;
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Every new touch re-applies immersive mode.
                FullScreenUtils.enableImmersiveModeCompat(getContext());
            }
            return super.onInterceptTouchEvent(event);
        }
    }

    /**
     * The buttons read sslErrorHandlers when clicked, so handlers queued after the dialog was
     * built are resolved too. Accepting adds the current host to allowedSslHosts and proceeds with
     * each handler; refusing cancels each one. The dialog cannot be cancelled by back or outside
     * taps, so every queued handler gets an answer.
     */
    public final void showSslErrorDialog() {
        if (sslDialog == null) {
            AlertDialog.Builder builder = DialogFactory.createAlertBuilder(context);

            builder.setMessage(1897005664);
            builder.setPositiveButton(1897005665, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    allowedSslHosts.add(FastWebView.this.host);

                    for (int i = 0; i < FastWebView.this.sslErrorHandlers.size(); i++) {
                        FastWebView.this.sslErrorHandlers.get(i).proceed();
                    }
                    FastWebView.this.sslErrorHandlers.clear();
                }
            });

            builder.setNegativeButton(1897005652, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    for (int i = 0; i < FastWebView.this.sslErrorHandlers.size(); i++) {
                        FastWebView.this.sslErrorHandlers.get(i).cancel();
                    }
                    FastWebView.this.sslErrorHandlers.clear();
                }
            });

            sslDialog = builder.create();
            sslDialog.setCancelable(false);
            sslDialog.setCanceledOnTouchOutside(false);
        }
        sslDialog.show();
    }

    public final void setAcceptThirdPartyCookies(boolean enable) {
        acceptThirdPartyCookies = enable;
        updateThirdPartyCookies();
    }

    /**
     * Cookies are allowed only when the app asked for them and the preference does not block them;
     * for example, accept true with blocked true gives false. onResume calls this again so a
     * changed preference takes effect, and errors from CookieManager are swallowed.
     */
    public final void updateThirdPartyCookies() {
        boolean isThirdCookiesBlocked = false;

        if (context != null) {
            IFastAppPreferences preferences = FastAppPreferencesUtil.getPreferences();
            if (preferences != null) {
                isThirdCookiesBlocked = preferences.getBooleanByProvider(
                        THIRD_PARTY_COOKIES_BLOCKED_KEY, false);
            }
        }

        boolean canAccessThirdPartyCookies = acceptThirdPartyCookies && (!isThirdCookiesBlocked);

        StringBuilder sb = new StringBuilder();
        sb.append("setAcceptThirdPartyCookies:isCpAllowThirdPartyCookies=");
        sb.append(acceptThirdPartyCookies);
        sb.append("  isThirdCookiesBlocked=");
        sb.append(isThirdCookiesBlocked);
        try {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, canAccessThirdPartyCookies);
        } catch (Exception e) {
            // LOG-IGNORE
        }
    }

    public final boolean hasPackage(String fileName) {
        // True when the URI resolves to a file path through the SDK instance.
        String packagePath = FileUtils2.resolveUri(sdkInstance, fileName);
        return !(TextUtils.isEmpty(packagePath));
    }

    public void loadLocalFile(String localFile) {
        File file;
        File parentDir;
        try {
            file = new File(localFile);
            parentDir = new File(file.getParent());
        } catch (Exception e) {
            showFileNotFoundError(this);
            return;
        }

        String baseUrl = "file://" + parentDir + File.separator;
        StringBuilder sb = new StringBuilder();
        sb.append("baseUrl--- ");
        sb.append(baseUrl);
        String readData = FileUtils2.readFileText(file);
        if (TextUtils.isEmpty(readData)) {
            showFileNotFoundError(this);
            return;
        }
        loadDataWithBaseURL(baseUrl, readData, "text/html", "UTF-8", null);
    }

    /**
     * Returns null for empty or malformed URLs; URIs without an authority also give a null host.
     */
    public final String parseHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            URI uri = new URI(url);
            return uri.getHost();
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public final boolean isHttpUrl(String url) {
        // Case-insensitive, and only plain http matches; an https URL returns false.
        return !TextUtils.isEmpty(url) && url.toLowerCase(Locale.US).startsWith("http://");
    }

    /**
     * Each pattern must match the entire URL, because String.matches anchors both ends. Empty
     * patterns are skipped, and a pattern that fails to compile is ignored rather than stopping
     * the loop.
     */
    public final boolean matchesInterceptPattern(String url) {
        if (TextUtils.isEmpty(url) || CollectionUtils.isEmpty(interceptUrlList)) {
            return false;
        }
        for (String interceptUrl : interceptUrlList) {
            if (TextUtils.isEmpty(interceptUrl)) {
                continue;
            }

            try {
                if (url.matches(interceptUrl)) {
                    return true;
                }
            } catch (PatternSyntaxException ex) {
                // LOG-IGNORE
            }
        }
        return false;
    }

    /**
     * Permissive by default: the URL passes without a listener, without package info or name,
     * without a white list provider, or when the package is not in the cloud list and its version
     * is below MIN_PACKAGE_VERSION. Only otherwise does the listener decide.
     */
    public final boolean isUrlInWhiteDomain(String url) {
        if (whiteDomainListener == null) {
            FastLogUtils.eF(TAG, "isUrlInWhiteDomain");
            return true;
        }
        FastAppInfo3 packageInfo = AppContextHolder2.INSTANCE.getPackageInfo();
        if (packageInfo == null) {
            FastLogUtils.iF(TAG, "isUrlInWhiteDomain packageInfo is empty");
            return true;
        }
        String rpkPkgName = packageInfo.getPackageName();
        if (TextUtils.isEmpty(rpkPkgName)) {
            FastLogUtils.iF(TAG, "isUrlInWhiteDomain rpkPkgName is empty");
            return true;
        }
        IFastAppWhiteList whiteList = FastAppWhiteListProvider.getWhiteList();
        if (whiteList == null) {
            return true;
        }
        if (!whiteList.inCloudWhiteDomain(rpkPkgName) && packageInfo.getVersionCode() < MIN_PACKAGE_VERSION) {
            return true;
        }
        return whiteDomainListener.isInWhiteDomain(url);
    }

    public void setInterceptUrlList(ArrayList<String> interceptUrlList) {
        // The list is kept by reference, so later changes by the caller affect matching.
        this.interceptUrlList = interceptUrlList;
    }

    // Make decision on whether can go back or not.
    @Override
    public boolean canGoBack() {
        // Full screen counts as one back step; on the blank placeholder, the error-page helper
        // decides instead of WebView history.
        if (customView != null) {
            return true;
        } else if (isBlankPage()) {
            return this.webManager.canGoBack();
        }
        return super.canGoBack();
    }

    // Handle customView when invoking goBack method.
    @Override
    public void goBack() {
        // Back first leaves full screen, without touching page history.
        if (customView != null && activity != null) {
            exitFullscreen();
            return;
        }
        super.goBack();
    }

    // Exit full screen media.
    private void exitFullscreen() {
        // Fields are cleared before WebView is told the view is hidden, so a nested call back into
        // this method finds nothing to do. If the decor view is not a FrameLayout, the method
        // returns with full-screen state unchanged.
        if (customView == null || activity == null) {
            return;
        }

        View decor = activity.getWindow().getDecorView();
        if (!(decor instanceof FrameLayout)) {
            return;
        }
        ((FrameLayout) decor).removeView(fullscreenHolder);
        fullscreenHolder = null;
        customView = null;
        customViewCallback.onCustomViewHidden();

        ScreenFitUtil.setFullScreen(false);
        ScreenFitUtil.setExitFullScreenOrientation(activity.getResources().getConfiguration().orientation);

        activity.setRequestedOrientation(savedOrientation);
        if (activity instanceof FullScreenHost) {
            ((FullScreenHost) activity).onFullScreenChanged(false, false);
        }
    }

    public final boolean isLocalPath(String url) {
        // A single leading slash counts as a package path, while a double slash is
        // protocol-relative and does not.
        return (url.startsWith("/") && !url.startsWith("//"))
                || FileUtils2.isInternalUri(url);
    }

    /**
     * An unresolvable path shows the unauthorized text; file access is switched on only for this
     * load, and the other load paths switch it off again.
     */
    public final void loadLocalPackage(String url) {
        String filePath = FileUtils2.resolveUri(sdkInstance, url);
        if (TextUtils.isEmpty(filePath)) {
            showPathUnauthorized(this);
            return;
        }
        this.setAllowFileAccess(true);
        loadLocalFile(filePath);
    }

    // Load web page according to incoming url.
    public void loadWebUrl(String url) {
        StringBuilder sb = new StringBuilder();
        sb.append("loadWebUrl: ");
        sb.append(url);
        if (isLocalFileEnabled() && isLocalPath(url)) {
            loadLocalPackage(url);
        } else if (hasFileScheme(url)) {
            renderFileSchemeError(this);
        } else {
            this.setAllowFileAccess(false);
            host = parseHost(url);

            Map<String, String> header = new HashMap<>();
            // Extra headers come from the bridge handler; the header-taking loadUrl is used only
            // when it added at least one.
            config.applyHeaders(header);

            if (!header.isEmpty()) {
                this.loadUrl(url, header);
            } else {
                this.loadUrl(url);
            }

            // The parent view's content description is set to the URL.
            ViewParent viewParent = getParent();
            if (viewParent instanceof View) {
                ((View) viewParent).setContentDescription(url);
            }
        }
    }

    private static boolean hasFileScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Case-insensitive; an empty or null URL is not a file URL.
        return url.toLowerCase(Locale.US).startsWith("file://");
    }

    /**
     * Plain http is refused only when hasWebSrc is set; restricted URLs are recorded and reported
     * with code 1001 before the not-supported page is shown, and URLs with unsupported script
     * functions are dropped with only a log line.
     */
    public void loadPageUrl(String url, boolean hasWebSrc) {
        if (hasWebSrc && this.isHttpUrl(url)) {
            showHttpSchemeError(this);
        } else if (this.jsFunctionChecker.isUrlRestricted(url, 0)) {
            WebUrlRecorder.record(this.context, url);
            WebEventReporter.reportWebError(url, 1001, "webSrc");
            this.webManager.showNotSupportedPage(url);
        } else {
            if (this.jsFunctionChecker.isUnsupportedJsFunction(url, "webSrc")) {
                FastLogUtils.eF(TAG, "not support JS Function");
                return;
            }
            this.loadWebUrl(url);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (attachListener != null) {
            attachListener.onAttached();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attachListener != null) {
            attachListener.onDetached();
        }
        // Queued handlers stay in sslErrorHandlers; the next SSL error builds a new dialog that
        // resolves them together with its own.
        if (sslDialog != null) {
            sslDialog.dismiss();
            sslDialog = null;
        }
    }

    /**
     * Called by the component before the view is detached and destroyed: the page stops loading and
     * the script bridge is taken away, so no call from the page reaches the component any more.
     */
    public void release() {
        stopLoading();
        // Only the current interface name is removed, so a name replaced earlier by
        // setJsInterfaceName is already gone.
        removeJavascriptInterface(this.jsInterfaceName);
        if (this.gameManager != null) {
            removeJavascriptInterface(WebviewJsNameConfig.getJsInterfaceName("fastgame"));
        }
        this.gameManager = null;
    }

    // Destroy internal resources.
    @Override
    public void destroy() {
        // Dialogs owned by this view are dismissed after the platform teardown so none outlives
        // it.
        super.destroy();

        if (this.httpAuthDialog != null) {
            this.httpAuthDialog.dismiss();
            this.httpAuthDialog = null;
        }
        if (this.permissionHandler != null) {
            this.permissionHandler.dismissDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Persist cookies.
        try {
            // Cookies are flushed to storage so they survive if the process is killed while
            // paused.
            CookieManager.getInstance().flush();
        } catch (Exception ex) {
            // LOG-IGNORE
        }

        // Save state when pausing.
        Bundle state = new Bundle();
        this.saveState(state);
        // The store is cleared before writing, so only the latest Bundle is ever restored.
        this.stateStore.clear();
        this.stateStore.store(state);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the cookie rule in case the blocking preference changed while paused.
        updateThirdPartyCookies();
    }

    /**
     * Splits each vertical move between the nested parent and the page. Worked example: down at y
     * 500, move to y 470 gives deltaY 30; if the parent pre-consumes 10 and shifts the view by
     * -10, deltaY drops to 20 and lastTouchY becomes 480. With scale 1, content height 2000 and
     * view height 1000, maxScrollY is 1000; at scrollY 995 the page can take min(5, 20) = 5, and
     * the other 15 are offered to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!config.isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        int eventY = (int) event.getY();
        // The accumulated parent offset is applied before the WebView sees the event, keeping its
        // coordinates relative to where the gesture began.
        event.offsetLocation(0.0F, nestedOffsetY);
        boolean handled;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handled = super.onTouchEvent(event);
                lastTouchY = eventY;
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                return handled;
            case MotionEvent.ACTION_MOVE:
                int deltaY = lastTouchY - eventY;
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    event.offsetLocation(0.0F, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                lastTouchY = eventY - scrollOffset[1];
                int maxScrollY = (int) (getScale() * getContentHeight() - getHeight());
                int scrollY = getScrollY();
                // Part of the move the page itself can still scroll.
                int consumedY = Math.min(maxScrollY - scrollY, Math.max(0, scrollY + deltaY) - scrollY);
                if (dispatchNestedScroll(0, consumedY, 0, deltaY - consumedY, scrollOffset)) {
                    event.offsetLocation(0.0F, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                    lastTouchY -= scrollOffset[1];
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handled = super.onTouchEvent(event);
                stopNestedScroll();
                return handled;
            default:
                return super.onTouchEvent(event);
        }
    }

    // Set the listener for file choosers of older WebView versions.
    public void setOnFileChooserListenerDown(FileChooserDownListener listener) {
        this.fileChooserDownListener = listener;
    }

    // Set the listener for onShowFileChooser.
    public void setOnFileChooserListenerUp(FileChooserUpListener listener) {
        this.fileChooserUpListener = listener;
    }

    // Set the listener asked whether to override url loading.
    public void setOnShouldOverrideUrlListener(ShouldOverrideUrlListener listener) {
        this.shouldOverrideListener = listener;
    }

    /**
     * Without a listener, URLs matching interceptUrlList are still blocked, just not reported.
     */
    public void setOnInterceptUrlListener(InterceptUrlListener listener) {
        this.interceptUrlListener = listener;
    }

    // set white domain listener.
    public void setWhiteDomainListener(WhiteDomainListener listener) {
        this.whiteDomainListener = listener;
    }

    /**
     * Read at the next showCustomView; only portrait gives portrait, and every other value gives
     * landscape.
     */
    public final void setFullScreenDirection(String direction) {
        this.fullScreenDirection = direction;
    }

    // Set whether or not the WebView should support zooming using its on-screen zoom controls and gestures.
    public void setSupportZoom(boolean canZoom) {
        // The field is updated as well, so a later setupH5Game applies the same zoom choice.
        this.supportZoom = canZoom;
        WebSettings settings = getSettings();
        settings.setSupportZoom(canZoom);
        settings.setBuiltInZoomControls(canZoom);
    }

    // Set algorithm of webpage layout in webview.
    public void setLayoutAlgorithm(WebSettings.LayoutAlgorithm layoutAlgorithm) {
        this.getSettings().setLayoutAlgorithm(layoutAlgorithm);
    }

    // Set whether the WebView uses a wide viewport.
    public void setUseWideViewPort(boolean useWideViewPort) {
        this.getSettings().setUseWideViewPort(useWideViewPort);
    }

    // Set webView property to load page in overview mode.
    public void setLoadWithOverviewMode(boolean overviewMode) {
        this.getSettings().setLoadWithOverviewMode(overviewMode);
    }

    // Set whether file access is allowed.
    public void setAllowFileAccess(Boolean allowAccess) {
        this.getSettings().setAllowFileAccess(allowAccess);
    }

    public void setUserAgent(String userAgent) {
        // Empty input is ignored and the current user agent stays.
        if (!TextUtils.isEmpty(userAgent)) {
            this.getSettings().setUserAgentString(userAgent);
        }
    }

    // Set enabled interface name for js callback.
    public void setJsInterfaceName(String jsInterfaceName) {
        if (!TextUtils.isEmpty(jsInterfaceName)) {
            // The same name is a no-op; otherwise the bridge moves to the new name, which page
            // scripts see after the next load, and later jssdk injections use it.
            if (this.jsInterfaceName.equals(jsInterfaceName)) {
                return;
            }
            this.removeJavascriptInterface(this.jsInterfaceName);
            this.addJavascriptInterface(this.config, jsInterfaceName);
            this.jsInterfaceName = jsInterfaceName;
        }
    }

    // Return current enabled jsInterfaceName.
    public String getCurrentJsInterfaceName() {
        return this.jsInterfaceName;
    }

    // Set listener callbacks for lifecycle method.
    public void setOnPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    // Component methods.
    @Override
    public QAComponent getComponent() {
        return this.component;
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    @Override
    public NestedScrollingListener getNestedScrollingListener() {
        // No nested scrolling listener is kept: the getter returns null and the setter ignores its
        // argument.
        return null;
    }

    @Override
    public void setNestedScrollingListener(NestedScrollingListener nestedScrollingListener) {

    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        if (ENABLED) {
            return nestedHelper.startNestedScroll(axes);
        }
        return false;
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        if (ENABLED) {
            return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
        }
        return false;
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        if (ENABLED) {
            return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
        }
        return false;
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean shouldScrollFirst(int dx, int dy) {
        if (ENABLED) {
            return true;
        } else {
            return false;
        }
    }

    // Fling the page content.
    @Override
    public void nestedFling(int velocityX, int velocityY) {
        if (ENABLED) {
            flingScroll(velocityX, velocityY);
        }
    }

    @Override
    public ComponentTouchListener getGesture() {
        return this.gestureHandler;
    }

    @Override
    public void setGesture(ComponentTouchListener gestureDetector) {
        this.gestureHandler = gestureDetector;
    }

    // Pass touch events to the gesture handler first.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.gestureHandler != null) {
            // The gesture handler's result is ignored, so the WebView always receives the event as
            // well.
            this.gestureHandler.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public final void printConsoleMessage(ConsoleMessage message) {
        int priority;
        switch (message.messageLevel()) {
            case TIP:
            case DEBUG:
                priority = Log.DEBUG;
                break;
            case LOG:
                priority = Log.INFO;
                break;
            case WARNING:
                priority = Log.WARN;
                break;
            case ERROR:
                priority = Log.ERROR;
                break;
            default:
                priority = Log.VERBOSE;
                break;
        }
        FastLogUtils.print2Ide(priority, String.format(Locale.ROOT, "[H5]%s(%s:%d)",
                message.message(), message.sourceId(), message.lineNumber()));
    }

    private boolean hasLocationPermission() {
        // Both fine and coarse location must be granted for this to return true.
        return PermissionUtils3.isPermissionGranted(context, "android.permission.ACCESS_FINE_LOCATION")
                && PermissionUtils3.isPermissionGranted(context, "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * isInWhiteDomain is the final check in isUrlInWhiteDomain; onUrlNotInWhiteDomain is called
     * when in-page navigation is blocked for that reason.
     */
    public interface WhiteDomainListener {
        boolean isInWhiteDomain(String url);

        void onUrlNotInWhiteDomain(String url);
    }

    public interface InterceptUrlListener {
        void onInterceptUrl(String url);
    }

    /**
     * Asked last in shouldOverrideUrlLoading; returning true stops WebView from loading the URL.
     */
    public interface ShouldOverrideUrlListener {
        boolean shouldOverrideUrl(String url);
    }

    /**
     * Handles file choosers from onShowFileChooser; returning true means the listener keeps the
     * callback and must complete it.
     */
    public interface FileChooserUpListener {
        boolean onShowFileChooser2(WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams);
    }

    public interface FileChooserDownListener {
        void openFileChooser2(ValueCallback<Uri> valueCallback, String acceptType, String capture);
    }

    /**
     * Receives page events; start, finish and title are not sent while the blank placeholder is
     * showing, and error callbacks carry the current URL, the navigation state and whether the
     * host's SSL warnings were accepted.
     */
    public interface PageListener {
        void onPageError(String type, String url, boolean canGoBack, boolean canGoForward, WebErrorType errorType,
                int errorCode, String description, boolean allowedSslHost);

        void onPageStarted2(String url, boolean canGoBack, boolean canGoForward);

        void onPageFinished2(WebView webView, String url, boolean canGoBack, boolean canGoForward);

        void onReceivedIcon2(WebView webView, Bitmap icon);

        void onProgressChanged(int progress);

        void onReceivedTitle(String title);
    }

    public interface PairCallback {
        void onPair(String key, String value);
    }
}
