package com.huawei.fastapp.api.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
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

import com.huawei.fastapp.api.component.game.bridge.ComponentJsBridge;
import com.huawei.fastapp.api.component.game.js.JsInterfaceNames;
import com.huawei.fastapp.api.component.game.js.binding.JsInterfaceObject;
import com.huawei.fastapp.api.view.video.FastVideoView;
import com.huawei.fastapp.utils.AppLogger;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.ui.view.NestedScrollingListener;
import com.taobao.weex.ui.view.NestedScrollingView;
import com.taobao.weex.ui.view.UrlHandler;

import java.io.File;
import java.util.Locale;

/**
 * Implementing ComponentHost makes the owning WXComponent reachable for keyboard resizing.
 * Implementing NestedScrollingView lets a parent take part in vertical drags through scrollHelper.
 */
public class FastWebView extends WebView implements ComponentHost, NestedScrollingView {

    private static final String TAG = "FastWebView";
    private static final String WEIXIN_SCHEME = "weixin";
    private static final String ALIPAY_SCHEME = "alipay";
    private static final String ALIPAYS_SCHEME = "alipays";
    private static final String MQQAPI_SCHEME = "mqqapi";

    /**
     * Set through setComponent. While it is null, adjustForKeyboard does nothing.
     */
    private WXComponent component;
    private UrlHandler urlHandler;
    private PageListener pageListener;
    private FileChooserListener fileChooserListener;
    private WebBridgeClient client;
    /**
     * Non-null exactly while a custom (fullscreen) view is shown. canGoBack, goBack,
     * enterFullscreen and exitFullscreen all test it.
     */
    private View fullscreenView;
    private WebChromeClient.CustomViewCallback fullscreenCallback;
    /**
     * Set only when the constructing context is an Activity. Without it, fullscreen requests are
     * refused and the hardware-acceleration flag is not set.
     */
    private Activity activity;
    private FrameLayout fullscreenContainer;
    private static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * Captured in enterFullscreen and restored in exitFullscreen, so only the rotation forced by
     * fullscreen is undone.
     */
    private int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Scratch rectangle reused by the keyboard listener and adjustForKeyboard; its contents are
     * only valid right after each fill.
     */
    private Rect visibleRect = new Rect();
    /**
     * True only after the host view has been shrunk for the keyboard. Detach and onResume use it
     * to restore the height.
     */
    private boolean keyboardVisible;
    /**
     * Host view height taken when the keyboard opens and requested again when it closes.
     */
    private int savedHostHeight;
    // touch scroll
    private final NestedScrollingChildHelper scrollHelper;
    /**
     * Total window movement caused by the nested parent during the current gesture. It is added to
     * each event so the WebView sees steady coordinates, and it is reset on ACTION_DOWN.
     */
    private int scrollOffset;
    /**
     * Previous touch y in view coordinates, corrected for any window shift made by the parent.
     */
    private int lastTouchY;
    /**
     * Reused output arrays for nested dispatch; index 1 holds the vertical value.
     */
    private final int[] offsetInWindow;
    private final int[] consumedBuffer;
    // game js bridge
    ComponentJsBridge componentBridge;
    private Context context;
    public FastWebView(Context context) {
        this(context, null);
    }

    /**
     * scrollHelper must exist before setNestedScrollingEnabled is called, because the override
     * delegates to it. With no client, nested scrolling defaults to on.
     */
    public FastWebView(Context context,WebBridgeClient client) {
        super(context);
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        // Consulted by shouldOverrideUrlLoading for every navigation that is not a file URL.
        this.urlHandler = new UrlHandler(context);
        offsetInWindow = new int[2];
        consumedBuffer = new int[2];
        setBackgroundColor(Color.WHITE);
        scrollHelper = new NestedScrollingChildHelper(this);
        this.client = client;
        if (this.client != null){
            setNestedScrollingEnabled(client.isTouchScrollEnabled());
        }else{
            setNestedScrollingEnabled(true);
        }
    }

    public void setOnPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    public void setOnFileChooserListener(FileChooserListener listener) {
        this.fileChooserListener = listener;
    }

    public void loadUrlSafe(String url) {
        if (isFileUrl(url)){
            showFileSchemeError(this);
        }else{
            this.loadUrl(url);
        }
    }

    public void loadUrlForGame(String url, boolean isPageComponent){
        if (isPageComponent && isHttpUrl(url)){
            showHttpSchemeError(this);
        }else{
            loadUrlSafe(url);
        }
    }

