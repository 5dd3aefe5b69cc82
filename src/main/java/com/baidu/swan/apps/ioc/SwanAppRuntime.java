/*
 * Acts as a static lookup table that hands the rest of the program its platform services. Each
 * public static method returns one implementation, typed only by an interface or abstract base, so
 * callers never name the concrete class. Every method except getAppContext carries the @Inject
 * annotation, most with force = false, and the class carries @Autowired, so the annotation
 * framework treats each method as an injection point. The class keeps no state: a body either
 * builds a new object, calls a static get or getInstance accessor on another class, or reads a
 * DEFAULT field, and callers may use the methods in any order.
 */
package com.baidu.swan.apps.ioc;

import android.app.Application;

import com.baidu.pyramid.annotation.Autowired;
import com.baidu.pyramid.annotation.Inject;
import com.baidu.searchbox.common.runtime.AppRuntime;
import com.baidu.swan.apps.adaptation.implementation.DefaultExceptionUploadManager;
import com.baidu.swan.apps.adaptation.implementation.DefaultExternalTransferStats;
import com.baidu.swan.apps.adaptation.implementation.DefaultFontSizeConfig;
import com.baidu.swan.apps.adaptation.implementation.DefaultISwanAppBlinkImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultInnerSkipChecker;
import com.baidu.swan.apps.adaptation.implementation.DefaultInnerSkipDispatcher;
import com.baidu.swan.apps.adaptation.implementation.DefaultLandscapeDeviceConfigImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultOpenUrlDecoratorImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultQRCodeImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSensitiveDeviceInfoImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSmartLaunchTracer;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppAccountImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppAdQuickAppShortcut;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppBgMusicPlayer;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppBrotliDecrypt;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppChooseAddressImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppChooseMediaCompressImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppCloudRequestImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppCommonParamImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppCookieImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppDocumentImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppFavor;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppFeedbackImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppGuideImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppHistoryImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppHostConfigImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppHostDownloadManager;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppHostEvent;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppLifecycleImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppLogManager;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppLogSystem;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppMenuHeaderConfigImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppMessenger;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppNightModeImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppPerformanceImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppPrefetchImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppPreloadImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppPushIdImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppRebateInfo;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppResourceRelease;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppRuntimeConfigImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppSettingsPageExt;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppShareConfigImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppShortCutImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppSoManager;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppTeenModeImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppUBC;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppVrVideoPlayerImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanCeresStatistic;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanDisplayImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanFaceLivenessConfigImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanGameCenterImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanOpenAppConfig;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanRealNameVerifyImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanTTSEventManager;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanWebViewInspect;
import com.baidu.swan.apps.adaptation.interfaces.AbsSwanAppNightMode;
import com.baidu.swan.apps.adaptation.interfaces.AbsSwanAppTeenMode;
import com.baidu.swan.apps.adaptation.interfaces.IBdtls;
import com.baidu.swan.apps.adaptation.interfaces.IContentHelper;
import com.baidu.swan.apps.adaptation.interfaces.IFontSizeConfig;
import com.baidu.swan.apps.adaptation.interfaces.IHostRelatedConfig;
import com.baidu.swan.apps.adaptation.interfaces.IInnerSkipChecker;
import com.baidu.swan.apps.adaptation.interfaces.IInnerSkipDispatcher;
import com.baidu.swan.apps.adaptation.interfaces.ILandscapeDeviceConfig;
import com.baidu.swan.apps.adaptation.interfaces.IOpenUrlDecorator;
import com.baidu.swan.apps.adaptation.interfaces.ISensitiveDeviceInfo;
import com.baidu.swan.apps.adaptation.interfaces.ISmartLaunchTracer;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppAbTest;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppAccount;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppAdDownload;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppAdQuickAppShortcut;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppAuthDialogBuilder;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppBgMusicPlayer;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppBlink;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppBoxPrivateBehavior;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppBrotliDecrypt;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppChooseAddress;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppChooseMediaCompress;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppCloudRequest;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppCommonParam;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppConfig;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppCookie;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppDocument;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppFavor;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppFeedback;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppGuide;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppHistory;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppHostConfig;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppHostDownloadManager;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppHostEvent;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppImage;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppInlineWidget;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppLaunchState;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppLifecycle;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppLogManager;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppLogSystem;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppMenuHeaderConfig;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppMessenger;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppMyApplet;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppNotifyStatus;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppOpenStat;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppPageHistory;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppPageInfo;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppPrefetch;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppPreload;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppPushId;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppReadContacts;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppRebateInfo;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppResourceRelease;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppRuntimeConfig;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppSettingsPageExt;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppShareConfig;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppShortCut;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppSoManager;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppUBC;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppVrVideoPlayer;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppWebViewExt;
import com.baidu.swan.apps.adaptation.interfaces.ISwanCeresStatistic;
import com.baidu.swan.apps.adaptation.interfaces.ISwanDevicePerformance;
import com.baidu.swan.apps.adaptation.interfaces.ISwanDisplay;
import com.baidu.swan.apps.adaptation.interfaces.ISwanExternalTransferStats;
import com.baidu.swan.apps.adaptation.interfaces.ISwanGameCenter;
import com.baidu.swan.apps.adaptation.interfaces.ISwanOpenAppConfig;
import com.baidu.swan.apps.adaptation.interfaces.ISwanRealNameVerify;
import com.baidu.swan.apps.adaptation.interfaces.ISwanSailor;
import com.baidu.swan.apps.adaptation.interfaces.ISwanTTSEventManager;
import com.baidu.swan.apps.adaptation.interfaces.ISwanTaskDescriptionSupplier;
import com.baidu.swan.apps.adaptation.interfaces.ISwanWebViewInspect;
import com.baidu.swan.apps.adaptation.interfaces.IUbcStat;
import com.baidu.swan.apps.adaptation.interfaces.IWebViewManagerFactory;
import com.baidu.swan.apps.adaptation.interfaces.apkfetcher.ISwanApkFetcher;
import com.baidu.swan.apps.adaptation.interfaces.filefetcher.ISwanFileFetcher;
import com.baidu.swan.apps.adaptation.webview.impl.SailorWebViewManagerFactory;
import com.baidu.swan.apps.core.prefetch.image.fresco.ISwanAppImageRequestWrapper;
import com.baidu.swan.apps.engine.IV8EngineProviderFactory;
import com.baidu.swan.apps.engine.impl.DefaultV8EngineProviderFactory;
import com.baidu.swan.apps.ioc.interfaces.IBdWebViewCompat;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppCalendar;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppChooseInvoice;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppExtension;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppHtmlDumper;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppLocation;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppMap;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppPayment;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppPkgLoadStatus;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppQRCode;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppScanCode;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppSocialShare;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppVideoPlayer;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppZidManager;
import com.baidu.swan.apps.ioc.interfaces.ISwanFaceLivenessConfig;
import com.baidu.swan.apps.ioc.interfaces.ISwanLockScreen;
import com.baidu.swan.apps.optimization.quotasaver.ISwanQuotaSaverConfig;
import com.baidu.swan.apps.setting.oauth.SwanAppAuthDialogBuilder;
import com.baidu.swan.apps.ubc.OpenUbcStat_Factory;
import com.baidu.swan.apps.upload.IBosManager;
import com.baidu.swan.apps.upload.IExceptionUploadManager;
import com.baidu.swan.bdtls.impl.BdtlsImpl;
import com.baidu.swan.facade.adaptation.FacadeBoxPrivateBehavior_Factory;
import com.baidu.swan.facade.adaptation.FacadeMenuExtension_Factory;
import com.baidu.swan.facade.adaptation.FacadeWebViewExt;
import com.baidu.swan.facade.bdtls.FacadeSwanAppPmsRequestImpl_Factory;
import com.baidu.swan.facade.bdtls.SwanHostRelatedConfigImpl;
import com.baidu.swan.facade.extension.SwanAppExtendSchemeImpl_Factory;
import com.baidu.swan.facade.fresco.SwanAppOpenSourceImageRequestWrapperImpl;
import com.baidu.swan.facade.history.page.SwanAppPageHistory;
import com.baidu.swan.facade.init.delayinit.SwanAppLaunchStateImplImpl;
import com.baidu.swan.facade.menu.SwanAppPageInfoImpl;
import com.baidu.swan.facade.picture.adaptation.FacadeSwanAppImageImpl_Factory;
import com.baidu.swan.facade.requred.openstat.SwanAppOpenStatImpl_Factory;
import com.baidu.swan.facade.requred.webview.AbTestImpl;
import com.baidu.swan.facade.requred.webview.SwanSailorImpl;
import com.baidu.swan.facade.upload.BosManagerFacadeImpl_Factory;
import com.baidu.swan.facade.utils.ContentHelperImpl_Factory;
import com.baidu.swan.location.SwanAppLocationImpl_Factory;
import com.baidu.swan.map.SwanAppMapImpl_Factory;
import com.baidu.swan.menu.ISwanAppMenuExtension;
import com.baidu.swan.open.sofire.zid.SwanAppZidManagerImpl_Factory;
import com.baidu.swan.pms.network.ioc.ISwanAppPmsRequest;
import com.baidu.swan.videoplayer.inline.video.SwanAppInlineWidgetImpl;
import com.baidu.swan.videoplayer.media.video.impl.SwanAppVideoPlayerImpl;
import com.huawei.fastapp.InstanceHolder;
import com.huawei.fastapp.PaymentHolder;
import com.huawei.fastapp.ScanCodeHolder;
import com.huawei.fastapp.SocialShareHolder;
import com.huawei.fastapp.TrackerHolder;

