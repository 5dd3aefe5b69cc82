package com.huawei.fastapp.app;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppEnvUtils;
import com.huawei.fastapp.AppPageState;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.app.ui.RpkLoadingProgressBar;
import com.huawei.fastapp.app.ui.menuview.view.MenuView;
import com.huawei.fastapp.QuickGameLoader;
import com.huawei.fastapp.StatusBarHelper;
import com.huawei.fastapp.CloudTestAnalyzer;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.ThreadDispatcher;
import com.huawei.fastapp.WebAppInfo;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.PerfTracer;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.PathResolver;
import com.huawei.fastapp.I18nProvider;
import com.huawei.fastapp.NavigationHistory;
import com.huawei.fastapp.ActionBarStyle;
import com.huawei.fastapp.JsonMerger;
import com.huawei.fastapp.AppContextHelper;
import com.huawei.fastapp.EventBus;
import com.huawei.fastapp.WebAppResources;
import com.huawei.fastapp.ResourceUtils;
import com.huawei.fastapp.MenuHelper;
import com.huawei.fastapp.RenderInstance;
import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.PerfMonitor;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.AdButtonHandler;
import com.huawei.fastapp.PageEventListener;
import com.huawei.fastapp.GameLaunchInfo;
import com.huawei.fastapp.WebComponentFactory;
import com.huawei.fastapp.GameRuntime;
import com.huawei.fastapp.WebAppBridge;
import com.huawei.fastapp.LaunchParams;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.PageInfo;
import com.huawei.fastapp.ServiceRegistry;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.PageLifecycleCallback;
import com.huawei.fastapp.DialogHelper2;
import com.huawei.fastapp.ComponentRegistrar;
import com.huawei.fastapp.ErrorParser;
import com.huawei.fastapp.webapp.Page;
import com.huawei.fastapp.HostLifecycle;
import com.huawei.fastapp.AppBundleUpdater;
import com.huawei.fastapp.AppDispatchEvent;
import com.huawei.fastapp.ComponentManager;
import com.huawei.fastapp.PageController;
import com.huawei.fastapp.StringTruncator;
import com.huawei.fastapp.StateHolder;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.IBridgeMangerHooks;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.utils.PerformanceMenuManager;
import com.huawei.quickapp.framework.utils.QAFileUtils;
import com.huawei.quickapp.framework.utils.QAJsonUtils;
import com.huawei.quickgame.api.GameLifecycleHelper;

import java.io.File;
import java.util.List;

public abstract class BaseLoaderActivity extends AbstractWeexActivity {
    public static final String LAUNCH_BY_DEEP_LINK_EVENT_ID = "launch_fast_app_by_deep_link_event_id";

    public static final String APP_TEST_PACKAGE = "com.huawei.deveco.apptest.plrdtest";

    public static final String BRING_TO_FRONT_ACTION = "fastgame_bring_to_front";

    public View containerView;

    public RpkLoadingProgressBar loadingProgressBar;

    public String iconUrl;

    public LinearLayout contentLayout;

    public Toolbar toolbar;

    public PageController pageController;

    public View loadingView;

    public HostLifecycle hostLifecycle;

    public PageInfo pageInfo;

    public AppInfo2 appInfo;

    public BroadcastReceiver debugRefreshReceiver;

    public AlertDialog errorDialog;

    public ViewGroup rootContainer2;

    public BroadcastReceiver appBroadcastReceiver;

    public StateHolder stateHolder = new StateHolder();

    public int retryCount = 0;

    public AlertDialog exitDialog = null;

    public Activity hostActivity = this;

    public String installedAppId;

    public String appIdentifier;

    public boolean isExiting;

    public ActionBarStyle actionBarConfig;

    public volatile LaunchParams pageSession;

    public volatile GameRuntime orientationHelper;

    public Messenger messenger;

    public MenuView menuView;

    public MenuHelper lifecycleHelper;

    public String cloudTestTraceId;

    public String launchSource;

    public String rpkPath;

    public AppInfo2 lastAppInfo;

    public String callerPackage;

    public volatile boolean appCreated;

    public Handler uiHandler;

    public int errorCode;

    public final AppPageState gameInstallHelper;

    public DialogHelper2.ClickListener primaryDialogListener;