    /**
     * Null or empty input returns false, so that input goes on to loadUrlSafe.
     */
    private boolean isHttpUrl(String url){
        if (TextUtils.isEmpty(url)) return false;
        boolean result = url.toLowerCase(Locale.US).startsWith("http://");
        return result;
    }

    private static boolean isFileUrl(String url){
        if (TextUtils.isEmpty(url)) return false;
        boolean result = url.toLowerCase(Locale.US).startsWith("file://");
        return result;
    }

    /**
     * loadData replaces whatever the view showed with this plain-text message.
     */
    private static void showFileSchemeError(WebView view){
        view.loadData("Error:File scheme not support.","text/plain","utf-8");
    }

    private static void showHttpSchemeError(WebView view){
        view.loadData("Error:Http scheme not support.","text/plain","utf-8");
    }

    /**
     * Locks down file and content access, blocks mixed content on 5.0 and later, and turns off
     * zoom with text zoom fixed at 100. It then installs both clients, so it must run before pages
     * load. initWithInstance sets zoom again, so whichever of the two runs last decides zoom.
     */
    public void initSettings() {
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setTextZoom(100);
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The client's string replaces the whole default user agent; the base client returns
        // "FastApp".
        if (client != null){
            settings.setUserAgentString(client.getUserAgent());
        }

        // Below API 17, every public method of an added object would be reachable from JavaScript.
        // So built-in bridge objects are removed and the client is not exposed. From API 17 on,
        // only the client's @JavascriptInterface methods are callable as "system".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }else{
            if (client != null){
                addJavascriptInterface(client, "system");
            }
        }
        // Skipped when the context is not an Activity.
        if (activity != null){
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setupWebViewClient();

        this.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (pageListener != null){
                    pageListener.onTitleChanged(view.getTitle());
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (pageListener != null){
                    pageListener.onProgressChanged2(newProgress);
                }
            }

            // Permission is asked for asynchronously through the client. The WebView callback gets
            // retain=false, so the answer is not remembered for the origin. With no client, the
            // request is denied at once.
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                if (client != null) {
                    client.requestGeolocationPermission(new PermissionCallback() {
                        @Override
                        public void onPermissionResult(boolean result) {
                            callback.invoke(origin, result, false);
                        }
                    });
                } else {
                    callback.invoke(origin, false, false);
                }
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                AppLogger.log(TAG,"we should hide geolocation permission prompt.");
            }

            // The single-Uri callback overloads pass the chooser request to the listener with a
            // label naming the platform range. Unused arguments are null, and the listener owns
            // completing uploadMsg.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (fileChooserListener != null){
                    fileChooserListener.onShowFileChooser2(uploadMsg, null, null,
                        null, null, null, "android < 3.0");
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                if (fileChooserListener != null){
                    fileChooserListener.onShowFileChooser2(uploadMsg, acceptType, null,
                        null, null, null, "3.0 < android < 4.0");
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                if (fileChooserListener != null){
                    fileChooserListener.onShowFileChooser2(uploadMsg, acceptType, capture,
                        null, null, null, "4.0 < android < 4.3");
                }
            }

            // Returning the listener's result tells the WebView whether filePathCallback will be
            // answered. With no listener, the default handling applies.
            @Override
            public boolean onShowFileChooser(final WebView webView,
                                             ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (fileChooserListener != null){
                    return fileChooserListener.onShowFileChooser2(null, null, null,
                        webView, filePathCallback, fileChooserParams, "5.0 < android ");
                }else{
                    return super.onShowFileChooser(webView,filePathCallback,fileChooserParams);
                }
            }

