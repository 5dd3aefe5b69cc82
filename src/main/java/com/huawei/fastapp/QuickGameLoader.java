/*
 * Launches a Cocos-based quick game inside a host activity, then passes the activity's lifecycle,
 * permission, result and back-press events on to the game's runtime handle. A launch goes through
 * these steps in order: launchQuickGame, initGameSession (reporting, ads, login and card setup), a
 * plugin check with optional download, an optional wait for archive sync, runtime initialisation
 * on an IO thread, and finally runtime.launch on the UI thread. The launch's view callback stores
 * gameHandle and wires up the engine listeners. All state lives in the singleton's fields:
 * sLaunchState blocks a second launch, gameOpenTime and totalPlayTime feed the play-time reports,
 * and manifestJson caches the game manifest. Most attach and register methods do nothing until
 * gameHandle exists, so they only take effect after the view callback has run.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatDelegate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cocos.game.sdk.CocosGame;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.appgallery.devicekit.impl.HarmonyDeviceInfo;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.api.permission.DynamicPermissionCallback;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.game.processor.antiaddiction.api.LoginParams;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.kit.awareness.Awareness;
import com.huawei.hms.kit.awareness.DonateClient;
import com.huawei.hms.kit.awareness.donate.DonateResponse;
import com.huawei.hms.kit.awareness.donate.message.InsightIntent;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.QAException;
import com.huawei.quickapp.framework.utils.QAFileUtils;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.coupon.CouponDetailDialogManager;
import com.huawei.quickgame.coupon.CouponEntranceCallImpl;
import com.huawei.quickgame.coupon.CouponEntranceView;
import com.huawei.quickgame.coupon.receive.NotifyMessageReceiver;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.ges.GESQuerySpaceRequest;
import com.huawei.quickgame.module.HwGameAdvert;
import com.huawei.quickgame.module.WindowModeChangeCallBack;
import com.huawei.quickgame.module.account.AppPermConfReq;
import com.huawei.quickgame.module.ad.control.AbTestConfigSp;
import com.huawei.quickgame.module.ad.control.AdBlockManager;
import com.huawei.quickgame.module.ad.control.AdSettingInfo;
import com.huawei.quickgame.module.ad.control.RewardAdManagerImp;
import com.huawei.quickgame.module.ad.gridads.GridAdsDataManager;
import com.huawei.quickgame.module.gameassistant.SyncAppContentProviderHelper;
import com.huawei.quickgame.module.oper.GesOperReportImpl;
import com.huawei.quickgame.module.shortcut.AddShortcutWindowImpl;
import com.huawei.quickgame.quickmodule.api.AppInfoManager;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;
import com.huawei.quickgame.quickmodule.api.bean.AppInfo;
import com.huawei.quickgame.quickmodule.api.bean.VirtualPackageBean;
import com.huawei.quickgame.quickmodule.api.module.ad.AdvertisementFactoryModule;
import com.huawei.quickgame.quickmodule.api.module.ad.RewardedVideoAdModule;
import com.huawei.quickgame.quickmodule.api.module.coupon.CouponEntranceCallManager;
import com.huawei.quickgame.quickmodule.api.module.executor.QuickModuleExecutor;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.AccountCallBack;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.AttributionInfo;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.AttributionInfoManager;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.BaseGameManager;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.GameLoginOptionManager;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.PreLoginManager;
import com.huawei.quickgame.quickmodule.api.module.oper.GesOperReportManager;
import com.huawei.quickgame.quickmodule.api.module.space.GameSpaceManager;
import com.huawei.quickgame.quickmodule.api.module.webview.client.H5GameManager;
import com.huawei.quickgame.quickmodule.api.permission.GamePermissionRequest;
import com.huawei.quickgame.quickmodule.api.permission.PermisssionUtils;
import com.huawei.quickgame.quickmodule.utils.DetailIdCacheManager;
import com.huawei.quickgame.quickmodule.utils.FileStorageHelper;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;
import com.huawei.quickgame.quickmodule.utils.PackInfoUtils;
import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.qgbase.bireport.HiAnalyticsManager;
import com.huawei.qgbase.bireport.QuickGameStartAnalyticsHelper;
import com.huawei.qgbase.storage.SharedPreferencesWrapper;
import com.huawei.quickgame.ui.GameRootView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every field belongs to the one process-wide instance that getInstance returns, so values carry
 * over from one launch to the next unless a lifecycle method resets them.
 */
public class QuickGameLoader implements GameLifecycleListener {

    public static final String LOG_TAG = "QuickGameLoader";

    /**
     * onActivityResult treats this request code as a share result. The three SHARE_RESULT values
     * below are the result codes it turns into share-channel labels.
     */
    public static final int REQUEST_CODE_SHARE = 1;

    public static final int SHARE_RESULT_WEIXIN_CIRCLE = 0;

    public static final int SHARE_RESULT_WEIXIN = 1;

    public static final int SHARE_RESULT_SYSTEM = 2;

    /**
     * Values of sLaunchState. Only LAUNCHED makes launchQuickGame refuse, so a launch that ended
     * in FAILED can be started again.
     */
    public static final int LAUNCH_STATE_IDLE = 0;

    public static final int LAUNCH_STATE_LAUNCHED = 1;

    public static final int LAUNCH_STATE_FAILED = -1;

    /**
     * This content provider is used both to ask for the user protocol state and to add the
     * played-games form. HIBOARD_SP_NAME and HIBOARD_SUCCESS_FLAG record in preferences whether
     * the form was added.
     */
    public static final String HIBOARD_URI = "content://com.huawei.provider.hiboard";

    public static final String HIBOARD_SP_NAME = "add_game_to_hiboard_sp_name";

    public static final String HIBOARD_SUCCESS_FLAG = "add_game_to_hiboard_success_flag";

    public static final String MULTI_PLAYED_GAMES_FORM = "MultiPlayedGames";

    /**
     * Dimension value sent with the MULTI_PLAYED_GAMES_FORM form when addFormToHiboard asks the
     * provider to add it.
     */
    public static final int HIBOARD_DIMENSION = 3;

    public static final String USER_PROTOCOL_METHOD = "getUserProtocolState";

    public static final String USER_PROTOCOL_KEY = "user_protocol_state";

    /**
     * Codes passed to DeepLinkUtils2.createPetalDeepLink when the host is the lite-games app.
     */
    public static final String CODE_ZERO = "0";

    public static final String CODE_SEVEN = "7";

    /**
     * Event code that reportEventStopGame passes to OperReporter.onProgress, together with an
     * appId|minutes message.
     */
    public static final String REPORT_STOP_GAME_CODE = "23";

    /**
     * reportEventStopGame divides elapsed time by ONE_MINUTE_MILLIS. The report timer first fires
     * after TEN_MINUTES_MILLIS and then repeats at that same interval.
     */
    public static final long ONE_MINUTE_MILLIS = 60000L;

    public static final long TEN_MINUTES_MILLIS = 600000L;

    /**
     * 190 MiB, which is 199,229,440 bytes. Before copying an archive, renameUserPath deletes a
     * player's gamecaches directory if it is larger than this.
     */
    public static final long FILE_SIZE_LIMIT = 190L * 1024 * 1024;

    /**
     * Suffixes that buildDonationId places inside a donation id: six for the generic fast-app
     * deeplink, seven for the lite-games deeplink.
     */
    public static final String DONATION_CODE_SIX = "6";

    public static final String DONATION_CODE_SEVEN = "7";

    public static final String SEPARATOR_DASH = "-";

    public static final String DONATION_ID_KEY = "donationId";

    /**
     * Written under the class lock in getInstance. It is volatile so that the unlocked first read
     * in the double-checked pattern sees a fully built instance.
     */
    public static volatile QuickGameLoader sInstance;

    /**
     * Read and written from UI, IO and callback threads, hence volatile. It starts at 0, the idle
     * value.
     */
    public static volatile int sLaunchState;

    /**
     * Directory name that getEngineDir inserts between the root directory and the requested name.
     */
    public static final String ENGINE_DIR_NAME = "fastappEngine";

    /**
     * Shared main-thread handler for delayed tasks. onActivityDestroy and showCouponEntrance both
     * clear every pending callback on it at once, not just their own.
     */
    public static Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by RuntimeInitCallback.onLoad and cleared by RuntimeListener after an exit. Restart,
     * focus and player-id code check it for null before use.
     */
    public com.cocos.game.GameRuntime gameRuntime;

    /**
     * Assigned in GameRunCallback.onView and nulled in onActivityDestroy. Every attach and
     * register method returns early while it is null.
     */
    public com.cocos.game.GameHandle gameHandle;

    public String gamePackageName;

    public FastSDKInstance fastSdkInstance;

    /**
     * Receives the init, view, success and error events of the current launch. Error codes used
     * here: 1 plugin check failed, 2 exiting, 3 no runtime, 4 already launched, 5 runtime init
     * failed, 6 options IOException, and -1 run failure.
     */
    public GameLoadListener errorCallback;

    public GameBridgeHandler gameView;

    public ClientConfig2 pageManager;

    public GameLaunchInfo gameInfo;

    /**
     * Start of the current foreground stretch in milliseconds. Set in onActivityStart; used as the
     * start time of the awareness report and as part of the play time in error reports.
     */
    public long gameOpenTime;

    /**
     * A new Timer is created on each onActivityStart of a lite-games launch and cancelled in
     * onActivityStop.
     */
    public Timer playTimer;

    /**
     * Start of the interval that reportEventStopGame measures. That method resets it on every
     * call, whether or not anything is reported.
     */
    public long playStartTime;

    public NotifyMessageReceiver notifyReceiver;

    public Context context;

    /**
     * Manifest cache. readWorkersConfig fills it, and readVersionCode and readVersionName reuse
     * it. It stays null until a read succeeds.
     */
    public JSONObject manifestJson = null;

    public boolean enabled = true;

    /**
     * Whether to automatically adapt.
     */
    public boolean fitScreen = true;

    /**
     * Set by exitGame. The runtime init and view callbacks check it so that a game being exited is
     * neither started nor shown.
     */
    public volatile boolean exiting = false;

    /**
     * Grid ad slot id taken from the manifest's gameGridSlotId. It stays empty when the manifest
     * is missing or grid ads are not requested.
     */
    public String gridSlotId = "";

    /**
     * Sum of finished foreground stretches in milliseconds. onActivityStop adds to it and
     * onActivityDestroy sets it back to zero.
     */
    public long totalPlayTime = 0L;

    /**
     * True when the deeplink parameters ask for archive sync. loadGamePage starts the sync while
     * it is set, and SyncFromCallback clears it once the sync reports any result.
     */
    public boolean syncingArchive = false;

    /**
     * Time of the last FPS report. It starts at 0, so the first status callback always sends a
     * report.
     */
    public long lastReportTime = 0L;

    /**
     * Number of engine status callbacks since registerFrameReporter last ran. It is sent with each
     * FPS report.
     */
    public long frameCount = 0L;

    /**
     * True between onActivityResume and onActivityStop.
     */
    public boolean inForeground = false;

    /**
     * Defaults to true; only launchQuickGame sets it to false. While it is true,
     * showCouponEntrance does nothing and onActivityStop keeps gameOpenTime instead of resetting
     * it.
     */
    public boolean isH5Game = true;

    /**
     * Holds the last value read from the add-card AB key. Each call to checkAddCardToHiboard
     * overwrites it.
     */
    public String hiboardConfig = "1";

    /**
     * At most one coupon entrance view is kept. showCouponEntrance hides and releases the previous
     * one before creating another.
     */
    public CouponEntranceView couponView = null;

    /**
     * Double-checked locking. The unsynchronised check keeps the common path free of locking; the
     * second check, inside the lock, stops two threads from creating separate instances.
     */
    public static QuickGameLoader getInstance() {
        if (sInstance == null) {
            synchronized (QuickGameLoader.class) {
                if (sInstance == null) {
                    sInstance = new QuickGameLoader();
                }
            }
        }
        return sInstance;
    }

    public GameLaunchInfo getGameInfo() {
        return gameInfo;
    }