@Autowired
public final class SwanAppRuntime {
    /**
     * Forwards to AppRuntime.getApplication on every call and keeps no copy, so the caller gets
     * whatever Application the runtime holds at the moment of the call.
     */
    public static Application getAppContext() {
        return AppRuntime.getApplication();
    }

    /**
     * Each call constructs a fresh DefaultSwanAppPerformanceImpl. A caller that needs the same
     * performance object twice must keep the returned reference instead of calling again, and the
     * same holds for every method here whose body is a plain new expression.
     */
    @Inject(force = false)
    public static ISwanDevicePerformance getSwanDevicePerformance() {
        return new DefaultSwanAppPerformanceImpl();
    }

    @Inject(force = false)
    public static ISwanAppResourceRelease getResourceReleaseRuntime() {
        return new DefaultSwanAppResourceRelease();
    }

    /**
     * Returns a new shortcut object per call, so any state one caller sets on its object is not
     * visible to a later caller of this method.
     */
    @Inject(force = false)
    public static ISwanAppShortCut getShortCut() {
        return new DefaultSwanAppShortCutImpl();
    }
    
    @Inject(force = false)
    public static ISwanAppPushId getPushId() {
        return new DefaultSwanAppPushIdImpl();
    }

    /**
     * Callers see only the ISwanCeresStatistic type. Replacing the constructed class in this body
     * changes what every caller receives without touching any caller.
     */
    @Inject(force = false)
    public static ISwanCeresStatistic getSwanCeresStatistic() {
        return new DefaultSwanCeresStatistic();
    }
    /**
     * The return type is the abstract class AbsSwanAppTeenMode rather than an interface, so any
     * replacement must extend that class. The fallback is a fresh DefaultSwanAppTeenModeImpl.
     */
    @Inject(force = false)
    public static AbsSwanAppTeenMode getTeenModeRuntime() {
        return new DefaultSwanAppTeenModeImpl();
    }

