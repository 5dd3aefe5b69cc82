/*
 * Collects the hooks, adapters and switches a host hands to the quick-app runtime, so that other
 * code reads them from one object through getters. Builder creates the single instance up front.
 * Each of its setters writes straight into that instance and returns the builder for chaining, and
 * build hands back the same instance, so setters called after build still change the returned
 * config. Most getters return the field as it was set, which is null if nothing set it.
 * getBiSetting fills in a default on first read, and several getters expose the share or web-jump
 * hook under a second name.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.huawei.fastapp.app.bi.BiConfigProvider;
import com.huawei.fastapp.app.bi.DefaultBiSettings;
import com.huawei.fastapp.app.storage.database.AppStorageContract;
import com.huawei.fastapp.log.api.ILogAdapter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;
import com.huawei.quickapp.hooks.IPlatformVersionHook;

import java.util.HashMap;
import java.util.Map;

public class FastAppConfig implements AppServiceProvider {
    public ActionBarConfig actionBar;
    public String appDetailDeepLink;
    public AppNavigator appLifecycle;
    public RegionInfoProvider agreementUtil;
    public IDfxStoreApiHook dfxStoreHook;
    /**
     * Defaults to true; setDisplay is the only Builder route to false.
     */
    public boolean display = true;
    public LifecycleListener lifecycle;
    public ILogAdapter logAdapter;
    public ProtocolProxy protocolSDKChecker;
    public IPlatformVersionHook platformVersionHook;
    public CardEventListener2 menuCardClickHook;
    public NotificationStatusProvider queryWidgetHook;
    /**
     * Maps a route key to the callback for that key. Only the Builder's constructor creates this
     * map, so a config made with the bare constructor has it null until someone assigns it.
     */
    public Map<String, ResultCallback4<Activity>> activityRouters;
    public BiConfigProvider biReport;
    /**
     * Stays null until it is set or until the first getBiSetting call, which then stores a
     * DefaultBiSettings here.
     */
    public BiConfigProvider.BiSettings biSetting;
    public ActivityIntentHandler gradeRestrictHook;
    public WidgetManager menu;
    /**
     * Read by both getShareUrlHook and getDeepLinkFactory, so setting it once serves both callers.
     */
    public DeepLinkFactory shareUrlHook;
    public ShortcutHook shortcutActivity;
    /**
     * Backs three getters: getWebJumpListHook, getWebJumpConfig and getArouseManagement, and the
     * last returns it typed as ArouseManagement.
     */
    public WebJumpConfig webJumpListHook;
    public ManagerRouter iManagerRouter;
    /**
     * Both this flag and showStartLoading stay false unless a Builder setter turns them on.
     */
    public boolean normalWindowMode = false;
    /**
     * Defaults to 6, and the Builder only stores values from 2 to 6.
     */
    public int maxProcessNum = 6;
    public boolean showStartLoading = false;
    public AppMarketConfig appMarketConfig;
    public HostAdapter hostAdapter;
    // The host's hooks that FastApplicationBase.buildRouter sets; nothing in this tree reads them yet.
    public AudioAdapter audioAdapter;
    public HotfixProviderImpl hotfixProvider;
    public DebugProviderImpl debugProvider;
    public FeatureFlagProviderImpl featureFlagProvider;
    public ServiceAwarenessImpl serviceAwareness;
    public ShortcutProviderImpl shortcutProvider;
    public FeedbackProviderImpl feedbackProvider;
    public NetworkCheckerImpl networkChecker;
    public HmsApiProviderImpl hmsApiProvider;
    public ComplianceServiceImpl complianceService;
    public CenterShortcutHandler centerShortcutHandler;

    public FastAppConfig() {
    }

    public RegionInfoProvider getAgreementUtil() {
        return this.agreementUtil;
    }

    /**
     * Returns the live map rather than a copy, so callers see the same entries that
     * addActivityRouter put in.
     */
    public Map<String, ResultCallback4<Activity>> getActivityRouterMap() {
        return this.activityRouters;
    }

    public AppNavigator getAppLifecycle() {
        return this.appLifecycle;
    }

    public BiConfigProvider getBiReport() {
        return this.biReport;
    }

    /**
     * Creates the default lazily on first read, so the result is non-null even when setBiSetting
     * was never called. A later setBiSetting call replaces it.
     */
    public BiConfigProvider.BiSettings getBiSetting() {
        if (this.biSetting == null) {
            this.biSetting = new DefaultBiSettings();
        }
        return this.biSetting;
    }

    public IDfxStoreApiHook getDfxStoreHook() {
        return this.dfxStoreHook;
    }

    public ActivityIntentHandler getGradeRestrictHook() {
        return this.gradeRestrictHook;
    }

    public ShortcutHook getShortcutActivity() {
        return this.shortcutActivity;
    }

    public CenterShortcutHandler getCenterShortcutHandler() {
        return this.centerShortcutHandler;
    }

    public ILogAdapter getLogAdapter() {
        return this.logAdapter;
    }

    public ManagerRouter getIManagerRouter() {
        return this.iManagerRouter;
    }

    /**
     * Returns 6 unless the Builder accepted a different value between 2 and 6.
     */
    public int getMaxProcessNum() {
        return this.maxProcessNum;
    }

    public WidgetManager getMenu() {
        return this.menu;
    }

    public CardEventListener2 getMenuCardClickHook() {
        return this.menuCardClickHook;
    }

    public String getAppDetailDeepLink() {
        return this.appDetailDeepLink;
    }

    public IPlatformVersionHook getPlatformVersionHook() {
        return this.platformVersionHook;
    }

    public ProtocolProxy getProtocolSDKChecker() {
        return this.protocolSDKChecker;
    }

    public NotificationStatusProvider getQueryWidgetHook() {
        return this.queryWidgetHook;
    }

    public DeepLinkFactory getShareUrlHook() {
        return this.shareUrlHook;
    }

    /**
     * The share handlers read the share URL hook under this name.
     */
    public DeepLinkFactory getDeepLinkFactory() {
        return this.shareUrlHook;
    }

    public ActionBarConfig getActionBar() {
        return this.actionBar;
    }

    public WebJumpConfig getWebJumpListHook() {
        return this.webJumpListHook;
    }

    /**
     * The web-jump screens read the web-jump list hook under this name.
     */
    public WebJumpConfig getWebJumpConfig() {
        return this.webJumpListHook;
    }

    /**
     * The arouse choices are the web-jump list hook's.
     */
    @Override
    public ArouseManagement getArouseManagement() {
        return this.webJumpListHook;
    }

    public AppMarketConfig getAppMarketConfig() {
        return this.appMarketConfig;
    }

    /**
     * True unless setDisplay(false) was called.
     */
    public boolean isDisplay() {
        return this.display;
    }

    public boolean isNormalWindowMode() {
        return this.normalWindowMode;
    }

    public boolean isShowStartLoading() {
        return this.showStartLoading;
    }

    public LifecycleListener getLifecycle() {
        return this.lifecycle;
    }

    /**
     * Tells the observers of the installed-app table (the store's app lists) that its rows changed;
     * RpkInstallStore calls it after it saved an app.
     */
    public interface DataObserver {
        /**
         * The Context passed in supplies the content resolver that sends the change notification.
         */
        void notifyChanged(Context context);
    }

    /**
     * One observer instance per config. It passes null as the originating observer, so no
     * registered observer of the installed-app URI is left out of the notification.
     */
    private final DataObserver dataObserver = context -> context.getContentResolver()
            .notifyChange(AppStorageContract.InstalledAppColumns.CONTENT_URI, null);

    public DataObserver getDataObserver() {
        return dataObserver;
    }

    /**
     * Each setter overwrites any earlier value for its field, so the last call wins.
     */
    public static class Builder {
        public FastAppConfig config;

        public Builder() {
            // Creates the router map here so that addActivityRouter can put into it straight away.
            FastAppConfig hnfastapp_config = new FastAppConfig();
            this.config = hnfastapp_config;
            hnfastapp_config.activityRouters = new HashMap<>();
        }

        public Builder addActivityRouter(String str, @NonNull ResultCallback4<Activity> resultCallback4) {
            // Putting a key that is already present replaces the earlier router, so the later
            // router for that key wins.
            this.config.activityRouters.put(str, resultCallback4);
            return this;
        }

        /**
         * Returns the builder's own instance, so calling build twice gives the same object.
         */
        public FastAppConfig build() {
            return this.config;
        }

        public Builder setLifecycle(LifecycleListener lifecycleListener) {
            this.config.lifecycle = lifecycleListener;
            return this;
        }

        public Builder setAgreementUtil(RegionInfoProvider agreementUtil) {
            this.config.agreementUtil = agreementUtil;
            return this;
        }

        public Builder setAppDetailDeepLink(@NonNull String appDetailDeepLink) {
            this.config.appDetailDeepLink = appDetailDeepLink;
            return this;
        }

        public Builder setAppLifecycle(AppNavigator appLifecycle) {
            this.config.appLifecycle = appLifecycle;
            return this;
        }

        public Builder setBiReport(BiConfigProvider biConfigProvider) {
            this.config.biReport = biConfigProvider;
            return this;
        }

        /**
         * Passing null here makes the next getBiSetting call fall back to a fresh
         * DefaultBiSettings.
         */
        public Builder setBiSetting(BiConfigProvider.BiSettings biSettings) {
            this.config.biSetting = biSettings;
            return this;
        }

        public Builder setDfxStoreHook(IDfxStoreApiHook iDfxStoreApiHook) {
            this.config.dfxStoreHook = iDfxStoreApiHook;
            return this;
        }

        public Builder setDisplay(boolean display) {
            this.config.display = display;
            return this;
        }

        public Builder setGradeRestrictHook(ActivityIntentHandler activityIntentHandler) {
            this.config.gradeRestrictHook = activityIntentHandler;
            return this;
        }

        public Builder setShortcutActivity(ShortcutHook shortcutHook) {
            this.config.shortcutActivity = shortcutHook;
            return this;
        }

        public Builder setLogAdapter(@NonNull ILogAdapter iLogAdapter) {
            this.config.logAdapter = iLogAdapter;
            return this;
        }

        public Builder setIManagerRouter(ManagerRouter managerRouter) {
            this.config.iManagerRouter = managerRouter;
            return this;
        }

        /**
         * Values outside the range are not clamped to the nearest bound: 1 and 7 both log an error
         * and store 6, while 4 is stored as given.
         */
        public Builder setMaxProcessNum(@IntRange(from = 2, to = 6) int maxProcessNum) {
            if (maxProcessNum >= 2 && maxProcessNum <= 6) {
                this.config.maxProcessNum = maxProcessNum;
            } else {
                FastLogUtils.eF("number must 2~6, provided " + maxProcessNum + " change use default 6 .");
                this.config.maxProcessNum = 6;
            }
            return this;
        }

        public Builder setMenu(WidgetManager widgetManager) {
            this.config.menu = widgetManager;
            return this;
        }

        public Builder setMenuCardClickHook(CardEventListener2 cardEventListener2) {
            this.config.menuCardClickHook = cardEventListener2;
            return this;
        }

        public Builder setNormalWindowMode(boolean normalWindowMode) {
            this.config.normalWindowMode = normalWindowMode;
            return this;
        }

        public Builder setPlatformVersionHook(IPlatformVersionHook iPlatformVersionHook) {
            this.config.platformVersionHook = iPlatformVersionHook;
            return this;
        }

        public Builder setProtocolSDKChecker(ProtocolProxy protocolProxy) {
            this.config.protocolSDKChecker = protocolProxy;
            return this;
        }

        public Builder setQueryWidgetHook(NotificationStatusProvider notificationStatusProvider) {
            this.config.queryWidgetHook = notificationStatusProvider;
            return this;
        }

        /**
         * The value stored here is also what getDeepLinkFactory returns.
         */
        public Builder setShareUrlHook(DeepLinkFactory deepLinkFactory) {
            this.config.shareUrlHook = deepLinkFactory;
            return this;
        }

        public Builder setShowStartLoading(boolean showStartLoading) {
            this.config.showStartLoading = showStartLoading;
            return this;
        }

        public Builder setActionBar(ActionBarConfig actionBarConfig) {
            this.config.actionBar = actionBarConfig;
            return this;
        }

        /**
         * The value stored here is also what getWebJumpConfig and getArouseManagement return.
         */
        public Builder setWebJumpListHook(WebJumpConfig webJumpConfig) {
            this.config.webJumpListHook = webJumpConfig;
            return this;
        }

        public Builder setAppMarketConfig(AppMarketConfig appMarketConfig) {
            this.config.appMarketConfig = appMarketConfig;
            return this;
        }

        public Builder setAudioAdapter(AudioAdapter audioAdapter) {
            this.config.audioAdapter = audioAdapter;
            return this;
        }

        public Builder setHotfixProvider(HotfixProviderImpl hotfixProvider) {
            this.config.hotfixProvider = hotfixProvider;
            return this;
        }

        public Builder setDebugProvider(DebugProviderImpl debugProvider) {
            this.config.debugProvider = debugProvider;
            return this;
        }

        public Builder setFeatureFlagProvider(FeatureFlagProviderImpl featureFlagProvider) {
            this.config.featureFlagProvider = featureFlagProvider;
            return this;
        }

        public Builder setServiceAwareness(ServiceAwarenessImpl serviceAwareness) {
            this.config.serviceAwareness = serviceAwareness;
            return this;
        }

        public Builder setShortcutProvider(ShortcutProviderImpl shortcutProvider) {
            this.config.shortcutProvider = shortcutProvider;
            return this;
        }

        public Builder setFeedbackProvider(FeedbackProviderImpl feedbackProvider) {
            this.config.feedbackProvider = feedbackProvider;
            return this;
        }

        public Builder setNetworkChecker(NetworkCheckerImpl networkChecker) {
            this.config.networkChecker = networkChecker;
            return this;
        }

        public Builder setHmsApiProvider(HmsApiProviderImpl hmsApiProvider) {
            this.config.hmsApiProvider = hmsApiProvider;
            return this;
        }

        public Builder setComplianceService(ComplianceServiceImpl complianceService) {
            this.config.complianceService = complianceService;
            return this;
        }
    }
}