    public long getGameOpenTime() {
        return gameOpenTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns false before initGameSession has stored a context. Otherwise it compares the stored
     * context's package with the lite-games package name.
     */
    public boolean isLiteGamesApp() {
        Context context = this.context;
        if (context == null) {
            return false;
        }

        return "com.petal.litegames".equals(context.getPackageName());
    }

    public void setPageManager(ClientConfig2 pageManager) {
        this.pageManager = pageManager;
    }

    public ClientConfig2 getPageManager() {
        return pageManager;
    }

    public Context getContext2() {
        return context;
    }

    public String getGamePackageName() {
        return gamePackageName;
    }

    public String getGridSlotId() {
        return gridSlotId;
    }

    public boolean isInForeground() {
        return inForeground;
    }

    public void setFastSDKInstance(FastSDKInstance instance) {
        FastLogUtils.iF(LOG_TAG, "setFastSDKInstance");
        this.fastSdkInstance = instance;
    }

    /**
     * Prepares everything a launch needs before the runtime starts, and the order matters.
     * gameInfo, gamePackageName and context are stored before the permission request, the BI
     * parameters and the asynchronous manifest read, because all three read those fields. Several
     * steps only post work to executors or send network requests, so this method returns before
     * they finish.
     */
    public void initGameSession(@NonNull Activity activity, @NonNull GameLaunchInfo info) {
        // register NotifyReceiver
        registerNotifyReceiver(activity);

        GrsUrlManager.initWithCountry(activity, AgreementStateManager.getInstance().getServiceCountry());
        checkCommonSdk(activity);

        gameInfo = info;
        gamePackageName = info.getPackageName();
        // The stored context is the activity itself, so later calls such as requestGridAds and
        // readWorkersConfig run against this activity.
        this.context = activity;

        ActivityMgr.INST.init(activity.getApplication(), activity);

        JSONObject extensionInfo = info.getExtra();

        LaunchSourceManager.getInstance().setSource(info.getSource());

        LaunchSourceManager.getInstance().init(info, activity, extensionInfo);
        String platForm = LaunchSourceManager.getInstance().getPlatform();
        String callingPackage = getCallingPackage(extensionInfo);
        // Must run before the BI parameters are set, so the virtual package bean describes this
        // launch and not the previous one.
        applyVirtualPackage(info, extensionInfo);

        // reportPackageUsageEvent
        DeeplinkParamsManager.getInstance().handleDeeplink(gamePackageName, extensionInfo, info.getAgDetailId(),
            platForm, callingPackage);

        // save deatilId
        saveDetailId2(gamePackageName, info, extensionInfo);

        // get app permission conf
        requestAppPermConf(activity, gamePackageName);

        GesOperReportManager.getInstance().setGesOperReport(new GesOperReportImpl());
        CouponEntranceCallManager.getInstance().setCouponEntrance(new CouponEntranceCallImpl());
        // the game server's client properties (launch, cover, coupon window, award policy configs) for this start
        ClientPropertyManager.getInstance().requestClientProperties(activity.getApplicationContext());

        // A QAException from registering service.ad is swallowed so the rest of the session setup
        // still runs.
        try {
            ComponentModuleRegistry.registerModule("service.ad", AdvertisementFactoryModule.class);
        } catch (QAException ex) {
            // Ignore exceptions.
        }
        // With ad blocking on, the proxy class and reward manager installed here stay in place
        // until releaseAdResources clears them in onActivityDestroy. The ad setting request is
        // sent only while hasRequestedAdSetting reports false.
        if (LaunchSourceManager.getInstance().isAdBlockEnabled()) {
            FastLogUtils.iF(LOG_TAG, "registerAdBlockProxy");
            RewardAdLoaderFactory.setProxyClass(AdBlockManager.class);

            RewardedVideoAdModule.setRewardAdManager(new RewardAdManagerImp());

            if (!AdSettingInfo.hasRequestedAdSetting()) {
                AdSettingInfo.requestAdSetting(activity);
            }
        }

        // Save the open source.
        AttributionInfoManager.setOpenSource(LaunchSourceManager.getInstance().getOpenFrom());

        // Start-app info. LoginCallback later reads its package name to decide whether the engine
        // gets the user id or the player id.
        AppInfo appInfo = new AppInfo();
        appInfo.setPackageName(gamePackageName);
        appInfo.setCertificate(info.getCertificate());
        appInfo.setAppId(info.getAppId());
        appInfo.setIconUrl(info.getAppIcon());
        appInfo.setAppName(info.getAppName());
        AppInfoManager.getInstance().setStartAppInfo(appInfo);
        // When isHarmonyRom is true, the lite-games card is told about this game right away using
        // toFACardInfo.
        if (new HarmonyDeviceInfo().isHarmonyRom()) {
            new LiteGamesCardNotifier().notifyFACard(activity, toFACardInfo(gameInfo));
        }
        // set BiReport Params
        setBiReportParams(info, platForm, callingPackage);

        // read manifest
        loadManifestAsync(gameInfo.getAppPath(), activity);

        if (AGConnectInstance.getInstance() == null) {
            AGConnectInstance.initialize(activity);
        }
        SdkInitializer.init(activity);
        H5GameManager.setAddShortcutWindow(new AddShortcutWindowImpl());
        // The atomic service is started only when all three hold: isHarmonyRom is true, the
        // service package is not installed, and the service country is China. Five seconds later
        // the card is notified again, but only if the activity is still alive and no clear of
        // sMainHandler has dropped the task in between.
        if (new HarmonyDeviceInfo().isHarmonyRom() && !isAppInstalled(activity, "com.huawei.hmsapp.litegames.hmservice")
            && AgreementStateManager.getInstance().isServiceCountryChina()) {
            FastLogUtils.iF(LOG_TAG, "start atomic service");
            startAtomicService(activity);
            postIfAlive(activity, 5000L, () -> notifyAtomicServiceLoaded(activity));
        }

        // add card to HiBoard
        ExecutorHolder.getSingleExecutor().execute(new HiboardReporter(activity));

        GameServiceHelper.getInstance().onGameLaunch(activity, platForm, info);

        scheduleGameSpaceUpdate(activity, info);

        // Coupon entrance wiring happens only in the host whose package equals this literal, and
        // only when a FastSDKInstance is present, because the listener reads that instance's
        // display when a result arrives.
        if ("com.huawei.fastapp".equals(activity.getPackageName())) {
            FastLogUtils.iF(LOG_TAG, "setCouponEntranceCallback: QuickGameLoader.");
            if (fastSdkInstance == null) {
                FastLogUtils.eF(LOG_TAG, "null instance.");
            } else {
                CouponEntranceListenerManager.getInstance().setListener(new CouponEntranceListener() {
                    @Override
                    public void onResult(String sourcePkn) {
                        showCouponEntrance(fastSdkInstance.getDisplay(), activity, sourcePkn);
                    }
                });
                // the reminders that the listener shows: the coupon config, expiry, asset and claim requests
                CouponEntranceCallManager.getInstance().getCouponEntrance().callCouponEntrance(activity, gamePackageName);
            }
        }
    }

    /**
     * A null bundle does nothing. Otherwise the source and extra strings are turned into the same
     * referrerInfo JSON used at launch and pushed to the game as on-show options. An
     * IllegalStateException from the JNI proxy is logged and dropped.
     */
    public void setLaunchOptions(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String transformOnShowOptions = buildReferrerInfo(bundle.getString("key_source"),
            bundle.getString("key_extra"));

        try {
            JNI.getProxy().setGameOnShowOptions(transformOnShowOptions);
        } catch (IllegalStateException e) {
            FastLogUtils.eF(LOG_TAG, "setGameLaunchOnShowOptions exception : " + e.getMessage());
        }
    }

    /**
     * activity life-cycle callback, like Activity#onResume
     */
    @Override
    public void onActivityResume(Activity activity, String appId) {
        // The assistant's foreground notice carries the AB delay string, which defaults to 10. It
        // is sent only in full-screen mode, not in split-screen or floating windows.
        FastLogUtils.iF(LOG_TAG, "game onActivityResume " + activity.getLocalClassName());
        MultiWindowModeHelper windowModeManager = MultiWindowModeHelper.getInstance();
        String delayTime = new AbTestConfigSp(activity)
            .getString("ab_test_config_launch_assistant_gift_window_delay_key", "10");
        if (!windowModeManager.isSplitScreenMode(activity) && !windowModeManager.isFloatingWindowMode(activity)) {
            SyncAppContentProviderHelper.getInstance().notifyAppAssistantInForeground(context, appId, delayTime);
        }
        // A forced day mode is relaxed to follow the system; any other night mode is left
        // unchanged.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }

        if (fastSdkInstance != null) {
            fastSdkInstance.onActivityResume();
        }
        if (gameHandle != null) {
            gameHandle.onResume();
        }
        inForeground = true;
        if ("com.huawei.fastapp".equals(activity.getPackageName())) {
            GameServiceHelper.getInstance().onGameResume(activity);
        }
    }

    /**
     * activity life-cycle callback, like Activity#onStart
     */
    @Override
    public void onActivityStart(Activity activity, String appId) {
        FastLogUtils.iF(LOG_TAG, "game onActivityStart " + activity.getLocalClassName());
        if (fastSdkInstance != null) {
            fastSdkInstance.onActivityStart();
        }
        if (gameHandle != null) {
            gameHandle.onStart();
        }

        // The ten-minute play report timer starts only for launches whose open source contains the
        // lite-games package. Its task runs on the Timer's own thread: first after ten minutes,
        // then every ten minutes until onActivityStop cancels it.
        if (!TextUtils.isEmpty(LaunchSourceManager.getInstance().getOpenFrom())
            && LaunchSourceManager.getInstance().getOpenFrom().contains("com.petal.litegames")) {
            playStartTime = System.currentTimeMillis();
            playTimer = new Timer();
            playTimer.schedule(new ReportTimerTask(), TEN_MINUTES_MILLIS, TEN_MINUTES_MILLIS);
        }
        // Marks the start of this foreground stretch; onActivityStop later adds the stretch to
        // totalPlayTime.
        gameOpenTime = System.currentTimeMillis();
    }

    /**
     * activity life-cycle callback, like Activity#onStop
     */
    @Override
    public void onActivityStop(Activity activity, String appId) {
        FastLogUtils.iF(LOG_TAG, "game onActivityStop " + activity.getLocalClassName());
        if (fastSdkInstance != null) {
            fastSdkInstance.onActivityStop();
        }
        if (gameHandle != null) {
            gameHandle.onStop();
        }
        // For lite-games launches, the timer is cancelled and the minutes since the last periodic
        // report are reported one more time.
        String openSource = LaunchSourceManager.getInstance().getOpenFrom();
        if (!TextUtils.isEmpty(openSource) && openSource.contains("com.petal.litegames")) {
            if (playTimer != null) {
                playTimer.cancel();
            }
            reportEventStopGame();
        }

        // gameInfo must already have been set by initGameSession, because its app id is read here
        // without a null check.
        GesOperReportImpl gesOperReport = new GesOperReportImpl();
        gesOperReport.reportGameStop(gameInfo.getAppId());

        // The awareness report must run before the stretch is added and before gameOpenTime is
        // reset, because it uses gameOpenTime as the executed start time.
        if (AgreementStateManager.getInstance().isServiceCountryChina()) {
            reportGameToAwareness(activity);
        }

        // Example: opened at t=1,000,000 and stopped at t=1,300,000 adds 300,000 ms, five minutes,
        // to totalPlayTime.
        totalPlayTime += System.currentTimeMillis() - gameOpenTime;

        // Only a non-H5 launch resets gameOpenTime to 0. For an H5 game the old value stays until
        // the next onActivityStart overwrites it.
        if (!isH5Game) {
            FastLogUtils.iF(LOG_TAG, "reset mGameOpenTime");
            gameOpenTime = 0L;
        } else {
            FastLogUtils.iF(LOG_TAG, "isFastAppH5Game == true");
        }
        inForeground = false;
    }

    /**
     * activity life-cycle callback, like Activity#onCreate
     */
    @Override
    public void onActivityCreate(Activity activity, String appId) {
        FastLogUtils.iF(LOG_TAG, "game onActivityCreate " + activity.getLocalClassName());
        if (fastSdkInstance != null) {
            fastSdkInstance.onActivityCreate();
        }
        // The window mode callback registered here is removed again in onActivityDestroy.
        MultiWindowModeHelper.getInstance().registerWindowModeCallback(activity, new WindowModeChangeCallBack(appId, activity));

        // The game-open report carries the referrer package and the attribution gep string. The
        // gep string is empty when no attribution is stored for appId.
        String referrerInfo = getAttributionGep(appId);
        String referrePkgName = LaunchSourceManager.getInstance().getOpenSource();
        BiReporter.getInstance().reportGameOpen(activity, appId, referrePkgName, referrerInfo);
    }

    public final String getAttributionGep(String appId) {
        AttributionInfo attr = AttributionInfoManager.getInstance().getAttributionInfo(appId);
        return attr == null ? "" : attr.getGepInfo();
    }

    /**
     * activity life-cycle callback, like Activity#onPause
     */
    @Override
    public void onActivityPause(Activity activity, String appId) {
        // The assistant is told the game went to the background before the SDK and the engine are
        // paused.
        SyncAppContentProviderHelper.getInstance().notifyAppAssistantInBackground(context, appId);
        if (fastSdkInstance != null) {
            fastSdkInstance.onActivityPause();
        }
        if (gameHandle != null) {
            gameHandle.onPause();
        }
    }

    @Override
    public void onActivityRestart(Activity activity, String appId) {
    }

    /**
     * activity life-cycle callback, like Activity#onDestroy
     */
    @Override
    public void onActivityDestroy(Activity activity, String appId) {
        FastLogUtils.iF(LOG_TAG, "game onActivityDestroy " + activity.getLocalClassName());
        if (fastSdkInstance != null) {
            fastSdkInstance.onActivityDestroy();
        }
        // The receiver is unregistered once and the field nulled, so a second destroy does not try
        // to unregister it again.
        if (notifyReceiver != null) {
            activity.unregisterReceiver(notifyReceiver);
            notifyReceiver = null;
        }
        MultiWindowModeHelper.getInstance().unregisterWindowModeCallback(activity);
        GameLoginOptionManager.removeLoginOptions(appId);
        H5GameManager.release();
        // Nulling gameHandle turns the later attach, register and forwarding methods into no-ops.
        if (gameHandle != null) {
            gameHandle.onDestroy();
            gameHandle = null;
        }
        releaseAdResources();
        GameServiceHelper.getInstance().release();
        CouponDetailDialogManager.getInstance().dismissDialogForContext(activity);

        // Both play-time counters go back to zero, and every pending sMainHandler task, including
        // those posted by postIfAlive, is dropped.
        totalPlayTime = 0L;
        gameOpenTime = 0L;
        sMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Listens for NOTIFY_MSG broadcasts and accepts them only from senders that hold the
     * package-scoped COMMON_REC_BROADCAST permission. The receiver is kept in notifyReceiver so
     * onActivityDestroy can unregister it.
     */
    public final void registerNotifyReceiver(Context context) {
        FastLogUtils.iF(LOG_TAG, "QuickGameLoader.registerReceiver start.");
        IntentFilter filter = new IntentFilter("NOTIFY_MSG");
        String permission = context.getPackageName() + ".permissions.COMMON_REC_BROADCAST";
        notifyReceiver = new NotifyMessageReceiver();
        context.registerReceiver(notifyReceiver, filter, permission, null);
    }

    /**
     * launchQuickGame quick game
     */
    @UiThread
    public void launchQuickGame(@NonNull Activity activity, @NonNull FastSDKInstance instance, @NonNull GameLaunchInfo info,
        GameLoadListener callback) {
        FastLogUtils.iF(LOG_TAG, "QuickGameLoader.launchQuickGame");
        // Only a launch already marked LAUNCHED is refused, with code 4. The state is set before
        // any other work, so a second call made while this launch is still in progress is refused
        // too.
        if (sLaunchState == LAUNCH_STATE_LAUNCHED) {
            FastLogUtils.eF(LOG_TAG, "game already launched");
            callback.onError(4, "game already launched");
            return;
        }
        sLaunchState = LAUNCH_STATE_LAUNCHED;
        this.fastSdkInstance = instance;
        this.errorCallback = callback;
        // This path is not H5, which enables the coupon entrance and makes onActivityStop reset
        // gameOpenTime.
        this.isH5Game = false;
        initGameSession(activity, info);
        FastLogUtils.iF(LOG_TAG, "game open from = " + LaunchSourceManager.getInstance().getOpenFrom());

        // EngineInterfaceReporter later reads its reporting context from the QASDKInstance stored
        // here.
        GameModuleManager.getInstance().setQASDKInstance(instance);
        GameModuleManager.getInstance().setHooks();
        // Read before the plugin check so loadGamePage knows whether to start archive sync.
        syncingArchive = DeeplinkParamsManager.getInstance().getSyncData(info.getPackageName());
        // The callback may run at once on this thread when no plugins are missing, or later on an
        // IO thread after downloads finish.
        prepareCocosPlugins(activity, info,
            isFinish -> onPluginCheckResult(activity, info, callback, isFinish));
    }

    /**
     * On success, hops to the UI thread before loading the page. On failure, reports code 1 on the
     * calling thread and marks the launch FAILED so it can be started again.
     */
    public final void onPluginCheckResult(Activity activity, GameLaunchInfo info, GameLoadListener callback,
        boolean isFinish) {
        if (isFinish) {
            ThreadUtils.runOnUiThread(() -> launchGameAfterCheck(activity, info));
        } else {
            FastLogUtils.eF(LOG_TAG, "check game plugin fail");
            callback.onError(1, "check game plugin fail");
            sLaunchState = LAUNCH_STATE_FAILED;
        }
    }

    public final void launchGameAfterCheck(Activity activity, GameLaunchInfo info) {
        loadGamePage(activity, info);
    }

    /**
     * sub method for launch quick game, starts initializing the runtime.
     *
     * @param activity Host
     * @param info game info
     */
    public final void loadGamePage(Activity activity, @NonNull GameLaunchInfo info) {
        // If the archive is still syncing, an IO task waits for the sync to end and then calls
        // this method again on the UI thread. The second pass repeats every check, so startSync
        // runs again only if syncingArchive is still true at that point.
        FastLogUtils.iF(LOG_TAG, "load game page:" + gamePackageName);
        String gameID = info.getPackageName();
        // When running as the APK loader, local game files are prepared before anything else.
        if (QAEnvironment.isApkLoader()) {
            GameFileHelper.prepareLocalGame(activity, gameID);
        }
        if (syncingArchive) {
            SyncClient.startSync(activity.getApplication(), gameID, new SyncFromCallback());
        }
        if (SyncClient.isSyncing(gameID)) {
            ExecutorHolder.getIoExecutor().execute(new RuntimeLoadTask(gameID, activity, info));
            return;
        }
        FastLogUtils.iF(LOG_TAG, "current app is not com.huawei.fastapp.dev");
        loadGameInBackground(activity, info, gameID);
    }

    /**
     * Removes the app path from appId, errorType and errorMsg before reporting; replaceAll treats
     * that path as a regular expression. Play time is sent in seconds: totalPlayTime plus the
     * current stretch. Example: totalPlayTime of 120,000 ms and a stretch open for 30,000 ms gives
     * 150.
     */
    public void reportGameError(Context context, String appId, String errorType, String errorMsg, String extras) {
        String replaceId = gameInfo == null || TextUtils.isEmpty(gameInfo.getAppPath()) ? "" : gameInfo.getAppPath();
        String vp = gameInfo == null ? "" : gameInfo.getVirtualPackageName();
        GameBiReportUtil.reportGameErrorInfo(context,
            (TextUtils.isEmpty(appId) ? appId : appId.replaceAll(replaceId, "")),
            (TextUtils.isEmpty(errorType) ? errorType : errorType.replaceAll(replaceId, "")),
            (TextUtils.isEmpty(errorMsg) ? errorMsg : errorMsg.replaceAll(replaceId, "")), extras,
            (totalPlayTime + (System.currentTimeMillis() - gameOpenTime)) / 1000L, vp);
    }

    /**
     * Called on the IO thread from loadManifestAndApply. With no manifest, the data request still
     * goes out with an empty slot id; otherwise the slot id comes from gameGridSlotId and is also
     * kept in gridSlotId.
     */
    public final void requestGridAds(boolean showAd, JSONObject jsonObject) {
        if (!showAd) {
            FastLogUtils.wF(LOG_TAG, "not need request grid ad");
            return;
        }
        if (jsonObject == null) {
            FastLogUtils.wF(LOG_TAG, "gameManifestJson jsonObject null");
            GridAdsDataManager.getInstance().requestData(context, gamePackageName, "");
            return;
        }
        gridSlotId = jsonObject.getString("gameGridSlotId");
        FastLogUtils.iF(LOG_TAG, "mGameGridSlotId = " + gridSlotId);
        GridAdsDataManager.getInstance().requestData(context, gamePackageName, gridSlotId);
    }

    public final void checkCommonSdk(Context context) {
        CommonSdkChecker.getInstance().check(context);
    }

    /**
     * fitScreen changes only when display.fitScreen holds a real Boolean. A missing display
     * object, a missing key, or a string such as "false" keeps the current value.
     */
    public final void applyDisplayOptions(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONObject displayInfo = jsonObject.getJSONObject("display");
        if (displayInfo == null) {
            return;
        }
        Object isFitScreen = displayInfo.get("fitScreen");
        if (!(isFitScreen instanceof Boolean)) {
            return;
        }
        this.fitScreen = (Boolean) isFitScreen;
        FastLogUtils.iF(LOG_TAG, "fitScreen = " + this.fitScreen);
    }

    /**
     * Reads and applies the manifest on an IO thread, so fitScreen, gridSlotId and the shortcut
     * option may still change after this call returns.
     */
    public final void loadManifestAsync(String path, Activity activity) {
        Runnable task = () -> loadManifestAndApply(path, activity);
        ExecutorHolder.getIoExecutor().execute(task);
    }

    /**
     * Each consumer handles a null manifest itself: display and shortcut options are skipped,
     * while grid ads are still requested with an empty slot id.
     */
    public final void loadManifestAndApply(String path, Activity activity) {
        JSONObject jsonObject = readManifest(path, activity);
        applyDisplayOptions(jsonObject);
        requestGridAds(gameInfo.isNeedGridAd(), jsonObject);
        applyShortcutOptions(jsonObject);
    }

    /**
     * Looks for manifest.json directly under appPath using QAFileUtils.loadFileOrAsset. Returns
     * null for an empty path or empty file contents; otherwise returns the fastjson parse of the
     * text.
     */
    public final JSONObject readManifest(String appPath, Context context) {
        if (TextUtils.isEmpty(appPath)) {
            FastLogUtils.wF(LOG_TAG, "appPath is null");
            return null;
        }
        String manifest = QAFileUtils.loadFileOrAsset(appPath + File.separator + "manifest.json", context);
        if (TextUtils.isEmpty(manifest)) {
            FastLogUtils.wF(LOG_TAG, "string gameManifestJson empty");
            return null;
        }
        return JSON.parseObject(manifest);
    }

    /**
     * Does nothing for H5 games. Any previous view is hidden and released first, and the
     * sMainHandler clear that goes with it also drops every other pending delayed task. If the new
     * view fails to show, it is torn down the same way. On success the source is reported, and
     * five seconds later refreshCouponEntrance shrinks the view if the activity is still alive.
     */
    public final void showCouponEntrance(PageConfig displayInfo, Activity activity, String callingPkg) {
        FastLogUtils.iF(LOG_TAG, "handleCouponEntranceDisplay start");
        if (isH5Game) {
            FastLogUtils.iF(LOG_TAG, "isFastAppH5Game, not show coupon Entrance.");
            return;
        }
        if (couponView != null) {
            couponView.setVisibility(View.GONE);
            couponView.release(activity);
            couponView = null;
            sMainHandler.removeCallbacksAndMessages(null);
        }
        couponView = new CouponEntranceView(activity, true);

        boolean isSuccess = couponView.show(activity, displayInfo, true, isH5Game, callingPkg);
        if (!isSuccess) {
            FastLogUtils.iF(LOG_TAG, "show coupon entrance view failed, clean and return.");
            if (couponView != null) {
                couponView.setVisibility(View.GONE);
                couponView.release(activity);
                couponView = null;
                sMainHandler.removeCallbacksAndMessages(null);
            }
            return;
        }
        String attrFp = CouponReportUtils.getSourceKey(callingPkg);
        CouponReportUtils.report(activity, attrFp, CouponReportUtils.getSourceValue(attrFp));
        postIfAlive(activity, 5000L, () -> refreshCouponEntrance(activity));
    }

    public final void refreshCouponEntrance(Activity activity) {
        if (couponView.isVisible()) {
            couponView.shrink(activity);
        }
    }

    /**
     * Holds the activity only weakly, so a pending task does not keep a closed activity in memory.
     * After the delay the task runs on the main thread, and only if the activity is still
     * reachable, not finishing and not destroyed.
     */
    public static void postIfAlive(Activity activity, long delayMillis, Runnable task) {
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        sMainHandler.postDelayed(() -> runIfActivityAlive(activityRef, task), delayMillis);
    }

    public static void runIfActivityAlive(WeakReference<Activity> activityRef, Runnable task) {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            task.run();
        }
    }

    /**
     * initializes the runtime in the background.
     */
    public void loadGameInBackground(Activity activity, @NonNull GameLaunchInfo info, String gameId) {
        // Runtime initialisation goes to an IO thread because it resolves the player id from disk
        // and builds canonical file paths.
        ExecutorHolder.getIoExecutor().execute(new RuntimeInitTask(activity, gameId, info));
    }

    /**
     * Without a runtime, reports code 3 and marks the launch FAILED, but only when an error
     * callback is set; otherwise it returns silently. With a runtime, GameRunCallback receives
     * either the view or the failure.
     */
    public final void startGameRuntime(Activity activity, @NonNull GameLaunchInfo info, Bundle runGameOptions) {
        com.cocos.game.GameRuntime runtime = gameRuntime;
        if (runtime == null) {
            GameLoadListener callback = errorCallback;
            if (callback != null) {
                callback.onError(3, "game runtime is not exist");
                sLaunchState = LAUNCH_STATE_FAILED;
            }
            return;
        }
        runtime.launch(activity, info.getPackageName(), runGameOptions, new GameRunCallback(info, activity));
    }

    /**
     * build Bundle and send it to runtime
     *
     * @param context Context
     * @return Bundle
     */
    public final Bundle buildRuntimeOptions(Context context, GameLaunchInfo info) throws IOException {
        // Collects the storage paths the runtime needs. An IOException from a canonical path
        // propagates to RuntimeInitTask, which reports code 6. The one exception is the plugin
        // directory: its failure only drops the plugin entries.
        Bundle runGameOptions = new Bundle();
        /// 代码包路径
        runGameOptions.putString("rt_storage_path_app", info.getAppPath());

        /// 本地持久化存储路径：rt_storage_path_local
        /// context.getDatabasePath(".") 获取到 databases 目录，截去最后一段即可获取到上一级目录
        String localPath = context.getDatabasePath(".").getCanonicalPath();
        // Local storage is the parent of the databases directory. For example, a canonical path of
        // /a/b/databases becomes /a/b after cutting at the last separator.
        int pathIndex = 0;
        if (localPath != null) {
            pathIndex = localPath.lastIndexOf(File.separator);
        } else {
            FastLogUtils.wF(LOG_TAG, "buildRuntimeOptions  databases is null");
        }
        if (localPath != null && pathIndex > -1 && localPath.length() > pathIndex - 1) {
            localPath = localPath.substring(0, pathIndex);
        } else {
            FastLogUtils.wF(LOG_TAG, "buildRuntimeOptions  substring databases exception");
        }
        runGameOptions.putString("rt_storage_path_local", localPath);

        /// 缓存目录的绝对路径: rt_storage_path_cache
        String pluginRootPath = "";
        // The cache path is added only when the external cache engine directory is available.
        File cacheFileDir = FastappDirUtils.getExternalCacheEngineDir(context, "",
            true);
        if (cacheFileDir != null) {
            runGameOptions.putString("rt_storage_path_cache", cacheFileDir.getCanonicalPath());
        }

        /// 设置用户目录
        runGameOptions.putString("rt_storage_path_user",
            (new File(FastappDirUtils.getExternalFilesEngineDir(context, "", true), "")).getCanonicalPath());

        /// 获取游戏Cocos插件根路径
        try {
            pluginRootPath = PluginManager.getPluginDir(context, false).getCanonicalPath();
        } catch (IOException ex) {
            FastLogUtils.eF(LOG_TAG, "setPluginsPath IOException: " + ex.getMessage());
        }

        String pluginsValue = info.getPluginsValue();
        FastLogUtils.iF(LOG_TAG, "pluginsPath = " + pluginRootPath + ",PluginsValue = " + pluginsValue);
        // Plugin path and plugin value are sent together or not at all; both must be non-empty.
        if (!TextUtils.isEmpty(pluginRootPath) && !TextUtils.isEmpty(pluginsValue)) {
            runGameOptions.putString("rt_game_plugin_path", pluginRootPath);
            runGameOptions.putString("rt_game_plugin_value", pluginsValue);
        }

        return runGameOptions;
    }

    /**
     * reads the configuration of Cocos workers from the manifest
     */
    public final String readWorkersConfig() {
        // Always re-reads the manifest and stores the result in manifestJson, even when it is
        // null, so the version readers that run right after reuse this read. Returns the workers
        // object as a JSON string, or null when there is no manifest or no workers object.
        JSONObject jsonObject = readManifest(this.gameInfo.getAppPath(), this.context);
        this.manifestJson = jsonObject;
        if (jsonObject == null || !jsonObject.containsKey("workers")) {
            return null;
        }

        JSONObject workers = manifestJson.getJSONObject("workers");
        if (workers == null) {
            return null;
        }

        return workers.toJSONString();
    }

    /**
     * reads the version code from the manifest
     */
    public final String readVersionCode() {
        // Reads the manifest only if nothing is cached. versionCode may be stored as a string or
        // an integer; for example, 12 becomes "12". Any other type, or a missing key, leaves the
        // result empty.
        String versionCode = "";
        if (manifestJson == null) {
            manifestJson = readManifest(this.gameInfo.getAppPath(), this.context);
            if (manifestJson == null) {
                return versionCode;
            }
        }

        Object versionCodeObject = manifestJson.get("versionCode");
        if (versionCodeObject instanceof String) {
            versionCode = (String) versionCodeObject;
        } else if (versionCodeObject instanceof Integer) {
            versionCode = String.valueOf((Integer) versionCodeObject);
        } else {
            FastLogUtils.eF(LOG_TAG, "getVersionCode Failure");
        }

        return versionCode;
    }

    /**
     * reads the version name from the manifest
     */
    public final String readVersionName() {
        // Returns an empty string when no manifest can be read. For a missing versionName key,
        // fastjson's getString returns null, which onLoad treats as empty through
        // TextUtils.isEmpty.
        if (manifestJson == null) {
            manifestJson = readManifest(this.gameInfo.getAppPath(), this.context);
            if (manifestJson == null) {
                return "";
            }
        }

        return manifestJson.getString("versionName");
    }

    /**
     * Each attach and register method installs one listener on gameHandle and does nothing until
     * GameRunCallback.onView has stored the handle.
     */
    public final void attachPermissionCallback(Activity activity, QASDKInstance instance) {
        com.cocos.game.GameHandle handle = gameHandle;
        if (handle == null) {
            return;
        }
        handle.setPermissionManager(new PermissionCallback(activity, instance));
    }

    public final void attachUiCallback(Activity activity) {
        com.cocos.game.GameHandle handle = gameHandle;
        if (handle == null) {
            return;
        }
        handle.setPermissionListCallback(new GamePromptCallback(activity));
    }

    public final void attachPlayerIdCallback(FastSDKInstance instance) {
        com.cocos.game.GameHandle handle = gameHandle;
        if (handle == null) {
            return;
        }
        handle.setLoginListener(new PlayerIdCallback(instance));
    }

    /**
     * Only the first entry of shortcutOption is used. It is stored on the singleton's current
     * gameInfo.
     */
    public final void applyShortcutOptions(JSONObject jsonObject) {
        if (jsonObject == null) {
            FastLogUtils.wF(LOG_TAG, "gameManifestJson jsonObject null");
            return;
        }
        com.alibaba.fastjson.JSONArray shortcutOptions = jsonObject.getJSONArray("shortcutOption");
        if (shortcutOptions != null && shortcutOptions.size() > 0) {
            String shortcutScene = shortcutOptions.getString(0);
            FastLogUtils.iF(LOG_TAG, "shortcutOption = " + shortcutScene);
            getInstance().getGameInfo().setShortcutOption(shortcutScene);
        }
    }

    /**
     * get userId from ges player ID
     */
    public final String resolvePlayerId(Context context, String id) {
        // Chooses the id that names the game's archive directory. If the user id applies, any
        // archive under the provider's player id is first migrated to the user id, and the hashed
        // user id is returned. Otherwise, with cached player id p and game g: return p if
        // userData/p.g exists; return empty (the default archive) if only defaultData/g exists;
        // else return p. An empty cache always gives empty.
        String oldPlayerId = readCachedPlayerId();
        if (QuickGameUserInfoProvider.getInstance().shouldUseUserId(context, id, false)) {
            String userId = QuickGameUserInfoProvider.getInstance().getShaUserId();
            String playerId = QuickGameUserInfoProvider.getInstance().getPlayerId(context);
            if (!TextUtils.isEmpty(playerId)) {
                renameUserPath(context, playerId, userId, id);
            }
            FastLogUtils.iF(LOG_TAG, "getUserId path");
            return userId;
        }

        if (TextUtils.isEmpty(oldPlayerId)) {
            FastLogUtils.iF(LOG_TAG, "getPlayerId cachePlayerId empty:");
            return "";
        }
        File userIdDir = new File(FileUtils2.getUserDataDir(context), oldPlayerId + "." + id);
        if (FileUtils2.exists(userIdDir)) {
            FastLogUtils.iF(LOG_TAG, "getPlayerId has cachePlayerId has gameArchive");
            return oldPlayerId;
        } else {
            File gameDir = new File(FileUtils2.getDefaultDataDir(context), id);
            if (FileUtils2.exists(gameDir)) {
                FastLogUtils.iF(LOG_TAG, "getPlayerId defaultPlayerId");
                return "";
            } else {
                FastLogUtils.iF(LOG_TAG, "getPlayerId has cachePlayerId has not gameArchive");
                return oldPlayerId;
            }
        }
    }

    public final void writePlayerIdCache(String id) {
        FastLogUtils.iF(LOG_TAG, "setPlayerIdCache");
        QuickGameSp.putString("playerId", id);
    }

    /**
     * Reads the playerId key that writePlayerIdCache writes, with an empty string as the default.
     */
    public final String readCachedPlayerId() {
        return QuickGameSp.getString("playerId", "");
    }

    /**
     * moves the archive of the player ID to the user ID
     *
     * @param userId user ID
     */
    public final void renameUserPath(Context context, String playerId, String userId, String id) {
        // Does nothing if the user id archive already exists, so an earlier migration is never
        // overwritten, or if there is no player id archive. Before copying, a gamecaches folder
        // larger than FILE_SIZE_LIMIT is deleted so it is not copied. The copy result is only
        // logged, and the archive record is renamed after the copy call. An IOException from a
        // canonical path stops the move and is logged.
        File userIdDir = new File(FileUtils2.getUserDataDir(context), userId + "." + id);
        if (FileUtils2.exists(userIdDir)) {
            FastLogUtils.iF(LOG_TAG, "userIdDir exists");
            return;
        }
        File playerIdDir = new File(FileUtils2.getUserDataDir(context), playerId + "." + id);
        if (FileUtils2.exists(playerIdDir)) {
            try {
                File userGameDir = new File(FileUtils2.getUserDataDir(context),
                    playerId + "." + id + File.separator + "gamecaches");
                if (userGameDir.isDirectory() && userGameDir.exists()) {
                    long userGameSize = FileStorageHelper.getFileSize(userGameDir);
                    FastLogUtils.iF(LOG_TAG, "gameCacheDir total size:" + userGameSize);
                    if (userGameSize > FILE_SIZE_LIMIT) {
                        FastLogUtils.iF(LOG_TAG, "delete gamecache end:" + FileUtils6.deleteRecursively(userGameDir));
                    }
                }
                int result = FileStorageHelper.copyGeneralFile(playerIdDir.getCanonicalPath(),
                    userIdDir.getCanonicalPath(), true);
                FastLogUtils.iF(LOG_TAG, "renameUserPath result:" + result);
                GameFileHelper.renameArchiveRecord(context, id, playerId, userId);
            } catch (IOException e) {
                FastLogUtils.eF(LOG_TAG, "renameUserPath IOException:" + e.getMessage());
            }
        }
    }

    /**
     * Calls the provider method getUserProtocolState. A null context, a null reply or any
     * exception gives false.
     */
    public final boolean queryUserProtocolState(Context context) {
        if (context == null) {
            return false;
        }
        boolean protocolState = false;
        try {
            Uri uri = Uri.parse(HIBOARD_URI);
            ContentResolver resolver = context.getContentResolver();
            Bundle bundle = resolver.call(uri, USER_PROTOCOL_METHOD, null, null);
            if (bundle != null) {
                protocolState = bundle.getBoolean(USER_PROTOCOL_KEY, false);
            }
        } catch (Exception e) {
            // ignored
            return false;
        }
        return protocolState;
    }

    /**
     * The awareness report is off unless this AB key holds exactly 1; its default is 0.
     */
    public final boolean checkHiboardEnabled(Context context) {
        AbTestConfigSp configSp = new AbTestConfigSp(context);
        String result = configSp.getString("ab_test_config_sp_awareness_key", "0");
        return "1".equals(result);
    }

    /**
     * BiReporter values are filled only when they are empty, so the first value stored in the
     * process is kept. HiAnalyticsManager values are reset to empty on every call and then set
     * from this launch's attribution, extras, calling package and platform, so values from an
     * earlier game do not carry over.
     */
    public final void setBiReportParams(GameLaunchInfo info, String platForm, String deeplinkScene) {
        if (TextUtils.isEmpty(BiReporter.getInstance().getAppPackageName())) {
            FastLogUtils.wF(LOG_TAG, "OperationDataHianalytics appPackageName is empty");
            BiReporter.getInstance().setAppPackageName(gamePackageName);
        }
        if (TextUtils.isEmpty(BiReporter.getInstance().getAppId())) {
            FastLogUtils.wF(LOG_TAG, "OperationDataHianalytics appId is empty");
            BiReporter.getInstance().setAppId(info.getAppId());
        }
        if (TextUtils.isEmpty(BiReporter.getInstance().getOpenSrc())) {
            FastLogUtils.wF(LOG_TAG, "OperationDataHianalytics openSrc is empty");
            BiReporter.getInstance().setOpenSrc(LaunchSourceManager.getInstance().getOpenFrom());
        }
        String openSource = LaunchSourceManager.getInstance().getOpenSource();
        HiAnalyticsManager.setOpenSource(openSource);
        FastLogUtils.iF(LOG_TAG, "openSource is " + openSource);

        HiAnalyticsManager.setAppId(info.getAppId());
        HiAnalyticsManager.setPkgName(gamePackageName);
        HiAnalyticsManager.setGepInfo("");
        HiAnalyticsManager.setFaCallingPkg("");
        HiAnalyticsManager.setFormCardName("");
        HiAnalyticsManager.setCallingPkg("");
        HiAnalyticsManager.setUserEntry("");
        AttributionInfo attributionInfo = AttributionInfoManager.getInstance().getAttributionInfo(gamePackageName);
        if (attributionInfo != null) {
            HiAnalyticsManager.setGepInfo(attributionInfo.getGepInfo());
        }
        JSONObject deeplinkParam = info.getExtra();
        if (deeplinkParam != null) {
            String userEntry = deeplinkParam.getString("userEntry");
            if (!TextUtils.isEmpty(userEntry)) {
                HiAnalyticsManager.setUserEntry(userEntry);
            }

            String formCardName = deeplinkParam.getString("formCardName");
            if (!TextUtils.isEmpty(formCardName)) {
                HiAnalyticsManager.setFormCardName(formCardName);
            }
        }
        if (!TextUtils.isEmpty(deeplinkScene)) {
            HiAnalyticsManager.setFaCallingPkg(deeplinkScene);
        }

        if (!TextUtils.isEmpty(platForm)) {
            HiAnalyticsManager.setCallingPkg(platForm);
        }
    }

    /**
     * Either fetches the permission config in the background and pre-logs in once the response
     * succeeds, or, when no request is needed, pre-logs in right away on this thread. If the
     * request fails, AppPermConfCallback clears the login option manager's countdown latch instead
     * of pre-logging in.
     */
    public final void requestAppPermConf(Context context, String appId) {
        boolean needRequest = GameLoginOptionManager.getInstance().isNeedReqAppPermConf(appId);
        FastLogUtils.iF(LOG_TAG, "reqAppPermConfIfNeed needReqAppPermConf:" + needRequest);
        if (needRequest) {
            GameLoginOptionManager.getInstance().setCurrentAppPermConfReq(appId);
            Tasks.callInBackground(() -> requestAppPermConfTask(appId, context));
        } else {
            preLoginAndAuth(context);
        }
    }

    /**
     * The background task always returns null.
     */
    public final Object requestAppPermConfTask(String appId, Context context) throws Exception {
        FastLogUtils.iF(LOG_TAG, "req AppPermConf pkgName:" + appId);
        requestAppPermConf(context);
        return null;
    }

    /**
     * Uses gameInfo's app id rather than the package given to the caller, so gameInfo must already
     * be set.
     */
    public final void requestAppPermConf(Context context) {
        AppPermConfReq req = new AppPermConfReq(context);
        req.request(new AppPermConfCallback(context), gameInfo.getAppId());
    }

    /**
     * Recent-play launches keep the stored detail id. Shortcut launches take the cached shortcut
     * detail id. Other launches use the extra's detailId and fall back to the AG detail id when
     * that is empty.
     */
    public final void saveDetailId2(String appId, @NonNull GameLaunchInfo info, JSONObject extensionInfo) {
        if (LaunchSourceManager.getInstance().isFromRecentPlay(extensionInfo)) {
            FastLogUtils.iF(LOG_TAG, "saveDetailId from recent play don't need save detailId.");
            return;
        }

        String detailId;
        if (LaunchSourceManager.getInstance().isFromShortcut()) {
            FastLogUtils.iF(LOG_TAG, "saveDetailId is from shortcut.");
            detailId = DetailIdCacheManager.getInstance().getShortCutDetailId(appId);
        } else {
            detailId = extensionInfo != null ? extensionInfo.getString("detailId") : "";
            if (TextUtils.isEmpty(detailId)) {
                FastLogUtils.iF(LOG_TAG, "saveDetailId try get detailId from agDetailID.");
                detailId = info.getAgDetailId();
            }
        }
        DetailIdCacheManager.getInstance().saveDetailId(appId, detailId);
    }

    /**
     * Reports whole minutes since playStartTime and restarts the interval on every call, even when
     * nothing is reported. Example: 25 minutes 40 seconds reports 25; 50 seconds reports nothing,
     * and those seconds are not carried into the next interval. Nothing happens at all without an
     * OperReporter.
     */
    public final void reportEventStopGame() {
        OperReporter configAdapter = AppEnvironment.getInstance().getOperReporter();
        if (configAdapter != null) {
            long durationTime = System.currentTimeMillis() - playStartTime;

            playStartTime = System.currentTimeMillis();
            long durationMinute = durationTime / ONE_MINUTE_MILLIS;
            if (durationMinute > 0L) {
                String message = gameInfo.getAppId() + "|" + durationMinute;
                configAdapter.onProgress(AppEnvironment.getInstance().getApplication(), REPORT_STOP_GAME_CODE, message,
                    54);
            }
        }
    }

    /**
     * The start event is recorded before the AB and parameter checks. The end event is recorded
     * right after shareIntent is issued, not when it completes; the outcome arrives later through
     * the success or failure listener. Any exception while building the intent is logged and
     * dropped.
     */
    public final void reportGameToAwareness(Context context) {
        GameBiReportUtil.reportAwarenessStart(context);
        if (!checkHiboardEnabled(context)) {
            FastLogUtils.wF(LOG_TAG, "reportGameToAwareness not allow");
            return;
        }
        FastLogUtils.iF(LOG_TAG, "reportGameToAwareness start");
        if (!isReportParamsValid()) {
            FastLogUtils.eF(LOG_TAG, "reportGameToAwareness params invalid");
            return;
        }

        String gameName = gameInfo.getAppName();
        String gameIconUrl = gameInfo.getAppIcon();
        String gameTag = gameInfo.getCategory();
        org.json.JSONObject gameDeeplink = buildGameDeeplink(context);

        FastLogUtils.iF(LOG_TAG, "reportGameToAwareness gameOpenTime: " + gameOpenTime
            + ", gamePackageName: " + gamePackageName + ", gameName: " + gameName + ", gameIconUrl: " + gameIconUrl
            + ", gameTag: " + gameTag + ", gameDeeplink: " + gameDeeplink);

        try {
            // Each report gets a fresh random identifier, so repeated stops produce separate
            // intents.
            InsightIntent insightIntent = new InsightIntent("PlayGame");
            insightIntent.setIdentifier(UUID.randomUUID()
                .toString());
            insightIntent.setIntentVersion("1.0");

            org.json.JSONObject intentActionInfo = new org.json.JSONObject();
            org.json.JSONObject executedTimeSlots = new org.json.JSONObject();
            // The executed time slot runs from gameOpenTime to now, which is the foreground
            // stretch that is ending.
            intentActionInfo.put("actionMode", "EXECUTED")
                .put("executedTimeSlots", executedTimeSlots.put("executedStartTime", gameOpenTime)
                    .put("executedEndTime", System.currentTimeMillis()));
            insightIntent.setIntentActionInfo(intentActionInfo);

            JSONArray gameTag2 = new JSONArray();
            gameTag2.put(gameTag);
            JSONArray searchKeyword2 = new JSONArray();
            searchKeyword2.put(gameName);
            org.json.JSONObject intentEntityInfo = new org.json.JSONObject();
            intentEntityInfo.put("entityId", gamePackageName)
                .put("entityName", "Game")
                .put("gameName", gameName)
                .put("gameImage", gameIconUrl)
                .put("gameSubtitle", context.getString(1897007221))
                .put("gameTag", gameTag2)
                .put("searchKeyword", searchKeyword2)
                .put("sortWeight", 0);
            insightIntent.setIntentEntityInfo(intentEntityInfo);

            org.json.JSONObject targetInfo = new org.json.JSONObject();
            targetInfo.put("deeplink", gameDeeplink);
            insightIntent.setIntentTargetInfo(targetInfo);

            // The donate client is marked as privacy-agreed and has its update window disabled
            // before the single intent is shared.
            DonateClient donateClient = Awareness.getDonateClient(context);
            donateClient.setAgreePrivacy(true);
            donateClient.enableUpdateWindow(false);
            donateClient.shareIntent(Collections.singletonList(insightIntent))
                .addOnSuccessListener(donateResponse -> reportAwarenessSuccess(context, donateResponse))
                .addOnFailureListener(e -> reportAwarenessFailure(context, e));
            GameBiReportUtil.reportAwarenessEnd(context);
        } catch (Exception ex) {
            FastLogUtils.eF(LOG_TAG, "reportGameToAwareness has Exception");
        }
    }

    /**
     * Runs on the DB executor. The space request is sent only when GameSpaceManager says the
     * stored space needs an update.
     */
    public final void scheduleGameSpaceUpdate(@NonNull Activity activity, @NonNull GameLaunchInfo info) {
        QuickModuleExecutor.getDBExecutors().execute(new GameSpaceUpdater(activity, info));
    }

    /**
     * Clearing first means a launch without a virtual package name reports none. With one, the
     * bean pairs that name with the extra's __SRC__ value, or with an empty source when there are
     * no extras.
     */
    public static void applyVirtualPackage(@NonNull GameLaunchInfo info, JSONObject extensionInfo) {
        // Clear the VirtualPackageBean once.
        GameBiReportUtil.setVirtualPackageBean(null);
        String agVpk = info.getVirtualPackageName();

        if (!TextUtils.isEmpty(agVpk)) {
            String vpSrc = extensionInfo != null ? extensionInfo.getString("__SRC__") : "";
            GameBiReportUtil.setVirtualPackageBean(new VirtualPackageBean(agVpk, vpSrc));
        }
    }

    /**
     * Returns true when the question was passed to the engine; the listener will then be called on
     * the main looper. Returns false when there is no handle, and the listener is never called.
     */
    public boolean queryNeedBack(FastSDKInstance.BackPressListener listener) {
        com.cocos.game.GameHandle handle = gameHandle;
        if (handle == null) {
            return false;
        }
        handle.queryNeedBack(
            (supports, hasRedDot) -> postQueryResult(listener, supports, hasRedDot));
        return true;
    }

    public static void postQueryResult(FastSDKInstance.BackPressListener listener, boolean supports,
        boolean hasRedDot) {
        Handler mainLooperHandler = new Handler(Looper.getMainLooper());
        mainLooperHandler.post(() -> dispatchQueryResult(listener, supports, hasRedDot));
    }

    public static void dispatchQueryResult(FastSDKInstance.BackPressListener listener, boolean supports,
        boolean hasRedDot) {
        listener.onBackPress(supports, hasRedDot);
    }

    /**
     * Sets exiting first so that pending init or view callbacks stop the launch. With a runtime,
     * RuntimeListener clears gameRuntime and passes on the result; without one, the callback
     * succeeds at once.
     */
    public void exitGame(ExitGameCallback callback) {
        exiting = true;
        if (gameRuntime != null) {
            FastLogUtils.iF(LOG_TAG, "runtime exit game:" + gamePackageName);
            gameRuntime.startGame(gamePackageName, new RuntimeListener(callback));
        } else {
            FastLogUtils.wF(LOG_TAG,
                "runtime is null or packageName is null,game " + "not inited or already exit");

            callback.onSuccess();
        }
    }

    /**
     * Missing plugins are those neither installed nor present under the app path. When none are
     * missing, the callback gets true synchronously on the caller's thread. Otherwise downloading
     * and re-checking happen on an IO thread, and the callback runs there.
     */
    public final void prepareCocosPlugins(@NonNull Context context, @NonNull GameLaunchInfo gameInfo,
                                     @NonNull PluginCheckCallback callback) {
        String gameId = gameInfo.getPackageName();
        Set<StringPair> pluginSet = PluginManager.parsePlugins(gameInfo.getPluginsValue());

        // 检查需要下载的插件
        Set<StringPair> filteredPlugins = filterMissingPlugins(gameInfo.getAppPath(), pluginSet, context);
        if (CollectionUtils.isEmpty(filteredPlugins)) {
            // 如果没有需要下载的插件，直接回调成功
            callback.onResult(true);
            return;
        }

        // 下载插件
        ExecutorHolder.getIoExecutor().execute(
            new CocosPluginDownloader(filteredPlugins, gameId, gameInfo, context, callback));
    }

    /**
     * Passing null info skips the plugin check and restarts with an empty options bundle.
     */
    public void restartGame() {
        reloadGameInfo(null);
    }

    /**
     * Needs both a handle and a runtime. With new info and an application, plugins are checked
     * first, and the restart happens on the UI thread only if the check passes; if it fails, no
     * restart happens.
     */
    public void reloadGameInfo(GameLaunchInfo updatedInfo) {
        if (gameHandle == null || gameRuntime == null) {
            return;
        }
        Application application = AppEnvironment.getInstance().getApplication();
        if (application != null && updatedInfo != null) {
            prepareCocosPlugins(application, updatedInfo, new PluginResultCallback(updatedInfo));
        } else {
            restartGameRuntime(updatedInfo);
        }
    }

    /**
     * Options are applied before onRestart so the restarted game sees them. When info is given,
     * the plugin value is always written, empty if absent, so an old value is overwritten. The
     * user env is refreshed asynchronously through readArray with the resolved player id.
     */
    public final void restartGameRuntime(GameLaunchInfo info) {
        HwGameAdvert.clearAllDownloadButton();
        Bundle runGameOptions = new Bundle();
        if (info != null) {
            runGameOptions.putInt("_rt_js_console_log_level", toLogLevel(info.getLogLevel()));
            if (info.isLandscape()) {
                runGameOptions.putInt("rt_run_opt_screen_mode", 0);
            } else {
                runGameOptions.putInt("rt_run_opt_screen_mode", 1);
            }
            String pluginsValue = info.getPluginsValue();
            if (!TextUtils.isEmpty(pluginsValue)) {
                runGameOptions.putString("rt_game_plugin_value", pluginsValue);
            } else {
                runGameOptions.putString("rt_game_plugin_value", "");
            }
        }
        gameHandle.applyOptions(runGameOptions);

        gameRuntime.readArray(resolvePlayerId(AppEnvironment.getInstance().getApplication(), gamePackageName),
            new GameTaskCallback());
        gameHandle.onRestart();
    }

    /**
     * A null or empty name gives 4. Otherwise: off gives 8, error 6, warn 5, debug keeps the
     * initial 3, and info or any unknown name gives 4.
     */
    public static int toLogLevel(String levelName) {
        int level = 3;
        if (TextUtils.isEmpty(levelName)) {
            return 4;
        }
        switch (levelName) {
            case "off":
                level = 8;
                break;
            case "warn":
                level = 5;
                break;
            case "debug":
                break;
            case "error":
                level = 6;
                break;
            case "info":
            default:
                level = 4;
                break;
        }
        return level;
    }

    /**
     * Joins rootDir's canonical path, fastappEngine and name. The directories are created only
     * when create is true and they are missing, and whether mkdirs succeeded is not checked.
     */
    public static File getEngineDir(File rootDir, String name, boolean create) {
        String path = "";
        try {
            String canonicalPath = rootDir.getCanonicalPath();
            String separator = File.separator;
            path = canonicalPath + separator + ENGINE_DIR_NAME + separator + name;
        } catch (IOException e) {
            // ignored
        }
        File engineDir = new File(path);
        if (create && !engineDir.exists()) {
            engineDir.mkdirs();
        }
        return engineDir;
    }

    /**
     * Returns null when external cache storage is unavailable; otherwise returns the engine
     * directory under it.
     */
    public static File getExternalEngineDir(Context context, String name, boolean create) {
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            return null;
        }
        return getEngineDir(externalCacheDir, name, create);
    }