    @Inject(force = false)
    public static ISwanRealNameVerify getRealNameVerifyHelper() {
        return new DefaultSwanRealNameVerifyImpl();
    }

    @Inject(force = false)
    public static ISwanWebViewInspect getWebViewInspect() {
        return new DefaultSwanWebViewInspect();
    }

    @Inject(force = false)
    public static ISwanAppHostDownloadManager getHostDownloadManager() {
        return new DefaultSwanAppHostDownloadManager();
    }

    /**
     * Builds the default type nested inside ISwanAppCalendar. The same nested-default pattern
     * appears below for notify status, my applet, ad download, file fetcher, apk fetcher, read
     * contacts and package load status.
     */
    @Inject(force = false)
    public static ISwanAppCalendar getCalendarRuntime() {
        return new ISwanAppCalendar.DefaultSwanAppCalendarImpl();
    }

    /**
     * Unlike the Default-prefixed fallbacks around it, this returns SwanAppLaunchStateImplImpl
     * from the facade init package, constructed anew on each call.
     */
    @Inject(force = false)
    public static ISwanAppLaunchState getLaunchStateRuntime() {
        return new SwanAppLaunchStateImplImpl();
    }

    @Inject(force = false)
    public static ISwanAppCommonParam getCommonParamRuntime() {
        return new DefaultSwanAppCommonParamImpl();
    }