    public DialogHelper2.ClickListener secondaryDialogListener;

    public boolean grayModeEnabled;

    /**
     * Callback for one load. Its params are merged into the parameters of every page it loads.
     */
    public class LoadCallback implements PageLifecycleCallback {
        public final JSONObject params;

        public final void handleRuleEngineResult(RuleEngineResultBean result) {
            MenuView currentMenuView = BaseLoaderActivity.this.menuView;
            // Dark mode counts as off while there is no menu view.
            boolean isDarkMode = currentMenuView == null ? false : currentMenuView.isDarkMode();
            AppEnvUtils.applyRuleEngineResult(BaseLoaderActivity.this, result, isDarkMode);
        }

        public final void loadGamePage(PageInfo pageInfo, AppInfo2 appInfo) {
            scheduleLoadPage(pageInfo, appInfo);
        }

        public final void onAppStarted(AppInfo2 app) {
            BaseLoaderActivity.showLoadError(BaseLoaderActivity.this, 0, null);

            String callerId = AppContextHelper.getCallerId(BaseLoaderActivity.this.getBaseContext());

            AppActivityBroaderCastReceiver.getInstance()
                .notifyAppStarted(BaseLoaderActivity.this.getApplicationContext(), callerId, app);
        }

        public final void onExitDialogCancel(DialogInterface dialog, int which) {
            BaseLoaderActivity.getExitDialog(BaseLoaderActivity.this).dismiss();
            BaseLoaderActivity.setExitDialog(BaseLoaderActivity.this, null);
        }

