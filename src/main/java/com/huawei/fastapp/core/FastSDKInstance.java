/*
 * Extends the base QASDKInstance with the runtime state of one running page or card: lifecycle
 * flags, listener lists, a callback registry, a virtual document and the chosen render mode.
 * Rendering takes one of two routes. render() picks a JS runtime from the render mode and the
 * engine run mode, and may move to that runtime's thread before calling the base render.
 * renderQuickCard, renderCardTemplate and renderCardJson instead replay a stored card's dom, i18n
 * and assets items through an ExpressionEngine3, and bindData supplies the card's data afterwards.
 * Events reach the page through FastBridgeManager with a _callbackId registered in
 * callbackRegistry, and the page's replies come back through resolveCallback. Activity lifecycle
 * calls go to the base class and to the QuickAppModuleManager; onActivityDestroy marks the
 * instance destroyed, so later render calls stop early.
 */
package com.huawei.fastapp.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ImageViewCreator;
import com.huawei.fastapp.FontContext;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.CanvasRegistry;
import com.huawei.fastapp.CardUsageTask;
import com.huawei.fastapp.CardUtils;
import com.huawei.fastapp.QuickCardUtils;
import com.huawei.fastapp.ColorAutoConverter;
import com.huawei.fastapp.PathResolver;
import com.huawei.fastapp.ConfigHelper;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.ExposureCallback2;
import com.huawei.fastapp.ExposureManager3;
import com.huawei.fastapp.ExpressionEngine2;
import com.huawei.fastapp.ExpressionEngine3;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.AppInfo3;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FastBridgeManager;
import com.huawei.fastapp.FastModuleManager;
import com.huawei.fastapp.FilePathResolver;
import com.huawei.fastapp.GlobalFunctions;
import com.huawei.fastapp.JsRuntime;
import com.huawei.fastapp.JsRuntimeManager;
import com.huawei.fastapp.ModuleLoader;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.PromiseInvokeHelper;
import com.huawei.fastapp.QuickAppModuleManager;
import com.huawei.fastapp.QuickCardBean;
import com.huawei.fastapp.ResultHolder;
import com.huawei.fastapp.VideoCodecManager;
import com.huawei.fastapp.VisibilityHintListener;
import com.huawei.fastapp.callback.CallbackRegistry;
import com.huawei.fastapp.quickcard.action.ActionException;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastRenderListener;
import com.huawei.fastsdk.IQuickCardListener;
import com.huawei.fastsdk.IUiConfiguration;
import com.huawei.fastsdk.quickcard.QuickCardStorage;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.QARenderStrategy;
import com.huawei.quickapp.framework.dom.VDocument;
import com.huawei.quickapp.framework.dom.VDomActionApplier;
import com.huawei.quickapp.framework.dom.action.ActionPackage;
import com.huawei.quickapp.framework.dom.action.Actions;
import com.huawei.quickapp.framework.dom.action.FastDomAction;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.RootComponent;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Subclass of QASDKInstance.
 *
 */
public class FastSDKInstance extends QASDKInstance {
    public static final String TAG = "FastSDKInstance";

    public static final int MIN_PLATFORM_VERSION_1030 = 1030;

    public static final int MIN_PLATFORM_VERSION_1035 = 1035;

    public static final int MIN_PLATFORM_VERSION_1080 = 1080;

    /**
     * Static, so every instance shares this one lock; it guards only the lazy creation in
     * getBridgeStore.
     */
    public static final Object BRIDGE_STORE_LOCK = new Object();

    /**
     * Compared by isFastGame; only the exact value "fastgame" makes that return true.
     */
    public String appType = "fastapp";

    /**
     * Built in init only when the constructor's context is non-null; renderQuickCard returns 1
     * while it is null.
     */
    public FontContext appContext;

    public FilePathResolver nativeBridge;

    /**
     * Cleared by clearResource; onRoute reads it both before posting and inside the posted task,
     * since it can be cleared in between.
     */
    public IFastRenderListener renderListener = null;

    /**
     * Kept only until a renderer exists: renderCardJson hands it to each new ExpressionEngine3 it
     * creates.
     */
    public IQuickCardListener quickCardListener;

    /**
     * Read and written under the instance monitor, through the synchronized setter, the
     * synchronized getter and clearResource.
     */
    public CanvasRegistry singletonManager = null;

    /**
     * Created with defaults by getDisplay when nothing was set.
     */
    public PageConfig display;

    /**
     * True only between onActivityResume and the next onActivityPause or onActivityStart.
     */
    public boolean resumed = false;

    public boolean hidden = false;

    /**
     * Receives each activity lifecycle call together with this instance's id.
     */
    public QuickAppModuleManager lifecycleDispatcher;

    /**
     * A weak reference, so the instance does not keep the container view alive; readers get 0 or
     * null once the view is collected.
     */
    public WeakReference<View> containerViewRef;

    /**
     * Updated from resources on resume and from the new configuration on configuration change, and
     * bound to the root in onRootCreated.
     */
    public ConfigHelper configHelper;

    public IUiConfiguration uiConfiguration;