    @Inject(force = false)
    public static ISwanAppBlink getBlinkRuntime() {
        return new DefaultISwanAppBlinkImpl();
    }

    @Inject(force = false)
    public static IOpenUrlDecorator getOpenUrlDecorator() {
        return new DefaultOpenUrlDecoratorImpl();
    }

    /**
     * The checker and the dispatcher on the next method come from separate methods, each building
     * its own object, so nothing here ties a checker instance to the dispatcher a caller gets
     * afterwards.
     */
    @Inject(force = false)
    public static IInnerSkipChecker getInnerSkipChecker() {
        return new DefaultInnerSkipChecker();
    }

    @Inject(force = false)
    public static IInnerSkipDispatcher getInnerSkipDispatcher() {
        return new DefaultInnerSkipDispatcher();
    }

    /**
     * A new tracer object is returned on each call, so tracing state kept on the object is not
     * shared between callers through this method.
     */
    @Inject(force = false)
    public static ISmartLaunchTracer getSmartLaunchTracer() {
        return new DefaultSmartLaunchTracer();
    }

    @Inject(force = false)
    public static ILandscapeDeviceConfig getLandscapeDeviceConfig() {
        return new DefaultLandscapeDeviceConfigImpl();
    }

    @Inject(force = false)
    public static ISwanAppSoManager getSoManagerRuntime() {
        return new DefaultSwanAppSoManager();
    }

    /**
     * Builds a fresh DefaultSensitiveDeviceInfoImpl per call; callers depend only on the
     * ISensitiveDeviceInfo type.
     */
    @Inject(force = false)
    public static ISensitiveDeviceInfo getSensitiveDeviceInfoRuntime() {
        return new DefaultSensitiveDeviceInfoImpl();
    }

    /**
     * Returns the DEFAULT field of ISwanTaskDescriptionSupplier instead of constructing, so
     * repeated calls hand back whatever that field holds and all callers share it.
     * quotaSaverConfig, getSwanAppHtmlDumper and getSwanLockScreen follow the same pattern.
     */
    @Inject(force = false)
    public static ISwanTaskDescriptionSupplier getSwanTaskDescriptionSupplier() {
        return ISwanTaskDescriptionSupplier.DEFAULT;
    }

    @Inject(force = false)
    public static ISwanAppShareConfig getShareConfig() {
        return new DefaultSwanAppShareConfigImpl();
    }

    @Inject(force = false)
    public static ISwanAppLifecycle getLifecycle() {
        return new DefaultSwanAppLifecycleImpl();
    }

    /**
     * The only method in the class whose name lacks a get prefix. Like
     * getSwanTaskDescriptionSupplier, it returns a DEFAULT field rather than a new object.
     */
    @Inject(force = false)
    public static ISwanQuotaSaverConfig quotaSaverConfig() {
        return ISwanQuotaSaverConfig.DEFAULT;
    }

    /**
     * Returns the facade WebView extension, FacadeWebViewExt, rather than a Default-prefixed
     * class. A new one is built on each call.
     */
    @Inject(force = false)
    public static ISwanAppWebViewExt getWebViewExt() {
        return new FacadeWebViewExt();
    }

    @Inject(force = false)
    public static ISwanAppNotifyStatus getNotifyStatusRuntime() {
        return new ISwanAppNotifyStatus.DefaultSwanAppNotifyStatusImpl();
    }

    @Inject(force = false)
    public static ISwanAppFeedback getFeedbackRuntime() {
        return new DefaultSwanAppFeedbackImpl();
    }

