/*
 * Hosts one mini-program page in a web view. It wires a PageJSBridge to the host, keeps DOM and
 * view readiness flags set by outside callers, and can preload view.html or view-lazy.html from a
 * source directory, injecting page scripts before loading it against a file base URL. Touches pass
 * through dispatchTouchEvent, which can hold back a press while holdKeyboard is set and later
 * replay it as synthetic events. They also pass through onTouchEvent, where the first
 * TouchInterceptor that accepts a DOWN owns the rest of that gesture. A PassivityTouchListener,
 * when set, sees every dispatch, intercept and touch event before this handling.
 */
package com.syvonix.lib.applet.page.view.webview;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.syvonix.lib.applet.bridge.PageJSBridge;
import com.syvonix.lib.applet.bridge.module.component.common.PageNameHelper;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.core.feature.FeatureChecker;
import com.syvonix.lib.applet.main.host.Host;
import com.syvonix.lib.applet.modules.log.FLog;
import com.syvonix.lib.applet.service.PageScripts;
import com.syvonix.lib.applet.streamload.api.ApiChecker;
import com.syvonix.lib.applet.utils.FileCopier;
import com.syvonix.lib.applet.utils.KeyboardUtils;
import com.syvonix.lib.applet.utils.StreamLoadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class PageWebView2 extends FinWebView {

    /**
     * Notified from setDomContentLoaded on every call, whatever value is passed.
     */
    public interface DomListener {
        void onDomContentLoaded();
    }

    /**
     * Only observes events at the dispatch, intercept and touch stages: its methods return nothing
     * and the events continue through normal handling.
     */
    public interface PassivityTouchListener {
        void onDispatchMotion(MotionEvent motionEvent);

        void onInterceptMotion(MotionEvent motionEvent);

        void onTouchEvent(MotionEvent motionEvent);
    }

    /**
     * canHandle is asked only on ACTION_DOWN. The first interceptor in the list that accepts
     * becomes active and receives every later event of that gesture until UP or CANCEL. Returning
     * true from onTouchEvent on a MOVE consumes it; any other result lets the superclass handle it
     * too.
     */
    public interface TouchInterceptor {
        boolean canHandle(MotionEvent motionEvent);

        boolean onTouchEvent(MotionEvent motionEvent);
    }

    private static final String TAG = "FinPageWebView";

    /**
     * 页面dom是否已经ready
     */
    private boolean domReady;
    /**
     * Changed only through setDomContentLoaded, which also fires the DomListener.
     */
    private boolean domContentLoaded;
    /**
     * 页面视图是否已经ready
     */
    private boolean viewReady;

    public Host appHost;

    /**
     * 对应的js通信桥梁
     */
    private final PageJSBridge pageJSBridge;

    private DomListener domListener;

    /**
     * Searched in insertion order on each DOWN; activeInterceptor holds the match until the
     * gesture ends.
     */
    private final List<TouchInterceptor> touchInterceptors = new ArrayList<>();
    private TouchInterceptor activeInterceptor = null;

    private PassivityTouchListener passivityTouchListener;

    /**
     * Three states: null means normal touch handling. TRUE or FALSE make the inner view
     * unfocusable and make dispatchTouchEvent hold back each DOWN. FALSE also drops focus and
     * hides the keyboard on UP. resetFocus turns any state into FALSE.
     */
    private Boolean holdKeyboard;
    /**
     * Y of the last DOWN, compared against touchSlop to decide whether the gesture moved.
     */
    private float touchDownY;
    private boolean touchMoved = false;
    /**
     * True while a DOWN has been swallowed and not yet replayed.
     */
    private boolean pendingDown = false;
    /**
     * Down time stamped on the events built by simulateTouch so isSimulatedTouch can spot them; 0
     * at all other times.
     */
    private long touchDownTime;
    private final float touchSlop;

    /**
     * Once true, preLoadViewHtml returns at once, so the page HTML is not loaded a second time.
     */
    private boolean viewHtmlPreLoaded;

    {
        // Runs after the superclass constructor, so getContext is already available. The slop is
        // the platform distance in pixels a finger may travel before a touch counts as a move.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Puts hold-keyboard mode into its FALSE state, makes the inner view focusable again and moves
     * focus to it, then hides the soft keyboard, so a held press can be handed on with the
     * keyboard down.
     */
    private void resetFocus() {
        holdKeyboard = false;
        View innerView = getInnerView();
        innerView.setFocusable(true);
        innerView.setFocusableInTouchMode(true);
        innerView.requestFocus();
        KeyboardUtils.hideSoftInput(getContext(), null);
    }

    public boolean isDomContentLoaded() {
        return domContentLoaded;
    }

    public boolean isDomReady() {
        return domReady;
    }

    public boolean isViewHtmlPreLoaded() {
        return viewHtmlPreLoaded;
    }

    public boolean isViewReady() {
        return viewReady;
    }

    /**
     * Builds the base view from the host's activity, config and app info. The background is set
     * fully transparent (color 0) and overscroll effects are turned off. The bridge is created
     * before setJSBridge registers it with the host.
     */
    public PageWebView2(Host appHost) {
        super(appHost.getActivity(), appHost.getFinAppConfig(), appHost.isComponent(), appHost.getFinAppInfo());
        this.appHost = appHost;
        getWebView().setBackgroundColor(0);
        getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        pageJSBridge = new PageJSBridge(this);
        setJSBridge(appHost, pageJSBridge);

        // Forwards each event the inner view receives to this view's onTouchEvent so interceptors
        // and the passivity listener see it. It returns false so the inner view still processes
        // the event itself.
        getInnerView().setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * Decides whether a press reaches the web content. With holdKeyboard set, a DOWN is swallowed
     * and remembered. If the finger then moves at least touchSlop vertically, focus is reset and a
     * DOWN is replayed through this method. On an UP with no movement, simulateTouch replays the
     * tap to the inner view. All other events, and these after their handling except the swallowed
     * DOWN, continue to the superclass.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        PassivityTouchListener listener = this.passivityTouchListener;
        if (listener != null) {
            listener.onDispatchMotion(event);
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                touchMoved = false;
                pendingDown = false;
                if (holdKeyboard != null) {
                    pendingDown = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical distance counts. With a slop of 24 px, a DOWN at y 300 followed by
                // a MOVE at y 320 stays a tap, while a MOVE at y 324 marks the gesture as moved.
                if (Math.abs(event.getY() - touchDownY) >= touchSlop) {
                    touchMoved = true;
                    if (pendingDown) {
                        resetFocus();
                        // The synthetic DOWN re-enters this method, which resets touchDownY and
                        // touchMoved from the current position before pendingDown is cleared here.
                        dispatchTouchAction(event, MotionEvent.ACTION_DOWN);
                        pendingDown = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (holdKeyboard != null) {
                    // FALSE means the keyboard is not kept, so focus is reset before the tap is
                    // replayed.
                    if (holdKeyboard == Boolean.FALSE) {
                        resetFocus();
                    }
                    if (!touchMoved) {
                        // Only a gesture that never passed the slop is replayed, as a tap at the
                        // UP position.
                        simulateTouch(event);
                    }
                    touchMoved = false;
                    pendingDown = false;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 返回JS通信桥梁，用于和JS进行通信
     */
    public PageJSBridge getPageJSBridge() {
        return pageJSBridge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        PassivityTouchListener listener = passivityTouchListener;
        if (listener != null) {
            listener.onInterceptMotion(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Routes each gesture either to one TouchInterceptor or straight to the superclass. On DOWN,
     * UP and CANCEL the superclass is still called after the interceptor, so the only event kept
     * from it is a MOVE the interceptor accepts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PassivityTouchListener listener = passivityTouchListener;
        if (listener != null) {
            listener.onTouchEvent(event);
        }

        // Events stamped by simulateTouch skip interceptor routing and go straight to the
        // superclass.
        if (isSimulatedTouch(event)) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TouchInterceptor matched = null;

                for (TouchInterceptor interceptor : touchInterceptors) {
                    if (interceptor.canHandle(event)) {
                        matched = interceptor;
                        break;
                    }
                }

                if (matched != null) {
                    activeInterceptor = matched;
                    matched.onTouchEvent(event);
                } else {
                    return super.onTouchEvent(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (activeInterceptor != null) {
                    if (activeInterceptor.onTouchEvent(event)) {
                        return true;
                    } else {
                        return super.onTouchEvent(event);
                    }
                }

                return super.onTouchEvent(event);

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The active interceptor sees the end of its gesture and is then cleared, so the
                // next DOWN starts a fresh search.
                if (activeInterceptor != null) {
                    activeInterceptor.onTouchEvent(event);
                    activeInterceptor = null;
                }
                break;
        }

        return super.onTouchEvent(event);
    }


    public void setDomContentLoaded(boolean domContentLoaded) {
        this.domContentLoaded = domContentLoaded;
        // Fires on every call, including when the flag is set to false.
        DomListener listener = this.domListener;
        if (listener != null) {
            listener.onDomContentLoaded();
        }
    }

    public void setDomReady(boolean domReady) {
        this.domReady = domReady;
    }

    /**
     * TRUE and FALSE both make the inner view unable to take focus from a touch; null restores
     * both focus flags.
     */
    public void setHoldKeyboard(Boolean holdKeyboard) {
        this.holdKeyboard = holdKeyboard;
        View innerView = this.getInnerView();
        if (holdKeyboard == Boolean.TRUE || holdKeyboard == Boolean.FALSE) {
            innerView.setFocusable(false);
            innerView.setFocusableInTouchMode(false);
        } else {
            innerView.setFocusable(true);
            innerView.setFocusableInTouchMode(true);
        }
    }

    public void setOnDomListener(DomListener domListener) {
        this.domListener = domListener;
    }

    public void setOnPassivityTouchListener(PassivityTouchListener passivityTouchListener) {
        this.passivityTouchListener = passivityTouchListener;
    }

    public void setViewReady(boolean viewReady) {
        this.viewReady = viewReady;
    }

    @Override
    @NotNull
    public String tag() {
        return "FinPageWebView";
    }

    /**
     * Reads the page HTML through StreamLoadUtils instead of from a file, injects page scripts and
     * loads it synchronously against baseURL. If no bytes come back, it returns without marking
     * the view preloaded, so a later preLoadViewHtml call can try again. The bytes are decoded
     * with the platform default charset.
     */
    private void loadLocalViewHtml(File subDir, String viewHtmlName, String baseURL) {
        ApiChecker.init();
        byte[] bytes = StreamLoadUtils.readSourceBytes(appHost, viewHtmlName, subDir.getAbsolutePath());
        if (bytes == null) {
            return;
        }
        String content = new String(bytes);
        String injectedJSContent = injectJsToHtml(content, null, null, null);
        loadDataWithBaseURL(baseURL, injectedJSContent, "text/html", "UTF-8", null);
        viewHtmlPreLoaded = true;
    }

    //当主包和分包下载完之后，预先将view.html放到webview中
    @SuppressLint("StaticFieldLeak")
    public void preLoadViewHtml(File sourceDir) {
        FLog.d(TAG, "preLoadViewHtmlWhenSubPackagesLoad sourceDir: " + sourceDir);
        if (viewHtmlPreLoaded) {
            FLog.d(TAG, "preLoadViewHtmlWhenSubPackagesLoad isViewHtmlPreLoadedWhenSubPackagesLoad is already true");
            return;
        }
        if (sourceDir == null) {
            return;
        }

        // A FallbackWebViewClient is installed when the app is a stream-load app or framework
        // files are present, and no such client is set yet. It is created without a callback, so
        // page events get only UIWebViewClient's own handling.
        FinAppInfo finAppInfo = appHost.getFinAppInfo();
        boolean allowLocal = ApiChecker.isStreamLoadApp(appHost.getAppId());
        if ((allowLocal || StreamLoadUtils.hasFrameworkFile(finAppInfo, appHost.getActivity()))
                && !(getWebViewClient() instanceof FallbackWebViewClient)) {
            FLog.d(TAG, "webViewClient is not set");
            setWebViewClient(new FallbackWebViewClient(appHost, null));
        }
        // Relative references in the page resolve against this base; the trailing separator makes
        // sourceDir itself the directory they resolve in, not its parent.
        String baseURL = FileCopier.getFileUrl(sourceDir) + File.separator;
        String viewHtmlName;
        if (finAppInfo.isLazyLoading()) {
            viewHtmlName = "view-lazy.html";
        } else {
            viewHtmlName = "view.html";
        }

        // Stream-load apps read synchronously on the calling thread; others read the file on a
        // background thread.
        if (allowLocal) {
            loadLocalViewHtml(sourceDir, viewHtmlName, baseURL);
        } else {
            preLoadViewHtmlAsync(sourceDir, viewHtmlName, baseURL);
        }
    }

    /**
     * Marks the view preloaded as soon as the file exists and before the read finishes, so calls
     * made while the task runs return early. The file is read on the thread pool executor; script
     * injection and loading happen in onPostExecute on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void preLoadViewHtmlAsync(File subDir, String viewHtmlName, String baseURL) {
        final File contentFile = new File(subDir, viewHtmlName);
        if (!contentFile.exists()) {
            FLog.d(TAG, "preLoadViewHtmlWhenSubPackagesLoad contentFile doesn't exist");
            return;
        }
        viewHtmlPreLoaded = true;
        FLog.d(TAG, "preLoadViewHtmlWhenSubPackagesLoad isViewHtmlPreLoadedWhenSubPackagesLoad is true");
        new AsyncTask<Void, Void, String>() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public String doInBackground(Void... p0) {
                String content = FileCopier.readFileContent(contentFile);
                return content;
            }

            @SuppressLint("StaticFieldLeak")
            @Override
            public void onPostExecute(String content) {
                String injectedJSContent = injectJsToHtml(content, null, null, null);
                loadDataWithBaseURL(baseURL, injectedJSContent, "text/html", "UTF-8", null);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Gathers the page name, canvas setting, launch parameters, page count limit and app config
     * from the host and passes them with the HTML to PageScripts.injectScripts. pageSize, safeArea
     * and params are passed through unchanged and may be null, as both preload paths pass. Any
     * exception is logged and the original HTML is returned, so the page still loads without the
     * injected scripts.
     */
    public String injectJsToHtml(String htmlString, JSONObject pageSize, JSONObject safeArea, JSONObject params) {
        try {
            FinAppConfig config = appHost.getFinAppConfig();
            String pageName = PageNameHelper.getPageName(this);
            boolean enableH5CanvasPassive = FeatureChecker.isH5CanvasPassiveEnabled(getContext(), config, appHost.getFinAppInfo());
            String startParams = appHost.getLaunchInfo().getStartParams();
            String pScripts = PageScripts.injectScripts(
                    appHost.getActivity(),
                    htmlString,
                    config.getUiConfig().isUseNativeLiveComponent(),
                    pageName,
                    config.getPageCountLimit(),
                    enableH5CanvasPassive,
                    startParams,
                    appHost.getAppConfig(),
                    pageSize,
                    safeArea,
                    params,
                    true);
            return pScripts;
        } catch (Exception e) {
            e.printStackTrace();
            FLog.e(TAG, "injectJSToHTML error", e);
        }
        return htmlString;
    }

    /**
     * Replays a tap at the event's position straight to the inner view as DOWN, UP then CANCEL,
     * all sharing one down time. touchDownTime holds that time only during these three calls, so
     * isSimulatedTouch recognises them, and is set back to 0 afterwards.
     */
    private void simulateTouch(MotionEvent event) {
        final long time = SystemClock.currentThreadTimeMillis();
        touchDownTime = time;
        final float x = event.getX();
        final float y = event.getY();

        dispatchInnerViewTouch(time, MotionEvent.ACTION_DOWN, x, y);
        dispatchInnerViewTouch(time, MotionEvent.ACTION_UP, x, y);
        dispatchInnerViewTouch(time, MotionEvent.ACTION_CANCEL, x, y);

        touchDownTime = 0;
    }

    private void dispatchTouchAction(MotionEvent event, int action) {
        final long time = SystemClock.currentThreadTimeMillis();
        dispatchTouchAt(event, action, time, false);
    }

    /**
     * A null event is ignored. With adjustForTranslation, x is the raw screen x and y is the raw
     * screen y minus this view's top on screen: rawY 900 with the view at screen y 200 gives y
     * 700. Without it, the event's local coordinates are used.
     */
    public void dispatchTouchAt(MotionEvent event, int action, long time, boolean adjustForTranslation) {
        if (event == null) {
            return;
        }
        float x, y;
        if (adjustForTranslation) {
            x = event.getRawX();
            int[] coords = new int[2];
            getLocationOnScreen(coords);
            y = event.getRawY() - coords[1];
        } else {
            x = event.getX();
            y = event.getY();
        }
        dispatchSyntheticMotion(action, time, x, y);
    }

    /**
     * The event comes from the MotionEvent pool with meta state 0. It goes through this view's
     * dispatchTouchEvent, so the holdKeyboard handling and the passivity listener see it, and it
     * is recycled once dispatch returns.
     */
    private void dispatchSyntheticMotion(int action, long time, float x, float y) {
        MotionEvent mockEvent = MotionEvent.obtain(time, SystemClock.currentThreadTimeMillis(), action, x, y, 0);
        dispatchTouchEvent(mockEvent);
        mockEvent.recycle();
    }

    /**
     * Subtracts the inner view's translationY so the point lands in its own frame: y 500 with a
     * translation of 120 becomes 380. Calling onTouchEvent directly bypasses this view's
     * dispatchTouchEvent.
     */
    private void dispatchInnerViewTouch(long time, int action, float x, float y) {
        View innerView = getInnerView();
        float translationY = innerView.getTranslationY();
        MotionEvent mockEvent = MotionEvent.obtain(time, SystemClock.currentThreadTimeMillis(), action, x, y - translationY, 0);
        innerView.onTouchEvent(mockEvent);
        mockEvent.recycle();
    }

    private boolean isSimulatedTouch(MotionEvent event) {
        return event.getDownTime() == touchDownTime;
    }

    /**
     * Turning touch on can also start a press in the web view at the given event's raw x, with y
     * made relative to this view's top; only a DOWN is sent here. Turning it off ignores the
     * event.
     */
    public void setWebViewTouchEnabled(boolean enabled, MotionEvent event) {
        if (enabled) {
            setWebViewShouldBeTouched(true);
            if (event == null) {
                return;
            }

            int[] coords = new int[2];
            getLocationOnScreen(coords);
            final long time = SystemClock.currentThreadTimeMillis();
            final MotionEvent simulatedDown = MotionEvent.obtain(time, SystemClock.currentThreadTimeMillis(), MotionEvent.ACTION_DOWN, event.getRawX(), event.getRawY() - coords[1], 0);
            getWebView().dispatchTouchEvent(simulatedDown);
            simulatedDown.recycle();
        } else {
            setWebViewShouldBeTouched(false);
        }
    }
}
