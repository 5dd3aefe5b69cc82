package com.huawei.fastapp.webapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.fastapp.FastBridgeManager2;
import com.huawei.fastapp.KeyboardHeightProvider;
import com.huawei.fastapp.PageManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.webapp.bridge.WebAppSDkInstance;
import com.huawei.fastapp.webapp.page.PageWebView;
import com.huawei.webapp.R;

import java.util.Map;

/**
 * App Instance
 */
public class AppInstance extends WebAppSDkInstance {
    /**
     * LOG tag
     */
    private static final String TAG = "AppInstance";

    /**
     * Holds the instance made by the most recent create call. Each call replaces it, and
     * getInstance returns null until the first call.
     */
    private static AppInstance instance;

    /**
     * Activity context
     */
    protected Context context;

    private PageManager appListener;

    private FastBridgeManager2 cutbox;

    /**
     * Bound to the main looper, so post and postDelayed run their tasks on the UI thread whichever
     * thread calls them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private PageWebView webView = null;

    /**
     * Starts true because no web view exists yet; createWebView clears it and resetWebView sets it
     * again.
     */
    private boolean webViewPending = true;

    private ViewGroup container;

    private KeyboardHeightProvider hostInfo;

    private IndexCallback jsCallback;

    private MenuColorListener pageLifecycle = null;

    /**
     * app instance constructor
     *
     * @param context The context
     * @param instance The instance id
     */
    private AppInstance(Context context, String instance) {
        super(context, instance);
    }

    /**
     * Get Instance Ids
     *
     * @return Instance Id
     */
    @Override
    public String getInstanceId() {
        String currentId = super.getInstanceId();
        FastLogUtils.d(TAG, "getInstanceId = " + currentId);
        return currentId;
    }

    /**
     * set app Listener
     *
     * @param listener Listener
     */
    public void setAppListener(PageManager listener) {
        appListener = listener;
    }

    /**
     * get app Listener
     *
     * @return PageManager
     */
    public PageManager initialize() {
        return appListener;
    }

    /**
     * setCutbox
     *
     * @param cutbox cutbox
     */
    public void setCutbox(FastBridgeManager2 cutbox) {
        this.cutbox = cutbox;
    }

    /**
     * set PageLifecycle
     *
     * @param pageLifecycle MenuColorListener
     */
    public void setPageLifecycle(MenuColorListener pageLifecycle) {
        this.pageLifecycle = pageLifecycle;
    }

    /**
     * getPageLifecycle
     *
     * @return MenuColorListener
     */
    public MenuColorListener getPageLifecycle() {
        return pageLifecycle;
    }

    /**
     * get cutbox
     *
     * @return WebappServiceManager
     **/
    public FastBridgeManager2 getCutbox() {
        return cutbox;
    }

    /**
     * getInstance
     *
     * @return AppInstance
     **/
    public static AppInstance getInstance() {
        return instance;
    }

    /**
     * create app instance
     *
     * @param context The context
     * @param instanceId The instance id
     * @param container The container
     * @return AppInstance
     */
    public static AppInstance create(Activity context, String instanceId, ViewGroup container) {
        // The static field is assigned before init runs, so getInstance already returns the new
        // object while its context and container are still being set.
        AppInstance.instance = new AppInstance(context, instanceId);
        AppInstance.instance.init(context, container);
        return AppInstance.instance;
    }

    /**
     * init view context
     *
     * @param context Activity context
     * @param container ViewGroup container
     */
    private void init(Activity context, ViewGroup container) {
        this.context = context;
        this.container = container;
        // With a null activity the keyboard height provider stays null, and getHostInfo then
        // returns null.
        if (context != null) {
            hostInfo = new KeyboardHeightProvider(context);
        }
    }

    /**
     * destroy app instance
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Get WebView
     *
     * @return The webview
     */
    public PageWebView getWebView() {
        return webView;
    }

    /**
     * Create WebView
     */
    public void createWebView() {
        this.webView = new PageWebView(context, null);
        webViewPending = false;
    }

    /**
     * WebView is Pending
     *
     * @return True is pending, False is attached
     */
    public boolean isWebViewPending() {
        return webViewPending;
    }

    /**
     * Set WebView to Pending
     */
    public void resetWebView() {
        // Only the flag changes. getWebView keeps returning the previous view until createWebView
        // is called again.
        webViewPending = true;
    }

    /**
     * find cutbox by id.
     *
     * @param componentName the cutbox name
     * @param id the cutbox id
     * @return the cutbox or null
     */
    public BaseComponent findComponentById(String componentName, String id) {
        return findComponentInPages(componentName, id);
    }

    /**
     * find cutbox by attrs.
     *
     * @param componentName the cutbox name
     * @param attrs hashmap attrs
     * @return the cutbox or null
     */
    public BaseComponent findComponentByAttributes(String componentName, Map<String, String> attrs) {
        // All component lookups return null while no page manager has been set.
        if (appListener != null && appListener.currentPage != null) {
            return appListener.currentPage.getComponentByParams(componentName, attrs);
        }
        return null;
    }

    /**
     * find cutbox in app pages.
     *
     * @param componentName the cutbox name
     * @param id id
     * @return the cutbox or null
     */
    private BaseComponent findComponentInPages(String componentName, String id) {
        if (appListener != null && appListener.currentPage != null) {
            return appListener.currentPage.getComponent(componentName, id);
        }
        return null;
    }