    @Inject(force = false)
    public static ISwanTTSEventManager getSwanTTSEventManager() {
        return new DefaultSwanTTSEventManager();
    }

    /**
     * Host configuration comes back as a new DefaultSwanAppHostConfigImpl each time. It is
     * separate from getHostRelatedConfig below, which returns a different type and class.
     */
    @Inject(force = false)
    public static ISwanAppHostConfig getHostConfig() {
        return new DefaultSwanAppHostConfigImpl();
    }

    /**
     * Goes through DefaultSwanAppBgMusicPlayer.get() instead of new. Whether callers share one
     * player is therefore decided by that accessor, not by this class.
     */
    @Inject(force = false)
    public static ISwanAppBgMusicPlayer getBgMusicPlayerRuntime() {
        return DefaultSwanAppBgMusicPlayer.get();
    }

    /**
     * Delegates to SwanAppExtendSchemeImpl_Factory.get() with no caching or check around the
     * result, so callers see exactly what that factory returns.
     */
    @Inject(force = false)
    public static ISwanAppExtension getExtensionRuntime() {
        return SwanAppExtendSchemeImpl_Factory.get();
    }

    @Inject(force = false)
    public static ISwanAppVrVideoPlayer getVrVideoPlayerRuntime() {
        return new DefaultSwanAppVrVideoPlayerImpl();
    }

    @Inject(force = false)
    public static ISwanAppMyApplet getMyApplet() {
        return new ISwanAppMyApplet.DefaultSwanAppMyAppletImpl();
    }

    @Inject(force = false)
    public static ISwanAppDocument getDocumentRuntime() {
        return new DefaultSwanAppDocumentImpl();
    }

    @Inject(force = false)
    public static ISwanAppCookie getCookieRuntime() {
        return new DefaultSwanAppCookieImpl();
    }

    /**
     * Returns a new SailorWebViewManagerFactory each call, exposed only as IWebViewManagerFactory.
     */
    @Inject(force = false)
    public static IWebViewManagerFactory getWebViewManagerFactory() {
        return new SailorWebViewManagerFactory();
    }

    @Inject(force = false)
    public static ISwanAppHistory getHistoryRuntime() {
        return new DefaultSwanAppHistoryImpl();
    }

    @Inject(force = false)
    public static ISwanAppGuide getSwanAppGuide() {
        return new DefaultSwanAppGuideImpl();
    }

    /**
     * The auth dialog builder comes from the oauth settings package rather than the adaptation
     * defaults. It is new per call, so builder settings made by one caller never reach another.
     */
    @Inject(force = false)
    public static ISwanAppAuthDialogBuilder getSwanAppAuthDialogRuntime() {
        return new SwanAppAuthDialogBuilder();
    }

    @Inject(force = false)
    public static ISwanAppMenuHeaderConfig getMenuHeaderConfig() {
        return new DefaultSwanAppMenuHeaderConfigImpl();
    }

    /**
     * Each call returns a fresh DefaultFontSizeConfig; no font size value is held in this class.
     */
    @Inject(force = false)
    public static IFontSizeConfig getFontSizeConfig() {
        return new DefaultFontSizeConfig();
    }

    @Inject(force = false)
    public static ISwanAppRebateInfo getSwanAppRebateInfo() {
        return new DefaultSwanAppRebateInfo();
    }

    @Inject(force = false)
    public static ISwanAppLogManager getSwanAppLogManager() {
        return new DefaultSwanAppLogManager();
    }

    /**
     * The account service is rebuilt per call as DefaultSwanAppAccountImpl. Any login state must
     * live outside the returned object's own fields to be seen across calls.
     */
    @Inject(force = false)
    public static ISwanAppAccount getSwanAppAccountRuntime() {
        return new DefaultSwanAppAccountImpl();
    }

    @Inject(force = false)
    public static ISwanAppHtmlDumper getSwanAppHtmlDumper() {
        return ISwanAppHtmlDumper.DEFAULT;
    }

    /**
     * Like getTeenModeRuntime, this returns an abstract class, so any replacement must extend
     * AbsSwanAppNightMode.
     */
    @Inject(force = false)
    public static AbsSwanAppNightMode getNightModeRuntime() {
        return new DefaultSwanAppNightModeImpl();
    }

