/*
 * Wraps an Android WebView in a FrameLayout, configures it, and answers the callbacks that its
 * chrome client, web view client and JS bridge send back through WebViewCallback and FileStore.
 * The constructor builds the web view, a thin progress bar and the settings, and setSrc then loads
 * pages but refuses file URLs. File uploads run as a chain: onShowFileChooser stores the page's
 * callback and accept type, a dialog offers capture, recording or a picker, and a missing
 * permission can park the choice in pendingAction. The branches finish in
 * deliverFileChooserResult, which answers the page and clears that shared state. Location
 * permission requests, fullscreen video, back and forward keys, and downloads are also handled
 * here.
 */
package com.huawei.fastapp.webapp.component.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.ascf.components.webview.ProgressView;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.MediaItem;
import com.huawei.fastapp.BooleanResultCallback;
import com.huawei.fastapp.ClassResolver;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.FileProviderHelper;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FastAppWebChromeClient;
import com.huawei.fastapp.FileStore;
import com.huawei.fastapp.Filter;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.ImageFilterUtil;
import com.huawei.fastapp.LocationGuideHelper;
import com.huawei.fastapp.PermissionGuideDialog;
import androidx.core.content.ContextCompat;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.PermissionUtils3;
import com.huawei.fastapp.ResponseListener2;
import com.huawei.fastapp.ResultCallback2;
import com.huawei.fastapp.SslTrustWebViewClient;
import com.huawei.fastapp.UserAgentProvider;
import com.huawei.fastapp.WebViewCallback;
import com.huawei.fastapp.WebViewJsBridge;
import com.huawei.fastapp.album.Album;
import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.album.api.widget.Widget;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.api.view.webview.WebDownloader;
import com.huawei.fastapp.api.view.webview.WebUrlHandler;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.module.WebViewModule;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.secure.android.common.webview.SafeWebSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

// Host for the underlying webview, including styling and setup
public class WebviewWrapper extends FrameLayout implements WebViewCallback, DynamicPermissionListener, FileStore {
    public static final String TAG = "WebviewWrapper";

    /**
     * Values for pendingAction. Each names the capture to resume in
     * onRequestDynamicPermissionResult once the app-level permission is granted, and -1 means
     * nothing is pending.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_VIDEO = 2;
    public static final int REQUEST_AUDIO = 3;

    public Context context;
    public WebView webView = null;
    public ProgressView progressView = null;
    /**
     * Callback handed in by onShowFileChooser. deliverFileChooserResult answers it and then sets
     * it to null, so each request is answered at most once through that method.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Accept types of the current chooser request, flattened by onShowFileChooser into one
     * comma-separated string such as "image/png, .jpg". It selects the dialog branch and the
     * picker filters, and deliverFileChooserResult clears it.
     */
    public String acceptType;


    /**
     * Created on the first hasPermission call while sdkInstance is set. requestDynamicPermission
     * does nothing while it is still null.
     */
    public DynamicPermission dynamicPermission;

    /**
     * Set by the capture starters only when they have to wait for a permission.
     * deliverFileChooserResult resets it to -1.
     */
    public int pendingAction = -1;
    /**
     * Number of location permission requests in flight. It is raised before each request and
     * lowered as each result arrives, so startLocationGuide waits until a follow-up request has
     * also been answered.
     */
    public int pendingPermissionCount = 0;
    /**
     * Cached dialog asking for the location service to be turned on. updateLocationGuide builds it
     * lazily and releases it.
     */
    public PermissionGuideDialog locationGuideShow;

    public FastAppWebChromeClient chromeClient;

    /**
     * Holder added to the activity's decor view while a page shows fullscreen video. It is null
     * until onShowCustomView runs, and destroy sets it back to null.
     */
    public FrameLayout fullscreenContainer;

    /**
     * Last URL accepted by setSrc. hasEntry matches it exactly, alongside URLs that
     * WebViewModule.checkIsTrustUrl accepts.
     */
    public String src = null;
    /**
     * Caller waiting on a location permission request. It survives the follow-up request with code
     * 56 because that path returns early, and it is cleared after the final answer.
     */
    public BooleanResultCallback permissionCallback;
    public QASDKInstance sdkInstance;
    public ResponseListener2 pageCallback;