    /**
     * find cutbox by index.
     *
     * @param componentName the cutbox name
     * @param index Index of this component tag on the current page
     * @return the cutbox or null
     */
    public BaseComponent findComponentByIndex(String componentName, int index) {
        if (appListener != null && appListener.currentPage != null) {
            return appListener.currentPage.getComponentByIndex(componentName, index);
        }
        return null;
    }

    /**
     * Get App Instance Context.
     *
     * @return The Activity context
     */
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * getHostInfo
     *
     * @return KeyboardHeightProvider
     */
    public KeyboardHeightProvider getHostInfo() {
        return hostInfo;
    }

    /**
     * handle post Delayed
     *
     * @param runnable The runnable
     * @param delayMillis delayed time
     */
    public void postDelayed(Runnable runnable, long delayMillis) {
        // The task runs on the main thread after the given delay in milliseconds.
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * handle post
     *
     * @param runnable The runnable
     */
    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Get App View Width.
     *
     * @return view width
     */
    public int getViewWidth() {
        // Reports 0 while no container is known.
        if (container != null) {
            return container.getWidth();
        }
        return 0;
    }

    /**
     * Get App View Height.
     *
     * @return view height
     */
    public int getViewHeight() {
        if (container != null) {
            // The top view only counts once it is laid out with a nonzero height; before that the
            // full container height is reported.
            if (container.findViewById(R.id.topView) != null && container.findViewById(R.id.topView).getHeight() != 0) {
                // Example: container 2000 px, status bar 80 px and top view 120 px give 2000 - 80
                // - 120 = 1800 px.
                return container.getHeight() - IntentUtils.getStatusBarHeight(context)
                        - container.findViewById(R.id.topView).getHeight();
            }
            return container.getHeight();
        }
        return 0;
    }

    /**
     * Get App container.
     *
     * @return container
     */
    public ViewGroup getAppContainer() {
        return container;
    }

    /**
     * set js callback.
     *
     * @param jsCallback callback
     */
    public void setJsCallback(IndexCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    /**
     * call js index changed.
     *
     * @param index Current Index
     */
    public void notifyIndexChanged(int index) {
        if (jsCallback != null) {
            jsCallback.onIndexChanged(index);
        }
    }

    /**
     * onPause.
     */
    public void onPause() {
        // Paired with onResume: an audio interruption begins on pause and ends on resume.
        if (cutbox != null) {
            cutbox.notifyAudioInterruptionBegin();
        }
    }

    /**
     * onResume.
     */
    public void onResume() {
        if (cutbox != null) {
            cutbox.notifyAudioInterruptionEnd();
        }
    }

    /**
     * Activity OnCreate
     */
    @Override
    public void onActivityCreate() {
        // The lifecycle callbacks below run the base class first, then forward to the service
        // manager and page manager when each is set.
        super.onActivityCreate();
        if (appListener != null) {
            appListener.onResume();
        }
    }

    /**
     * Create Menu
     *
     * @param menu The menu
     * @return True if handled
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Always reports the menu as handled, whatever the page manager does with it.
        super.onCreateOptionsMenu(menu);
        if (appListener != null) {
            appListener.onPrepareMenu(menu);
        }
        return true;
    }

    /**
     * Activity OnStart
     */
    @Override
    public void onActivityStart() {
        super.onActivityStart();
        if (appListener != null) {
            appListener.onRestart();
        }
        hostInfo.show();
    }

    /**
     * Activity Pause
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (cutbox != null) {
            cutbox.notifyHide();
        }
        if (appListener != null) {
            appListener.onDestroy();
        }
    }

    /**
     * Activity Resume
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (cutbox != null) {
            cutbox.notifyShow();
        }
        if (appListener != null) {
            appListener.onStart();
        }
    }

    /**
     * Activity Stop
     */
    @Override
    public void onActivityStop() {
        super.onActivityStop();
        if (appListener != null) {
            appListener.onStop();
        }
    }

    /**
     * On Destroy View
     */
    @Override
    public void onActivityDestroy() {
        // The order is reversed here: services and the page are told first and the keyboard height
        // provider is released before the base class tears down.
        if (cutbox != null) {
            cutbox.notifyExit();
        }
        if (appListener != null) {
            appListener.onPause();
        }
        hostInfo.destroy();
        super.onActivityDestroy();
    }

    /**
     * handle back Pressed
     *
     * @return true if handle
     */
    @Override
    public boolean onActivityBack() {
        // The page manager gets the first chance to consume back; only when it declines does the
        // base class handle it.
        if (appListener != null && appListener.handleBackPress()) {
            return true;
        }
        return super.onActivityBack();
    }

    /**
     * Activity Configuration Changed
     *
     * @param newConfig Configuration change
     */
    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        if (appListener != null) {
            appListener.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Activity Result
     *
     * @param requestCode Request Code
     * @param resultCode Result Code
     * @param data Result Data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (appListener != null) {
            appListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Request Permission Result
     *
     * @param requestCode Request Code
     * @param permissions Permissions
     * @param grandResults Grand Result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grandResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grandResults);
        if (appListener != null) {
            appListener.onRequestPermissionsResult(requestCode, permissions, grandResults);
        }
    }
}