        /**
         * The dialog is dismissed and cleared before the reload is posted to the UI thread.
         */
        public final void onExitDialogConfirm(DialogInterface dialog, int which) {
            BaseLoaderActivity.getExitDialog(BaseLoaderActivity.this).dismiss();
            BaseLoaderActivity.setExitDialog(BaseLoaderActivity.this, null);
            BaseLoaderActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseLoaderActivity.this.reloadApp();
                }
            });
        }

        public final void scheduleLoadPage(final PageInfo pageInfo, final AppInfo2 appInfo) {
            MainThreadPoster.post(() -> postPageInfo(pageInfo, appInfo));
        }

        /**
         * Runs on the main thread via scheduleLoadPage. Page parameters are merged, the template
         * is loaded and the page is rendered, in that order. An empty template ends the load
         * before renderPage is called.
         */
        public final void loadPageContent(PageInfo pageInfo, AppInfo2 appInfo) {
            if (BaseLoaderActivity.isAppInfoValid(BaseLoaderActivity.this, appInfo)) {
                BaseLoaderActivity.onPageDestroy(BaseLoaderActivity.this);
            }

            // Launch mode 1 is LaunchModes.FIRST_TYPE. The game lifecycle helper is created and
            // added as a lifecycle observer only once, so later page loads do not register
            // duplicate observers.
            if (BaseLoaderActivity.this.pageSession.getLaunchMode() == 1) {
                GameLaunchInfo info = buildLaunchConfig(appInfo);

                QuickGameLoader.getInstance().initGameSession(BaseLoaderActivity.this, info);
                if (BaseLoaderActivity.getGameLifecycleHelper(BaseLoaderActivity.this) == null) {
                    BaseLoaderActivity.setGameLifecycleHelper(BaseLoaderActivity.this,
                        new GameLifecycleHelper(BaseLoaderActivity.this, appInfo.getPackageName()));
                    BaseLoaderActivity.this.getLifecycle()
                        .addObserver(BaseLoaderActivity.getGameLifecycleHelper(BaseLoaderActivity.this));
                }
            }

            setInstanceInfo(pageInfo, appInfo);
            String jsBundleName;
            String pagePath;
            // The "*error_page" path loads the bundled "error_page.js" by name. Any other path is
            // built as appPath/path/component.js: appPath "/data/app", path "pages/home" and
            // component "index" give "/data/app/pages/home/index.js", with pagePath
            // "pages/home/index.js".
            if ("*error_page".equals(pageInfo.getPath())) {
                jsBundleName = "error_page.js";
                pagePath = "error_page.js";
            } else {
                String separator = File.separator;
                jsBundleName = appInfo.getAppPath() + separator + pageInfo.getPath() + separator
                    + pageInfo.getComponent() + ".js";
                pagePath = pageInfo.getPath() + separator + pageInfo.getComponent() + ".js";
                PerformanceMenuManager.getInstance().setCurrentPageComponent(pageInfo.getComponent());
            }

            JSONObject pageParams = pageInfo.getParams();

            JSONObject pageParamsTmp;
            // fastjson's clone makes a top-level copy, so the merge below writes into the copy and
            // pageInfo.getParams() keeps its own keys unchanged. Nested objects are still shared.
            if (pageParams != null) {
                pageParamsTmp = DeviceUtils3.cast(pageParams.clone(), JSONObject.class, false);
            } else {
                pageParamsTmp = new JSONObject();
            }

            // The callback's own params are merged on top of the page's params, so the same params
            // reach every page loaded through this callback.
            if (params != null) {
                JsonMerger.merge(pageParamsTmp, params);
            }
            BaseLoaderActivity.reportPageParams(BaseLoaderActivity.this, pageInfo, BaseLoaderActivity.this.appInfo,
                pageParamsTmp);

            String jsData;
            // An empty parameter object is passed as the literal "{}" instead of being serialized.
            if (pageParamsTmp.size() == 0) {
                jsData = "{}";
            } else {
                jsData = QAJsonUtils.fromObjectToJSONString(pageParamsTmp);
            }
            FastLogUtils.eF("BaseLoaderActivity", "loadPage page " + StringTruncator.truncate(jsBundleName, 5, 30));
            String jsStr = QAFileUtils.loadFileOrAsset(jsBundleName, BaseLoaderActivity.this);
            // A missing or empty template sets load state 18 and reports failure code 33. It then
            // calls delayLoadEntry and returns, so renderPage and the page-open report never run
            // for this page.
            if (TextUtils.isEmpty(jsStr)) {
                FastLogUtils.eF("BaseLoaderActivity", "loadPage template isEmpty");
                BaseLoaderActivity.this.pageSession.setLoadState(18);
                onLoadFailure(33, appInfo, "loadPage template isEmpty with page:" + pagePath);
                delayLoadEntry();
                return;
            }
            // The error page also sets state 18 and calls delayLoadEntry but, unlike the empty
            // case, still renders. Its "__error_page_detail__" placeholder is replaced with the
            // localized detail text first.
            if ("*error_page".equals(pageInfo.getPath())) {
                BaseLoaderActivity.this.pageSession.setLoadState(18);
                jsStr = jsStr.replace("__error_page_detail__",
                    BaseLoaderActivity.this.getResources().getString(R.string.error_page_detail));
                delayLoadEntry();
            }
            JSONObject pageJsonObject = new JSONObject();
            pageJsonObject.put("code", jsStr);

            PerfMonitor.INSTANCE.recordTemplateSize(jsStr.length());

            BaseLoaderActivity.this.renderPage(pageJsonObject, jsBundleName, jsData);

            FastAppReporter.getInstance().reportPageOpen(BaseLoaderActivity.this, appInfo.getPackageName());
            if (QAEnvironment.isApkLoader()) {
                // apk loadr方式，记录路由页面信息
                View rootContainer = BaseLoaderActivity.this.rootContainer2;
                if (rootContainer != null) {
                    rootContainer.setContentDescription(pageInfo.getRoute());
                }
            }

            BaseLoaderActivity.onPageReady(BaseLoaderActivity.this);
        }

        public final void preloadResources(WebAppInfo webAppInfo, String projectPath) {
            // Without resources nothing is preloaded.
            WebAppResources resources = webAppInfo.getWebAppResources();
            if (resources == null) {
                return;
            }
            for (WebAppResources.WebAppResourceItem item : resources.getItems()) {
                // With preload-all, each item is first registered as a disabled dispatch event and
                // then loaded. Otherwise only items already registered are loaded.
                if (webAppInfo.isPreloadAll()) {
                    AppDispatchEvent webAppSwitchEvent = new AppDispatchEvent(item.getName());
                    webAppSwitchEvent.setEnabled(false);
                    ServiceRegistry.getInstance().register(webAppSwitchEvent);
                    WebAppBridge.getInstance().loadResource(item.getName(), projectPath);
                } else {
                    if (ServiceRegistry.getInstance().find(item.getName()) != null) {
                        WebAppBridge.getInstance().loadResource(item.getName(), projectPath);
                    }
                }
            }
        }

        /**
         * Builds the render instance for a web app and starts loading it off the main thread. The
         * instance is returned before that load finishes.
         */
        public final FastSDKInstance createRenderInstance(final PageInfo pageInfo, final AppInfo2 appInfo,
            final JSONObject extraParams) {
            PerfTracer.of("Render").begin();
            BaseLoaderActivity.notifyGameLoaded(BaseLoaderActivity.this);
            if (BaseLoaderActivity.getSplashView(BaseLoaderActivity.this) != null
                && BaseLoaderActivity.getSplashView(BaseLoaderActivity.this).getFitsSystemWindows()) {
                BaseLoaderActivity.getSplashView(BaseLoaderActivity.this).setFitsSystemWindows(false);
            }

            // The component registrar, web component factory and ad button handler are set before
            // RenderInstance.create, so the new instance sees them.
            ComponentManager.getInstance().setComponentRegistrar(new ComponentRegistrar());
            ComponentManager.getInstance().setWebComponentFactory(new WebComponentFactory());
            ComponentManager.getInstance()
                .setAdButtonHandler(new AdButtonHandler("quickapp.adbutton", "quickapp_ad_button"));

            WebAppBridge webAppBridge = WebAppBridge.getInstance();

            // WebAppBridge is a shared instance, so it is reset before this instance wires its own
            // page controller and service listener into it.
            webAppBridge.reset();
            FrameLayout featuresView = (FrameLayout) BaseLoaderActivity.this.findViewById(R.id.features_View);
            RenderInstance pageInstance = RenderInstance.create(BaseLoaderActivity.this, "1000", featuresView);
            pageInstance.setBundleType("webapp");
            pageInstance.setLaunchParams(BaseLoaderActivity.this.pageSession);
            // setSDKInstance must precede registerAppInstance, which reads the instance back
            // through getSDKInstance().
            BaseLoaderActivity.this.setSDKInstance(pageInstance);

            configureSoftInput();
            QASDKManager.getInstance().getFastDomManager()
                .registerAppInstance(BaseLoaderActivity.this.getSDKInstance());

            setInstanceInfo(pageInfo, appInfo);
            WebAppInfo webAppInfo = appInfo.getWebAppInfo();
            webAppInfo.setRpkInfo(appInfo.getRpkInfo());
            BaseLoaderActivity.setPageController(BaseLoaderActivity.this,
                new PageController(pageInstance, webAppInfo, featuresView));

            pageInstance.setPageController(BaseLoaderActivity.getPageController(BaseLoaderActivity.this));
            BaseLoaderActivity.getPageController(BaseLoaderActivity.this)
                .setPageEventListener(new PageManagerListener());

            // 初始化与DSL交互通道Bridge
            pageInstance.setWebAppBridge(webAppBridge);
            webAppBridge.setServiceListener(new ServiceManagerListener(extraParams, pageInstance, appInfo));

            pageInstance.setGrayModeListener(grayMode -> setMenuDarkMode(grayMode));
            JSONObject launchParams = new JSONObject();
            String pagePath = BaseLoaderActivity.this.pageSession.getPagePath();
            // A page path has one leading "/" removed: "/pages/detail" becomes "pages/detail". An
            // empty path or a bare "/" falls back to the web app's entry path.
            if (!TextUtils.isEmpty(pagePath) && !"/".equals(pagePath)) {
                if (pagePath.startsWith("/")) {
                    pagePath = pagePath.substring(1);
                }
            } else {
                // 启动时没有指定页面，使用首页
                pagePath = webAppInfo.getEntryPath();
            }
            final String webAppPath = resolveLaunchPath(pagePath, webAppInfo);
            launchParams.put("path", webAppPath);

            if (QAEnvironment.isApkLoader()) {
                // apk loadr方式，记录路由页面信息
                View rootContainer = BaseLoaderActivity.this.rootContainer2;
                if (rootContainer != null) {
                    rootContainer.setContentDescription(webAppPath);
                }
            }

            putLaunchParams(launchParams);
            final String webAppName = BaseLoaderActivity.this.getSDKInstance().getAppInfo().getWebAppName();
            final String webAppIcon = BaseLoaderActivity.this.getSDKInstance().getAppInfo().getWebAppIcon();

            // Both branches run on ThreadDispatcher. The ad branch is chosen per resolved path,
            // not per app.
            if (PathResolver.shouldLoadWithAd(webAppInfo, webAppPath)) {
                ThreadDispatcher.getInstance().execute(() -> loadWebAppWithAd(appInfo, webAppInfo, launchParams,
                    webAppBridge, webAppName, webAppIcon, pageInstance));
            } else {
                ThreadDispatcher.getInstance().execute(() -> loadWebAppDirect(appInfo, webAppBridge, webAppName,
                    webAppIcon, launchParams, webAppInfo, pageInstance));
            }
            return pageInstance;
        }

        /**
         * Runs on the UI thread and does nothing without an SDK instance. The unzip status is set
         * even when there is no root component.
         */
        public void reportMissingImages() {
            BaseLoaderActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (BaseLoaderActivity.this.getSDKInstance() == null) {
                        return;
                    }
                    QAComponent rootComponent = BaseLoaderActivity.this.getSDKInstance().getRootComponent();
                    if (rootComponent != null) {
                        rootComponent.reportMissingImageError();
                    }
                    QAComponent.setUnzipStatus(true);
                }
            });
        }

        public final void registerExtensionListener() {
            // When extensions are disabled, rule engine results are never subscribed to.
            if (AppEnvUtils.isExtensionDisabled()) {
                return;
            }

            EventBus.getInstance().subscribe("ag_extention", result -> handleRuleEngineResult(result));
        }

        public class PageManagerListener implements PageEventListener {
            public PageManagerListener() {
            }

            @Override
            public void onEvent(String eventName, String value, String callback) {
                new StringBuilder().append("pageManager.onHandler:").append(eventName);
                // A value that is not a JSON object is ignored here, and the event still reaches
                // the handling below.
                try {
                    JSONObject jsonObject = JSON.parseObject(value);
                    if (jsonObject != null
                        && TextUtils.equals("beforeNavigateBack", jsonObject.getString("eventType"))) {
                        NavigationHistory.getInstance().onBeforeNavigateBack(
                            BaseLoaderActivity.getPageController(BaseLoaderActivity.this).getCurrentPage());
                    }
                } catch (JSONException e) {
                    // value is not a JSON object: no navigation event to handle
                }

                // "getI18nConfig" is answered directly through sendEventResult. Every other event
                // name is forwarded to WebAppBridge.
                if ("getI18nConfig".equals(eventName)) {
                    I18nProvider i18nGenerator = new I18nProvider();
                    BaseLoaderActivity.setLoaderParams(BaseLoaderActivity.this, i18nGenerator.loadI18nConfig());

                    String language = DeviceUtils3.cast(
                        BaseLoaderActivity.getLoaderParams(BaseLoaderActivity.this).get("locale"), JSONObject.class,
                        false).get("language").toString();

                    String countryOrRegion = DeviceUtils3.cast(
                        BaseLoaderActivity.getLoaderParams(BaseLoaderActivity.this).get("locale"), JSONObject.class,
                        false).get("countryOrRegion").toString();

                    List resources = DeviceUtils3.cast(
                        BaseLoaderActivity.getLoaderParams(BaseLoaderActivity.this).get("resources"), List.class,
                        false);

                    // The locale is "language-country" when both parts are present, for example
                    // "en" and "US" give "en-US". It is the language alone when only that is
                    // present. With no language, no locale is set and messages stays empty.
                    String curLocale = !TextUtils.isEmpty(language) ? language : "";
                    if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(countryOrRegion)) {
                        curLocale = language + '-' + countryOrRegion;
                    }
                    JSONObject messages = new JSONObject();
                    JSONObject i18nConfigData = new JSONObject();

                    if (!TextUtils.isEmpty(curLocale)) {
                        i18nConfigData.put("locale", curLocale);
                        JSONObject default1 = i18nGenerator.getDefaultMessages();
                        // With no resources, the default messages are stored under the current
                        // locale. Otherwise only the first resource is used for the locale, and
                        // the defaults go under "defaults" as the fallback locale.
                        if (resources.size() == 0) {
                            if (default1 != null) {
                                messages.put(curLocale, default1);
                            }
                        } else if (resources.size() >= 1) {
                            messages.put(curLocale, resources.get(0));
                            if (default1 != null) {
                                messages.put("defaults", default1);
                                i18nConfigData.put("fallbackLocale", "defaults");
                            }
                        }
                    }
                    i18nConfigData.put("messages", messages);

                    BaseLoaderActivity.getPageController(BaseLoaderActivity.this)
                        .sendEventResult(eventName, i18nConfigData.toJSONString(), callback);
                } else {
                    WebAppBridge.getInstance().dispatchEvent(eventName, value, callback);
                }
            }

            @Override
            public IBridgeMangerHooks.ResultObject invoke(String value, String callback, boolean keepAlive) {
                return null;
            }
        }

        public class ServiceManagerListener implements PageEventListener {
            public final JSONObject extraParams;

            public final RenderInstance pageInstance;

            public final AppInfo2 appInfo;

            public ServiceManagerListener(JSONObject extraParams, RenderInstance pageInstance, AppInfo2 appInfo) {
                this.extraParams = extraParams;
                this.pageInstance = pageInstance;
                this.appInfo = appInfo;
            }

            @Override
            public void onEvent(final String eventName, String value, final String callback) {
                new StringBuilder().append("serviceManager.onHandler:").append(eventName);
                // "serviceInited" is handled on the UI thread. It hides loading, launches the
                // session's page, or the home page when the path is empty, applies the status bar
                // style and binds the instance.
                if ("serviceInited".equals(eventName)) {
                    BaseLoaderActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseLoaderActivity.this.setLoadingVisible(false);
                            JSONObject paramsDes = extraParams;
                            ActionBarStyle currentActionBarConfig = BaseLoaderActivity.this.actionBarConfig;
                            // When the lock type is anything but "default", actionbarLockStatus is
                            // written into extraParams itself when it is non-null. This changes
                            // the object passed to the constructor.
                            if (currentActionBarConfig != null
                                && !"default".equals(currentActionBarConfig.getLockType())) {
                                if (paramsDes == null) {
                                    paramsDes = new JSONObject();
                                }
                                //标题栏是否处于锁定状态 true/false
                                paramsDes.put("actionbarLockStatus",
                                    Boolean.valueOf(BaseLoaderActivity.this.actionBarConfig.isLocked()));
                            }
                            String pagePath = BaseLoaderActivity.this.pageSession.getPagePath();
                            if (!TextUtils.isEmpty(pagePath)) {
                                BaseLoaderActivity.getPageController(BaseLoaderActivity.this)
                                    .launchPage(pagePath, paramsDes);
                            } else {
                                BaseLoaderActivity.getPageController(BaseLoaderActivity.this)
                                    .launchHomePage(paramsDes);
                            }
                            // An empty style string is used when there is no launch session.
                            StatusBarHelper.applyStyle(BaseLoaderActivity.this,
                                BaseLoaderActivity.this.pageSession != null
                                    ? BaseLoaderActivity.this.pageSession.getStatusBarStyle()
                                    : "");
                            BaseLoaderActivity.bindSdkInstance(BaseLoaderActivity.this, pageInstance);
                        }
                    });
                } else if ("eventError".equals(eventName)) {
                    Page page = BaseLoaderActivity.getPageController(BaseLoaderActivity.this).getCurrentPage();
                    if (page != null) {
                        CloudTestAnalyzer.onWebAppExceptionEvent(page.getPageId(), "", value);
                    }
                    // Any dialog still showing is dismissed before the new error dialog replaces
                    // it, so at most one is kept.
                    if (BaseLoaderActivity.getAlertDialog(BaseLoaderActivity.this) != null) {
                        BaseLoaderActivity.getAlertDialog(BaseLoaderActivity.this).dismiss();
                    }
                    BaseLoaderActivity.setDialog(BaseLoaderActivity.this,
                        ErrorParser.createErrorDialog(pageInstance, value));
                } else if ("setI18nLocale".equals(eventName)) {
                    // The locale is split at "-". "zh-CN" gives language "zh" and countryOrRegion
                    // "CN", while "en" gives "en" and an empty country. Only the first two parts
                    // are kept, so "zh-Hans-CN" gives "zh" and "Hans".
                    String str = JSON.parseObject(value).get("currentLocale").toString();
                    String language = str;
                    String countryOrRegion = "";
                    if (language.contains("-")) {
                        language = language.split("-")[0];
                        countryOrRegion = str.split("-")[1];
                    }

                    JSONObject locale = new JSONObject();
                    locale.put("language", language);
                    locale.put("countryOrRegion", countryOrRegion);
                    final I18nProvider i18nGenerator = new I18nProvider();
                    i18nGenerator.setLocale(locale);
                    BaseLoaderActivity.setLoaderParams(BaseLoaderActivity.this, i18nGenerator.getI18nConfig());

                    // The locale change is broadcast to pages before the name and icon refresh
                    // runs on a background thread.
                    BaseLoaderActivity.getPageController(BaseLoaderActivity.this).broadcastEvent(eventName, value);

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Waits 100 ms before asking for the localized package name and
                                // icon. An interrupt during the wait skips the update.
                                Thread.sleep(100L);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("method", "getPackageAndIconForI18n");
                                jsonObject.put("params", BaseLoaderActivity.getLoaderExtraParams(BaseLoaderActivity.this));
                                JSONObject result = JSON.parseObject(ServiceManagerListener.this
                                    .invoke(JSON.toJSONString(jsonObject), callback, true).result.toString());
                                if (result != null) {
                                    AppBundleUpdater.updateAppInfoFromJson(BaseLoaderActivity.this,
                                        BaseLoaderActivity.this.appInfo, result,
                                        BaseLoaderActivity.this.gameInstallHelper);
                                }
                            } catch (InterruptedException e) {
                                // interrupted while waiting: skip the update
                            }
                        }
                    };
                    BackgroundExecutor.getInstance().execute(runnable);
                } else if ("replacePackageAndIconForI18n".equals(eventName)) {
                    String appName = BaseLoaderActivity.this.getSDKInstance().getAppInfo().getAppName();
                    String icon = BaseLoaderActivity.this.getSDKInstance().getAppInfo().getIcon();
                    // Nothing is refreshed when both the app name and the icon are literal values.
                    if (ResourceUtils.isLiteralName(appName) && ResourceUtils.isLiteralIcon(icon)) {
                        return;
                    }

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "getPackageAndIconForI18n");
                    // appName and icon are written into the shared loader extra params, so later
                    // calls that send those params carry them too.
                    BaseLoaderActivity.getLoaderExtraParams(BaseLoaderActivity.this).put("appName", appName);
                    BaseLoaderActivity.getLoaderExtraParams(BaseLoaderActivity.this).put("icon", icon);

                    jsonObject.put("params", BaseLoaderActivity.getLoaderExtraParams(BaseLoaderActivity.this));
                    JSONObject result = JSON.parseObject(
                        invoke(JSON.toJSONString(jsonObject), callback, true).result.toString());
                    if (result != null && result.get("appName") != null) {
                        BaseLoaderActivity.this.getSDKInstance().getAppInfo()
                            .setAppName(result.get("appName").toString());
                    }
                    if (result != null && result.get("icon") != null) {
                        BaseLoaderActivity.this.getSDKInstance().getAppInfo().setIcon(result.get("icon").toString());
                    }

                    // A null result falls back to applyAppNameAndIcon with the values read above.
                    if (result != null) {
                        AppBundleUpdater.updateAppInfoFromJson(BaseLoaderActivity.this,
                            BaseLoaderActivity.this.appInfo, result, BaseLoaderActivity.this.gameInstallHelper);
                    } else {
                        LoadCallback.applyAppNameAndIcon(LoadCallback.this, appInfo, appName, icon);
                    }
                } else {
                    LoadCallback.dispatchServiceEvent(LoadCallback.this, eventName, value, callback);
                }
            }

            @Override
            public IBridgeMangerHooks.ResultObject invoke(String value, String callback, boolean keepAlive) {
                // Service calls go to the page controller, unlike the page manager listener, whose
                // invoke always returns null.
                return BaseLoaderActivity.getPageController(BaseLoaderActivity.this)
                    .invokeService(value, callback, keepAlive);
            }
        }
    }

    /**
     * getLaunchMode() is compared with these values. A mode of 1 sets up a game session.
     */
    public interface LaunchModes {
        int FIRST_TYPE = 1;

        int MODE_MULTI = 2;
    }
}