    /**
     * Volatile so that the double-checked creation in getBridgeStore publishes a fully built
     * object to other threads.
     */
    public volatile ColorAutoConverter bridgeStore;

    /**
     * Maps the _callbackId strings sent with page events to the ResultHolder waiting for the
     * reply; emptied by clearResource.
     */
    public CallbackRegistry callbackRegistry;

    /**
     * Its root has ref "-1". renderCardJson applies dom actions to it, and onActivityDestroy
     * destroys it and sets it to null.
     */
    public VDocument document;

    public RenderMode renderMode;

    /**
     * Replaced by each renderCardJson call that gets a non-empty object; stays null for pages
     * rendered only through render().
     */
    public ExpressionEngine3 quickCardRenderer;

    /**
     * Filled lazily by getPackageInfo; its minimum platform version feeds isLevelSupported and the
     * data passed to render().
     */
    public FastAppInfo3 packageInfo;

    public ExposureManager3 componentTracker;

    /**
     * Set from the cardCreate entry of the data passed to render(); a failed read leaves the
     * earlier value.
     */
    public Object cardCreateFlag = null;

    /**
     * Card-level version set by renderQuickCard and passed to the card renderer; isLevelSupported
     * reads the package info's version instead.
     */
    public int minPlatformVersion;
    /**
     * Set by onActivityDestroy; render() checks it and reports status 21 instead of rendering.
     */
    public boolean destroyed = false;

    /**
     * Plain ArrayLists with no locking. init adds the component tracker to both lists, and destroy
     * empties both.
     */
    public final List<ExposureCallback2> instanceListeners = new ArrayList<>();
    public final List<VisibilityHintListener> eventListeners = new ArrayList<>();

    /**
     * Render mode control enum.
     *
     */
    public enum RenderMode {
        /**
         * The value init sets; the first render() call turns it into NORMAL.
         */
        UNKNOWN,
        NORMAL,
        /**
         * Set by renderCardJson when it receives a non-empty object.
         */
        QUICK_CARD,
        /**
         * Set only through setRenderMode; render() then gives the instance its own JS runtime.
         */
        QUICK_SPRITE
    }

    /**
     * Receives the outcome of dispatchBackPress. subProcessing is true only when the page declared
     * a clickbackitem handler and the event was fired or failed to fire.
     */
    public interface BackPressListener {
        /**
         * response to the back press.
         *
         * @param defSubProcessing if finish activity in default.
         * @param subProcessing if the back keypress is processed by sub-processing in the page.
         */
        void onBackPress(boolean defSubProcessing, boolean subProcessing);
    }

    /**
     * Both constructors run init after the base constructor, so the registry, document, tracker
     * and bridge hooks exist before the instance is used.
     */
    public FastSDKInstance(Context context) {
        super(context);
        init();
    }

    public FastSDKInstance(Context context, String id) {
        super(context, id);
        init();
    }

    /**
     * Check whether this instance supports a minimum platform version.
     *
     * @param instance instance
     * @param version platform version
     * @return true if version supported
     */
    public static boolean isLevelSupported(QASDKInstance instance, int version) {
        if (instance == null) {
            return false;
        }

        if (!(instance instanceof FastSDKInstance)) {
            return false;
        }

        // Compares against the package info, which getPackageInfo creates if it is absent. With a
        // package minimum of 1080, a request for 1035 gives true and a request for 1100 gives
        // false.
        int currentVersion = ((FastSDKInstance) instance).getPackageInfo().getMinPlatformVersion();
        return version <= currentVersion;
    }

    /**
     * Goes straight to the base render through renderBase, skipping the mode selection in this
     * class's render(); renderWithRuntime calls it on the runtime's thread.
     */
    public static void renderPage(FastSDKInstance instance, String template, JSONObject data, String statusObj,
            QARenderStrategy renderStrategy) {
        instance.renderBase(template, data, statusObj, renderStrategy);
    }

    public static IFastRenderListener getRenderListener(FastSDKInstance instance) {
        return instance.renderListener;
    }

    public QuickAppModuleManager getLifecycleDispatcher() {
        return lifecycleDispatcher;
    }

    public ExpressionEngine3 getQuickCardRenderer() {
        return quickCardRenderer;
    }

    public RenderMode getRenderMode() {
        return renderMode;
    }

    /**
     * The running app's info as the loader fills it for the runtime (setInstanceInfo: name, icon,
     * sources, game fields, certificate and signature).
     */
    private volatile AppInfo3 appInfo;

    /**
     * Also passes the info to AppContext2.INSTANCE.
     */
    public void setAppInfo(AppInfo3 appInfo) {
        this.appInfo = appInfo;
        AppContext2.INSTANCE.setAppInfo3(appInfo);
    }

    public AppInfo3 getAppInfo() {
        return appInfo;
    }

    /**
     * The runtime layout facts of the page (whether it has the wide-screen left container).
     */
    private final RuntimeConfig runtimeConfig = new RuntimeConfig();

    public RuntimeConfig getRuntimeConfig() {
        return runtimeConfig;
    }

