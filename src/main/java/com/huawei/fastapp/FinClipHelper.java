/*
 * Single shared facade over the applet SDK clients. initSdk reads keys and server addresses from
 * the finclip_config.json asset, builds the store and UI configuration and starts FinAppClient;
 * the init callback releases initLatch, which startApplet2 waits on for up to one second before
 * launching. The scope and permission methods go through isFinAppProcess and send each call to
 * FinAppProcessClient inside the applet process or to FinAppClient elsewhere.
 * registerExtensionApis sets up the callbacks that run in the applet process: extension APIs, the
 * capsule menu, calls coming back from the main process, and applet-open events.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinAppProcessClient;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.interfaces.IApi;
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean;
import com.syvonix.lib.applet.modules.store.FinAppletType;
import com.syvonix.lib.applet.page.view.moremenu.MoreMenuHelper;
import com.syvonix.lib.applet.sdk.api.CapsuleHandler;
import com.syvonix.lib.applet.sdk.api.IAppletProcessApiManager;
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest;
import com.syvonix.mop.plugins.maps.map.MapSDKInitializer;
import com.syvonix.mop.share.FinShareWXEntry;
import com.syvonix.mop.wechat.open_type_handler.WeChatOpenTypeClient;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.finclip.FinClipAppLifecycleObserver;
import com.huawei.finclip.api.CustomApi;
import com.huawei.finclip.api.FinClipWeChatOpenTypeHandler;
import com.huawei.finclip.ui.DefaultLoadingPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Holds no per-instance state of its own; the instance methods read and write the SDK singletons
 * and the registry callbacks.
 */
public class FinClipHelper {
    public static final String DIGEST_VALUE = "293fd3b7a5bcd3edd49a51e9c68882b2a7be1f89718df657720e94c7ee9659a2dc4ac6594e59641c86330397905e1114b5ef575af769dead90d48ebbaac24f3f";

    public static final String TAG = "FlinClipHelper";

    /**
     * Created eagerly when the class loads, and returned by getInstance.
     */
    public static FinClipHelper INSTANCE = new FinClipHelper();
    /**
     * A one-shot gate with count 1. The first onSuccess or onError from FinAppClient.init opens
     * it. After that, waitForInit returns at once, and a later initSdk call cannot close it again.
     */
    public static final CountDownLatch initLatch = new CountDownLatch(1);

    public static FinClipHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Blocks the calling thread, the main thread by its annotation, for at most one second. A
     * timeout only logs and returns, so callers carry on even if init is still running. An
     * interrupt also ends the wait without a log line.
     */
    @MainThread
    public static void waitForInit() {
        try {
            long startTime = System.currentTimeMillis();
            boolean initSuccess = initLatch.await(1, TimeUnit.SECONDS);
            if (!initSuccess) {
                FastLogUtils.iF(TAG, "one seconds past, but FinClipHelper initSdk not finished.");
            }
            FastLogUtils.iF(TAG, "FinClipHelper:waitInit -- cost:" + (System.currentTimeMillis() - startTime));
        } catch (InterruptedException e) {
            // ignored
        }
    }

    /**
     * Decides whether the scope, red-dot and settings calls below go to the applet-process client
     * or to the main-process client.
     */
    public boolean isFinAppProcess(Context context) {
        return FinAppClient.INSTANCE.isFinAppProcess(context);
    }

    /**
     * Call order matters: FinAppClient.init comes first, then the map privacy flags, the lifecycle
     * observer and the open-type handler, all on the same client. Both callback outcomes release
     * initLatch, so a failed init does not leave startApplet2 waiting for the full timeout.
     */
    public void initSdk(Application app, boolean isDownloadType) {
        FastLogUtils.iF(TAG, "initSdk start");

        // Locale.CHINA is used only when the resources return no configuration.
        Locale locale = Locale.CHINA;
        Configuration configuration = app.getResources().getConfiguration();
        if (configuration != null) {
            // On API 24 and later the first entry of the locale list is used. An empty list, or an
            // older API level, falls back to the single legacy locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !configuration.getLocales().isEmpty()) {
                locale = configuration.getLocales().get(0);
            } else {
                locale = configuration.locale;
            }
        }