    /**
     * Calls GameLauncher.startHmsService and then starts a transparent ability in the lite-games
     * service package, requesting install on demand and no history entry. Any failure to start it
     * is ignored.
     */
    public static void startAtomicService(Context context) {
        GameLauncher.startHmsService(context);
        Intent intent = new Intent();
        intent.setClassName("com.huawei.hmsapp.litegames.hmservice",
            "com.huawei.litegames.widget.ability.ThirdTransparentAbility");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Bundle bundle = new Bundle();
        bundle.putBoolean("ohos.extra.param.key.INSTALL_ON_DEMAND", true);
        bundle.putBoolean("isLoadAtomicSer", true);
        intent.putExtras(bundle);
        try {
            AbilityProxy.startAbility(context, intent);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Null or empty names give false. Otherwise a successful package manager lookup means the app
     * is installed, and NameNotFoundException means it is not.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName != null && !"".equals(packageName)) {
            try {
                context.getPackageManager().getApplicationInfo(packageName, 8192);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Runs from the delayed postIfAlive task that initGameSession posts after starting the atomic
     * service.
     */
    public final void notifyAtomicServiceLoaded(Activity activity) {
        FastLogUtils.iF(LOG_TAG, "load atomic service and notify FA");
        new LiteGamesCardNotifier().notifyFACard(activity, toFACardInfo(gameInfo));
    }

    /**
     * The recent-play entry the lite-games card shows: package, name, icon and app id of the game.
     */
    public static CardInfo3 toFACardInfo(GameLaunchInfo info) {
        // A null info gives a null card.
        if (info == null) {
            return null;
        }
        CardInfo3 cardInfo = new CardInfo3();
        cardInfo.setIconPath(info.getPackageName());
        cardInfo.setCover(info.getAppName());
        cardInfo.setLabel(info.getAppIcon());
        cardInfo.setSubtitle(info.getAppId());
        return cardInfo;
    }

    /**
     * Asks the provider's addFormToHiBoard method to add the played-games form of the lite-games
     * service. The success flag is written as true only when the call returns a bundle; a null
     * reply or an exception leaves the flag unchanged.
     */
    public void addFormToHiboard(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Bundle bundle = new Bundle();
        bundle.putString("bundleName", "com.huawei.hmsapp.litegames.hmservice");
        bundle.putString("moduleName", "entry");
        bundle.putString("abilityName", "com.huawei.litegames.widget.DesktopFormAbility");
        bundle.putString("formName", MULTI_PLAYED_GAMES_FORM);
        bundle.putInt("dimension", HIBOARD_DIMENSION);
        Uri uri = Uri.parse(HIBOARD_URI);
        try {
            if (contentResolver.call(uri, "addFormToHiBoard", null, bundle) != null) {
                new SharedPreferencesWrapper(context, HIBOARD_SP_NAME).putBoolean(HIBOARD_SUCCESS_FLAG, true);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * The source is matched in this order: prefix shortcut_, then containing _quickapp, then
     * ending in _hap, _http, _https or _hwfastapp, then ending in _url, else other. Example:
     * abc_quickapp gives type quickapp with extraData.packageName abc. An empty source leaves
     * referrerInfo empty. A non-null extra is added as the query string.
     */
    public final String buildReferrerInfo(String source, String extra) {
        JSONObject resultObject = new JSONObject();
        JSONObject referrerInfo = new JSONObject();
        if (!TextUtils.isEmpty(source)) {
            if (source.startsWith("shortcut_")) {
                referrerInfo.put("type", "shortcut");
            } else if (source.contains("_quickapp")) {
                referrerInfo.put("type", "quickapp");
                putPackageName(source, referrerInfo);
            } else if (source.endsWith("_hap") || source.endsWith("_http")
                || source.endsWith("_https") || source.endsWith("_hwfastapp")) {
                referrerInfo.put("type", "deeplink");
                putPackageName(source, referrerInfo);
            } else if (source.endsWith("_url")) {
                referrerInfo.put("type", "url");
            } else {
                referrerInfo.put("type", "other");
            }
        }
        resultObject.put("referrerInfo", referrerInfo);
        if (extra != null) {
            resultObject.put("query", extra);
        }

        return resultObject.toString();
    }

    /**
     * Takes the text before the first underscore; a source with no underscore adds nothing.
     * Example: a_b_hap yields packageName a.
     */
    public final void putPackageName(String source, JSONObject referrerInfo) {
        String[] sources = source.split("_");
        if (sources.length >= 2) {
            String packageName = sources[0];
            JSONObject extraData = new JSONObject();
            extraData.put("packageName", packageName);
            referrerInfo.put("extraData", extraData);
        }
    }

    /**
     * Valid result intents are passed to the engine first. For REQUEST_CODE_SHARE, the result code
     * picks the share-channel label; other result codes report nothing, and nothing is reported
     * when there is no application.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (gameHandle != null && !IntentUtils.isInvalidIntent(data)) {
            gameHandle.onActivityResult(requestCode, resultCode, data);
        }
        Application application = AppEnvironment.getInstance().getApplication();
        if (application == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_SHARE) {
            if (resultCode == SHARE_RESULT_WEIXIN_CIRCLE) {
                GameBiReportUtil.reportGameShare(application, "WEIXIN_CIRCLE");
            } else if (resultCode == SHARE_RESULT_WEIXIN) {
                GameBiReportUtil.reportGameShare(application, "WEIXIN");
            } else if (resultCode == SHARE_RESULT_SYSTEM) {
                GameBiReportUtil.reportGameShare(application, "SYSTEM");
            }
        }
    }

    /**
     * Only event value 4 has an effect: it refreshes the bridge view's layout when a bridge
     * exists.
     */
    public void onGameEvent(int event) {
        if (event == 4) {
            GameBridgeHandler view = gameView;
            if (view != null) {
                view.refreshLayout();
            }
        }
    }

    /**
     * Only results for this request code are forwarded to the engine; all others are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 65001) {
            com.cocos.game.GameHandle handle = gameHandle;
            if (handle != null) {
                handle.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Focus changes reach the engine only while both the handle and the runtime exist.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        com.cocos.game.GameHandle handle = gameHandle;
        if (handle != null && gameRuntime != null) {
            handle.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Every check must pass: service country China, API level 24 or later, and a non-empty package
     * name, app name and icon URL.
     */
    public final boolean isReportParamsValid() {
        // Games only report data within the country.
        if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
            FastLogUtils.eF(LOG_TAG, "isReportParamsValid service country not china");
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            FastLogUtils.wF(LOG_TAG, "isReportParamsValid Build.VERSION.SDK_INT < 24");
            return false;
        }
        if (TextUtils.isEmpty(gamePackageName)) {
            FastLogUtils.wF(LOG_TAG, "isReportParamsValid game pkg name null");
            return false;
        }
        if (gameInfo == null) {
            FastLogUtils.wF(LOG_TAG, "isReportParamsValid gameInfo null");
            return false;
        }
        if (TextUtils.isEmpty(gameInfo.getAppName())) {
            FastLogUtils.wF(LOG_TAG, "isReportParamsValid game name null");
            return false;
        }
        if (TextUtils.isEmpty(gameInfo.getAppIcon())) {
            FastLogUtils.wF(LOG_TAG, "isReportParamsValid game icon url null");
            return false;
        }
        return true;
    }

    /**
     * onView calls this right after storing the handle, passing the launch info's rect. An empty
     * rect or a missing handle only logs a warning.
     */
    public void setMenuButtonBoundingRect(String rect) {
        if (gameHandle != null && !TextUtils.isEmpty(rect)) {
            gameHandle.setMenuButtonBoundingRect(rect);
            return;
        }
        FastLogUtils.wF(LOG_TAG, "setMenuButtonBoundingRect params null");
    }

    /**
     * The link depends on the host. The lite-games app gets a petal deeplink with donation suffix
     * seven; any other host gets a fast-app deeplink whose donationId extra uses suffix six.
     * minVersion is always 0.
     */
    public final org.json.JSONObject buildGameDeeplink(Context context) {
        String packageName = context.getPackageName();
        String gameDeeplink;
        if (packageName.equals("com.petal.litegames")) {
            gameDeeplink = DeepLinkUtils2.createPetalDeepLink(CODE_ZERO, gamePackageName, CODE_SEVEN,
                buildDonationId(DONATION_CODE_SEVEN));
        } else {
            Map<String, String> extInfo = new HashMap<>();
            extInfo.put(DONATION_ID_KEY, buildDonationId(DONATION_CODE_SIX));
            gameDeeplink = DeepLinkUtils2.createFastAppDeeplink(gamePackageName, extInfo);
        }
        org.json.JSONObject deeplink = new org.json.JSONObject();
        try {
            deeplink.put("url", gameDeeplink);
            deeplink.put("appPackage", packageName);
            deeplink.put("minVersion", 0);
        } catch (JSONException e) {
            FastLogUtils.eF(LOG_TAG, "getGameDeeplink JSONException");
        }
        return deeplink;
    }

    /**
     * The id is a dashless UUID, the app id, the source code and the current milliseconds, joined
     * by dashes; for example, 32 hex characters, then -appid-6-, then the millis. The UUID's own
     * dashes are removed, so that part contains none.
     */
    public final String buildDonationId(String from) {
        String donateId = UUID.randomUUID()
            .toString()
            .replace(SEPARATOR_DASH, "");
        return donateId + SEPARATOR_DASH + gameInfo.getAppId() + SEPARATOR_DASH + from + SEPARATOR_DASH
            + System.currentTimeMillis();
    }

    /**
     * Reports result code 0 with the donate status. If the response or its status is null, it
     * reports an empty status with an explanation instead.
     */
    public static void reportAwarenessSuccess(Context context, DonateResponse donateResponse) {
        FastLogUtils.iF(LOG_TAG, "reportGameToAwareness report success");
        if (donateResponse != null && donateResponse.getDonateStatus() != null) {
            GameBiReportUtil.reportAwarenessResult(context, "0",
                String.valueOf(donateResponse.getDonateStatus().getStatus()), "");
            return;
        }
        FastLogUtils.wF(LOG_TAG, "reportGameToAwareness donateResponse or DonateStatus null");
        GameBiReportUtil.reportAwarenessResult(context, "0", "", "donateResponse or donateStatus is null");
    }

    /**
     * Reports result code 1 with the exception message.
     */
    public static void reportAwarenessFailure(Context context, Exception exception) {
        FastLogUtils.wF(LOG_TAG, "reportGameToAwareness report failed");
        GameBiReportUtil.reportAwarenessResult(context, "1", "", exception.getMessage());
    }

    /**
     * Skips when the login options need user info, when the context is not an activity, or when
     * there is no game info or league app id. Processed login options are used when present;
     * otherwise defaults are built for this package without user info. The league app id is always
     * set as the sub app id before the auth and pre-login call.
     */
    public final void preLoginAndAuth(Context context) {
        if (GameLoginOptionManager.getInstance().isNeedUserInfo()) {
            return;
        }
        if (!(context instanceof Activity)) {
            FastLogUtils.eF(LOG_TAG, "appPermConfCallable return,context error.");
            return;
        }
        if (gameInfo == null) {
            FastLogUtils.eF(LOG_TAG, "appPermConfCallable return,gameInfo is null.");
            return;
        }
        if (TextUtils.isEmpty(gameInfo.getLeagueAppId())) {
            FastLogUtils.eF(LOG_TAG, "appPermConfCallable return, leagueAppId is null.");
            return;
        }
        LoginParams loginParams;
        JSON loginOptions = GameLoginOptionManager.getInstance().getProcessedLoginOptions(gameInfo.getPackageName());
        if (loginOptions != null) {
            loginParams = LoginParams.fromJsonString(loginOptions.toJSONString());
        } else {
            loginParams = new LoginParams();
            loginParams.setSubPackageName(gameInfo.getPackageName());
            loginParams.setNeedUserInfo(false);
            loginParams.setDisplayName(gameInfo.getAppName());
        }
        loginParams.setSubAppId(gameInfo.getLeagueAppId());
        PreLoginManager.getInstance().authAndPreLoginQuickGame((Activity) context, gameInfo.getCertificate(),
            loginParams);
    }

    /**
     * Returns an empty string when there are no extras or faCallingPkg is empty.
     */
    public static String getCallingPackage(JSONObject extensionInfo) {
        if (extensionInfo == null) {
            return "";
        }

        String callingPackage = extensionInfo.getString("faCallingPkg");
        if (TextUtils.isEmpty(callingPackage)) {
            return "";
        }
        return callingPackage;
    }

    /**
     * When the AB configuration disables adding the card, no card is added.
     */
    public boolean checkAddCardToHiboard(Context context) {
        // The add-card key defaults to 1, so the card is added unless the AB config stores a
        // different value.
        AbTestConfigSp configSp = new AbTestConfigSp(context);
        hiboardConfig = configSp.getString("ab_test_config_add_card_to_hiboard_key", "1");
        FastLogUtils.iF(LOG_TAG, "is EnableHiboard: " + hiboardConfig);
        return "1".equals(hiboardConfig);
    }

    public final boolean isDevPackage(Context context) {
        return "com.huawei.fastapp.dev".equals(context.getPackageName());
    }

    /**
     * A null or empty set is returned as is. A plugin counts as present when it is installed under
     * its name and provider id, or found under rootPath by name. Example: {a, b} where only a is
     * installed returns {b}.
     */
    public final Set<StringPair> filterMissingPlugins(String rootPath, Set<StringPair> pluginSet,
                                                 Context context) {
        // 无插件直接返回
        if (CollectionUtils.isEmpty(pluginSet)) {
            return pluginSet;
        }
        // 检查相应的插件是否存在
        Set<StringPair> needDownloadPlugins = new HashSet<>(1);
        for (StringPair entry : pluginSet) {
            String pluginName = entry.getPrimary();
            String providerId = entry.getSecondary();
            if (PluginManager.isPluginInstalled(context, pluginName, providerId)
                || PluginManager.isPluginPresent(rootPath, pluginName)) {
                FastLogUtils.iF(LOG_TAG,
                    "cocos plugin:" + pluginName + ",providerId:" + providerId + " is exist,ignore");
            } else {
                // 需要下载的cocos插件
                FastLogUtils.iF(LOG_TAG,
                    "cocos plugin:" + pluginName + ",providerId:" + providerId + " not exist,need to download");
                needDownloadPlugins.add(entry);
            }
        }
        return needDownloadPlugins;
    }

    /**
     * Engine API start and end metrics go to EngineInterfaceReporter.
     */
    public final void registerCallApiCallback() {
        com.cocos.game.GameHandle handle = gameHandle;
        if (handle == null) {
            FastLogUtils.eF(LOG_TAG, "registerCallApiCallback mGameHandle is null!");
            return;
        }
        handle.setMetricsListener(new EngineInterfaceReporter());
    }

    /**
     * onView calls this with the newly built bridge so the engine's bundle results reach it.
     */
    public void bindGameView(GameBridgeHandler controller) {
        com.cocos.game.GameHandle handle = gameHandle;
        if (handle == null) {
            return;
        }
        handle.setBundleCallback(controller);
    }

    public final void registerWindowCallback(Activity activity) {
        com.cocos.game.GameHandle handle = gameHandle;
        if (handle == null) {
            return;
        }
        handle.setIntResultCallback(new LaunchHandler(activity));
    }

    /**
     * Engine errors are reported through reportGameError with the application context and no
     * extras.
     */
    public final void registerGameErrorListener(Activity activity) {
        com.cocos.game.GameHandle handle = gameHandle;
        if (handle == null) {
            FastLogUtils.eF(LOG_TAG, "registerGameErrorListener mGameHandle is null!");
            return;
        }
        handle.setInfoCallback((gamePkgName, errType, errMsg) -> attachAppMenu(activity, gamePkgName, errType, errMsg));
    }

    public final void attachAppMenu(Activity activity, String gamePkgName, String errType, String errMsg) {
        reportGameError(activity.getApplicationContext(), gamePkgName, errType, errMsg, null);
    }

    /**
     * Of this listener's events, only openSetting reaches the caller's callback; permission status
     * changes are ignored.
     */
    public void registerGameStatusListener(GameControllerListener gameStatusCallback) {
        com.cocos.game.GameHandle handle = gameHandle;
        if (handle == null) {
            return;
        }
        handle.setPermissionStatusListener(new GameStatusCallback(gameStatusCallback));
    }

    /**
     * Runs after a successful game start. The frame count restarts at 0, but lastReportTime is
     * kept from before.
     */
    public final void registerFrameReporter(Context context) {
        com.cocos.game.GameHandle handle = gameHandle;
        if (handle != null && context != null) {
            this.frameCount = 0L;
            handle.setStatusListener(new FrameReportCallback(context));
        }
    }

    /**
     * Clears the ad proxy and reward manager that initGameSession installs when ad blocking is on;
     * each is cleared only if set.
     */
    public final void releaseAdResources() {
        if (RewardAdLoaderFactory.getProxyClass() != null) {
            RewardAdLoaderFactory.setProxyClass(null);
        }
        if (RewardedVideoAdModule.getRewardAdManager() != null) {
            RewardedVideoAdModule.setRewardAdManager(null);
        }
    }

    /**
     * Runs on the single executor. The success flag is set to false when the lite-games service is
     * missing, the AB config disables the card, or the user protocol is not agreed; otherwise
     * addFormToHiboard may set it to true. All exceptions are swallowed.
     */
    public class HiboardReporter implements Runnable {
        public final Activity activity;

        public HiboardReporter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                if (!isAppInstalled(activity, "com.huawei.hmsapp.litegames.hmservice")
                    || !checkAddCardToHiboard(activity)) {
                    SharedPreferencesWrapper sharedPreferencesWrapper
                        = new SharedPreferencesWrapper(activity, HIBOARD_SP_NAME);
                    sharedPreferencesWrapper.putBoolean(HIBOARD_SUCCESS_FLAG, false);
                } else {
                    if (queryUserProtocolState(activity)) {
                        addFormToHiboard(activity);
                    } else {
                        SharedPreferencesWrapper sharedPreferencesWrapper
                            = new SharedPreferencesWrapper(activity, HIBOARD_SP_NAME);
                        sharedPreferencesWrapper.putBoolean(HIBOARD_SUCCESS_FLAG, false);
                    }
                }
            } catch (Exception e) {
                // ignore exception
            }
        }
    }

    /**
     * Static, so it uses only the activity and info it was given. The space request uses the
     * league app id, and GameSpaceRequestCallback stores the result.
     */
    public static class GameSpaceUpdater implements Runnable {
        public final Activity activity;

        public final GameLaunchInfo gameInfo;

        public GameSpaceUpdater(Activity activity, GameLaunchInfo gameInfo) {
            this.activity = activity;
            this.gameInfo = gameInfo;
        }

        @Override
        public void run() {
            if (!GameSpaceManager.getInstance().isNeedUpdateGameSpace(activity, gameInfo.getPackageName())) {
                return;
            }
            new GESQuerySpaceRequest(activity).request(gameInfo.getLeagueAppId(),
                new GameSpaceRequestCallback(activity, gameInfo));
        }
    }

    /**
     * Success continues with pre-login. Both failure paths clear the countdown latch instead and
     * skip pre-login.
     */
    public class AppPermConfCallback implements BaseHttpRequest.RequestCallback<String> {

        public final Context context;

        public AppPermConfCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(String response) {
            preLoginAndAuth(context);
        }

        @Override
        public void onFail(int code, String errorMsg) {
            GameLoginOptionManager.getInstance().clearCountDownLatch();
        }

        @Override
        public void onHttpError(int code, @Nullable Throwable throwable) {
            GameLoginOptionManager.getInstance().clearCountDownLatch();
        }
    }

    public class CocosPluginDownloader implements Runnable {
        public final Set<StringPair> requiredPlugins;

        public final String gameId;

        public final GameLaunchInfo gameInfo;

        public final Context context;

        public final PluginCheckCallback callback;

        public CocosPluginDownloader(Set<StringPair> requiredPlugins, String gameId,
                                     GameLaunchInfo gameInfo, Context context, PluginCheckCallback callback) {
            this.requiredPlugins = requiredPlugins;
            this.gameId = gameId;
            this.gameInfo = gameInfo;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The download manager is sized to the number of missing plugins, and each download is
            // keyed by game id and plugin name; awaitCompletion blocks this IO thread until all
            // finish. Success needs every download to succeed and a re-check to find nothing
            // missing, so a downloaded plugin that is not found in place still gives false.
            PluginManager downloader = new PluginManager(requiredPlugins.size());
            for (StringPair entry : requiredPlugins) {
                downloader.addDownload(gameId, entry.getPrimary());
            }
            downloader.awaitCompletion();
            if (downloader.isAllSucceeded()) {
                // 下载后再次检查一下需要下载的插件
                if (CollectionUtils.isEmpty(filterMissingPlugins(gameInfo.getAppPath(), requiredPlugins, context))) {
                    FastLogUtils.iF(LOG_TAG, "cocos plugin download success");
                    callback.onResult(true);
                } else {
                    // 有插件下载后，未成功释放到指定目录，异常
                    FastLogUtils.eF(LOG_TAG, "cocos plugin downloaded not match required");
                    callback.onResult(false);
                }
            } else {
                // 如果有插件下载失败，直接回调失败
                FastLogUtils.eF(LOG_TAG, "cocos plugin download fail");
                callback.onResult(false);
            }
        }
    }

    /**
     * Progress is only logged. Any result, success or not, clears syncingArchive.
     */
    public class SyncFromCallback implements SyncClient.SyncListener {

        @Override
        public void onProgress(int progress) {
            FastLogUtils.iF(LOG_TAG, "SyncFrom progress:" + progress);
        }

        @Override
        public void onResult(int result) {
            syncingArchive = false;
            FastLogUtils.iF(LOG_TAG, "read end result:" + result);
        }
    }

    /**
     * waitForSyncEnd blocks this IO thread; the page load then resumes on the UI thread through
     * loadGamePage.
     */
    public class RuntimeLoadTask implements Runnable {

        public final String gameId;

        public final Activity activity;

        public final GameLaunchInfo info;

        public RuntimeLoadTask(String gameId, Activity activity, GameLaunchInfo info) {
            this.gameId = gameId;
            this.activity = activity;
            this.info = info;
        }

        public final void launchPageOnUi() {
            loadGamePage(activity, info);
        }

        @Override
        public void run() {
            SyncClient.waitForSyncEnd(gameId);
            activity.runOnUiThread(() -> launchPageOnUi());
        }
    }

    public class RuntimeInitTask implements Runnable {
        public final Activity activity;

        public final String gameId;

        public final GameLaunchInfo info;

        public RuntimeInitTask(Activity activity, String gameId, GameLaunchInfo info) {
            this.activity = activity;
            this.gameId = gameId;
            this.info = info;
        }

        @Override
        public void run() {
            // Player id resolution and option building run here on the IO thread. An IOException
            // while building the options marks the launch FAILED and reports code 6.
            try {
                CocosGame.initRuntime(activity, resolvePlayerId(activity.getApplication(), gameId),
                    buildRuntimeOptions(activity, info), new RuntimeInitCallback());
            } catch (IOException e) {
                FastLogUtils.eF(LOG_TAG, "buildRuntimeOptions IOException: " + e.getMessage());
                sLaunchState = LAUNCH_STATE_FAILED;
                if (errorCallback != null) {
                    errorCallback.onError(6, "game initRuntime exception");
                }
            }
        }

        public class RuntimeInitCallback implements com.cocos.game.GameRuntime.LoadCallback {
            @Override
            public void onLoad(com.cocos.game.GameRuntime runtime) {
                FastLogUtils.iF(LOG_TAG, "init game runtime success.");
                // The runtime is stored before the exiting check, so exitGame can still reach it
                // and close it.
                gameRuntime = runtime;

                Bundle runGameOptions = new Bundle();
                // The log level comes from toLogLevel; for example, warn becomes 5. The screen
                // mode below is 0 for landscape and 1 for portrait.
                runGameOptions.putInt("_rt_js_console_log_level", toLogLevel(info.getLogLevel()));

                if (info.isLandscape()) {
                    // landscape , switch screen to landscape
                    runGameOptions.putInt("rt_run_opt_screen_mode", 0);
                } else {
                    // vertical screen , switch screen to vertical
                    runGameOptions.putInt("rt_run_opt_screen_mode", 1);
                }

                // The default certificate and the custom JS entry are both read from the app's
                // assets.
                runGameOptions.putString("rt_run_opt_default_cert_path", "@assets/cert/cacert_v2.pem");
                runGameOptions.putString("rt_run_opt_custom_js_entry", "@assets/interface-interaction.js");

                // Debugger options need both debug enabled and a core so directory, both read from
                // the loader's gameInfo field.
                if (gameInfo.isDebugEnabled() && !TextUtils.isEmpty(gameInfo.getCoreSoDirPath())) {
                    runGameOptions.putBoolean("rt_run_debug_enable_debugger", gameInfo.isDebugEnabled());
                    runGameOptions.putBoolean("rt_run_debug_enable_debugger_waiting", true);
                    runGameOptions.putString("_rt_core_so_dir_path", gameInfo.getCoreSoDirPath());
                }

                if (gameInfo.isPrintExceptionLog()) {
                    /// 是否打印游戏异常日志
                    runGameOptions.putBoolean("rt_run_enable_print_exception_log", true);
                }

                // The user data size is the space GameSpaceManager has stored for this game.
                runGameOptions.putLong("_rt_user_data_size",
                    GameSpaceManager.getInstance().getGameSpace(activity.getApplication(), gameId));
                // setting for workers
                String workersConfigJsonStr = readWorkersConfig();
                if (!TextUtils.isEmpty(workersConfigJsonStr)) {
                    runGameOptions.putString("runtime_worker_config", workersConfigJsonStr);
                }

                // readWorkersConfig has just refreshed manifestJson, so the version reads below
                // use that cached manifest.
                String versionCode = readVersionCode();
                if (!TextUtils.isEmpty(versionCode)) {
                    runGameOptions.putString("_rt_file_game_version_code", versionCode);
                }

                String versionName = readVersionName();
                if (!TextUtils.isEmpty(versionName)) {
                    runGameOptions.putString("_rt_file_game_version_name", versionName);
                }

                // onInitSuccess is reported before the exiting check, so a listener can see init
                // succeed and then receive code 2.
                if (errorCallback != null) {
                    errorCallback.onInitSuccess();
                }

                if (exiting) {
                    FastLogUtils.iF(LOG_TAG, "game is exiting, run game ignored.");
                    if (errorCallback != null) {
                        errorCallback.onError(2, "game is exiting");
                    }
                    return;
                }

                // The launch options reuse buildReferrerInfo with the launch source and the extras
                // as a JSON string.
                String query = info.getSource();
                JSON extra = info.getExtra();
                String appLaunchOptions = buildReferrerInfo(query, extra != null ? extra.toJSONString() : null);
                runGameOptions.putString("rt_run_opt_app_launch_options", appLaunchOptions);

                String countryCode = AgreementStateManager.getInstance().getServiceCountry();
                runGameOptions.putString("_rt_file_game_service_country", countryCode);

                int minPlatform = PackInfoUtils.getMinPlatform();
                FastLogUtils.iF(LOG_TAG, "miniPlatform: " + minPlatform);
                runGameOptions.putInt("_rt_platform_version", minPlatform);

                // The launch itself is posted to the UI thread, where startGameRuntime calls
                // runtime.launch.
                activity.runOnUiThread(() -> startGameWithBundle(runGameOptions));
            }

            public final void startGameWithBundle(Bundle runGameOptions) {
                startGameRuntime(activity, info, runGameOptions);
            }

            @Override
            public void onFailure(Throwable th) {
                // Init failure marks the launch FAILED and reports code 5 when an error callback
                // is set.
                FastLogUtils.eF(LOG_TAG, "initRuntime onFailure:" + th.getMessage(), th);
                sLaunchState = LAUNCH_STATE_FAILED;
                if (errorCallback != null) {
                    errorCallback.onError(5, "game initRuntime fail");
                }
            }
        }
    }

    public class GameRunCallback implements com.cocos.game.GameRuntime.ViewCallback {
        public final GameLaunchInfo info;

        public final Activity activity;

        public GameRunCallback(GameLaunchInfo info, Activity activity) {
            this.info = info;
            this.activity = activity;
        }

        @Override
        public void onView(View view, com.cocos.game.GamePlugin handle) {
            // The handle is stored before the exiting check, so lifecycle forwarding and
            // onActivityDestroy still reach it. When exiting, code 2 is reported and FAILED is
            // set, both only if an error callback exists.
            gameHandle = (com.cocos.game.GameHandle) handle;
            setMenuButtonBoundingRect(info.getMenuButtonRect());
            if (exiting) {
                FastLogUtils.iF(LOG_TAG, "game is exiting");
                if (errorCallback != null) {
                    errorCallback.onError(2, "game is exiting");
                    sLaunchState = LAUNCH_STATE_FAILED;
                }
                return;
            }
            // All engine listeners are installed on the new handle before the root view is handed
            // to errorCallback.
            attachPermissionCallback(activity, fastSdkInstance);
            registerWindowCallback(activity);
            attachUiCallback(activity);
            attachPlayerIdCallback(fastSdkInstance);
            registerGameErrorListener(activity);
            registerCallApiCallback();
            GameRootView rootView = new GameRootView(activity, true);
            // The letterbox layout is used only when the manifest turns fitScreen off on a large
            // screen. Width and height are swapped according to the activity's current orientation.
            if (!fitScreen && ScreenUtils.isLargeScreen()) {
                LinearLayout layout = new LinearLayout(activity);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                layout.setGravity(Gravity.CENTER);
                layout.setBackgroundColor(Color.BLACK);
                // For a portrait game, only index 1 of the screen size is reduced by the system
                // bars. The view is then centred on black, with the two sizes swapped when the
                // activity is in landscape.
                int[] screenSize = ScreenUtils.getScreenSize(activity);
                if (!gameInfo.isLandscape()) {
                    screenSize[1] = ScreenUtils.subtractSystemBars(screenSize[1], activity);
                }
                layout.addView(view, ScreenUtils.isLandscape(activity) ? screenSize[1] : screenSize[0],
                    ScreenUtils.isLandscape(activity) ? screenSize[0] : screenSize[1]);
                rootView.addView(layout);
            } else {
                rootView.addView(view);
            }
            // The bridge keeps the root view and is also set on the handle as its bundle callback.
            gameView = new GameBridgeHandler(activity, rootView, info);
            bindGameView(gameView);
            if (errorCallback != null) {
                errorCallback.onViewCreated(rootView);
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // A run failure always marks the launch FAILED, and reports code -1 with the exception
            // message when a callback is set.
            FastLogUtils.eF(LOG_TAG, "game run failure: " + e);
            if (errorCallback != null) {
                errorCallback.onError(-1, e.getMessage());
            }
            sLaunchState = LAUNCH_STATE_FAILED;
        }

        @Override
        public void onSuccess() {
            // FPS reporting starts only after the game has run successfully.
            FastLogUtils.iF(LOG_TAG, "on game run success.");
            if (errorCallback != null) {
                errorCallback.onSuccess();
            }
            registerFrameReporter(activity);
        }
    }

    /**
     * Metric names are interId-funcName, and the code is 1 for success and 2 for failure. The
     * context comes from the QASDKInstance stored in launchQuickGame, so reporting needs that
     * instance to be set.
     */
    public static class EngineInterfaceReporter implements com.cocos.game.GameHost.MetricsListener {
        @Override
        public void onMetrics(String interId, String funcName, boolean success, String duration) {
            String code = success ? "1" : "2";
            GameBiReportUtil.reportEngineInterfaceEnd(
                GameModuleManager.getInstance().getQASDKInstance().getContext(), interId + "-" + funcName, code,
                duration);
        }

        @Override
        public void onMetricsState(String interId, String funcName, boolean success) {
            String code = success ? "1" : "2";
            GameBiReportUtil.reportEngineInterfaceStart(
                GameModuleManager.getInstance().getQASDKInstance().getContext(), interId + "-" + funcName, code);
        }
    }

    /**
     * Both outcomes clear gameRuntime, so startGameRuntime and reloadGameInfo find no runtime
     * afterwards.
     */
    public class RuntimeListener implements com.cocos.game.GameRuntime.OperationCallback {
        public final ExitGameCallback callback;

        public RuntimeListener(ExitGameCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Throwable e) {
            FastLogUtils.eF(LOG_TAG, "exit fastGame error: " + e);
            gameRuntime = null;
            callback.onFailure(e);
        }

        @Override
        public void onSuccess() {
            FastLogUtils.iF(LOG_TAG, "exitGame successful");
            gameRuntime = null;
            callback.onSuccess();
        }
    }

    public static class PermissionCallback implements com.cocos.game.RuntimeConfig.PermissionManager {
        public final Activity activity;

        public final QASDKInstance instance;

        public PermissionCallback(Activity activity, QASDKInstance instance) {
            this.activity = activity;
            this.instance = instance;
        }

        /**
         * get permission
         *
         * @return HashMap<String, Boolean>
         */
        @Override
        public Map<String, Boolean> getPermissionStatus(String appID) {
            // A null or empty permission list gives an empty map. Each permission name is
            // converted to the engine's name; unmapped names are skipped, and status 1 counts as
            // granted. Example: a mapped permission with status 2 is reported as false.
            List<InstalledAppPermissionInfo> list = new DynamicPermission(activity).queryRequestedPermissions(appID);
            if (ListUtils.isEmpty(list)) {
                return Collections.emptyMap();
            }
            Map<String, Boolean> permMaps = new HashMap<>(40);
            for (InstalledAppPermissionInfo permissionBean : list) {
                String perm = PermisssionUtils.fastAppPermission2Cocos(permissionBean.getPermissionName());
                if (TextUtils.isEmpty(perm)) {
                    continue;
                }
                permMaps.put(perm, permissionBean.getStatus() == 1);
            }
            return permMaps;
        }

        /**
         * update permission
         */
        @Override
        public void updatePermissions(String identifier, String[] permitArr, String[] refuseArr) {
            // Permitted entries are stored with status 1 and refused ones with status 2; either
            // array may be null.
            if (permitArr != null) {
                DynamicPermission permission = new DynamicPermission(activity);
                for (String str : permitArr) {
                    permission.handlePermissionResult(identifier, str, 1);
                }
            }

            if (refuseArr != null) {
                DynamicPermission permission = new DynamicPermission(activity);
                for (String str : refuseArr) {
                    permission.handlePermissionResult(identifier, str, 2);
                }
            }
        }

        @Override
        public void requestPermission(String identifier, String perm, com.cocos.game.RuntimeConfig.PermissionManager.IndexListener callBack)
            throws IllegalStateException {
            // The engine permission is mapped back to a kit permission. If it is not yet granted
            // and is not an exemption permission, the request dialog runs and the engine gets 1
            // for agree or 2 for refuse. Granted or exempt permissions are answered with 1 at
            // once.
            String kit = PermisssionUtils.cocosPermission2FastApp(perm);
            if (!new DynamicPermission(activity).checkPermission(identifier, kit)
                && !kit.startsWith("FastAppExemptionPermission")) {
                new GamePermissionRequest(activity).requestGamePermission(instance, new DynamicPermissionCallback() {
                    @Override
                    public void onRequestDynamicPermissionResult(boolean isAgree) {
                        callBack.onIndex(isAgree ? 1 : 2);
                    }
                }, kit);
                return;
            }
            callBack.onIndex(1);
        }
    }

    /**
     * Success restarts the runtime on the UI thread; failure only logs, so no restart happens.
     */
    public class PluginResultCallback implements PluginCheckCallback {
        public final GameLaunchInfo info;

        public PluginResultCallback(GameLaunchInfo info) {
            this.info = info;
        }

        public final void restartOnUi() {
            restartGameRuntime(info);
        }

        @Override
        public void onResult(boolean pluginStatus) {
            if (pluginStatus) {
                ThreadUtils.runOnUiThread(() -> restartOnUi());
            } else {
                FastLogUtils.eF(LOG_TAG, "check game plugin fail");
            }
        }
    }

    /**
     * Passes the array read for the player id to the handle as its user env, if the handle still
     * exists.
     */
    public class GameTaskCallback implements com.cocos.game.GameRuntime.ArrayCallback {
        @Override
        public void onArray(String[] args) {
            if (gameHandle != null) {
                gameHandle.setUserEnv(args);
            }
        }
    }

    /**
     * Forwards both int and bundle results to GameCallbackHelper together with the activity.
     */
    public static class LaunchHandler implements com.cocos.game.GamePlugin.ExtendedResultCallback {
        public final Activity activity;

        public LaunchHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onIntResult(com.cocos.game.GamePlugin.QueryCallback errInfo, int httpCode) {
            GameCallbackHelper.onResultCode(this.activity, errInfo, httpCode);
        }

        @Override
        public void onExtendedResult(com.cocos.game.GamePlugin.QueryCallback accountInfo, @NonNull Bundle userInfo) {
            GameCallbackHelper.onResultBundle(this.activity, accountInfo, userInfo);
        }
    }

    /**
     * Forwards the engine's permission-list prompt, button index and categories to
     * GameCallbackHelper with the activity.
     */
    public static class GamePromptCallback implements com.cocos.game.GamePlugin.PermissionListRequester {
        public final Activity activity;

        public GamePromptCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void requestPermissionList(com.cocos.game.GamePlugin.RequestCallback info, int btnIndex, ArrayList<String> classify) {
            GameCallbackHelper.onChoiceResult(this.activity, info, btnIndex, classify);
        }
    }

    public class FrameReportCallback implements com.cocos.game.GamePlugin.StatusListener {
        public final Context context;

        public FrameReportCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onStatus(int fps) {
            // Every status callback is counted, but a report is sent at most once a minute.
            // Example: with lastReportTime at 100,000, a call at 130,000 only counts, while a call
            // at 160,000 reports the current fps and the total count.
            frameCount++;
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastReportTime < ONE_MINUTE_MILLIS) {
                return;
            }
            lastReportTime = currentTime;
            QuickGameStartAnalyticsHelper.onReportFps(context, fps, frameCount);
        }
    }

    public class PlayerIdCallback implements com.cocos.game.GamePlugin.LoginListener {
        public final FastSDKInstance instance;

        public PlayerIdCallback(FastSDKInstance instance) {
            this.instance = instance;
        }

        @Override
        public void requestLogin(com.cocos.game.GamePlugin.LoginCallback callback, String param) {
            // Login requests are ignored without an SDK instance. Otherwise loginWithReal is
            // called with the engine's parameter, and LoginCallback answers through JNI.
            if (instance != null) {
                BaseGameManager baseGameManager = new BaseGameManager(instance.getContext(), instance);
                LoginCallback loginCallback = new LoginCallback();
                baseGameManager.getAccountService()
                    .loginWithReal(param, loginCallback);
            }
        }

        @Override
        public void onGetPlayerId(String playerId) {
            // Without a runtime the player id is dropped; otherwise the array read for it updates
            // the user env.
            if (gameRuntime == null) {
                return;
            }
            gameRuntime.readArray(playerId, new PlayerIdResultCallback());
        }

        public class LoginCallback implements AccountCallBack.LoginCallBack {
            @Override
            public void onResult(int resultCode, String resultMessage, JSONObject resultData) {
                // The player ID can be null.
                String playerId;
                // A player id is taken only from a successful result that has data; anything else
                // becomes empty. The cache is written only when the value has changed.
                if (resultCode == 0 && resultData != null) {
                    try {
                        playerId = resultData.getString("playerId");
                    } catch (com.alibaba.fastjson.JSONException e) {
                        playerId = null;
                    }
                } else {
                    playerId = null;
                }

                if (playerId == null) {
                    playerId = "";
                }
                if (!playerId.equals(readCachedPlayerId())) {
                    writePlayerIdCache(playerId);
                }
                // The engine gets the hashed user id instead of the player id when the user-id
                // rule applies to the start app's package.
                if (QuickGameUserInfoProvider.getInstance().shouldUseUserId(AppEnvironment.instance.getApplication(),
                    AppInfoManager.getInstance().getStartAppInfo().getPackageName(), true)) {
                    JNI.getProxy()
                        .onGetPlayerId(QuickGameUserInfoProvider.getInstance().getShaUserId());
                } else {
                    JNI.getProxy()
                        .onGetPlayerId(playerId);
                }

                // User info is passed with the result code and the data as JSON text, or an empty
                // string when there is no data.
                if (resultData != null) {
                    JNI.getProxy()
                        .onGetUserInfo(resultCode, resultData.toString());
                } else {
                    JNI.getProxy()
                        .onGetUserInfo(resultCode, "");
                }
            }
        }

        public class PlayerIdResultCallback implements com.cocos.game.GameRuntime.ArrayCallback {

            @Override
            public void onArray(String[] args) {
                if (gameHandle != null) {
                    gameHandle.setUserEnv(args);
                }
            }
        }
    }

    public static class GameStatusCallback implements com.cocos.game.GamePlugin.PermissionStatusListener {
        public final GameControllerListener callback;

        public GameStatusCallback(GameControllerListener callback) {
            this.callback = callback;
        }

        /**
         * Permission status changes are ignored. openSetting only tells the controller listener
         * that something changed and does not look at its arguments.
         */
        @Override
        public void onPermissionStatus(com.cocos.game.GamePlugin.Permission device, boolean isActive) {
        }

        @Override
        public void openSetting(com.cocos.game.GamePlugin.PermissionResultListener event, Map<com.cocos.game.GamePlugin.Permission, Boolean> devices) {
            if (callback != null) {
                callback.onControllerChanged();
            }
        }
    }

    /**
     * Runs on the Timer's own thread, not the UI thread, and reports the play minutes through
     * reportEventStopGame.
     */
    public class ReportTimerTask extends TimerTask {
        @Override
        public void run() {
            reportEventStopGame();
        }
    }

    /**
     * Runnable form of loadGameInBackground for the given activity, info and game id.
     */
    public class LaunchRunnable implements Runnable {
        public final Activity activity;

        public final GameLaunchInfo info;

        public final String gameId;

        public LaunchRunnable(Activity activity, GameLaunchInfo info, String gameId) {
            this.activity = activity;
            this.info = info;
            this.gameId = gameId;
        }

        @Override
        public void run() {
            loadGameInBackground(activity, info, gameId);
        }
    }

    public static class GameSpaceRequestCallback implements BaseHttpRequest.RequestCallback<String> {
        public final Activity activity;

        public final GameLaunchInfo gameInfo;

        public GameSpaceRequestCallback(Activity activity, GameLaunchInfo info) {
            this.activity = activity;
            this.gameInfo = info;
        }

        /**
         * Expects data.space in the response JSON and stores it for the game's package. Both the
         * parse and the store run on the DB executor.
         */
        public final void applyGameSpace(String jsonString) {
            String space = JSON.parseObject(jsonString).getJSONObject("data")
                .getString("space");
            FastLogUtils.iF(LOG_TAG, "getGesGameSpace onSuccess space:" + space);
            GameSpaceManager.getInstance().insertOrUpdateGameSpace(activity, gameInfo.getPackageName(), space);
        }

        @Override
        public void onSuccess(String jsonString) {
            QuickModuleExecutor.getDBExecutors()
                .execute(() -> applyGameSpace(jsonString));
        }

        /**
         * Failures are only logged; the stored space stays as it was.
         */
        @Override
        public void onFail(int code, String errMsg) {
            FastLogUtils.eF(LOG_TAG, "getGesGameSpace onFail reason: " + errMsg);
        }

        @Override
        public void onHttpError(int code, @Nullable Throwable throwable) {
            FastLogUtils.eF(LOG_TAG, "getGesGameSpace onHttpError : , code: " + code + ", e: " + throwable);
        }
    }
}