    /**
     * A page's runtime layout: the wide-screen left container (R.id.left_container) shows only when
     * the loader adds one, and nothing in the tree does yet.
     */
    public static class RuntimeConfig {
        private boolean leftContainer;

        public boolean hasLeftContainer() {
            return leftContainer;
        }
    }

    public FastAppInfo3 getPackageInfo() {
        // Created lazily, so isLevelSupported and render() get a non-null object even before
        // setPackageInfo runs or after it is given null.
        if (packageInfo == null) {
            packageInfo = new FastAppInfo3();
        }
        return packageInfo;
    }

    public Object getCardCreateFlag() {
        return cardCreateFlag;
    }

    @NonNull
    public final List<ExposureCallback2> getInstanceListeners() {
        return instanceListeners;
    }

    public IUiConfiguration getUiConfiguration() {
        return uiConfiguration;
    }

    @NonNull
    public final List<VisibilityHintListener> getEventListeners() {
        return eventListeners;
    }

    public final void init() {
        Context context = getContext();
        // The app context is built only when a context exists; renderQuickCard checks appContext
        // for null.
        if (context != null) {
            appContext = new FontContext(context.getApplicationContext(), this);
        }
        nativeBridge = new FilePathResolver(this);
        callbackRegistry = new CallbackRegistry();
        setNativeInvokeHelper(new PromiseInvokeHelper(getInstanceId()));
        setBridgeManagerHooks(FastBridgeManager.getInstance());
        setModuleManagerHooks(FastModuleManager.getInstance());
        configHelper = new ConfigHelper();
        // The virtual document starts with a root component whose ref is "-1" and which has no
        // parent.
        document = new VDocument(new RootComponent(this, "-1", null));
        renderMode = RenderMode.UNKNOWN;
        lifecycleDispatcher = new QuickAppModuleManager(this);
        componentTracker = new ExposureManager3();
        // The exposure tracker is put on both listener lists; destroy empties them later.
        addInstanceListener(componentTracker);
        addEventListener(componentTracker);
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isFastGame() {
        return "fastgame".equals(appType);
    }

    public void fireRefreshEvent(String params) {
        QAComponent root = getRootComponent();
        if (root != null) {
            Map<String, Object> args = new HashMap<>(1);
            // fastjson parses the params string into the single params argument of onRefresh;
            // nothing is fired without a root.
            args.put("params", JSON.parseObject(params));
            FastBridgeManager.getInstance().fireEventSync(getInstanceId(), root.getRef(), "onRefresh", args, null);
        }
    }

    public void fireMenuPressEvent() {
        QAComponent root = getRootComponent();
        if (root != null) {
            // Fires only when the page has an onMenuPress handler, and it uses QABridgeManager's
            // fireEvent rather than the synchronous call used for the other events.
            if (root.getDomEvents().contains("onMenuPress")) {
                QABridgeManager.getInstance().fireEvent(getInstanceId(), root.getRef(), "onMenuPress", null, null);
            }
        }
    }

    /**
     * Dispatch back press to page.
     *
     * @param listener processor
     */
    public void dispatchBackPress(final BackPressListener listener) {
        if (listener == null) {
            return;
        }
        QAComponent root = getRootComponent();
        // With no root or no clickbackitem handler, default handling runs and subProcessing is
        // false.
        if (root == null) {
            listener.onBackPress(true, false);
            return;
        }

        if (!root.getDomEvents().contains("clickbackitem")) {
            listener.onBackPress(true, false);
            return;
        }

        // The holder is resolved later through resolveCallback, and its result decides whether
        // default handling runs.
        ResultHolder resultHolder = new ResultHolder() {
            @Override
            public void setResult(Object value) {
                super.setResult(value);
                boolean defSubProcessing = true;
                if (hasResultSet()) {
                    Object result = getValue();
                    if (result != null) {
                        // Only a Boolean true from the page turns default handling off. true gives
                        // false, while false, null or a non-Boolean such as a string keep it on.
                        defSubProcessing = !((result instanceof Boolean) ? (boolean) result : false);
                    }
                } else {
                    defSubProcessing = true;
                }

                final boolean finalValue = defSubProcessing;
                // Posted to the main looper, so the listener runs on the main thread whichever
                // thread resolves the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onBackPress(finalValue, true);
                    }
                });
            }
        };
        Map<String, Object> params = new HashMap<String, Object>(1);
        // The registry id travels with the event as _callbackId so that the page's reply finds
        // this holder.
        params.put("_callbackId", callbackRegistry.register(resultHolder));
        try {
            FastBridgeManager.getInstance().fireEventSync(getInstanceId(), root.getRef(), "clickbackitem", params, null);
        } catch (Exception e) {
            // If firing throws, default handling runs, but subProcessing is still reported as
            // true.
            listener.onBackPress(true, true);
        }
    }

    public void onComponentRemoved(@NonNull QAComponent component) {
        // Paired with onComponentAdded; once onActivityDestroy sets the tracker to null, both do
        // nothing.
        if (componentTracker != null) {
            componentTracker.unregister(component);
        }
    }

    /**
     * Unregister a global network listener.
     *
     */
    public void removeGlobalListener(NetworkMonitor.NetworkListener listener) {
        NetworkMonitor.getInstance().removeListener(listener);
    }

    public void removeGlobalListeners(Set<NetworkMonitor.NetworkListener> listener) {
        NetworkMonitor.getInstance().removeListeners(listener);
    }

    /**
     * Unregister an instance listener.
     *
     */
    public void removeInstanceListener(@NonNull ExposureCallback2 listener) {
        instanceListeners.remove(listener);
    }

    /**
     * Unregister an event listener.
     *
     */
    public void removeEventListener(@NonNull VisibilityHintListener listener) {
        eventListeners.remove(listener);
    }

    /**
     * Render a page by JSON object data.
     *
     */
    public int renderCardJson(JSONObject jsonObject, Map<String, Object> data) {
        // A null or empty object returns 7 without touching the render mode or creating a
        // renderer.
        if (jsonObject != null && jsonObject.size() > 0) {
            renderMode = RenderMode.QUICK_CARD;
            // Switches the shared module registry to restriction mode. It then replaces any
            // earlier renderer with a new one that carries this card's minimum platform version.
            ComponentModuleRegistry.setExecutionMode(ComponentModuleRegistry.ExecutionMode.RESTRICTION);
            quickCardRenderer = new ExpressionEngine3(this);
            quickCardRenderer.setMinPlatformVersion(minPlatformVersion);
            // The renderer's render context is attached to this instance and its app context
            // before any item is applied.
            quickCardRenderer.getRenderContext().attach(this, getAppContext());
            if (quickCardListener != null) {
                quickCardRenderer.setQuickCardListener(quickCardListener);
            }
            try {
                VDomActionApplier applier = new VDomActionApplier(quickCardRenderer);


                // Expected shape: {"card": [[item, ...], ...]}, an array of arrays whose items
                // each have module, method and args. A missing card array returns 8, the same code
                // as a JSON error.
                JSONArray cardArray = jsonObject.getJSONArray("card");
                if (cardArray == null) {
                    return 8;
                }
                for (int index = 0; index < cardArray.size(); index++) {
                    JSONArray card = cardArray.getJSONArray(index);
                    for (int i = 0; i < card.size(); i++) {
                        JSONObject cardItem = card.getJSONObject(i);
                        Object module = cardItem.get("module");
                        // dom items become FastDomAction objects and are applied to this
                        // instance's document in order; items that Actions.parse cannot build are
                        // skipped.
                        if ("dom".equals(module)) {
                            FastDomAction action = Actions.parse((String) cardItem.get("method"),
                                    (JSONArray) cardItem.get("args"));
                            if (action != null) {
                                applier.applyChangeAction(this, document, action);
                            }
                        } else if ("i18n".equals(module)) {
                            String method = (String) cardItem.get("method");
                            if (method.equals("init")) {
                                JSONArray param = (JSONArray) cardItem.get("args");
                                quickCardRenderer.initI18n(param);
                            }
                        } else if ("assets".equals(module)) {
                            String method = (String) cardItem.get("method");
                            if (method.equals("init")) {
                                JSONArray param = (JSONArray) cardItem.get("args");
                                quickCardRenderer.initAssets(param);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException stops parsing and returns 8; actions already applied stay in the
                // document, and the new renderer stays assigned.
                return 8;
            }
            // Signals parsed and then ready, gives the renderer the app context's current
            // configuration, and returns 0.
            quickCardRenderer.onCardParsed();
            quickCardRenderer.onCardReady();
            quickCardRenderer.getRenderContext().updateConfiguration(getAppContext().getResources().getConfiguration());
            return 0;
        }
        return 7;
    }

    /**
     * Render a page by template string.
     *
     */
    public int renderCardTemplate(String template, Map<String, Object> data) {
        try {
            // fastjson parses the template string; a parse failure gives 8, the same code
            // renderCardJson returns for a bad card.
            return renderCardJson(JSON.parseObject(template), data);
        } catch (JSONException e) {
            return 8;
        }
    }

    /**
     * Update root view size.
     *
     */
    public void resizeRoot(int width, int height) {
        // Ignored for negative sizes, a destroyed instance or one not yet rendered; a missing
        // container or missing layout params also end it.
        if (width < 0 || height < 0 || isDestroy() || !isRendered()) {
            return;
        }
        View container = getContainerView();
        if (container == null) {
            return;
        }
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params == null) {
            return;
        }
        // Layout params are rewritten only when the size differs from the container's current
        // width or height.
        if (container.getWidth() != width || container.getHeight() != height) {
            params.width = width;
            params.height = height;
            container.setLayoutParams(params);
        }
        QAComponent root = getRootComponent();
        if (root == null) {
            return;
        }
        // The root also gets a DOM action with resizeWidth and resizeHeight styles under normal.
        // For example, resizeRoot(720, 1280) posts {resizeWidth: {normal: 720}, resizeHeight:
        // {normal: 1280}} for the root's ref through the shared DOM manager.
        FastDomAction action = new FastDomAction();
        action.action = 4;
        action.ref = root.getRef();
        Map<String, Object> stylesWidth = new HashMap<>(1);
        stylesWidth.put("normal", width);
        Map<String, Object> stylesHeight = new HashMap<>(1);
        stylesHeight.put("normal", height);
        action.styles.put("resizeWidth", stylesWidth);
        action.styles.put("resizeHeight", stylesHeight);
        ActionPackage actionPackage = new ActionPackage(getInstanceId());
        actionPackage.actions.add(action);
        QASDKManager.getInstance().getFastDomManager().postAction(actionPackage);
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setContainerView(View view) {
        // A null view is ignored, and any earlier reference is kept.
        if (view != null) {
            containerViewRef = new WeakReference<>(view);
        }
    }

    public void setDisplay(PageConfig pageConfig) {
        display = pageConfig;
    }

    public void setRenderListener(IFastRenderListener listener) {
        renderListener = listener;
    }

    /**
     * Set whether the page is hidden.
     *
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setMinPlatformVersion(int version) {
        // Takes effect only for a renderer that renderCardJson creates afterwards.
        minPlatformVersion = version;
    }

    /**
     * Bind data to card.
     *
     */
    public int bindData(String data) {
        // Returns 13 when no card renderer exists, for example when renderCardJson has not run or
        // returned 7.
        if (quickCardRenderer != null) {
            quickCardRenderer.bindJson(data);
            return 0;
        }
        return 13;
    }

    public void addGlobalListener(NetworkMonitor.NetworkListener listener) {
        // Listeners live in the process-wide NetworkMonitor rather than in this instance, so
        // destroy does not remove them.
        NetworkMonitor.getInstance().addListener(listener);
    }

    public void setPackageInfo(FastAppInfo3 info) {
        // Also passes the info to AppContextHolder2.instance; onActivityResume passes it again.
        packageInfo = info;
        AppContextHolder2.instance.setPackageInfo(info);
    }

    @Override
    public synchronized void clearResource() {
        // Runs under the instance lock. It releases the card renderer but keeps the reference, and
        // it drops configHelper, renderListener and the singleton manager.
        super.clearResource();
        callbackRegistry.clear();
        if (singletonManager != null) {
            singletonManager.clear();
            singletonManager = null;
        }
        renderListener = null;
        if (quickCardRenderer != null) {
            quickCardRenderer.release();
        }
        configHelper = null;
    }

    public void addInstanceListener(@NonNull ExposureCallback2 listener) {
        instanceListeners.add(listener);
    }

    public void setRenderMode(RenderMode mode) {
        this.renderMode = mode;
    }

    @Override
    public synchronized void destroy() {
        // After the base destroy, both listener lists are emptied, including the tracker that init
        // added.
        super.destroy();
        if (!instanceListeners.isEmpty()) {
            instanceListeners.clear();
        }
        if (!eventListeners.isEmpty()) {
            eventListeners.clear();
        }
    }

    public void addEventListener(@NonNull VisibilityHintListener listener) {
        eventListeners.add(listener);
    }

    public synchronized void setSingletonManager(CanvasRegistry manager) {
        singletonManager = manager;
    }

    public void evaluateExpression(String expression) {
        if (quickCardRenderer != null) {
            try {
                // Evaluates through the card renderer with true as the second argument. An
                // ActionException is dropped, and nothing runs when there is no renderer.
                quickCardRenderer.evaluate(expression, true);
            } catch (ActionException e) {
                // ignore
            }
        }
    }

    @Override
    public QASDKInstance cloneInstance(Context context) {
        // Returns a fresh instance for the given context; no state of this instance is carried
        // over.
        return new FastSDKInstance(context);
    }

    public final void renderBase(String template, JSONObject jsonObject, String initData, QARenderStrategy strategy) {
        // A final entry to the base render, used to bypass this class's render override.
        super.render(template, jsonObject, initData, strategy);
    }

    @Override
    public void fireOnHideEvent(String pageName) {
        // Cards rendered through renderCardJson get no viewdisappear. Other modes fire it through
        // fireEventAndWait, with the page name as the event target and a wait of at most 50 ms.
        if (getRenderMode() != RenderMode.QUICK_CARD) {
            fireEventAndWait(pageName, "viewdisappear", null);
        }
    }

    /**
     * Resolve callback with result set in {@link ResultHolder}.
     *
     */
    public void resolveCallback(String callbackId, Object value) {
        // The counterpart of the _callbackId sent with events: the page's reply finds the
        // registered ResultHolder by this id.
        callbackRegistry.invoke(callbackId, value);
    }

    public void onComponentAdded(@NonNull QAComponent component) {
        if (componentTracker != null) {
            componentTracker.register(component);
        }
    }

    /**
     * Resolve callback with result set in {@link ResultHolder}.
     * support setting isKeepAlive for holding
     * callback function
     *
     */
    public void resolveCallbackKeepAlive(String callbackId, boolean isKeepAlive, Object value) {
        // Like resolveCallback, but isKeepAlive goes to the registry so the callback can stay
        // registered for later replies.
        callbackRegistry.invokeKeep(callbackId, isKeepAlive, value);
    }

    /**
     * Render a page by JS file.
     *
     */
    @Override
    public void render(final String template, final JSONObject jsonObject, final String initData,
            final QARenderStrategy strategy) {
        // The first render() of an instance still in UNKNOWN marks it NORMAL; a mode set earlier,
        // such as QUICK_SPRITE, is kept.
        if (renderMode == RenderMode.UNKNOWN) {
            renderMode = RenderMode.NORMAL;
        }
        if (jsonObject != null) {
            // Writes the package's minimum platform version into the caller's object under
            // miniPlatformVersion and reads cardCreate into cardCreateFlag; a failed read only
            // logs a warning.
            jsonObject.put("miniPlatformVersion", getPackageInfo().getMinPlatformVersion());
            try {
                cardCreateFlag = jsonObject.getBoolean("cardCreate");
            } catch (JSONException e) {
                FastLogUtils.wF(TAG, "jsJsonData.getBoolean error.");
            }
        }

        // A destroyed instance reports status 21 to the open-status callback, if one is set, and
        // renders nothing.
        if (destroyed) {
            if (getOpenStatusRefreshCallback() != null) {
                getOpenStatusRefreshCallback().onStatusChanged(21);
            }
            FastLogUtils.wF(TAG, "instance render cancel, destroyed.");
            return;
        }
        // In the engine's NORMAL run mode, the base render runs directly whatever the render mode
        // is.
        if (QASDKEngine.getRunMode() == QASDKEngine.RunMode.NORMAL) {
            super.render(template, jsonObject, initData, strategy);
            return;
        }
        // QUICK_SPRITE gets its own JS runtime, created once and marked major. Restriction mode
        // shares the main runtime kept by JsRuntimeManager, creating it on first use. Both then
        // render on that runtime.
        if (renderMode == RenderMode.QUICK_SPRITE) {
            ComponentModuleRegistry.setExecutionMode(ComponentModuleRegistry.ExecutionMode.QUICK_SPRITE);
            if (getJsRuntime() == null) {
                JsRuntime runtime = new JsRuntime();
                runtime.init();
                setJsRuntime(runtime);
                setMajor(true);
            }
            renderWithRuntime(template, jsonObject, initData, strategy);
        } else if (QASDKEngine.isRestrictionMode()) {

            JsRuntime runtime = JsRuntimeManager.getInstance().getMainRuntime();
            if (runtime == null) {
                runtime = new JsRuntime();
                runtime.init();
                JsRuntimeManager.getInstance().setMainRuntime(runtime);
            }
            setJsRuntime(runtime);
            renderWithRuntime(template, jsonObject, initData, strategy);
        } else {
            super.render(template, jsonObject, initData, strategy);
        }
    }

    public final void renderWithRuntime(final String template, final JSONObject jsonObject, final String initData,
            final QARenderStrategy strategy) {
        // Needs a JS runtime already set, as render() arranges. The work is posted to the runtime
        // so that the JS context is taken from it and set before renderPage calls the base render.
        final JsRuntime runtime = getJsRuntime();
        runtime.post(new Runnable() {
            @Override
            public void run() {
                new StringBuilder().append("create JSContext by runtimeId: ").append(runtime.getRuntimeId());
                FastSDKInstance.this.setJsContext(runtime.getJsContext());
                renderPage(FastSDKInstance.this, template, jsonObject, initData, strategy);
            }
        });
    }

    /**
     * Render a quick card read from local storage.
     *
     */
    public int renderQuickCard(String componentData, Map<String, Object> options) {
        StringBuilder builder = new StringBuilder();
        builder.append("renderQuickCard:");
        builder.append(componentData);
        // Returns 1 for null data or a missing app context, and also when the parsed URI has no
        // card id.
        if (componentData == null || appContext == null) {
            return 1;
        }
        QuickCardBean cardBean = QuickCardUtils.parseUri(componentData);
        if (TextUtils.isEmpty(cardBean.getCardId())) {
            return 1;
        }
        // Cards that need a platform version above 1120002 return 2; a card asking for 1120003 is
        // refused before storage is read.
        if (cardBean.getMinPlatformVersion() > 1120002) {
            return 2;
        }
        QuickCardStorage storage = new QuickCardStorage(appContext);
        // Storage returns the stored card that matches the bean; empty content returns 7.
        QuickCardBean card = storage.getValidCard(cardBean);
        if (card.isContentEmpty()) {
            return 7;
        }
        // The card's own minimum version is set before rendering, so renderCardJson passes it to
        // the new renderer.
        setMinPlatformVersion(card.getMinPlatformVersion());
        int ret = 0;
        // Content that is already parsed is used directly; otherwise the raw template string is
        // parsed first.
        if (card.getParsedContent() != null) {
            ret = renderCardJson(card.getParsedContent(), options);
        } else {
            ret = renderCardTemplate(card.getContent(), options);
        }
        // After rendering, a usage record with the card id and the current time is queued on the
        // shared executor, whatever code rendering returned.
        ExecutorHolder.getExecutor().execute(new CardUsageTask(appContext, card.getCardId(), System.currentTimeMillis()));

        return ret;
    }

    public String getCurrentPage() {
        // Returns NetworkMonitor's current network type string.
        return NetworkMonitor.getInstance().getNetworkType();
    }

    /**
     * Set a synchronized destroyInstance flag.
     *
     */
   @Override
    public void setActivityDestroySync(boolean flag) {
       super.setActivityDestroySync(flag);
    }

    /**
     * Return the {@link FilePathResolver} of this instance.
     *
     */
    public FilePathResolver getNativeBridge() {
        return nativeBridge;
    }

    public String getAppType() {
        return appType;
    }

    public FontContext getAppContext() {
        return appContext;
    }

    /**
     * Return the singleton manager.
     *
     */
    public synchronized CanvasRegistry getSingletonManager() {
        return singletonManager;
    }

    public ColorAutoConverter getBridgeStore() {
        // Double-checked creation: the unlocked read skips the lock once the object exists, and
        // the second check under BRIDGE_STORE_LOCK stops two threads from each building one.
        if (bridgeStore == null) {
            synchronized (BRIDGE_STORE_LOCK) {
                if (bridgeStore == null) {
                    bridgeStore = new ColorAutoConverter();
                }
            }
        }
        return bridgeStore;
    }

    public PageConfig getDisplay() {
        if (display == null) {
            display = new PageConfig();
        }
        return display;
    }

    public boolean isHidden() {
        return hidden;
    }

    public PathResolver getComponentLoader() {
        // Delegates to the shared ComponentModuleRegistry instance, as getApiLoader and
        // getPlatformConfig also do.
        return ComponentModuleRegistry.getInstance().getFeatureProvider();
    }

    public View getContainer() {
        // Null when no container was set or the view has been collected.
        if (containerViewRef != null) {
            return containerViewRef.get();
        }
        return null;
    }

    public ImageViewCreator getApiLoader() {
        return ComponentModuleRegistry.getInstance().getConfigStore();
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        // Resets layout direction across the whole component tree first. The config helper, the
        // card renderer and the expression namespace then get the new configuration and locale,
        // and the module manager is told last.
        QAComponent.resetAllChildLayoutDirection(getRootComponent(), newConfig);
        configHelper.updateConfiguration(newConfig, true);
        if (quickCardRenderer != null) {
            quickCardRenderer.onConfigurationChanged(newConfig);
            quickCardRenderer.setLocale(newConfig.locale);
        }
        GlobalFunctions globalFunctions = ExpressionEngine2.getNamespace();
        // Skipped when ExpressionEngine2 has no namespace.
        if (ExpressionEngine2.getNamespace() != null) {
            globalFunctions.setLocale(newConfig.locale);
        }
        lifecycleDispatcher.onActivityConfigurationChanged(getInstanceId(), newConfig);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        lifecycleDispatcher.onActivityDestroy(getInstanceId());
        // Set after the base call and the module manager, so render() reports status 21 from now
        // on.
        destroyed = true;
        // remove design width
        QAViewUtils.removeDesignWidth(getInstanceId());
        // The tracker is cleared and set to null, which makes onComponentAdded, onComponentRemoved
        // and onUserVisibleHint do nothing.
        if (componentTracker != null) {
            componentTracker.clearAll();
            componentTracker = null;
        }
        // The virtual document is destroyed and dropped last.
        if (document != null) {
            document.destroy();
            document = null;
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Cleared after the base pause; onActivityResume sets it again.
        resumed = false;
        lifecycleDispatcher.onActivityPause(getInstanceId());
    }

    @Override
    public void onActivityResume() {
        // The config helper is updated from the current resources before the base resume, with
        // false as its second argument, whereas a configuration change passes true.
        Context context = getContext();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                Configuration configuration = resources.getConfiguration();
                configHelper.updateConfiguration(configuration, false);
            }
        }
        VideoCodecManager.getInstance().notifyOtherResume();
        super.onActivityResume();
        // Package info is passed to AppContextHolder2 again, so the holder holds this instance's
        // info after it resumes.
        AppContextHolder2.instance.setPackageInfo(packageInfo);
        resumed = true;
        lifecycleDispatcher.onActivityResume(getInstanceId());
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        // Start leaves resumed false; only onActivityResume sets it to true.
        resumed = false;
        lifecycleDispatcher.onActivityStart(getInstanceId());
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        lifecycleDispatcher.onActivityStop(getInstanceId());
    }

    /**
     * Check whether to intercept back press.
     *
     */
    @Override
    public boolean onBackPressed() {
        QAComponent rootComponent = getRootComponent();
        // Intercepts only when the page has a clickbackitem handler and answers Boolean true
        // within the 50 ms wait of fireEventAndWait; a late, false or non-Boolean answer returns
        // false.
        if (rootComponent != null && rootComponent.getDomEvents().contains("clickbackitem")) {
            ResultHolder holder = fireEventAndWait(rootComponent.getRef(), "clickbackitem", null);
            return holder.hasResultSet() && holder.getValue() != null && (holder.getValue() instanceof Boolean)
                        && (boolean) holder.getValue();
        }
        return false;
    }

    @Override
    public void onRootCreated(QAComponent root) {
        super.onRootCreated(root);
        // Binds the config helper to the root once the base class has created it.
        configHelper.bindRoot(getRootComponent(), getInstanceId());
    }

    /**
     * Notify render status.
     *
     */
    public void onRoute(final Object... args) {
        if (renderListener != null) {
            // Posted to the UI thread. The listener is read again there because clearResource may
            // have cleared it in the meantime.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getRenderListener(FastSDKInstance.this) != null) {
                        getRenderListener(FastSDKInstance.this).onRoute(args);
                    }
                }
            });
        }
    }

    @Override
    public void onUserVisibleHint(boolean visibleHint) {
        super.onUserVisibleHint(visibleHint);
        if (componentTracker != null) {
            // Visibility changes reach the exposure tracker until onActivityDestroy sets it to
            // null.
            componentTracker.dispatchVisibleHint(visibleHint);
        }
    }

    public ModuleLoader getPlatformConfig() {
        return ComponentModuleRegistry.getInstance().getModuleLoader();
    }

    public int getContainerHeight() {
        // 0 when no container was set or the view has been collected; the value is the view's
        // laid-out height, which Android reports as 0 before layout.
        if (containerViewRef != null) {
            View view = containerViewRef.get();
            if (view != null) {
                return view.getHeight();
            }
        }
        return 0;
    }

    public int getContainerWidth() {
        // Same lookup as getContainerHeight, returning the width, with the same 0 cases.
        if (containerViewRef != null) {
            View view = containerViewRef.get();
            if (view != null) {
                return view.getWidth();
            }
        }
        return 0;
    }

    /**
     * Register callback for quickCard.
     *
     */
    public void registerQuickCardListener(IQuickCardListener listener) {
        // With a renderer present, the listener goes straight to it; otherwise it is kept for
        // renderCardJson to apply to the renderer it creates.
        if (quickCardRenderer != null) {
            quickCardRenderer.setQuickCardListener(listener);
        } else {
            quickCardListener = listener;
        }
    }

    /**
     * Set uiConfiguration.
     *
     */
    public void registerUiConfiguration(IUiConfiguration info) {
        uiConfiguration = info;
    }

        /**
     * Bind data to card.
     *
     */
    public int bindData(Map<String, Object> data) {
        // Returns 13 without a renderer. A map usable as a fastjson JSONObject is bound as JSON;
        // other maps go through bindMap, and 12 is returned when it reports false.
        if (quickCardRenderer != null) {
            JSONObject jsonObject = toJsonObject(data);
            if (jsonObject != null) {
                quickCardRenderer.bindJsonObject(jsonObject);
                return 0;
            }
            if (quickCardRenderer.bindMap(data)) {
                return 0;
            }
            return 12;
        }
        return 13;
    }

    public final JSONObject toJsonObject(Map<String, Object> data) {
        // With fast JS enabled, a map whose class name equals fastjson's JSONObject is copied into
        // a new JSONObject, and any exception during the copy gives an empty one. Otherwise a
        // JSONObject instance is returned as it is, and any other map, or null, gives null.
        if (CardUtils.isFastJsEnabled(this)) {
            if (data != null && JSONObject.class.getName().equals(data.getClass().getName())) {
                try {
                    return new JSONObject(data);
                } catch (Exception ex) {
                    return new JSONObject();
                }
            }
        }
        return data instanceof JSONObject ? (JSONObject) data : null;
    }

    public QAComponent findComponentById(String ref) {
        // Returns null for an empty ref or a missing root; the search starts from the root
        // component's own root.
        if (TextUtils.isEmpty(ref)) {
            return null;
        }
        QAComponent root = getRootComponent();
        if (root == null) {
            return null;
        }
        return root.getRootComponent().findComponentById(ref);
    }

    public final ResultHolder fireEventAndWait(String pageName, String event, Map<String, Object> data) {
        // One count: the holder below releases it when the page's reply sets a result.
        final CountDownLatch latch = new CountDownLatch(1);
        ResultHolder resultHolder = new ResultHolder() {
            @Override
            public void setResult(Object value) {
                super.setResult(value);
                latch.countDown();
            }
        };
        // A null data map is replaced by a new one; otherwise the caller's map gains the
        // _callbackId entry.
        if (data == null) {
            data = new HashMap<>(1);
        }
        data.put("_callbackId", callbackRegistry.register(resultHolder));
        try {
            FastBridgeManager.getInstance().fireEventSync(getInstanceId(), pageName, event, data, null);
            // Waits at most 50 ms, and the holder is returned whether or not the reply came, so
            // callers check hasResultSet, as onBackPressed does.
            boolean result = latch.await(50, TimeUnit.MILLISECONDS);
            StringBuilder builder = new StringBuilder();
            builder.append("await result = ");
            builder.append(result);
        } catch (Exception e) {
            // Exceptions from firing or waiting are swallowed, and the holder is returned without
            // a result.
            QAEnvironment.isApkDebugable();
        }
        return resultHolder;
    }
}