        List<FinStoreConfig> storeConfigs = new ArrayList<>();
        String sdkKey = "";
        String sdkSecret = "";
        // The host package name picks the release key pair or the dev key pair from the asset. Any
        // other package keeps both as empty strings and only logs this.
        if ("com.huawei.fastapp".equals(app.getPackageName())) {
            // release sdk key and secret
            sdkKey = AssetReader.getConfigValue(app, "finclip_config.json",
                    "sdk_key_fast_app");
            sdkSecret = AssetReader.getConfigValue(app, "finclip_config.json",
                    "sdk_secret_fast_app");
        } else if ("com.huawei.fastapp.dev".equals(app.getPackageName())) {
            // dev sdk key and secret
            sdkKey = AssetReader.getConfigValue(app, "finclip_config.json",
                    "sdk_key_fast_app_dev");
            sdkSecret = AssetReader.getConfigValue(app, "finclip_config.json",
                    "sdk_secret_fast_app_dev");
        } else {
            // other host env
            FastLogUtils.iF(TAG, "host app other case");
        }

        // The server address and path prefix come from the same asset whatever the package; the
        // key names are read exactly as spelled.
        String apiServerUrl = AssetReader.getConfigValue(app,
                "finclip_config.json", "apiSever");
        String apmServerUrl = AssetReader.getConfigValue(app,
                "finclip_config.json", "apmSever");
        String apiPathPrefix = AssetReader.getConfigValue(app,
                "finclip_config.json", "apiPrefix");


        // The secret read from the asset is not passed on directly; the store config gets the
        // value WorkKeyDecryptor derives from it.
        String workKey = WorkKeyDecryptor.decryptWorkKey(app,
                sdkSecret);

        // Exactly one store config is registered. Its arguments are positional, and everything
        // after the path prefix is a fixed literal.
        storeConfigs.add(new FinStoreConfig(
                sdkKey,
                workKey,
                apiServerUrl,
                apmServerUrl,
                apiPathPrefix,
                "",
                "SM",
                false,
                false
        ));
        // The handler classes are passed by class or name for the SDK to instantiate. The applet
        // label comes from the rpk_title string, and the UI config is built from isDownloadType.
        FinAppConfig finAppConfig = new FinAppConfig.Builder()
                .setFinStoreConfigs(storeConfigs)
                .setLocalInterfaceAppletHandlerClass(LocalInterfaceAppletHandler.class.getName())
                .setAppletText(app.getResources().getString(R.string.rpk_title))
                .setDebugMode(true)
                .setLocale(locale)
                .setUiConfig(buildUiConfig(isDownloadType))
                .setAppJsonHandler(AppJsonHandler.class)
                .build();
        FinAppClient finAppClient = FinAppClient.INSTANCE;
        finAppClient.init(app, finAppConfig, new FinCallback<Object>() {
            @Override
            public void onError(int code, @NotNull String msg) {
                // The latch is released on error too, so waiters are held no longer than the
                // failure takes.
                FastLogUtils.eF(TAG, "error code: " + code + " , message: " + msg);
                FinClipHelper.getInitLatch().countDown();
            }

            @Override
            public void onProgress(int code, @NotNull String msg) {
                // Progress only logs and does not release the latch.
                FastLogUtils.eF(TAG, "progress code: " + code + " , message: " + msg);
            }

            @Override
            public void onSuccess(@org.jetbrains.annotations.Nullable Object result) {
                FastLogUtils.iF(TAG, "int success");
                FinClipHelper.getInitLatch().countDown();
            }
        });
        // 同意百度地图/定位隐私协议
        setBaiduPrivacyAgreed(app);

        // 设置生命周期监听
        finAppClient.getAppletApiManager().setAppletLifecycleObserver(new FinClipAppLifecycleObserver(app));