    public WebUrlHandler urlInterceptor;
    public AudioChoiceListener audioChoiceListener = new AudioChoiceListener();
    public boolean imageOnly = false;
    /**
     * Set only when the accept type is exactly ".mp4". VideoChoiceListener then limits the gallery
     * to files that fileFilter accepts.
     */
    public boolean videoMode = false;
    public VideoChoiceListener videoChoiceListener = new VideoChoiceListener();
    public Filter<String> fileFilter = new Filter<String>() {
        // Accepts any string ending in "mp4", with no check of case or of a dot before it.
        @Override
        public boolean accept(String attach) {
            return attach.endsWith("mp4");
        }
    };
    /**
     * Camera result. The returned file path is turned into a content URI through
     * FileProviderHelper before it reaches the page, and without a context the page gets null.
     */
    public ResultCallback2<String> captureCallback = new ResultCallback2<String>() {
        @Override
        public void onResult(@NonNull String result) {
            if (context != null) {
                File file = new File(result);
                Uri uri = FileProviderHelper.getUriForFile(context, file);
                deliverFileChooserResult(uri);
            } else {
                deliverFileChooserResult(null);
            }
        }
    };
    /**
     * The recorder result already arrives as a URI, so it is passed on unchanged while a context
     * is set.
     */
    public ResultCallback2<Uri> recordCallback = new ResultCallback2<Uri>() {
        @Override
        public void onResult(@NonNull Uri result) {
            if (context != null) {
                deliverFileChooserResult(result);
            } else {
                deliverFileChooserResult(null);
            }
        }
    };
    /**
     * Shared cancel handler for the camera and the recorder. It answers the page with null so the
     * chooser request does not stay open.
     */
    public ResultCallback2<String> cancelCallback = new ResultCallback2<String>() {
        @Override
        public void onResult(@NonNull String result) {
            deliverFileChooserResult(null);
        }

    };

    /**
     * Dialog controller of the latest download request. It is replaced on each new request and
     * reused when the write-storage permission result comes back.
     */
    public WebDownloader downloader;
    public LocationGuideHelper locationGuideHelper;
    /**
     * Cached dialog guiding the user to grant location permission. startLocationGuide builds it
     * lazily and releases it.
     */
    public PermissionGuideDialog locationGuideStart;

    /**
     * Single listener instances shared by every dialog. They read acceptType, imageOnly and
     * videoMode when the item is clicked, not when the dialog is built.
     */
    public ImageChoiceListener imageChoiceListener = new ImageChoiceListener();
    public MediaChoiceListener mediaChoiceListener = new MediaChoiceListener();