    /**
     * Do not confuse this with getConfigRuntime further down. This method returns
     * ISwanAppRuntimeConfig built fresh, while that one returns ISwanAppConfig taken from
     * InstanceHolder.getInstance().
     */
    @Inject(force = false)
    public static ISwanAppRuntimeConfig getConfig() {
        return new DefaultSwanAppRuntimeConfigImpl();
    }

    @Inject(force = false)
    public static ISwanAppFavor getFavor() {
        return new DefaultSwanAppFavor();
    }

    @Deprecated
    @Inject(force = false)
    public static ISwanAppUBC getUBC() {
        return new DefaultSwanAppUBC();
    }

    @Inject(force = false)
    public static ISwanAppMessenger getSwanAppMessenger() {
        return new DefaultSwanAppMessenger();
    }

    @Inject(force = false)
    public static ISwanAppLogSystem getSwanAppLogSystem() {
        // The log system object is separate from the log manager returned by getSwanAppLogManager
        // above; each method builds its own object.
        return new DefaultSwanAppLogSystem();
    }

    @Inject(force = false)
    public static ISwanFaceLivenessConfig getFaceConfigRuntime() {
        return new DefaultSwanFaceLivenessConfigImpl();
    }

    @Inject(force = false)
    public static ISwanAppSettingsPageExt getSwanAppSettingsPageExt() {
        return new DefaultSwanAppSettingsPageExt();
    }

    @Inject(force = false)
    public static ISwanAppAdQuickAppShortcut getQuickAppShortcutHelper() {
        // Returns a fresh DefaultSwanAppAdQuickAppShortcut, distinct from the ISwanAppShortCut
        // object that getShortCut returns.
        return new DefaultSwanAppAdQuickAppShortcut();
    }

    @Inject(force = false)
    public static ISwanDisplay getSwanDisplayRuntime() {
        return new DefaultSwanDisplayImpl();
    }

    /**
     * Uses the static get() accessor nested in IBdWebViewCompat.Default rather than a constructor,
     * so that accessor decides whether callers share an instance.
     */
    @Inject(force = false)
    public static IBdWebViewCompat getBdWebViewCompat() {
        return IBdWebViewCompat.Default.get();
    }

    @Inject(force = false)
    public static IExceptionUploadManager getExceptionUploadManager() {
        // The exception upload manager is rebuilt per call. Callers that queue work on it should
        // hold the reference they received.
        return new DefaultExceptionUploadManager();
    }

    @Inject(force = false)
    public static ISwanExternalTransferStats getSwanExternalTransferStats() {
        return new DefaultExternalTransferStats();
    }

    @Inject(force = false)
    public static ISwanGameCenter getSwanGameCenterRuntime() {
        // Builds a new DefaultSwanGameCenterImpl each time; nothing is shared between calls.
        return new DefaultSwanGameCenterImpl();
    }

    @Inject(force = false)
    public static ISwanLockScreen getSwanLockScreen() {
        return ISwanLockScreen.DEFAULT;
    }

    @Inject(force = false)
    public static ISwanAppHostEvent getSwanAppHostEvent() {
        return new DefaultSwanAppHostEvent();
    }

    @Inject(force = false)
    public static ISwanOpenAppConfig getAdOpenAppConfig() {
        return new DefaultSwanOpenAppConfig();
    }

    /**
     * Returns the facade sailor implementation, SwanSailorImpl, new per call.
     * getWebViewManagerFactory above also returns a Sailor-named type, but this class builds the
     * two objects independently.
     */
    @Inject(force = false)
    public static ISwanSailor getSwanSailorRuntime() {
        return new SwanSailorImpl();
    }

    @Inject(force = false)
    public static ISwanAppBrotliDecrypt getBrotliRuntime() {
        return new DefaultSwanAppBrotliDecrypt();
    }

    /**
     * Returns a fresh DefaultSwanAppChooseMediaCompressImpl typed as ISwanAppChooseMediaCompress.
     */
    @Inject(force = false)
    public static ISwanAppChooseMediaCompress getChooseMediaRuntime() {
        return new DefaultSwanAppChooseMediaCompressImpl();
    }