            // An empty full-size layout is shown in place of a loading indicator while video
            // buffers.
            @Nullable
            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                enterFullscreen(view, callback);
            }

            @Override
            public void onHideCustomView() {
                exitFullscreen();
            }

        });
    }

    /**
     * A second request, or one with no activity, is refused at once by reporting the view as
     * hidden. Otherwise the orientation is saved, landscape is forced, and the view is wrapped in
     * a black FullscreenContainer on top of the decor view. An activity that implements
     * FullscreenListener is then told of the change.
     */
    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback){
        if (fullscreenView != null || activity == null){
            callback.onCustomViewHidden();
            return;
        }
        originalOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullscreenView = view;
        fullscreenCallback = callback;
        // Assumes the window's decor view is a FrameLayout, as the cast requires.
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        fullscreenContainer = new FullscreenContainer(activity);
        fullscreenContainer.addView(view, MATCH_PARENT_PARAMS);
        decor.addView(fullscreenContainer, MATCH_PARENT_PARAMS);
        if (activity instanceof FastVideoView.FullscreenListener) {
            ((FastVideoView.FullscreenListener) activity).onFullscreenChange(true);
        }
    }

    /**
     * A no-op when not in fullscreen. It undoes enterFullscreen in order: it removes the
     * container, clears state, tells the WebView the view is hidden, restores the orientation and
     * then notifies the listener.
     */
    private void exitFullscreen() {
        if (fullscreenView == null || activity == null){
            return;
        }
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        fullscreenView = null;
        fullscreenCallback.onCustomViewHidden();
        activity.setRequestedOrientation(originalOrientation);
        if (activity instanceof FastVideoView.FullscreenListener) {
            ((FastVideoView.FullscreenListener) activity).onFullscreenChange(false);
        }
    }

    private void setupWebViewClient(){
        this.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean result = false;
                if (isFileUrl(url)){
                    showFileSchemeError(webView);
                    result = true;
                }else{
                    result = urlHandler.shouldOverrideUrlLoading(url);
                }
                return result;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (pageListener != null){
                    pageListener.onPageStarted2(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // History flags are passed so the listener can update back and forward controls
                // once each load ends.
                super.onPageFinished(view, url);
                if (pageListener != null){
                    pageListener.onPageFinished2(view, url, view.canGoBack(), view.canGoForward());
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Each error kind reaches the listener as code "error" with a fixed message; the
                // request or response details are not passed on.
                super.onReceivedError(view, request, error);
                if (pageListener != null){
                    pageListener.onError("error","page error");
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (pageListener != null){
                    pageListener.onError("error","http error");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base WebViewClient cancels the request on SSL errors, so the page does not
                // load and the listener gets "ssl error".
                super.onReceivedSslError(view, handler, error);
                if (pageListener != null){
                    pageListener.onError("error","ssl error");
                }
            }
        });
    }
    /**
     * Reporting true while fullscreen makes back handling call goBack, which closes the video
     * first. The next back press then walks history as usual.
     */
    @Override
    public boolean canGoBack() {
        if(fullscreenView != null){
            return true;
        }
        return super.canGoBack();
    }

    @Override
    public void goBack() {
        if(fullscreenView != null && activity != null){
            exitFullscreen();
        }else{
            super.goBack();
        }
    }

    /**
     * Enables databases, script-opened windows, pinch zoom without on-screen controls on API 11
     * and later, and overview mode. It points geolocation and app cache storage at app-private
     * directories. It then exposes a ComponentJsBridge for the instance under the name
     * JsInterfaceNames gives for "fastgame". A null context skips the bridge, which leaves
     * reloadJsBridge a no-op.
     */
    public void initWithInstance(WXSDKInstance instance){
        WebSettings webSettings = getSettings();
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        if(Build.VERSION.SDK_INT >= 11) webSettings.setDisplayZoomControls(false);

        if(context != null){
            // Mode 0 is Context.MODE_PRIVATE.
            String database = context.getDir("database", 0).getPath();
            webSettings.setGeolocationDatabasePath(database);

            File cacheDir = context.getCacheDir();
            if(cacheDir != null) {
                String dir = cacheDir.getAbsolutePath();
                if(dir != null)
                    webSettings.setAppCachePath(dir);
            }

            componentBridge = new ComponentJsBridge(context, this, instance);
            Object jsInterface = new JsInterfaceObject(componentBridge);

            // fast game js bridge
            String name = JsInterfaceNames.getInterfaceName("fastgame");
            addJavascriptInterface(jsInterface, name);
        }
    }

    /**
     * Re-sends the bridge's current status with the flag false. Does nothing before
     * initWithInstance has created the bridge.
     */
    public void reloadJsBridge(){
        if (componentBridge != null){
            componentBridge.updateStatus(componentBridge.getStatus(), false);
        }
    }

    /**
     * Spots the keyboard by a jump in the visible frame's bottom larger than a quarter of screen
     * height. On a 2000 px screen the threshold is 500: a bottom going from 2000 to 1200 (delta
     * 800) marks it open and passes 800, and going back to 2000 marks it closed and passes 0.
     * Smaller changes only update lastBottom.
     */
    class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final int keyboardThreshold;
        private boolean keyboardOpen;
        private int lastBottom;

        public KeyboardLayoutListener(FastWebView view) {
            keyboardThreshold = view.getContext().getResources().getDisplayMetrics().heightPixels / 4;
        }

        @Override
        public final void onGlobalLayout() {
            getWindowVisibleDisplayFrame(visibleRect);
            int visibleBottom = visibleRect.bottom;
            // Zero means "not yet measured", so the first layout only records the bottom.
            if (lastBottom == 0) {
                lastBottom = visibleBottom;
            } else if (visibleBottom != lastBottom) {
                int delta = Math.abs(visibleBottom - lastBottom);
                if (delta > keyboardThreshold) {
                    // The state is toggled, not derived from the direction of change, so it relies
                    // on open and close jumps alternating.
                    keyboardOpen = !keyboardOpen;
                    adjustForKeyboard(keyboardOpen, keyboardOpen ? delta : 0);
                }
                lastBottom = visibleBottom;
            }
        }
    }

    /**
     * The listener is created once and kept, so the same instance is added on each attach and
     * removed on detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layoutListener == null) {
            layoutListener = new KeyboardLayoutListener(this);
        }
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Restores a shrunk host view before unregistering, so the host is not left short after this
     * view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (layoutListener != null) {
            if (keyboardVisible) {
                adjustForKeyboard(false, 0);
            }
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (keyboardVisible){
            adjustForKeyboard(false, 0);
        }
    }

    /**
     * Example: host 1800 px, keyboard 800. On open, 1800 is saved, then the step is skipped if
     * this view lacks focus or its visible bottom is already above 1000. Otherwise the host is set
     * to 1000 and keyboardVisible becomes true. On close, the saved 1800 is requested again.
     * Saving before the focus check makes a skipped open save the current height, so the matching
     * close changes nothing.
     */
    private void adjustForKeyboard(boolean isOpen, int keyboardHeight) {
        final WXComponent component = this.component;
        if (component != null) {
            final View hostView = component.getRootComponent().getHostView();
            int originHeight = hostView.getHeight();
            if (isOpen){
                savedHostHeight = originHeight;
            }
            if (isOpen && !isFocused()){
                return;
            }
            ViewGroup.LayoutParams params = hostView.getLayoutParams();
            if (params != null) {
                getGlobalVisibleRect(visibleRect);
                int bottom = visibleRect.bottom;
                if(isOpen && bottom < originHeight - keyboardHeight){
                    return;
                }
                final int requestH = isOpen ? originHeight - keyboardHeight : savedHostHeight;
                // keyboardVisible only changes when a layout change is actually requested.
                if(originHeight != requestH) {
                    keyboardVisible = isOpen;
                    params.height = requestH;
                    hostView.requestLayout();
                }
            }
        }
    }
    /**
     * Does nothing below 5.0, where this per-WebView cookie setting is unavailable.
     */
    public final void setAcceptThirdPartyCookies(boolean accept) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, accept);
        }
    }

    /**
     * Always true: this view is offered each vertical move first.
     */
    @Override
    public boolean shouldScrollFirst(int deltaX, int deltaY) {
        return true;
    }

    /**
     * With the client's touch scrolling off, events go straight to the WebView. Otherwise, on each
     * move the parent may pre-consume part of the drag, the page takes what its content range
     * allows, and the rest goes back to the parent. Window shifts made by the parent are folded
     * into the event, scrollOffset and lastTouchY.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (client != null && !client.isTouchScrollEnabled()) {
            return super.onTouchEvent(event);
        }
        final int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) {
            scrollOffset = 0;
        }
        // Read before the offset is applied, so lastTouchY tracks the raw finger position.
        final int eventY = (int) event.getY();
        event.offsetLocation(0, scrollOffset);
        boolean returnValue;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                returnValue = super.onTouchEvent(event);
                lastTouchY = eventY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                returnValue = super.onTouchEvent(event);
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up, that is, when content should scroll down.
                int deltaY = lastTouchY - eventY;
                if (dispatchNestedPreScroll(0, deltaY, consumedBuffer, offsetInWindow)) {
                    deltaY -= consumedBuffer[1];
                    event.offsetLocation(0, offsetInWindow[1]);
                    scrollOffset += offsetInWindow[1];
                }
                lastTouchY = eventY - offsetInWindow[1];
                // Largest scrollY the page can reach. At scale 1.0, with content 3000 and view
                // height 1000, it is 2000.
                final int bottom = (int) (getScale() * getContentHeight() - getHeight());
                final int scrollY = getScrollY();
                final int consumedY;
                final int unConsumedY;
                // part of the move the page can scroll itself, clamped to its content range
                final int delta = Math.min(bottom - scrollY, Math.max(0, scrollY + deltaY) - scrollY);
                consumedY = delta;
                unConsumedY = deltaY - delta;
                if (dispatchNestedScroll(0, consumedY, 0, unConsumedY, offsetInWindow)) {
                    event.offsetLocation(0, offsetInWindow[1]);
                    scrollOffset += offsetInWindow[1];
                    lastTouchY -= offsetInWindow[1];
                }
                // The WebView still gets the move and does its own scrolling. The split above only
                // tells the parent how much is left over.
                returnValue = super.onTouchEvent(event);
                break;
            default:
                returnValue = super.onTouchEvent(event);
                break;
        }
        return returnValue;
    }

    /**
     * All nested-scroll methods delegate to scrollHelper, which keeps the parent found by
     * startNestedScroll until stopNestedScroll.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        scrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return scrollHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        scrollHelper.stopNestedScroll();
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return scrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return scrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed,
                                              @Nullable int[] offsetInWindow) {
        return scrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, @Nullable int[] offsetInWindow) {
        return scrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
            offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return scrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return scrollHelper.isNestedScrollingEnabled();
    }


    @Override
    public WXComponent getComponent() {
        return this.component;
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    /**
     * No listener is kept: the getter returns null and the setter ignores its argument.
     */
    @Override
    public NestedScrollingListener getNestedScrollingListener() {
        return null;
    }

    @Override
    public void setNestedScrollingListener(NestedScrollingListener listener) {

    }

    /**
     * A fling passed down by the parent scrolls the page content itself.
     */
    @Override
    public void nestedFling(int velocityX, int velocityY) {
        this.flingScroll(velocityX, velocityY);
    }

    /**
     * Only one callback style is filled per call: uploadMsg for the older overloads, or
     * filePathCallback with params for 5.0 and later. The other arguments are null. The return
     * value is used only on the 5.0 path.
     */
    public interface FileChooserListener {
        boolean onShowFileChooser2(ValueCallback<Uri> uploadMsg, String type,
                                  String filter,
                                  WebView webView,
                                  ValueCallback<Uri[]> filePathCallback,
                                  WebChromeClient.FileChooserParams fileChooserParams,
                                  String androidVersionType);
    }

    /**
     * Black backdrop for the fullscreen view. Back key events return false instead of reaching the
     * video view, so the back press falls through to the activity's own handling.
     */
    static class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override public boolean dispatchKeyEvent(KeyEvent event) {
            return event.getKeyCode() == KeyEvent.KEYCODE_BACK ? false : super.dispatchKeyEvent(event);
        }
    }

    public interface PageListener {
        void onProgressChanged2(int progress);
        void onPageFinished2(WebView view, String url, boolean canGoBack, boolean canGoForward);
        void onPageStarted2(String url);
        void onTitleChanged(String title);
        /**
         * The code is always "error" and msg a short string when called from this view.
         */
        void onError(String code, Object msg);
    }

    public interface PermissionCallback {
        void onPermissionResult(boolean hasAccess);
    }

    /**
     * Exposed to JavaScript as "system" on API 17 and later. Only go and postMessage are callable
     * from pages, and they forward to the abstract hooks on the WebView's JavaScript thread, not
     * the UI thread.
     */
    public abstract static class WebBridgeClient {

        public abstract void requestGeolocationPermission(PermissionCallback callback);

        @JavascriptInterface
        public void go(String msg) {
            onNavigate(msg);
        }

        public abstract void onNavigate(String msg);

        @JavascriptInterface
        public void postMessage(String msg) {
            onPostMessage(msg);
        }

        public abstract void onPostMessage(String msg);

        /**
         * Returning false turns off nested scrolling in the constructor and the custom touch
         * handling in onTouchEvent.
         */
        protected boolean isTouchScrollEnabled(){ return true; }

        protected String getUserAgent(){
            return "FastApp";
        }
    }

    public interface ResultCallback {
        void onResult(String name, String result);
    }

}