    /**
     * The component is used both as the context source and as sdkInstance. If creating the WebView
     * throws AndroidRuntimeException, construction stops early: webView stays null and no URL
     * handler, settings or child views are set up.
     */
    public WebviewWrapper(@NonNull HostComponent component, ResponseListener2 callback) {
        super(component.getContext());
        context = component.getContext();
        sdkInstance = component;
        pageCallback = callback;
        try {
            webView = new WebView(context);
        } catch (AndroidRuntimeException wve) {
            // WebView could not be created
            return;
        }
        urlInterceptor = new WebUrlHandler(webView, sdkInstance);
        // initProgressView must run before initWebSettings, because the chrome client and the web
        // view client created there receive progressView.
        initProgressView(context);
        initWebSettings();
        LayoutParams webParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(webView, webParams);
        if (progressView != null) {
            // Layout params take raw pixels, so the bar is 3 px high. It is added after the web
            // view and therefore drawn above it.
            LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, 3);
            addView(progressView, progressParams);
        }
    }

    /**
     * The inflation constructors set up nothing: the context field, webView, the clients and
     * sdkInstance all stay null. Methods that check context then take their null paths.
     */
    public WebviewWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WebviewWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Requires context to be an Activity, since the cast throws ClassCastException otherwise.
     * exitFullscreen uses it to return to portrait.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation){
        ((Activity)context).setRequestedOrientation(requestedOrientation);
    }

    /**
     * The webview is detached from its parent before it is destroyed. Both clients are cleared
     * first, so no callback reaches this wrapper after teardown. webView is null afterwards, and
     * removeEntry and getUrl check for that.
     */
    public void destroy() {
        if (fullscreenContainer != null) {
            fullscreenContainer.removeAllViews();
            fullscreenContainer = null;
        }
        if (webView != null) {
            ViewGroup parent = ActivityUtils.castTo(webView.getParent(), ViewGroup.class, true);
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Deliver the result of the file chooser action to
     * the outstanding callback.
     *
     * @param uri return uri
     */
    public void deliverFileChooserResult(Uri uri) {
        if (fileChooserCallback != null) {
            // The check is LOLLIPOP or later, so on API 20 and below null is
            // delivered even when a uri was picked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (uri == null) {
                    fileChooserCallback.onReceiveValue(null);
                } else {
                    fileChooserCallback.onReceiveValue(new Uri[] {uri});
                }
            } else {
                fileChooserCallback.onReceiveValue(null);
            }
        }
        // This state is reset even when no callback was pending. The next chooser request
        // therefore starts with no accept type and no parked capture.
        fileChooserCallback = null;
        acceptType = null;
        pendingAction = -1;
    }

    /**
     * Leaving fullscreen always forces portrait orientation, whatever orientation was set before.
     */
    public void exitFullscreen() {
        chromeClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The bar is created invisible and tinted from an app color resource, then handed to both
     * clients in initWebSettings.
     */
    public final void initProgressView(Context context) {
        progressView = new ProgressView(context);
        progressView.setVisibility(View.INVISIBLE);
        @SuppressLint("ResourceType") int progressColor = context.getResources().getColor(1896221347);
        progressView.setColor(progressColor);
    }

    /**
     * receive the result of a runtime permission request
     *
     * @param requestCode requestCode
     * @param permissions requested permissions
     * @param results grant results
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // Every runtime permission result arrives here and is dispatched by request code: 13 for
        // storage reads, 27 for download writes, and 12 or 56 for location. PermissionUtils2's
        // pending request is cleared first.
        PermissionUtils2.clearPendingRequest();
        handleStorageResult(requestCode, results);
        if (27 == requestCode){
            onWriteStorageResult(results);
        }
        if ((12 == requestCode || 56 == requestCode)
                && permissionCallback != null) {
            // Example: request 12 raised the count to 1, and its result lowers it to 0. If
            // PermissionUtils2.shouldRequestAgain agrees, the count goes back to 1 and only fine
            // location is asked again under 56. The 56 result can't ask again, so it always
            // reaches the decision below.
            adjustPermissionCount(-1);
            if (PermissionUtils2.shouldRequestAgain(permissions, results)
                    && requestCode != 56) {
                adjustPermissionCount(1);
                requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                        56);
                return;
            }
            // Only the first entry is read; for code 12 that is fine location, the first
            // permission asked. A denial also tries the permission guide, which startLocationGuide
            // skips while the count is above 0.
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                permissionCallback.onResult(true);
            } else {
                permissionCallback.onResult(false);
                startLocationGuide();
            }
        }
        permissionCallback = null;
    }

    public final void requestLocationPermission(final BooleanResultCallback permissionResult) {
        // Unless the helper reports isLocationServiceEnabled as true, the caller gets false
        // without any permission request, and the location service guide is shown or released
        // instead.
        if (!getLocationGuideHelper().isLocationServiceEnabled(context)) {
            if (permissionResult != null) {
                permissionResult.onResult(false);
            }
            updateLocationGuide();
            return;
        }
        // hasLocationPermission needs both fine and coarse location. Otherwise, with an Activity,
        // the answer arrives later through onRequestPermissionsResult.
        if (hasLocationPermission()) {
            permissionResult.onResult(true);
            return;
        }
        // A runtime request needs an Activity, and requestPermissions returns silently without
        // one. In that case the caller gets false at once.
        if (context instanceof Activity) {
            permissionCallback = permissionResult;
            adjustPermissionCount(1);
            requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 12);
        } else {
            permissionResult.onResult(false);
        }
    }

    private void adjustPermissionCount(int adjust) {
        pendingPermissionCount += adjust;
    }

    /**
     * Returns true only when fine and coarse location are both granted; either one alone counts as
     * missing.
     */
    private boolean hasLocationPermission() {
        if (PermissionUtils3.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionUtils3.isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasEntry(String url) {
        if (src.equals(url)) {
            return true;
        }
        if (WebViewModule.checkIsTrustUrl(url)) {
            return true;
        }
        return false;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebSettings() {
        // The explicit setters below run after SafeWebSettings.initWebviewAndSettings, so for any
        // option set in both places the values below are the ones that remain.
        SafeWebSettings.initWebviewAndSettings(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setSupportZoom(false);
        // Text zoom is pinned at 100 percent, so the system font size does not scale page text.
        webSettings.setTextZoom(100);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSaveFormData(true);
        webSettings.setBuiltInZoomControls(true);// 显示放大缩小
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setUseWideViewPort(true);
        webSettings.setGeolocationEnabled(true);
        // Force dark exists from API 29. Turning it off keeps pages in their own colors when the
        // system is in dark mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webSettings.setForceDark(WebSettings.FORCE_DARK_OFF);
        }
        UserAgentProvider userAgentProvider = new UserAgentProvider();
        String defaultUserAgent = WebSettings.getDefaultUserAgent(sdkInstance.getContext());
        // The user agent is the value UserAgentProvider resolves from the platform default, with a
        // fixed suffix appended after a space.
        String userAgent = userAgentProvider.resolveUserAgent(sdkInstance, defaultUserAgent) + " mode-quickapp";
        webSettings.setUserAgentString(userAgent);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Page scripts reach native code through the object registered as QaJSBridge, which is
        // given sdkInstance, this wrapper and pageCallback.
        webView.addJavascriptInterface(new WebViewJsBridge(sdkInstance, this, pageCallback), "QaJSBridge");
        // chromeClient is kept in a field because key handling and exitFullscreen ask it about the
        // fullscreen custom view.
        chromeClient = new FastAppWebChromeClient(progressView, this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new SslTrustWebViewClient(sdkInstance, progressView, this));
        webView.setDownloadListener(new FileDownloadListener());
    }

    public static boolean isFileUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.toLowerCase(Locale.US).startsWith("file://");
    }

    public static void loadFileSchemeError(WebView webView) {
        // Replaces the page content with a plain-text error message instead of loading the file.
        webView.loadData("Error:File scheme not support.", "text/plain", "utf-8");
    }

    @Override
    public void onShowCustomView(View view) {
        FrameLayout decorView = (FrameLayout) ActivityUtils.castTo(ActivityUtils
                .castTo(context, Activity.class, false).getWindow().getDecorView(), FrameLayout.class, true);
        fullscreenContainer = new FullscreenHolder(context);
        fullscreenContainer.addView(view);
        decorView.addView(fullscreenContainer);
    }

    @Override
    public FrameLayout getVideoFullView() {
        return null;
    }

    /**
     * FastAppWebChromeClient calls this last in its onShowCustomView, after the view went to
     * onShowCustomView, so the fullscreen holder is made visible here.
     */
    @Override
    public void onHideCustomView() {
        fullscreenContainer.setVisibility(VISIBLE);
    }

    /**
     * WebViewJsBridge hands its JS callbacks back through this FileStore call: the javascript: url
     * it gives is loaded in the web view.
     */
    @Override
    public void removeEntry(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onProgressHide() {
        webView.setVisibility(VISIBLE);
    }

    @Override
    public void onPageEvent(BooleanResultCallback permissionResult) {
        if (sdkInstance != null) {
            String pkgName = ((FastSDKInstance) sdkInstance).getPackageInfo().getPackageName();
            final DynamicPermission dynamicPermission = new DynamicPermission(context);
            // 如果有定位权限则继续走定位流程
            if (dynamicPermission.checkPermission(pkgName, "ACCESS_FINE_LOCATION")) {
                requestLocationPermission(permissionResult);
            } else {
                dynamicPermission.requestDynamicPermission(sdkInstance, new DynamicPermissionListener() {
                    @Override
                    public void onRequestDynamicPermissionResult(boolean result) {
                        if (result) {
                            requestLocationPermission(permissionResult);
                        } else {
                            permissionResult.onResult(false);
                        }
                    }
                }, "ACCESS_FINE_LOCATION");
            }
        } else {
            permissionResult.onResult(false);
        }
    }

    @Override
    public void onBackPressed() {
        webView.setVisibility(INVISIBLE);
    }

    @Override
    public void onReload() {
        fullscreenContainer.setVisibility(GONE);

    }

    @Override
    public void onError(String errorMsg) {
        pageCallback.onFailure(errorMsg);
    }

    @Override
    public void onTitleReceived(String title) {
        pageCallback.onSuccess(title);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // The page's callback is stored before any dialog appears, so the dialog branches can
        // answer it later through deliverFileChooserResult.
        fileChooserCallback = filePathCallback;
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
            String acceptTypes = Arrays.toString(fileChooserParams.getAcceptTypes());
            // Example: accept types {"image/png", ".jpg"} become "[image/png, .jpg]", which is 17
            // chars long, so size is 16 and substring(1, 16) yields "image/png, .jpg". An empty
            // array gives "[]", so size is 1 and acceptType becomes "", which the dialog treats as
            // having no type.
            int size = 0;
            if (acceptTypes != null) {
                size = acceptTypes.length() - 1;
            } else {
                FastLogUtils.wF(TAG, " requestShowFileChooser acceptType is null");
            }
            if (size > 0 && acceptTypes.length() > size - 1) {
                acceptType = acceptTypes.substring(1, size);
            } else {
                FastLogUtils.wF(TAG, " requestShowFileChooser acceptType substring exception");
            }
            StringBuilder strBuild = new StringBuilder();

            strBuild.append(" mAcceptType ");
            strBuild.append(acceptType);
            strBuild.append(" acceptTypes ");
            strBuild.append(fileChooserParams.getAcceptTypes().length);

        }
        // The chooser dialog is shown only for an Activity context. Otherwise the page is answered
        // with null right away.
        if (context instanceof Activity) {
            showFileChooserDialog();
            return true;
        } else {
            deliverFileChooserResult(null);
            return false;
        }
    }

    @Override
    public boolean shouldOverrideUrl(String url, WebResourceRequest request) {
        // URL loading decisions are delegated to the WebUrlHandler built in the constructor.
        return urlInterceptor.handleUrl(url, request);
    }

    public void setSrc(String url) {
        // A refused file URL leaves src unchanged, so hasEntry still matches the previous page.
        if (isFileUrl(url)) {
            loadFileSchemeError(webView);
            return;
        }

        this.src = url;
        webView.loadUrl(url);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back or forward action except ACTION_UP is handled, which covers both key down and
        // repeat events.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            Log.e(TAG, "dispatchKeyEvent: " + event.getKeyCode());
            // While a fullscreen video is showing, back only leaves fullscreen and does not
            // navigate the history.
            if (chromeClient.hasCustomView()) {
                Log.e(TAG, "dispatchKeyEvent: isCustomView");
                exitFullscreen();
                return true;
            }

            if (webView.canGoBack()) {
                // The history entry before the current one is inspected first. If it is
                // about:blank, the key goes to default handling rather than stepping back onto an
                // empty page. At index 0 historyUrl stays "" and goBack runs.
                WebBackForwardList historyList = webView.copyBackForwardList();
                String historyUrl = "";
                int currentIndex = historyList.getCurrentIndex();
                if (currentIndex > 0) {
                    historyUrl = historyList.getItemAtIndex(currentIndex - 1).getUrl();
                }
                if (historyUrl.equals("about:blank")) {
                    return super.dispatchKeyEvent(event);
                }
                webView.goBack();
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_FORWARD && event.getAction() != KeyEvent.ACTION_UP) {
            if (webView.canGoForward()) {
                webView.goForward();
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public FastAppInfo3 getPackageInfo() {
        // Returns a new empty FastAppInfo3 instead of null when there is no sdkInstance.
        if (sdkInstance != null) {
            return ((FastSDKInstance) sdkInstance).getPackageInfo();
        } else {
            return new FastAppInfo3();
        }
    }

    public String getUrl() {
        if (webView == null) {
            return null;
        } else {
            return webView.getUrl();
        }
    }

    /**
     * Opens the gallery for a single image in two columns, with no crop or compression. A non-null
     * filter limits the MIME types shown. The current process name is passed to ClassResolver
     * before launching, and a pick goes to handleImageResult while a cancel answers null.
     */
    private void openImagePicker(Filter<String> filter, boolean camera) {
        if (context != null) {
            ClassResolver.setProcessName(ImageFilterUtil.getCurrentProcessName(context));
            Album.image(context)
                    .singleChoice()
                    .camera(camera)
                    .crop(false)
                    .filterMimeType(filter)
                    .compress(false)
                    .columnCount(2)
                    .widget(Widget.create(context)
                            .setTitle(1897007224)
                            .build())
                    .onResult(new ResultCallback2<ArrayList<AlbumFile>>() {
                        @Override
                        public void onResult(@NonNull ArrayList<AlbumFile> result) {
                            handleImageResult(result);
                        }
                    })
                    .onCancel(new ResultCallback2<String>() {
                        @Override
                        public void onResult(@NonNull String result) {
                            deliverFileChooserResult(null);
                        }
                    }).start();
        } else {
            deliverFileChooserResult(null);
        }
    }

    /**
     * Uses the same gallery settings for video. Results also come back as AlbumFile lists, so
     * handleImageResult converts them as well.
     */
    private void openVideoPicker(Filter<String> filter, boolean camera) {
        if (context != null) {
            ClassResolver.setProcessName(ImageFilterUtil.getCurrentProcessName(context));
            Album.video(context)
                    .singleChoice()
                    .camera(camera)
                    .filterMimeType(filter)
                    .compress(false)
                    .columnCount(2)
                    .crop(false)
                    .widget(Widget.create(context)
                            .setTitle(1897007224)
                            .build())
                    .onResult(new ResultCallback2<ArrayList<AlbumFile>>() {
                        @Override
                        public void onResult(@NonNull ArrayList<AlbumFile> result) {
                            handleImageResult(result);
                        }
                    })
                    .onCancel(new ResultCallback2<String>() {
                        @Override
                        public void onResult(@NonNull String result) {
                            deliverFileChooserResult(null);
                        }
                    }).start();
        } else {
            deliverFileChooserResult(null);
        }
    }

    /**
     * Opens the audio list with no MIME filter. Items come back as MediaItem and are converted by
     * handleAudioResult.
     */
    private void openAudioPicker() {
        if (context != null) {
            ClassResolver.setProcessName(ImageFilterUtil.getCurrentProcessName(context));
            Album.audio(context).filterMimeType(null)
                    .compress(false)
                    .columnCount(2)
                    .crop(false)
                    .widget(Widget.create(context)
                            .setTitle(1897007224)
                            .build())
                    .onResult(new ResultCallback2<ArrayList<MediaItem>>() {
                        @Override
                        public void onResult(@NonNull ArrayList<MediaItem> result) {
                            handleAudioResult(result);
                        }
                    }).onCancel(new ResultCallback2<String>() {
                @Override
                public void onResult(@NonNull String result) {
                    deliverFileChooserResult(null);
                }
            }).start();
        } else {
            deliverFileChooserResult(null);
        }
    }

    private void requestStoragePermission () {
        // From API 33 the three media read permissions replace READ_EXTERNAL_STORAGE. Both forms
        // use code 13, which handleStorageResult picks up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] permissions = {Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO};
            requestPermissions(permissions, 13);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 13);
        }
    }

    private void handleStorageResult(int requestCode, @NonNull int[] results) {
        if (requestCode == 13) {
            // Only the first grant is checked: on API 33 and later that is READ_MEDIA_IMAGES, the
            // first one asked.
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                openDocumentPicker();
            } else {
                deliverFileChooserResult(null);
            }
        }
    }

    private boolean hasStoragePermission() {
        boolean result = false;
        // On API 33 and later, all three media permissions must be granted; any one missing sends
        // the dialog to requestStoragePermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            result = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED) && (
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO)
                            == PackageManager.PERMISSION_GRANTED) && (
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO)
                            == PackageManager.PERMISSION_GRANTED);
        } else {
            result = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED);
        }
        return result;
    }

    private void openDocumentPicker() {
        // Asks for any openable content of any MIME type. If starting the activity throws, for
        // example when no app handles the intent, the page is answered with null.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        try {
            ActivityNavigator.startActivityForResult((Activity) context, intent, 12);
        } catch (Exception e) {
            deliverFileChooserResult(null);
        }
    }

    private void showFileChooserDialog() {
        boolean isHandled = false;
        if (null != context) {
            AlertDialog.Builder builder = DialogFactory.createBuilder(context);
            builder.setTitle(1897007224);
            if (!TextUtils.isEmpty(acceptType)) {
                switch (acceptType) {
                    case "audio/*":
                        isHandled = true;
                        builder.setItems(new String[]{
                                context.getString(1897007221),
                                context.getString(1897007225)
                        }, audioChoiceListener);
                        break;
                    case "video/*":
                        isHandled = true;
                        showVideoOptions(builder);
                        break;
                    case ".mp4":
                        isHandled = true;
                        videoMode = true;
                        showVideoOptions(builder);
                        break;
                    default:
                        break;
                }
                if (!isHandled) {
                    isHandled = showAcceptTypeDialog(builder);
                }
            }
            if (!isHandled) {
                builder.setItems(new String[] {context.getString(1897007222), context.getString(1897007235),
                        context.getString(1897007221), context.getString(1897007226)}, mediaChoiceListener);
            }
            // The negative button and a back-key cancel both answer the page with null. Touches
            // outside the dialog are ignored, so the request can't be dropped silently that way.
            builder.setNegativeButton(1897005652, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    deliverFileChooserResult(null);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    deliverFileChooserResult(null);
                }
            });
            dialog.show();
        }
    }

    private void showVideoOptions(AlertDialog.Builder builder) {
        // The two items are matched by position in VideoChoiceListener: 0 is capture and 1 is the
        // gallery.
        builder.setItems(new String[]{
                context.getString(1897007235),
                context.getString(1897007228)
        }, videoChoiceListener);
    }

    private void requestPermissions(String[] permissions, int request) {
        // Results are routed to onRequestPermissionsResult through PermissionUtils2's callback
        // rather than the Activity's own handler. Without an Activity no request is made and no
        // result comes back.
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        PermissionUtils2.requestPermissions((Activity)context, permissions, request, new PermissionUtils2.PermissionCallback() {
            @Override
            public void onPermissionCallback(int requestCode, String[] perms, int[] grants) {
                onRequestPermissionsResult(requestCode, perms, grants);
            }
        });
    }

    private boolean showAcceptTypeDialog(AlertDialog.Builder builder) {
        String acceptTypeLower = acceptType.toLowerCase(Locale.getDefault());
        String[] acceptTypeArray = acceptTypeLower.split(",");
        boolean isImage = acceptTypeLower.contains(".png")
                || acceptTypeLower.contains(".jpg")
                || acceptTypeLower.contains(".jpeg")
                || acceptTypeLower.contains(".gif");
        if ((!acceptTypeLower.contains("image/") && !isImage)
                || (acceptTypeLower.contains("image/") && isImage)) {
            return false;
        }
        if (acceptTypeArray.length == 1) {
            imageOnly = !acceptTypeArray[0].trim().equals("image/*");
        } else {
            imageOnly = true;
        }
        builder.setItems(new String[] {context.getString(1897007222),
                context.getString(1897007227)}, imageChoiceListener);
        return true;
    }

    private void startImageCapture() {
        // Checks the app-level permission through DynamicPermission, not the OS grant. When it is
        // missing, the capture is parked in pendingAction and resumed by
        // onRequestDynamicPermissionResult.
        if (!hasPermission("CAMERA")) {
            requestDynamicPermission("CAMERA");
            pendingAction = REQUEST_CAMERA;
            return;
        }
        if (context != null) {
            ClassResolver.setProcessName(ImageFilterUtil.getCurrentProcessName(context));
            // The photo is written to an external file path, while a cache path with the same
            // prefix and extension is passed as the directory.
            String imagePath = ImageFilterUtil.buildExternalFilePath(sdkInstance, "Image", ".jpg");
            String thumbnailPath = ImageFilterUtil.buildCacheFilePath(
                    sdkInstance, "Image", ".jpg"
            );
            Album.camera(context)
                    .image()
                    .filePath(imagePath)
                    .directory(thumbnailPath)
                    .onResult(captureCallback)
                    .onCancel(cancelCallback)
                    .start();
        } else {
            deliverFileChooserResult(null);
        }
    }

    private void startVideoCapture() {
        if (!hasPermission("CAMERA")) {
            requestDynamicPermission("CAMERA");
            pendingAction = REQUEST_VIDEO;
            return;
        }
        if (context != null) {
            ClassResolver.setProcessName(ImageFilterUtil.getCurrentProcessName(context));
            // Same pattern as image capture, with a video prefix, .mp4 paths and quality 1.
            String moviePath = ImageFilterUtil.buildExternalFilePath(sdkInstance, "Video", ".mp4");
            String thumbnailPath = ImageFilterUtil.buildCacheFilePath(
                    sdkInstance, "Video", ".mp4");
            Album.camera(context)
                    .video()
                    .filePath(moviePath)
                    .directory(thumbnailPath)
                    .quality(1)
                    .onResult(captureCallback)
                    .onCancel(cancelCallback)
                    .start();
        } else {
            deliverFileChooserResult(null);
        }
    }

    private void startAudioRecording() {
        if (!hasPermission("RECORD_AUDIO")) {
            requestDynamicPermission("RECORD_AUDIO");
            pendingAction = REQUEST_AUDIO;
            return;
        }
        if (context != null) {
            ClassResolver.setProcessName(ImageFilterUtil.getCurrentProcessName(context));
            // The recording path is a cache file ending in .amr. The result comes back as a URI
            // through recordCallback.
            String defaultPath = ImageFilterUtil.buildCacheFilePath(
                    sdkInstance, "Audio", ".amr");
            Album.audioRecorder(context)
                    .filePath(defaultPath)
                    .onResult(recordCallback)
                    .onCancel(cancelCallback)
                    .start();
        } else {
            deliverFileChooserResult(null);
        }
    }

    private void onWriteStorageResult(@NonNull int[] results) {
            // On a grant, the download that the dialog's button was waiting for is started. The
            // dialog is dismissed in either case.
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED){
                if (downloader != null){
                    downloader.startDownload();
                }
            }
        if (downloader != null){
            downloader.dismissDialog();
        }
    }

    private boolean hasPermission(String permission) {
        // pkgName stays null when there is no sdkInstance, and dynamicPermission is then only set
        // if it was created earlier.
        String pkgName = null;
        if (sdkInstance != null) {
            pkgName = ((FastSDKInstance) sdkInstance).getPackageInfo().getPackageName();
            if (dynamicPermission == null) {
                dynamicPermission = new DynamicPermission(sdkInstance.getContext());
            }
        }
        return dynamicPermission.checkPermission(pkgName, permission);
    }

    private void requestDynamicPermission(String permission) {
        if (dynamicPermission != null) {
            // Passes this wrapper as the listener, so the answer lands in
            // onRequestDynamicPermissionResult.
            dynamicPermission.requestDynamicPermission(sdkInstance, this, permission);
        }
    }

    private boolean canWriteExternalStorage() {
        // From API 30 no write permission is checked, and the download starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        return (ContextCompat.checkSelfPermission
                (sdkInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
    }

    private void requestWriteStorage() {
        // Code 27 is resolved in onRequestPermissionsResult through onWriteStorageResult.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 27);
    }

    /**
     * Reached when the location service is reported off. The guide dialog is created once and
     * reused; when the helper says no guide is needed, it is released and dropped.
     */
    private void updateLocationGuide() {
        if (context instanceof Activity) {
            if (getLocationGuideHelper().shouldShowGuide(context)) {
                if (locationGuideShow == null) {
                    locationGuideShow = getLocationGuideHelper().createEnabledGuide((Activity) context);
                }
                if (locationGuideShow != null) {
                    locationGuideShow.show();
                }
            } else {
                if (locationGuideShow != null) {
                    locationGuideShow.release();
                    locationGuideShow = null;
                }
            }
        }
    }

    private void startLocationGuide() {
        // Stays silent while a location request is still pending, so a denied first request
        // followed by a retry shows the guide only after the retry's result.
        if (pendingPermissionCount > 0) {
            return;
        }
        if (context instanceof Activity) {
            if (getLocationGuideHelper().shouldShowPermissionGuide(context,
                Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
            ) {
                if (locationGuideStart == null) {
                    locationGuideStart = getLocationGuideHelper().createPermissionGuide((Activity) context);
                }
                if (locationGuideStart != null) {
                    locationGuideStart.show();
                }
            } else {
                if (locationGuideStart != null) {
                    locationGuideStart.release();
                    locationGuideStart = null;
                }
            }
        }
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean result) {
        if (result) {
            if (pendingAction == REQUEST_CAMERA) {
                startImageCapture();
            } else if (pendingAction == REQUEST_VIDEO) {
                startVideoCapture();
            } else if (pendingAction == REQUEST_AUDIO) {
                startAudioRecording();
            } else {
                StringBuilder logBuilder = new StringBuilder();
                logBuilder.append("Unknown request action:");
                logBuilder.append(pendingAction);
            }
        } else {
            deliverFileChooserResult(null);
        }
    }

    private void handleImageResult(ArrayList<AlbumFile> result) {
        // Only the first item is used. Its path is turned into a content URI through
        // FileProviderHelper, and an empty or null list answers null.
        if (context != null && result != null && result.size() > 0) {
            AlbumFile mediaBean = result.get(0);
            if (mediaBean != null && mediaBean.getPath() != null) {
                File file = new File(mediaBean.getPath());
                Uri uri = FileProviderHelper.getUriForFile(context, file);
                deliverFileChooserResult(uri);
            }
        } else {
            deliverFileChooserResult(null);
        }
    }

    /**
     * Same rule as handleImageResult, using getPath as the file path of the first audio item.
     */
    private void handleAudioResult(ArrayList<MediaItem> result) {
        if (context != null && result != null && result.size() > 0) {
            MediaItem mediaBean = result.get(0);
            if (mediaBean != null && mediaBean.getPath() != null) {
                File file = new File(mediaBean.getPath());
                Uri uri = FileProviderHelper.getUriForFile(context, file);
                deliverFileChooserResult(uri);
            }
        } else {
            deliverFileChooserResult(null);
        }
    }

    public class MediaChoiceListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    startImageCapture();
                    break;
                case 1:
                    startVideoCapture();
                    break;
                case 2:
                    startAudioRecording();
                    break;
                case 3:
                    if (hasStoragePermission()) {
                        openDocumentPicker();
                    } else {
                        requestStoragePermission();
                    }
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }

    public class AudioChoiceListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    startAudioRecording();
                    break;
                case 1:
                    openAudioPicker();
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }

    public class VideoChoiceListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    startVideoCapture();
                    break;
                case 1:
                    if (videoMode) {
                        if (acceptType.contains("mp4")) {
                            openVideoPicker(fileFilter, false);
                        } else {
                            openVideoPicker(null, true);
                        }
                    } else {
                        openVideoPicker(null, true);
                    }
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }

    public class ImageChoiceListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    startImageCapture();
                    break;
                case 1:
                    if (imageOnly) {
                        Filter<String> imageFilter = ImageFilterUtil.createImageFilter(acceptType);

                        boolean isImage = acceptType.contains(".png")
                                || acceptType.contains(".gif")
                                || acceptType.contains(".jpg")
                                || acceptType.contains(".jpeg");

                        openImagePicker(imageFilter, !isImage);
                    } else {
                        openImagePicker(null, true);
                    }
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }

    public class FileDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            WebDownloader.UrlType downloadType = WebDownloader.getUrlType(url);
            if (downloadType != WebDownloader.UrlType.BUTT
                    && downloadType != WebDownloader.UrlType.BLOB) {
                if (downloader != null) {
                    downloader.dismissDialog();
                }
                downloader = new WebDownloader(sdkInstance.getContext());
                downloader.showDownloadDialog(url, userAgent, contentDisposition,
                        mimetype, contentLength, new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Below API 30 without the write permission, the click requests it
                                // under code 27, and onWriteStorageResult starts the download once
                                // it is granted.
                                if (canWriteExternalStorage()) {
                                    if (downloader != null) {
                                        downloader.startDownload();
                                        downloader.dismissDialog();
                                    }
                                } else {
                                    requestWriteStorage();
                                }
                            }
                        }, downloadType);
            }
        }
    }


    /**
     * Black container for fullscreen video. It handles the back key itself, so back leaves
     * fullscreen even though the wrapper is covered.
     */
    public class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Back is handled on every action here, including ACTION_UP. Returning false when no
            // custom view is showing lets the event continue to other handlers.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (chromeClient.hasCustomView()) {
                    Log.e(TAG, "dispatchKeyEvent: isCustomView");
                    exitFullscreen();
                    return true;
                } else {
                    return false;
                }
            } else {
                return super.dispatchKeyEvent(event);
            }
        }
    }

    @NonNull
    private LocationGuideHelper getLocationGuideHelper() {
        if (locationGuideHelper == null) {
            locationGuideHelper = new LocationGuideHelper();
        }
        return locationGuideHelper;
    }
}