    @Inject(force = false)
    public static IHostRelatedConfig getHostRelatedConfig() {
        return new SwanHostRelatedConfigImpl();
    }

    @Inject(force = false)
    public static ISwanAppCloudRequest getCloudUrl() {
        return new DefaultSwanAppCloudRequestImpl();
    }

    /**
     * Returns a new BdtlsImpl, a concrete class from the bdtls impl package rather than an
     * adaptation default. SwanHostRelatedConfigImpl in the previous methods is likewise a facade
     * class, not a Default one.
     */
    @Inject(force = false)
    public static IBdtls getBdtls() {
        return new BdtlsImpl();
    }

    @Inject(force = false)
    public static ISwanAppAdDownload getAppDownloadRuntime() {
        // Uses the default type nested in ISwanAppAdDownload, constructed on each call.
        return new ISwanAppAdDownload.DefaultSwanAppAdDownloadImpl();
    }

    @Inject(force = false)
    public static ISwanAppPrefetch getPrefetchRuntime() {
        return new DefaultSwanAppPrefetchImpl();
    }

    /**
     * The return type comes from the menu module's ISwanAppMenuExtension interface. The object is
     * whatever FacadeMenuExtension_Factory.get() yields, passed through unchanged.
     */
    @Inject(force = false)
    public static ISwanAppMenuExtension getMenuExtensionRuntime() {
        return FacadeMenuExtension_Factory.get();
    }

    @Inject
    public static ISwanAppLocation getLocationRuntime() {
        return SwanAppLocationImpl_Factory.get();
    }

    /**
     * Returns a new AbTestImpl from the facade webview package each call.
     */
    @Inject(force = false)
    public static ISwanAppAbTest getSwanAppAbTestRuntime() {
        return new AbTestImpl();
    }

    /**
     * Returns TrackerHolder.getInstance() under the ISwanAppChooseInvoice type, so the object is
     * whatever that holder exposes. Java requires that accessor's result to be assignable to
     * ISwanAppChooseInvoice.
     */
    @Inject
    public static ISwanAppChooseInvoice getSwanAppChooseInvoiceRuntime() {
        return TrackerHolder.getInstance();
    }

    @Inject(force = false)
    public static ISwanAppChooseAddress getSwanAppChooseAddressRuntime() {
        // Returns a fresh DefaultSwanAppChooseAddressImpl, while getSwanAppChooseInvoiceRuntime
        // above goes through a holder accessor.
        return new DefaultSwanAppChooseAddressImpl();
    }

    /**
     * The file fetcher and the apk fetcher on the next method each get their own nested
     * DefaultImpl, new per call. The two methods never share an instance.
     */
    @Inject(force = false)
    public static ISwanFileFetcher getFileFetcher() {
        return new ISwanFileFetcher.DefaultImpl();
    }

    @Inject(force = false)
    public static ISwanApkFetcher getApkFetcher() {
        return new ISwanApkFetcher.DefaultImpl();
    }

    @Inject(force = false)
    public static IV8EngineProviderFactory getV8EngineProviderFactory() {
        return new DefaultV8EngineProviderFactory();
    }

    /**
     * The private-behavior object comes from FacadeBoxPrivateBehavior_Factory.get() without any
     * wrapping.
     */
    @Inject(force = false)
    public static ISwanAppBoxPrivateBehavior getBoxPrivateBehaviorRuntime() {
        return FacadeBoxPrivateBehavior_Factory.get();
    }

    @Inject(force = false)
    public static ISwanAppReadContacts getReadContacts() {
        // Builds the DefaultReadContacts type nested in ISwanAppReadContacts, a new object on each
        // call.
        return new ISwanAppReadContacts.DefaultReadContacts();
    }

    @Inject(force = false)
    public static ISwanAppPkgLoadStatus getPkgLoadStatusRuntime() {
        return new ISwanAppPkgLoadStatus.DefaultSwanAppPkgLoadStatus();
    }

    /**
     * Returns SocialShareHolder.getInstance() rather than constructing. Share state is shared
     * across callers only if that holder hands back one object.
     */
    @Inject
    public static ISwanAppSocialShare getSocialShareRuntime() {
        return SocialShareHolder.getInstance();
    }

