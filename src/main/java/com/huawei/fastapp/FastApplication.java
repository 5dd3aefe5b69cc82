/*
 * Application subclass that wires the app's startup. attachBaseContext enables the V8 snapshot
 * before the base attach. onCreate starts lifecycle tracking before the base onCreate and marks
 * creation after it. onAppReady registers fragment and activity URIs, server request and response
 * beans, interface-bus services and logging, then moves slower engine setup onto an IO executor.
 * onProcessStart does account and restriction setup only in the main process. configureRouters
 * adds a "gotoFeedback" route that opens feedback directly or initializes it first, showing a
 * toast when that fails.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.exposureframe.exposureframe.impl.bean.ExposureResponseBean;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppDataManage;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appgallery.foundation.application.pkgmanage.IInitTaskManage;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.NodeConfig;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.SecondaryTabRegister;
import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support.QCardManager;
import com.huawei.appgallery.foundation.ui.framework.fragment.AppListFragment;
import com.huawei.appgallery.foundation.ui.framework.uikit.ComponentRegistry;
import com.huawei.appmarket.service.permissions.PermissionsActivity;
import com.huawei.appgallery.foundation.ui.framework.uikit.TabRegistry;
import com.huawei.appgallery.log.LogParam;
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.fastapp.app.ScreenChangeManager;
import com.huawei.fastapp.app.analytics.BiReporter;
import com.huawei.fastapp.app.card.FastAppCardRegistry;
import com.huawei.fastapp.app.card.FragFastapp;
import com.huawei.fastapp.app.card.QuickDetailResponse;
import com.huawei.fastapp.app.card.UniMenuCardDetailActivity;
import com.huawei.fastapp.app.card.widget.DetailEntryActivity;
import com.huawei.fastapp.app.card.widget.customwidget.CustomWidgetManagerActivity;
import com.huawei.fastapp.app.card.widget.essentialapp.DistStartupResponse;
import com.huawei.fastapp.app.interception.http.SubStartupRequestBean;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.management.ui.bean.StopServiceResBean;
import com.huawei.fastapp.app.restriction.RpkRestrictionsManager;
import com.huawei.fastapp.app.search.appgallery.search.constants.SearchConstants;
import com.huawei.fastapp.app.search.fragment.AutoCompleteFragment;
import com.huawei.fastapp.app.search.fragment.SearchResultFragment;
import com.huawei.fastapp.app.search.appgallery.search.ui.HotWordCardRegistrar;
import com.huawei.fastapp.app.search.appgallery.search.ui.HotWordFragment;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;
import com.huawei.quickapp.framework.QAEnvironment;

public class FastApplication extends FastApplicationBase {
    /**
     * Install-state labels; configureAppEnvironment stores STATE_OLD.
     */
    public static final String STATE_NEWLY = "newly";
    public static final String STATE_OLD = "old";

    /**
     * Static entry point that the feedback listener callbacks use to reach this application's
     * UI-thread toast.
     */
    public static void showTipsToast(FastApplication application, Activity activity) {
        application.showToastOnUiThread(activity);
    }

    @Override
    public void attachBaseContext(Context context) {
        // Called before the base attach, so the snapshot setting is already in place when that
        // attach runs.
        QAEnvironment.enableV8Snapshot();
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        // Tracking starts before the base onCreate. The created mark is recorded only after it
        // returns, so the mark follows all base setup.
        AppLifecycleTracker.INSTANCE.init();
        super.onCreate();
        QAEnvironment.setIsApkLoader(false);
        PerformanceTracer.getInstance().getTracer().markAppCreated();
    }

    @Override
    public void onAppReady() {
        // The initCard trace span covers only the registrations below. The IO task is submitted
        // inside it but may finish after traceEnd.
        PerformanceTracer.getInstance().getTracer().traceStart("FastApplicationBase", "initCard");
        Log.i("FastApplicationBase", "initCard!");
        NodeConfig.getInstance().registerCallback(FastAppNodeCallback.class);
        ComponentRegistry.registerFragment("loading_with_title.fragment", LoadingTitleFragment.class);
        ComponentRegistry.registerActivity("market.activity", FastAppCenterActivity.class);
        ComponentRegistry.registerActivity("permissions.activity", PermissionsActivity.class);
        ComponentRegistry.registerFragment("loading.fragment", LoadingTaskFragment.class);
        FastAppCardRegistry.initialize();
        TitleRegistrar.registerAll();
        // Two URIs map to the same AppListFragment class, so either name resolves to it.
        ComponentRegistry.registerFragment("applist.fragment", AppListFragment.class);
        ComponentRegistry.registerFragment("applist.fragment.v2", AppListFragment.class);
        ComponentRegistry.registerFragment("fastapplist.fragment", FragFastapp.class);
        ComponentRegistry.registerFragment("simple.select.tab.list.fragment",
                SimpleSelectTabListFragment.class);
        ComponentRegistry.registerFragment("vertical.multi.tabs.fragment", VerticalTabsFragment.class);
        ComponentRegistry.registerFragment("horizontal.multi.tabs.fragment", HorizontalMultiTabsFragment.class);
        ComponentRegistry.registerFragment("horizontal.sub.tabs.fragment", HorizontalSubTabsFragment.class);
        ComponentRegistry.registerActivity("appdetail.activity", DetailEntryActivity.class);
        ComponentRegistry.registerActivity("custom.widget.manager", CustomWidgetManagerActivity.class);
        // "client.front2" gets an extra request bean and the DistStartupResponse type.
        // getTabDetail and getLayoutDetail share QuickDetailResponse.
        ServerReqRegister.registerAddRequestBean("client.front2", SubStartupRequestBean.class);
        ServerReqRegister.registerResponse("client.getTabDetail", QuickDetailResponse.class);
        ServerReqRegister.registerResponse("client.front2", DistStartupResponse.class);
        ServerReqRegister.registerResponse("client.getLayoutDetail", QuickDetailResponse.class);
        ServerReqRegister.registerResponse("client.uploadExposure", ExposureResponseBean.class);
        ServerReqRegister.registerResponse("client.operReport", ResultResponse.class);
        // The stop-service response goes through ServerAgent, not ServerReqRegister, and its
        // method is not added to the whitelist below.
        ServerAgent.registerResponse("client.user.stopService", StopServiceResBean.class);
        // Whitelists the same five methods whose responses were just registered with
        // ServerReqRegister.
        registerServerWhiteList();
        TabRegistry.setDefaultFragmentUri("fastapplist.fragment",
                "fastapplist.fragment");
        // Secondary tab types 2, 3 and 8 point to fragment URIs registered above. Each URI string
        // must match those registrations exactly, or the tab has nothing to resolve to.
        SecondaryTabRegister.registerFragmentUri(2, "vertical.multi.tabs.fragment");
        SecondaryTabRegister.registerFragmentUri(3, "horizontal.multi.tabs.fragment");
        SecondaryTabRegister.registerFragmentUri(8, "horizontal.sub.tabs.fragment");
        CardRegistry2.registerCards();
        InfoFlowRegistrar.ensureRegistered();
        // the search screen's hot-word page (SearchFastAppActivity's Offer) and its cards
        ComponentRegistry.registerFragment(SearchConstants.BASE_HOT_SEARCH_TAG, HotWordFragment.class);
        // the search page's (BaseSearchActivity's) hot-word, result and auto-complete pages
        ComponentRegistry.registerFragment("search.hot.fragment",
            com.huawei.fastapp.app.search.fragment.HotWordFragment.class);
        // Together with the hot-word entry, these three URIs cover the search page's screens. The
        // hot-word entry uses a different HotWordFragment class from the one under
        // BASE_HOT_SEARCH_TAG.
        ComponentRegistry.registerFragment("search.result.fragment", SearchResultFragment.class);
        ComponentRegistry.registerFragment("search.auto.complete.fragment", AutoCompleteFragment.class);
        HotWordCardRegistrar.registerCards();
        ServiceHolder.setService(new FastAppGrsProcessor());
        HiAnalysisApi.setBiReportDelegateData(new BiReporter.StoreDelegateData(this));
        AppStoreType.setDefaultServiceType(28);
        // one instance serves all three package-management interfaces
        DefaultComponent component = new DefaultComponent();
        // The same DefaultComponent object answers all three package-management interfaces, so any
        // state it keeps is shared between them.
        InterfaceBusManager.registerMethod(IAppDataManage.class, component);
        InterfaceBusManager.registerMethod(IAppStatusManage.class, component);
        InterfaceBusManager.registerMethod(IInitTaskManage.class, component);
        InterfaceBusManager.registerMethod(ShortcutApi.class, new NoOpContextListener());
        InterfaceBusManager.registerMethod(IHomeCountry.class, new HomeCountryProvider());
        // Debug mode is switched off before init, so the logger starts with it already set.
        AppLogger.setDebugMode(false);
        AppLogger.init(StorageUtils.getLogDir(this), "FastAPP");
        // Log output is routed through a DelegatingLogNode; stack tracing and log-line building
        // are both disabled.
        com.huawei.appgallery.log.Log.init(this,
                LogParam.Builder.newBuilder().setLevel(6).setTraceStack(false).setBuildLogLine(false)
                        .addLogNode(new DelegatingLogNode()).build());
        MessageChannelManager.getInstance().init(this);
        QCardManager.setQuickCardEnabled(false);
        // AsyncInitTask and the expression engine init run on the IO executor, so onAppReady
        // returns without waiting for them.
        ExecutorHolder.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AsyncInitTask.execute();
                // The timing covers only ExpressionEngine2.init, not AsyncInitTask. The logged
                // figure is elapsed milliseconds.
                long currentTime = System.currentTimeMillis();
                ExpressionEngine2.init();
                FastLogUtils.iF("FastApplicationBase", " ExprEngine.init() duration:" + (System.currentTimeMillis() - currentTime));
            }
        });
        Log.i("FastApplicationBase", "initCard end!");
        PerformanceTracer.getInstance().getTracer().traceEnd("FastApplicationBase", "initCard");
    }

    @Override
    public void onProcessStart(@NonNull String curProcessName) {
        PerformanceTracer.getInstance().getTracer().traceStart("FastApplicationBase", "initOthers");
        AccountLoginManager.getInstance().init(this);
        // The main process is the one named after the package. Other processes skip account info,
        // restrictions, notifications and MainProcessInitializer.
        if (getPackageName().equals(curProcessName)) {
            // Account info, restrictions and notifications are set up only when no agreement is
            // pending and the engine or loader is in the foreground. MainProcessInitializer still
            // runs in the main process either way.
            if (!AgreementUtils.isAgreementPending(this) && PackageNameUtil.isEngineOrLoaderForeground(this)) {
                AccountLoginManager.getInstance().initAccountInfo(this);
                RestrictionsManager.getInstance().init(this);
                RpkRestrictionsManager.getInstance().init(this);
                NotificationHelper.init(getApplicationContext());
            }
            MainProcessInitializer.init();
        }
        // Runs in every process, outside the main-process check.
        HwDisplaySafeInsetsUtils.getInstance().startMonitorDisplaySafeInsets();
        PerformanceTracer.getInstance().getTracer().traceEnd("FastApplicationBase", "initOthers");
    }

    @Override
    public void onProcessNameReady(final String curProcessName) {
        final FastApplication appContext = this;
        AppSettingUtil.init(this);
        SdkProblemManager.getSdk().init(appContext);
        ScreenChangeManager.getInstance().register(appContext.getApplicationContext());
        startCheckUpdate(appContext);
        // Startup logging runs on the default executor. It captures the process name passed to
        // this callback.
        ExecutorHolder.getDefaultExecutor().execute(() -> logStartupInfo(curProcessName));
    }

    @Override
    public void onPackageReady(String curProcessName) {
        ComponentRegistry.registerActivity("union.menu.app.detail", UniMenuCardDetailActivity.class);
        MenuCardRegistry.ensureLoaded();
    }

    @Override
    public void configureAppEnvironment() {
        AppContext.getInstance().setWxAppId("YOUR_WECHAT_APP_ID");
        // Every launch marks the install type as STATE_OLD.
        AppContext.getInstance().setInstallType(STATE_OLD);
    }

    public final void logStartupInfo(String curProcessName) {
        // Builds a line such as "APP-START:,getAppVersionName:<name>,getVersionCode:<code>", and
        // the next line appends ",curProcessName:<process>".
        String logInfo = ("APP-START:,getAppVersionName:" + BooleanParser.getVersionName(this)) + ",getVersionCode:" + BooleanParser.getVersionCode(this);
        FastLogUtils.iF("FastApplicationBase", (logInfo + ",curProcessName:" + curProcessName));
    }

    public final void registerServerWhiteList() {
        ServerReqRegister.registerWhiteList("client.getTabDetail");
        ServerReqRegister.registerWhiteList("client.front2");
        ServerReqRegister.registerWhiteList("client.getLayoutDetail");
        ServerReqRegister.registerWhiteList("client.uploadExposure");
        ServerReqRegister.registerWhiteList("client.operReport");
    }

    @Override
    public void configureRouters(FastAppConfig.Builder builder) {
        super.configureRouters(builder);
        // The one-argument accept forwards to the two-argument form with -1.
        builder.addActivityRouter("gotoFeedback", new ResultCallback4<Activity>() {
            @Override
            public void accept(Activity activity) {
                accept(activity, -1);
            }

            @Override
            public void accept(final Activity activity, int rc) {
                // A null activity does nothing.
                if (activity != null) {
                    // When init() returns true, the access token is synced and feedback opens at
                    // once. The early return skips installing a listener.
                    if (SdkProblemManager.getSdk().init()) {
                        FeedbackManager.getInstance().syncAccessToken(activity);
                        FeedbackManager.getInstance().jumpToFeedback(activity);
                        return;
                    }
                    // Otherwise the feedback manager is initialized with the application, and the
                    // listener decides what happens next.
                    FeedbackManager.getInstance().initialize(FastApplication.this);
                    FeedbackManager.getInstance().setListener(new FeedbackManager.FeedbackListener() {
                        @Override
                        public boolean haveSdkErr(String newSolutionNum) {
                            FastLogUtils.eF("FastApplicationBase", "UniMenu jump to feedback haveSdkErr key = " + newSolutionNum);
                            FastApplication.showTipsToast(FastApplication.this, activity);
                            // Each callback clears the listener after handling, so a later
                            // feedback attempt installs a fresh one instead of reusing this
                            // activity.
                            FeedbackManager.getInstance().clearListener();
                            return false;
                        }

                        @Override
                        public void onSdkErr(String interval, String errorMsg) {
                            FastLogUtils.eF("FastApplicationBase", "UniMenu jump to feedback onSdkErr key = " + interval);
                            FastApplication.showTipsToast(FastApplication.this, activity);
                            FeedbackManager.getInstance().clearListener();
                        }

                        @Override
                        public void onSdkInit(int solutionNum, int caseNum, String errorMsg) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("onSdkInit  result = ");
                            sb.append(solutionNum);
                            sb.append(",code = ");
                            sb.append(caseNum);
                            sb.append(",msg = ");
                            sb.append(errorMsg);
                            // A solution number of 0 opens feedback. Any other value is logged and
                            // a tip toast is shown.
                            if (solutionNum == 0) {
                                FeedbackManager.getInstance().jumpToFeedback(activity);
                            } else {
                                FastLogUtils.eF("FastApplicationBase", "UniMenu jump to feedback onSdkInit result = " + solutionNum + ",code = " + caseNum);
                                FastApplication.showTipsToast(FastApplication.this, activity);
                            }
                            FeedbackManager.getInstance().clearListener();
                        }
                    });
                }
            }
        });
        // a hosted app that needs a newer platform opens the upgrade page
        builder.setPlatformVersionHook(new UpgradeLauncher());
    }

    /**
     * runOnUiThread makes the toast work even when the feedback callbacks arrive on another
     * thread.
     */
    public final void showToastOnUiThread(final Activity mActivity) {
        mActivity.runOnUiThread(() -> showToast(mActivity));
    }

    public final void showToast(Activity activity) {
        // Shows the feedback tips string as a short toast on the given activity.
        Toast.makeText(activity, getString(R.string.fast_app_feedback_tips), Toast.LENGTH_SHORT).show();
    }
}