        WeChatOpenTypeClient.getInstance().setIWeChatOpenTypeHandler(new FinClipWeChatOpenTypeHandler(app));
    }

    /**
     * The init callbacks reach the latch through this accessor.
     */
    public static CountDownLatch getInitLatch() {
        return initLatch;
    }

    /**
     * 处理微信回调的 {@link android.content.Intent}
     *
     * handle the {@link android.content.Intent} callback by wx
     */
    public void handleWeChatIntent(Context context, Intent intent) {
        // Hands the whole intent to the share entry unchanged.
        FastLogUtils.iF(TAG, "handle wx entry");
        FinShareWXEntry.INSTANCE.handleWeChatIntent(context, intent);
    }

    public final void setBaiduPrivacyAgreed(Context app) {
        FastLogUtils.iF(TAG, "finClip setBaiduMapAgreePrivacy called");
        // Both the map and the location privacy flags are set to agreed without any user prompt in
        // this method, and initSdk calls it right after init.
        MapSDKInitializer.setBaiduMapAgreePrivacy(app, true);
        MapSDKInitializer.setBaiduLocationAgreePrivacy(app, true);
    }

    /**
     * Fills one capsule config with fixed sizes, packed colour ints and drawables, then attaches
     * it to a new UIConfig together with the hidden close button and DefaultLoadingPage as the
     * loading layout. The flag only changes the close button's left margin.
     */
    public final FinAppConfig.UIConfig buildUiConfig(boolean isRtl) {
        FinAppConfig.UIConfig uiConfig = new FinAppConfig.UIConfig();
        FinAppConfig.UIConfig.CapsuleConfig navigationBarConfig = new FinAppConfig.UIConfig.CapsuleConfig();
        navigationBarConfig.capsuleWidth = 80.0f;
        navigationBarConfig.capsuleHeight = 36.0f;
        navigationBarConfig.capsuleRightMargin = 15.0f;
        navigationBarConfig.capsuleCornerRadius = 20.0f;
        navigationBarConfig.capsuleBgLightColor = 419430400;
        navigationBarConfig.capsuleBgDarkColor = -1711276033;
        navigationBarConfig.capsuleBorderLightColor = 872415231;
        navigationBarConfig.capsuleBorderDarkColor = 855638016;
        navigationBarConfig.capsuleBorderWidth = 0.7f;
        navigationBarConfig.capsuleDividerLightColor = 872415231;
        navigationBarConfig.capsuleDividerDarkColor = 855638016;
        navigationBarConfig.moreLightImage = R.drawable.finclip_menu_light;
        navigationBarConfig.moreDarkImage = R.drawable.finclip_menu_dark;
        navigationBarConfig.moreBtnWidth = 20.0f;
        navigationBarConfig.moreBtnLeftMargin = 12.0f;
        navigationBarConfig.closeLightImage = R.drawable.finclip_back;
        navigationBarConfig.closeDarkImage = R.drawable.finclip_back_dark;
        navigationBarConfig.closeBtnWidth = 20.0f;
        // true gives a 12.0 left margin and false gives 8.0; every other capsule value is the same
        // either way.
        if (isRtl) {
            navigationBarConfig.closeBtnLeftMargin = 12.0f;
        } else {
            navigationBarConfig.closeBtnLeftMargin = 8.0f;
        }

        uiConfig.setCapsuleConfig(navigationBarConfig);

        uiConfig.setHideNavigationBarCloseButton(true);

        uiConfig.setLoadingLayoutCls(DefaultLoadingPage.class);

        // The red-dot fields are written after setCapsuleConfig on the same capsule object, and
        // the red dot uses one icon for both light and dark.
        navigationBarConfig.redDotBtnHeight = 6.0f;
        navigationBarConfig.redDotBtnWidth = 6.0f;
        navigationBarConfig.redDotBtnRightMargin = -1.0f;
        navigationBarConfig.redDotBtnTopMargin = 8.0f;
        navigationBarConfig.redDotBtnDarkImage = R.drawable.finclip_red_dot_icon;
        navigationBarConfig.redDotBtnLightImage = R.drawable.finclip_red_dot_icon;
        return uiConfig;
    }

    /**
     * The caller's extraData map is changed in place: host, isNewVersion, password and reOpen are
     * added to it before it is attached to the request. The same map is read again in onSuccess.
     */
    public void startApplet2(Context context, final String appId,
                             final HashMap<String, Object> extraData,
                             boolean needReopen) {
        FastLogUtils.iF(TAG, "startApplet");

        // Launching waits for SDK init first, for at most one second.
        waitForInit();

        String hostServer = AssetReader.getConfigValue(context, "finclip_config.json",
                "hostSever");
        String apiServer = AssetReader.getConfigValue(context, "finclip_config.json",
                "apiSever");

        extraData.put("host", hostServer);
        extraData.put("isNewVersion", true);
        extraData.put("password", "");
        extraData.put("reOpen", needReopen);

        FinAppClient finAppClient = FinAppClient.INSTANCE;
        // The applet is always requested as a release build. needReopen true relaunches every
        // time; false relaunches only when the parameters differ.
        finAppClient.getAppletApiManager().startApplet(context, IFinAppletRequest.Companion.fromLocalInterface(apiServer, appId)
                        .setExtraData(extraData)
                        .setAppType(FinAppletType.RELEASE)
                        .setReLaunchMode(needReopen ? IFinAppletRequest.ReLaunchMode.ALWAYS : IFinAppletRequest.ReLaunchMode.ONLY_PARAMS_DIFF),
                new FinCallback<String>() {
                    @Override
                    public void onSuccess(@Nullable String result) {
                        FastLogUtils.iF(TAG, "start success");

                        // These values are cast to String, so a non-String value under these keys
                        // throws inside the callback. kindinfo is passed on as the clickId
                        // argument of reportLaunchInfo.
                        String caller = (String) extraData.get("callerPackageName");
                        String subChannel = (String) extraData.get("subChannel");
                        String kindinfo = (String) extraData.get("kindinfo");
                        reportLaunchInfo(context, appId, caller, subChannel, kindinfo);

                        updateRedDotVisibility(context, appId);

                        // A notification appears only when LaunchEventCache holds event data for
                        // this appId and a NotificationHandler is available; otherwise the success
                        // path ends after the report and the red-dot refresh.
                        EventData eventData = LaunchEventCache.getInstance().get(appId);
                        if (eventData == null) {
                            FastLogUtils.eF(TAG, "FinClipAppReportBean is null");
                            return;
                        }
                        NotificationHandler notificationHandler = ModuleProvider.getNotificationHandler();
                        if (notificationHandler != null) {
                            notificationHandler.showNotification(context, appId, eventData.getTitle(),
                                    eventData.getContent(), "finclip");
                        }
                    }

                    @Override
                    public void onError(int code, @NotNull String msg) {
                        // Launch errors are only logged: no report, red-dot update or notification
                        // follows.
                        FastLogUtils.eF(TAG, "start error code: " + code + " , message: " + msg);
                    }

                    @Override
                    public void onProgress(int code, @NotNull String msg) {
                        FastLogUtils.eF(TAG, "start progress code: " + code + " , message: " + msg);
                    }
                }
        );
    }

    /**
     * Asks the main-process applet API manager, whichever process this runs in.
     */
    public String getAppletTempPath2(Context context, String appId) {
        FinAppClient finAppClient = FinAppClient.INSTANCE;
        String appletTempPath = finAppClient.getAppletApiManager().getAppletTempPath(context, appId);
        return appletTempPath;
    }

    /**
     * Goes only through the main-process client.
     */
    public void removeUsedApplet2(String appId) {
        FinAppClient finAppClient = FinAppClient.INSTANCE;
        finAppClient.getAppletApiManager().removeUsedApplet(appId);
    }

    public void finishAllApplets() {
        FinAppClient finAppClient = FinAppClient.INSTANCE;
        // Closes every running applet, not one selected by id.
        finAppClient.getAppletApiManager().finishAllRunningApplets();
    }

    /**
     * Maps the applet's scopes to permission entries: 1 allowed, 3 allowed while in use, 2
     * location denied, 0 any other scope denied. When a background-location scope exists, the
     * plain location scope is left out, so only one location entry remains. Example: userLocation
     * allowed, background location while-in-use and camera denied give the background entry 3 and
     * camera 0, with no userLocation entry.
     */
    public List<InstalledAppPermissionInfo> getAppletPermissions(Context context, String appId) {
        List<InstalledAppPermissionInfo> permissionBeanList = new ArrayList<>();
        List<AppletScopeBean> scopeList = getScopeList(context, appId, isFinAppProcess(context));
        // No scopes gives an empty, modifiable list, not null.
        if (scopeList.isEmpty()) {
            FastLogUtils.iF(TAG, "FinAppPermission is empty");
            return permissionBeanList;
        }

        // A first full pass is needed because the background scope may come after the plain
        // location scope in the list.
        boolean hasLocationBgPermission = false;
        for (AppletScopeBean bean : scopeList) {
            if (bean.isLocationBackgroundScope()) {
                hasLocationBgPermission = true;
            }
        }

        for (AppletScopeBean bean : scopeList) {
            InstalledAppPermissionInfo permissionBean = new InstalledAppPermissionInfo();
            permissionBean.setPackageName(appId);
            permissionBean.setPermissionName(bean.getScope());

            // 状态值：1 允许，3 使用期间允许，位置权限不允许为 2，其他权限不允许为 0
            if (bean.isLocationScope() || bean.isLocationBackgroundScope()) {
                if (bean.isLocationScope() && hasLocationBgPermission) {
                    continue;
                }
                if (bean.isAllow()) {
                    permissionBean.setGrantResult(1);
                } else if (bean.isAllowWhenUsing()) {
                    permissionBean.setGrantResult(3);
                } else {
                    permissionBean.setGrantResult(2);
                }
            } else {
                permissionBean.setGrantResult(bean.isAllow() ? 1 : 0);
            }
            permissionBeanList.add(permissionBean);
        }
        return permissionBeanList;
    }

    /**
     * Maps the result code to a status: 3 is while-in-use, 1 is allowed, and anything else,
     * including 0 or 2, is disallowed. Changing background location also writes the plain location
     * scope. There, while-in-use becomes a full allow, so result 3 gives background
     * ALLOW_WHEN_USING and location ALLOW, while 1 gives ALLOW to both.
     */
    public void updateScopeStatus(Context context, String appId, String scope, int result) {
        FastLogUtils.iF(TAG, "updateScopeStatus called, packageName:" + appId + ",scope:" + scope + ",result:" + result);
        AppletScopeBean.Status status;
        boolean isProcess = isFinAppProcess(context);
        // result：3 使用期间允许，1 允许，其他为不允许
        if (result == 3) {
            status = AppletScopeBean.Status.ALLOW_WHEN_USING;
        } else if (result == 1) {
            status = AppletScopeBean.Status.ALLOW;
        } else {
            status = AppletScopeBean.Status.DISALLOW;
        }
        applyScopeStatus(context, appId, scope, status, isProcess);
        if ("scope.userLocationBackground".equals(scope)) {
            status = result == 3 ? AppletScopeBean.Status.ALLOW : status;
            applyScopeStatus(context, appId, "scope.userLocation", status, isProcess);
        }
    }

    /**
     * isProcess comes from the caller, so one updateScopeStatus call writes both scopes through
     * the same client.
     */
    public final void applyScopeStatus(Context context, String appId, String scope, AppletScopeBean.Status status, boolean isProcess) {
        if (isProcess) {
            FinAppProcessClient.INSTANCE.updateScopeStatus(context, appId, scope, status);
        } else {
            FinAppClient.INSTANCE.updateScopeStatus(context, appId, scope, status);
        }
    }

    /**
     * Resets each scope the applet currently has to UNSET, one call per scope. An empty list does
     * nothing.
     */
    public void clearScopeList(Context context, String appId) {
        FastLogUtils.iF(TAG, "clearScopeList called, packageName:" + appId);
        boolean isProcess = isFinAppProcess(context);
        List<AppletScopeBean> scopeList = getScopeList(context, appId, isProcess);
        if (scopeList.isEmpty()) {
            FastLogUtils.iF(TAG, "scopeList is Empty");
            return;
        }
        for (AppletScopeBean bean: scopeList) {
            applyScopeStatus(context, appId, bean.getScope(), AppletScopeBean.Status.UNSET, isProcess);
        }
    }

    public void goToSettingPage(Context context, String appId, String from) {
        MoreMenuHelper.INSTANCE.goToSettingPage(context, appId, from);
    }

    public Activity getAppletProcessActivity(String appId) {
        //用于获取指定的小程序容器的Activity
        return FinAppProcessClient.INSTANCE.getAppletProcessActivity(appId);
    }

    /**
     * Both branches read the same appId; only the client differs.
     */
    public List<AppletScopeBean> getScopeList(Context context, String appId, boolean isProcess) {
        if (isProcess) {
            return FinAppProcessClient.INSTANCE.getScopeList(context, appId);
        } else {
            return FinAppClient.INSTANCE.getScopeList(context, appId);
        }
    }

    /**
     * Sets up FinAppProcessClient only, so it is useful in the applet process. It installs four
     * hooks: extension APIs, the capsule more-button, main-process calls and applet-open events.
     */
    public void registerExtensionApis() {
        FastLogUtils.iF(TAG, "FinAppProcess registerExtensionApis called");
        FinAppProcessClient client = FinAppProcessClient.INSTANCE;
        client.setCallback(new FinAppProcessClient.Callback() {
            @NonNull
            @Override
            public List<IApi> getRegisterExtensionApis(@NonNull Activity activity) {
                // Each activity gets a new list with a fresh CustomApi bound to that activity. No
                // web-view APIs are added.
                List<IApi> list = new ArrayList<>();
                list.add(new CustomApi(activity));
                return list;
            }

            @NonNull
            @Override
            public List<IApi> getRegisterExtensionWebApis(@NonNull Activity activity) {
                return Collections.emptyList();
            }
        });

        client.setCapsuleHandler(new CapsuleHandler() {
            @Override
            public void onMoreButtonClick(@NotNull Context context, @NotNull String appId, @NotNull MoreButtonClickHandler moreButtonClickHandler) {
                // A more-button tap sets up I18nProvider for the applet, then records its info
                // through saveAppletInfo.
                I18nProvider.init(context, appId);
                saveAppletInfoFor(FinClipHelper.this, context, appId);
            }
        });

        client.getAppletProcessApiManager().setMainProcessCallHandler(new IAppletProcessApiManager.MainProcessCallHandler() {
            @Override
            public void onMainProcessCall(@NonNull String method, @Nullable String param, @Nullable FinCallback<String> callback) {
                FastLogUtils.iF(TAG, "onMainProcessCall:" + method);
                // Only shareAdapter.toShare is handled. It succeeds with "true" only when a
                // ShareAdapter exists and handleShare returns true. Every other method, a missing
                // adapter or a refused share reaches onError(0, "false").
                if ("shareAdapter.toShare".equals(method)) {
                    ShareAdapter shareAdapter = ModuleProvider.getShareAdapter();
                    if (shareAdapter != null) {
                        if (shareAdapter.handleShare(FinAppProcessClient.INSTANCE.getAppletProcessActivity(), param)) {
                            if (callback != null) {
                                callback.onSuccess("true");
                            }
                            return;
                        }
                    }
                }
                if (callback != null) {
                    callback.onError(0, "false");
                }
            }
        });

        // 注册事件回调
        client.setAppletOpenCallback(new FinAppProcessClient.AppletOpenCallback() {
            @Override
            public void onAppletOpen(@NotNull Activity activity, @NotNull String appId, @NotNull FinAppInfo finAppInfo) {
                // The app JSON comes from AppJsonHandler's static state, and onAppletStart
                // receives appId in both id positions.
                CommonAdapterCallback callback = ComponentModuleRegistry.getInstance().getCommonAdapterCallback();
                if (callback != null) {
                    callback.onAppletOpen(activity, appId, AppJsonHandler.getAppJson());
                    callback.onAppletStart(activity.getApplicationContext(), appId, appId);
                }
                // The update check runs whether or not a common adapter callback is registered,
                // and it receives the extraData of the opened applet.
                RpkUpdateChecker checker = FinClipAdapters.getRpkCheckAdapter();
                if (checker != null) {
                    checker.checkFinClipUpdate(activity, appId, finAppInfo.getExtraData());
                }
            }
        });
    }

    public static void saveAppletInfoFor(FinClipHelper helper, Context context, String appId) {
        helper.saveAppletInfo(context, appId);
    }

    /**
     * Reads the applet info of the current applet process, not one looked up by appId. Null info
     * or null extraData returns before any state changes. Otherwise the method sets the current
     * appId, the eyelash type and a GlobalConfig entry, then fires onAppletRecord.
     */
    public final void saveAppletInfo(Context context, String appId) {
        FinAppInfo appInfo = FinAppProcessClient.INSTANCE.getAppletProcessApiManager().getAppletInfo();
        if (appInfo == null) {
            FastLogUtils.eF(TAG, "appInfo is null");
            return;
        }
        Map<String, Object> extraData = appInfo.getExtraData();
        if (extraData == null) {
            FastLogUtils.eF(TAG, "extraData is null");
            return;
        }
        UserInfoHolder.getInstance().setCurrentAppId(appId);
        // The value is cast to Double and truncated to int, so 2.0 becomes 2. A missing key gives
        // 0, and a non-Double value throws.
        Double eyelashTypeDouble = (Double) extraData.get("usingEyelashType");
        int eyelashType = eyelashTypeDouble != null ? eyelashTypeDouble.intValue() : 0;
        UserInfoHolder.getInstance().setUsingEyelashType(eyelashType);
        AppInfo3 appInfo3 = new AppInfo3();
        appInfo3.setAppId(appId);
        // appName fills both the title and the display name.
        appInfo3.setTitle((String) extraData.get("appName"));
        appInfo3.setDisplayName((String) extraData.get("appName"));
        appInfo3.setAppVersion((String) extraData.get("appVersion"));
        appInfo3.setIconPath((String) extraData.get("iconPath"));
        appInfo3.setAppPath((String) extraData.get("appPath"));
        appInfo3.setSource("finclip");
        GlobalConfig.instance.addAppInfo(appInfo3);
        CommonAdapterCallback callback = ComponentModuleRegistry.getInstance().getCommonAdapterCallback();
        if (callback != null) {
            callback.onAppletRecord(context, appId);
        }
    }

    /**
     * 查询并更新更多菜单按钮上小红点的显示状态
     */
    public void updateRedDotVisibility(Context context, String appId) {
        // With no common adapter callback registered, nothing is queried or changed. The process
        // check runs when the answer arrives, and the visibility goes to the matching client.
        CommonAdapterCallback callback = ComponentModuleRegistry.getInstance().getCommonAdapterCallback();
        if (callback != null) {
            callback.queryRedDot(context, appId, new ValueCallback2<Boolean>() {
                @Override
                public void accept(Boolean visible) {
                    if (FinClipHelper.this.isFinAppProcess(context)) {
                        FinAppProcessClient.INSTANCE.getAppletProcessApiManager().changMoreMenuRedDotVisibility(appId, visible);
                    } else {
                        FinAppClient.INSTANCE.getAppletApiManager().changMoreMenuRedDotVisibility(appId, visible);
                    }
                }
            });
        }
    }

    /**
     * clickId is the kindinfo value from startApplet2. The report is dropped when no common
     * adapter callback is registered.
     */
    public void reportLaunchInfo(Context context,
                                  String appId,
                                  String caller,
                                  String channelSource,
                                  String clickId) {
        CommonAdapterCallback callback = ComponentModuleRegistry.getInstance().getCommonAdapterCallback();
        if (callback != null) {
            callback.onLaunchReport(context, appId, caller, channelSource, clickId);
        }
    }
}