    /**
     * Content helper resolution goes through ContentHelperImpl_Factory.get(); this class adds no
     * caching.
     */
    @Inject(force = false)
    public static IContentHelper getContentHelper() {
        return ContentHelperImpl_Factory.get();
    }

    @Inject(force = false)
    public static ISwanAppPreload getPreloadRuntime() {
        // Preload service is a fresh DefaultSwanAppPreloadImpl per call, separate from the
        // prefetch object returned by getPrefetchRuntime above.
        return new DefaultSwanAppPreloadImpl();
    }

    @Inject(force = false)
    public static ISwanAppPageInfo getPageInfoRuntime() {
        return new SwanAppPageInfoImpl();
    }

    @Inject
    public static ISwanAppVideoPlayer getVideoPlayerRuntime() {
        return new SwanAppVideoPlayerImpl();
    }

    /**
     * Page history is the facade SwanAppPageHistory, new per call, and is separate from the
     * ISwanAppHistory object returned by getHistoryRuntime.
     */
    @Inject(force = false)
    public static ISwanAppPageHistory getPageHistoryRuntime() {
        return new SwanAppPageHistory();
    }

    /**
     * The image request wrapper is a new SwanAppOpenSourceImageRequestWrapperImpl on each call. It
     * differs from getImageRuntime below, which uses a factory accessor and returns another type.
     */
    @Inject
    public static ISwanAppImageRequestWrapper getImageRequestWrapper() {
        return new SwanAppOpenSourceImageRequestWrapperImpl();
    }

    @Inject
    public static ISwanAppZidManager getZidManagerRuntime() {
        return SwanAppZidManagerImpl_Factory.get();
    }

    /**
     * Open stat and the ubc stat on the next method both resolve through _Factory.get() accessors.
     * getUbcStat returns IUbcStat, a different type from the deprecated getUBC above.
     */
    @Inject
    public static ISwanAppOpenStat getOpenStat() {
        return SwanAppOpenStatImpl_Factory.get();
    }

    @Inject
    public static IUbcStat getUbcStat() {
        return OpenUbcStat_Factory.get();
    }

    @Inject(force = false)
    public static ISwanAppConfig getConfigRuntime() {
        return InstanceHolder.getInstance();
    }

    /**
     * Payment comes from PaymentHolder.getInstance(), one of five holder accessors used in this
     * class alongside InstanceHolder, ScanCodeHolder, SocialShareHolder and TrackerHolder.
     */
    @Inject
    public static ISwanAppPayment getPaymentRuntime() {
        return PaymentHolder.getInstance();
    }

    @Inject(force = false)
    public static ISwanAppQRCode getQRCodeRuntime() {
        return new DefaultQRCodeImpl();
    }

    @Inject
    public static ISwanAppScanCode getScanCodeRuntime() {
        return ScanCodeHolder.getInstance();
    }

    /**
     * The map service is whatever SwanAppMapImpl_Factory.get() returns, passed through with no
     * check.
     */
    @Inject
    public static ISwanAppMap getMapRuntime() {
        return SwanAppMapImpl_Factory.get();
    }
    
    /**
     * The upload manager comes from BosManagerFacadeImpl_Factory.get() and is typed as
     * IBosManager, separate from the IExceptionUploadManager returned above.
     */
    @Inject
    public static IBosManager getBosManager() {
        return BosManagerFacadeImpl_Factory.get();
    }

    /**
     * The package request service type comes from the pms network ioc package.
     * FacadeSwanAppPmsRequestImpl_Factory.get() produces it, with no null handling in this method.
     */
    @Inject(force = false)
    public static ISwanAppPmsRequest getSwanAppPmsRequest() {
        return FacadeSwanAppPmsRequestImpl_Factory.get();
    }

    /**
     * The image runtime goes through FacadeSwanAppImageImpl_Factory.get(), so instance sharing
     * depends on that factory rather than on this class.
     */
    @Inject(force = false)
    public static ISwanAppImage getImageRuntime() {
        return FacadeSwanAppImageImpl_Factory.get();
    }

    @Inject
    public static ISwanAppInlineWidget getInlineWidgetRuntime() {
        return new SwanAppInlineWidgetImpl();
    }
}
