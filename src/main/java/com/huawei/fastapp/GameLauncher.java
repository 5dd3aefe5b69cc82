/*
 * Launches one quick game at a time on the Cocos runtime and relays the host activity's lifecycle,
 * permission, back-key and result events to it through a process-wide singleton. startGame records
 * the card in setupGameSession, which also sets up reporting, ads and login, then checks for
 * missing engine plugins and downloads them in the background. On success, loadGamePage optionally
 * waits for a data sync, and initGameRuntime initialises the runtime off the UI thread.
 * launchGameRuntime then runs the game on the UI thread and, once the runtime hands back its view,
 * registers every engine callback on the GameHandle. The static launchState, gameInfo,
 * gameRuntime, gameHandle, the cached manifestJson and the volatile exiting flag are shared across
 * the UI, executor and timer threads, so setupGameSession must run before any step that reads
 * gameInfo.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatDelegate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cocos.game.GameHandle;
import com.cocos.game.GamePlugin;
import com.cocos.game.GameRuntime;
import com.cocos.game.sdk.CocosGame;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.appgallery.devicekit.impl.HarmonyDeviceInfo;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.api.permission.DynamicPermissionCallback;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.game.processor.antiaddiction.api.LoginParams;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.kit.awareness.Awareness;
import com.huawei.hms.kit.awareness.DonateClient;
import com.huawei.hms.kit.awareness.donate.DonateResponse;
import com.huawei.hms.kit.awareness.donate.message.InsightIntent;
import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.qgbase.bireport.HiAnalyticsManager;
import com.huawei.qgbase.bireport.QuickGameStartAnalyticsHelper;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.QAException;
import com.huawei.quickapp.framework.utils.QAFileUtils;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.ges.BaseHttpRequest;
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
import com.huawei.quickgame.quickmodule.api.module.gameaccount.AccountCallBack;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.AttributionInfo;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.AttributionInfoManager;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.BaseGameManager;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.GameLoginOptionManager;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.PreLoginManager;
import com.huawei.quickgame.quickmodule.api.module.oper.GesOperReportManager;
import com.huawei.quickgame.quickmodule.api.module.webview.client.H5GameManager;
import com.huawei.quickgame.quickmodule.api.permission.GamePermissionRequest;
import com.huawei.quickgame.quickmodule.api.permission.PermisssionUtils;
import com.huawei.quickgame.quickmodule.utils.DetailIdCacheManager;
import com.huawei.quickgame.quickmodule.utils.DeviceInfoUtil;
import com.huawei.quickgame.quickmodule.utils.FileStorageHelper;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;
import com.huawei.qgbase.storage.SharedPreferencesWrapper;
import com.huawei.quickgame.ui.GameRootView;

import java.io.File;
import java.io.IOException;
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

/**
 * QuickGame load class
 */
public class GameLauncher implements AppStateListener {

    /**
     * Set after any plugin, init or run failure; startGame refuses only while launchState equals
     * STATE_LOADED, so a failed launch can be started again.
     */
    public static final int STATE_FAILED = -1;

    /**
     * Initial launchState; no method in this class writes it back.
     */
    public static final int STATE_IDLE = 0;

    /**
     * Path segment that getEngineCacheDir puts between the canonical root and the user directory.
     */
    public static final String ENGINE_DIR_NAME = "fastappEngine";

    public static final String LOG_TAG = "QuickGameLoader";

    /**
     * Value startGame writes to launchState before any asynchronous work and tests to reject a
     * second launch.
     */
    public static final int STATE_LOADED = 1;

    public static final int STATE_STARTED = 1;

    public static final int FLAG_ONE = 1;

    public static final int FLAG_ZERO = 0;

    public static final String DEV_APP_PACKAGE = "com.huawei.fastapp.dev";

    public static final String FASTAPP_PACKAGE = "com.huawei.fastapp";

    public static final String HMS_SERVICE_PACKAGE = "com.huawei.hmsapp.litegames.hmservice";

    public static final String PETAL_LITEGAMES_PACKAGE = "com.petal.litegames";

    /**
     * ContentResolver call method used by hasUserProtocolAgreed against HIBOARD_PROVIDER_URI; the
     * reply's PROTOCOL_STATE_KEY boolean defaults to false when missing.
     */
    public static final String PROTOCOL_STATE_METHOD = "getUserProtocolState";

    public static final String PROTOCOL_STATE_KEY = "user_protocol_state";

    /**
     * Provider URI that both hasUserProtocolAgreed and addFormToHiBoard call.
     */
    public static final String HIBOARD_PROVIDER_URI = "content://com.huawei.provider.hiboard";

    public static final int HIBOARD_DIMENSION = 3;

    /**
     * Preferences file holding HIBOARD_SUCCESS_FLAG_KEY. checkHmsHiBoard writes false when the
     * service is absent or the protocol is not agreed, and addFormToHiBoard writes true only when
     * its provider call returns a non-null Bundle.
     */
    public static final String HIBOARD_SP_NAME = "add_game_to_hiboard_sp_name";

    public static final String HIBOARD_SUCCESS_FLAG_KEY = "add_game_to_hiboard_success_flag";

    /**
     * Form name and HIBOARD_DIMENSION go into the Bundle that addFormToHiBoard sends to the
     * provider.
     */
    public static final String MULTI_PLAYED_GAMES_FORM = "MultiPlayedGames";

    /**
     * TYPE_ZERO and TYPE_SEVEN are arguments to createPetalDeepLink in buildGameDeeplink;
     * TYPE_TWENTY_THREE is the event type that reportStopGame passes to onProgress.
     */
    public static final String TYPE_ZERO = "0";

    public static final String TYPE_TWENTY_THREE = "23";

    public static final String TYPE_SEVEN = "7";

    public static final int STATE_RUNNING = 2;

    /**
     * One minute. reportStopGame divides by it to turn play milliseconds into whole minutes, and
     * reportFrameEvent uses it as the minimum gap between FPS reports.
     */
    public static final long STOP_REPORT_INTERVAL_MS = 60000L;

    /**
     * Ten minutes, used as both the first delay and the period of the PlayTimeReportTask timer
     * started in onAppStart.
     */
    public static final long PLAY_REPORT_INTERVAL_MS = 600000L;

    // 190 MB
    public static final long GAME_CACHE_MAX_BYTES = 199229440L;

    /**
     * Last but one segment of buildDonationId: DONATION_TYPE_SEVEN when the host package is
     * PETAL_LITEGAMES_PACKAGE, DONATION_TYPE_SIX otherwise.
     */
    public static final String DONATION_TYPE_SIX = "6";

    public static final String DONATION_TYPE_SEVEN = "7";

    public static final String SEPARATOR = "-";

    /**
     * Query key under which the DONATION_TYPE_SIX id is added to createFastAppDeeplink's extra
     * parameters.
     */
    public static final String DONATION_ID_KEY = "donationId";

    /**
     * Static and volatile so that a value written on the UI thread by startGame, or on executor or
     * runtime callback threads by failures, is visible to the next startGame check. It moves from
     * 0 to 1 on start and to -1 on any failure.
     */
    public static volatile int launchState = STATE_IDLE;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    public static volatile GameLauncher instance = null;

    /**
     * The same launcher under the name the engine's callers use (BaseLoaderActivity, FastAppCommonAdapter).
     */
    public static final GameLauncher INSTANCE = getInstance();

    /**
     * Bridge built in onView around the GameRootView. attachGamePage installs it as the handle's
     * bundle callback, and onBackKey releases it.
     */
    public GameBridgeHandler gamePage;

    /**
     * Assigned in the initRuntime onLoad callback and set to null by both exitGame outcomes.
     * launchGameRuntime, restartGameWith, onGetPlayerId and onWindowFocusChanged all do nothing
     * useful while it is null.
     */
    public GameRuntime gameRuntime;

    public boolean backEnabled = true;

    /**
     * Plugin that onView receives, cast to GameHandle. Each register method and each lifecycle
     * forward skips its work while it is null, and onAppDestroy destroys it and clears it.
     */
    public GameHandle gameHandle;

    /**
     * Listener from startGame. Error codes sent in this class: 1 plugin check failed, 2 exiting, 3
     * no runtime, 4 already launched, 5 runtime init failed, 6 options I/O failure, and -1 for a
     * run failure carrying the cause's message.
     */
    public GameLoadListener statusCallback;

    /**
     * Card tag. It decides whether the PETAL_LITEGAMES_PACKAGE ad and play-time paths run, whether
     * the open counts as a shortcut, and which calling package is reported.
     */
    public String openSource;

    /**
     * Parsed manifest cache. getVersionCode and getVersionName load it only when it is null, while
     * getWorkersConfig always reloads and replaces it.
     */
    public JSONObject manifestJson = null;

    /**
     * Slot id read from the manifest's "gameGridSlotId" by requestGridAds; it is null when the key
     * is missing.
     */
    public String gridSlotId;

    public FastSDKInstance sdkInstance;

    /**
     * Start of the current play-minute window; set in onAppStart and moved to the current time on
     * every reportStopGame.
     */
    public long playStartTime;

    /**
     * Stays true unless the manifest's display.fitScreen is the Boolean false. When false on a
     * large screen, onView letterboxes the game view.
     */
    public boolean fitScreen = true;

    /**
     * Volatile because exitGame may set it on one thread while the onLoad and onView callbacks
     * read it on another to abandon a launch in progress.
     */
    public volatile boolean exiting = false;

    /**
     * Created for each onAppStart on the PETAL_LITEGAMES_PACKAGE path and cancelled in onAppExit.
     */
    public Timer playTimer;

    /**
     * Milliseconds spent in the foreground in earlier sessions. onAppExit adds each session to it,
     * onAppDestroy zeroes it, and reportGameError adds the current session to it.
     */
    public long playDuration = 0L;

    /**
     * True when the deeplink manager asks for a data sync before loading; the sync listener's
     * onResult clears it.
     */
    public boolean needSyncLoad = false;

    /**
     * Time of the last FPS report; its zero start lets the first status event report at once.
     */
    public long lastReportTime = 0L;

    /**
     * Status events counted since registerEventCounter last reset it.
     */
    public long eventCount = 0L;

    public Context appContext;

    /**
     * True between onAppResume and onAppExit.
     */
    public boolean foreground = false;

    public String gamePackageName;

    public ClientConfig2 gameCallback;

    public CardInfo3 gameInfo;

    /**
     * Start of the current foreground session. It is set in onAppStart and zeroed by onAppExit and
     * reset, and reportToAwareness and reportGameError read it.
     */
    public long openTime;

    /**
     * get instance of GameLauncher
     *
     * @return GameLauncher
     */
    public static GameLauncher getInstance() {
        // Double-checked locking: the unsynchronised read avoids taking the lock once the instance
        // exists, and the second read inside the lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (GameLauncher.class) {
                if (instance == null) {
                    instance = new GameLauncher();
                }
            }
        }
        return instance;
    }

    public static String resolveHostPackage(String openSrc) {
        // Null or empty open sources fall back to this application's own package name, so callers
        // always get a non-empty host for BI and calling-package logic.
        String hostPkg = openSrc;
        if (TextUtils.isEmpty(openSrc)) {
            hostPkg = AppContextHolder2.getPackageName();
        }
        return hostPkg;
    }

    @UiThread
    public void startGame(@NonNull Activity activity, @NonNull FastSDKInstance fastSdk,
            @NonNull CardInfo3 gameCardInfo, GameLoadListener loadListener) {
        // Only an active launch (state 1) is rejected, with code 4; an idle or failed state
        // passes.
        if (launchState == STATE_LOADED) {
            FastLogUtils.eF(LOG_TAG, "game already launched");
            loadListener.onError(4, "game already launched");
            return;
        }
        // Written before the plugin check starts, so a second startGame made while plugins
        // download is rejected too.
        launchState = STATE_LOADED;
        sdkInstance = fastSdk;
        statusCallback = loadListener;
        // Must come before the steps below, because plugin checks, page loading and the runtime
        // callbacks all read the gameInfo, gamePackageName and appContext that it stores.
        setupGameSession(activity, gameCardInfo);
        FastLogUtils.iF(LOG_TAG, "game open from = " + openSource);
        GameModuleManager.getInstance().setQASDKInstance(fastSdk);
        GameModuleManager.getInstance().setHooks();

        // The value is kept in needSyncLoad and used later by loadGamePage to decide whether to
        // start SyncClient.
        needSyncLoad = DeeplinkParamsManager.getInstance().getSyncData(gameCardInfo.getIconPath());

        // The callback runs on this thread when no plugin is missing and on an executor thread
        // after a download. onPluginCheckResult posts the page load to the main thread in both
        // cases.
        checkCocosPlugins(activity, gameCardInfo,
                success -> onPluginCheckResult(activity, gameCardInfo, loadListener, success));
    }

    public void setupGameSession(@NonNull Activity activity, @NonNull CardInfo3 gameCardInfo) {
        // Session fields that every later step reads; appContext keeps the launching activity
        // itself, not its application.
        gameInfo = gameCardInfo;
        openSource = gameCardInfo.getTag();
        gamePackageName = gameCardInfo.getIconPath();
        appContext = activity;

        ActivityMgr.INST.init(activity.getApplication(), activity);

        JSONObject extraData = gameCardInfo.getExtraData();
        // The calling package is resolved once here and passed to deeplink handling, BI parameters
        // and GameServiceHelper, so all three see the same value.
        String callingPackage = resolveCallingPackage(gameCardInfo, activity, extraData, openSource);
        String faCallingPackage = getCallingFaPackage(extraData);
        // Clears and then maybe sets the static virtual-package bean, so nothing from a previous
        // game survives.
        applyVirtualPackage(gameCardInfo, extraData);
        DeeplinkParamsManager.getInstance()
                .handleDeeplink(gamePackageName, extraData, gameCardInfo.getAgDetailId(), callingPackage,
                        faCallingPackage);

        // Reads openSource, so it must run after the tag is stored above.
        saveDetailId2(gamePackageName, gameCardInfo, extraData);

        // Either queues the app permission config request in the background or goes straight to
        // the quick-game pre-login.
        checkHiBoardForm(activity, gamePackageName);

        GesOperReportManager.getInstance().setGesOperReport(new GesOperReportImpl());

        // Registration errors are swallowed so the launch continues without the ad module.
        try {
            ComponentModuleRegistry.registerModule("service.ad", AdvertisementFactoryModule.class);
        } catch (QAException ignored) {
        }

        // The ad-block proxy and reward manager are installed only for PETAL_LITEGAMES_PACKAGE
        // sources; releaseAdResources clears both in onAppDestroy.
        if (!TextUtils.isEmpty(openSource) && openSource.contains(PETAL_LITEGAMES_PACKAGE)) {
            FastLogUtils.iF(LOG_TAG, "registerAdBlockProxy");
            RewardAdLoaderFactory.setProxyClass(AdBlockManager.class);
            RewardedVideoAdModule.setRewardAdManager(new RewardAdManagerImp());
            // AdSettingInfo tracks whether the request was already made, so it is issued only the
            // first time.
            if (!AdSettingInfo.hasRequestedAdSetting()) {
                AdSettingInfo.requestAdSetting(activity);
            }
        }

        AttributionInfoManager.setOpenSource(openSource);

        // Field mapping used by AppInfoManager: certificate from the template version, app id from
        // the subtitle, icon URL from the label.
        AppInfo appInfo = new AppInfo();
        appInfo.setPackageName(gamePackageName);
        appInfo.setCertificate(gameCardInfo.getTemplateVersion());
        appInfo.setAppId(gameCardInfo.getSubtitle());
        appInfo.setIconUrl(gameCardInfo.getLabel());
        AppInfoManager.getInstance().setStartAppInfo(appInfo);

        if (new HarmonyDeviceInfo().isHarmonyRom()) {
            new LiteGamesCardNotifier().notifyFACard(activity, gameInfo);
        }

        // Sets the BI parameters from the calling packages resolved above; it has to follow
        // resolveCallingPackage and getCallingFaPackage.
        setBiReportParams(gameCardInfo, callingPackage, faCallingPackage);

        // Runs on the common executor and nothing waits for it, so fitScreen, gridSlotId and the
        // screen type change whenever the parse finishes.
        loadManifestAsync(gameInfo.getCardId(), activity);

        // Initialises AGConnect only when no instance exists yet, so a second launch reuses it.
        if (AGConnectInstance.getInstance() == null) {
            AGConnectInstance.initialize(activity);
        }

        SdkInitializer.init(activity);

        H5GameManager.setAddShortcutWindow(new AddShortcutWindowImpl());

        // On a Harmony ROM without HMS_SERVICE_PACKAGE installed, asks for that service to be
        // started with install-on-demand extras.
        if (new HarmonyDeviceInfo().isHarmonyRom() && !isPackageInstalled(activity, HMS_SERVICE_PACKAGE)) {
            startHmsService(activity);
        }

        // Provider and package queries are moved to the background executor so the UI thread is
        // not blocked.
        ExecutorHolder.getBackgroundExecutor().execute(() -> checkHmsHiBoard(activity));

        GameServiceHelper.getInstance().onGameLaunch(activity, callingPackage, gameCardInfo);
    }

    public static void applyVirtualPackage(@NonNull CardInfo3 gameCardInfo, JSONObject extraData) {
        // Cleared first so a game without keywords does not inherit the previous game's bean.
        GameBiReportUtil.setVirtualPackageBean(null);
        String lowCode = gameCardInfo.getKeywords();
        if (TextUtils.isEmpty(lowCode)) {
            return;
        }
        // "__SRC__" becomes the bean's source; when there is no extra data it is "", and
        // fastjson's getString gives null for a missing key.
        String src = extraData != null ? extraData.getString("__SRC__") : "";
        GameBiReportUtil.setVirtualPackageBean(new VirtualPackageBean(lowCode, src));
    }

    public static String resolveCallingPackage(CardInfo3 gameCardInfo, Context context, JSONObject extraData,
            String openSrc) {
        // Resolution order: card source URL; a default launcher when the host looks like a
        // shortcut; extra data's "callingPkg"; the normalised open source. Example: openSrc
        // "com.example.app_hap" with extra data lacking callingPkg gives "com.example.app". With
        // no extra data at all the result is "".
        if (!TextUtils.isEmpty(gameCardInfo.getSourceUrl())) {
            return gameCardInfo.getSourceUrl();
        }
        String hostPkg = resolveHostPackage(openSrc);
        // The shortcut test uses the host package, so an empty open source is tested as this app's
        // own package name.
        if (hostPkg.contains("shortcut")) {
            return DeviceInfoUtil.getDefaultLauncherPkgName(context);
        }
        if (extraData != null) {
            String callingPkg = extraData.getString("callingPkg");
            if (!TextUtils.isEmpty(callingPkg)) {
                return callingPkg;
            }
            return normalizePackageName(openSrc);
        }
        return "";
    }

    public static String normalizePackageName(String packageName) {
        // Empty input gives this app's package name, and any name containing
        // PETAL_LITEGAMES_PACKAGE gives "".
        if (TextUtils.isEmpty(packageName)) {
            return AppContextHolder2.getPackageName();
        }
        if (packageName.contains(PETAL_LITEGAMES_PACKAGE)) {
            return "";
        }
        // Suffixes are stripped one after another, each test at most once: "a_hap_url" loses
        // "_url" and then "_hap" to become "a", but "a_url_hap" only loses "_hap" and gives
        // "a_url". The substring lengths 10, 4, 4 and 6 match each suffix's length.
        if (packageName.endsWith("_hwfastapp")) {
            packageName = packageName.substring(0, packageName.length() - 10);
        }
        if (packageName.endsWith("_url")) {
            packageName = packageName.substring(0, packageName.length() - 4);
        }
        if (packageName.endsWith("_hap")) {
            packageName = packageName.substring(0, packageName.length() - 4);
        }
        if (packageName.endsWith("_https")) {
            packageName = packageName.substring(0, packageName.length() - 6);
        }
        return packageName;
    }

    public static String getCallingFaPackage(JSONObject extraData) {
        // A null map and a missing or empty "faCallingPkg" both yield "", never null.
        if (extraData == null) {
            return "";
        }
        String callingFaPkg = extraData.getString("faCallingPkg");
        if (TextUtils.isEmpty(callingFaPkg)) {
            return "";
        }
        return callingFaPkg;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Null or empty names are treated as not installed; for a real name, a
        // NameNotFoundException from the package manager means not installed.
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

    public static void startHmsService(Context context) {
        // Explicit intent aimed at a component of HMS_SERVICE_PACKAGE, with extras asking for the
        // ability to be installed on demand and loaded.
        Intent intent = new Intent();
        intent.setClassName(HMS_SERVICE_PACKAGE, "com.huawei.litegames.widget.ability.ThirdTransparentAbility");
        intent.setFlags(1073741824);
        Bundle bundle = new Bundle();
        bundle.putBoolean("ohos.extra.param.key.INSTALL_ON_DEMAND", true);
        bundle.putBoolean("isLoadAtomicSer", true);
        intent.putExtras(bundle);
        // Failures to start the ability are caught and the launch goes on without the service.
        try {
            AbilityProxy.startAbility(context, intent);
        } catch (Exception e) {
            new StringBuilder().append("startAbility Exception").append(e.getMessage());
        }
    }

    public final void loadManifestAsync(String cardId, Activity activity) {
        ExecutorHolder.getCommonExecutor().execute(() -> loadGameManifest(cardId, activity));
    }

    /**
     * Runs on the executor. Each consumer below handles a null manifest itself, so a missing or
     * empty manifest leaves fitScreen at true and requests grid ads with an empty slot.
     */
    public final void loadGameManifest(String cardId, Activity activity) {
        JSONObject jsonObject = loadManifest(cardId, activity);
        parseFitScreen(jsonObject);
        requestGridAds(gameInfo.isEnabled(), jsonObject);
        applyShortcutOption(jsonObject);
    }

    public final void onPluginCheckResult(Activity activity, CardInfo3 gameCardInfo, GameLoadListener loadListener,
            boolean success) {
        // Success moves to the main thread because loading the page touches the activity; failure
        // reports code 1 and marks the launch failed.
        if (success) {
            ThreadUtils.runOnMainThread(() -> loadGamePageDirect(activity, gameCardInfo));
        } else {
            FastLogUtils.eF(LOG_TAG, "check game plugin fail");
            loadListener.onError(1, "check game plugin fail");
            launchState = STATE_FAILED;
        }
    }

    public final void loadGamePageDirect(Activity activity, CardInfo3 gameCardInfo) {
        loadGamePage(activity, gameCardInfo);
    }

    public void restartGame() {
        restartGameWith(null);
    }

    public void restartGameWith(CardInfo3 game) {
        // Restarts only a game whose handle and runtime both exist. With a card and an
        // application, plugins are checked again first. Otherwise resumeGame runs at once, and a
        // null card then applies an empty options Bundle.
        if (gameHandle != null && gameRuntime != null) {
            Application application = AppEnvironment.getInstance().getApplication();
            if (application != null && game != null) {
                checkCocosPlugins(application, game, success -> checkPluginsThenStart(game, success));
            } else {
                resumeGame(game);
            }
        }
    }

    public final void checkPluginsThenStart(CardInfo3 cardInfo, boolean success) {
        // Plugin failure is only logged here; unlike the first launch, no listener is told.
        if (success) {
            ThreadUtils.runOnMainThread(() -> startGameRuntime(cardInfo));
        } else {
            FastLogUtils.eF(LOG_TAG, "check game plugin fail");
        }
    }

    public final void startGameRuntime(CardInfo3 gameCardInfo) {
        resumeGame(gameCardInfo);
    }

    public final void resumeGame(CardInfo3 gameCardInfo) {
        // Repeats the launch-time runtime options (log level, screen mode 0 when isVisible and 1
        // otherwise, plugin value) so the restarted game runs with the card's current settings.
        HwGameAdvert.clearAllDownloadButton();
        Bundle options = new Bundle();
        if (gameCardInfo != null) {
            options.putInt("_rt_js_console_log_level", toRuntimeLogLevel(gameCardInfo.getLogLevel()));
            if (gameCardInfo.isVisible()) {
                options.putInt("rt_run_opt_screen_mode", 0);
            } else {
                options.putInt("rt_run_opt_screen_mode", 1);
            }

            String pluginsValue = gameCardInfo.getTitle();
            if (!TextUtils.isEmpty(pluginsValue)) {
                options.putString("rt_game_plugin_value", pluginsValue);
            } else {
                // An empty plugin value is written explicitly, so the options Bundle always
                // carries the key when a card is given.
                options.putString("rt_game_plugin_value", "");
            }
        }
        gameHandle.applyOptions(options);
        // The user environment is fetched for the same user id chosen at init. The handle is
        // checked again inside the callback because onAppDestroy may have cleared it by then.
        gameRuntime.readArray(resolveUserId(AppEnvironment.getInstance().getApplication(), gamePackageName),
                new GameRuntime.ArrayCallback() {
                    @Override
                    public void onArray(String[] permissions) {
                        if (gameHandle != null) {
                            gameHandle.setUserEnv(permissions);
                        }
                    }
                });
        gameHandle.onRestart();
    }

    public void loadGameAsync(Activity current, @NonNull CardInfo3 gameCardInfo, String cardIdPath) {
        // Moves runtime initialisation off the UI thread; initGameRuntime later switches back with
        // runOnUiThread to launch.
        ExecutorHolder.getCommonExecutor().execute(() -> initGameRuntime(current, cardIdPath, gameCardInfo));
    }

    public final void initGameRuntime(Activity activity, String cardIdPath, CardInfo3 gameCardInfo) {
        try {
            // User id and storage options are computed before initRuntime; an IOException from the
            // canonical paths ends in error 6 below.
            String userId = resolveUserId(activity.getApplication(), cardIdPath);
            Bundle runtimeParams = buildRuntimeOptions(activity, gameCardInfo);
            GameRuntime.LoadCallback runtimeCallback = new GameRuntime.LoadCallback() {
                @Override
                public void onLoad(GameRuntime runtime) {
                    FastLogUtils.iF(LOG_TAG, "init game runtime success.");
                    // Stored before the launch is posted, because launchGameRuntime reads
                    // gameRuntime and fails with code 3 when it is null.
                    gameRuntime = runtime;
                    Bundle launchOptions = new Bundle();
                    launchOptions.putInt("_rt_js_console_log_level",
                            toRuntimeLogLevel(gameCardInfo.getLogLevel()));
                    if (gameCardInfo.isVisible()) {
                        launchOptions.putInt("rt_run_opt_screen_mode", 0);
                    } else {
                        launchOptions.putInt("rt_run_opt_screen_mode", 1);
                    }
                    launchOptions.putString("rt_run_opt_default_cert_path", "@assets/cert/cacert_v2.pem");
                    launchOptions.putString("rt_run_opt_custom_js_entry", "@assets/interface-interaction.js");

                    // The debugger options are added only when debugging is enabled and a
                    // signature is present, and the signature value is what goes into
                    // "_rt_core_so_dir_path".
                    if (getGameInfo().isDebugEnabled() && !TextUtils.isEmpty(getGameInfo().getSignature())) {
                        launchOptions.putBoolean("rt_run_debug_enable_debugger", getGameInfo().isDebugEnabled());
                        launchOptions.putBoolean("rt_run_debug_enable_debugger_waiting", true);
                        launchOptions.putString("_rt_core_so_dir_path", getGameInfo().getSignature());
                    }
                    if (getGameInfo().isLoaded()) {
                        launchOptions.putBoolean("rt_run_enable_print_exception_log", true);
                    }
                    // getWorkersConfig reloads the manifest and caches it, so the version lookups
                    // that follow reuse that fresh copy instead of reading the file again.
                    String workersConfig = getWorkersConfig();
                    if (!TextUtils.isEmpty(workersConfig)) {
                        launchOptions.putString("runtime_worker_config", workersConfig);
                    }
                    String versionCode = getVersionCode();
                    if (!TextUtils.isEmpty(versionCode)) {
                        launchOptions.putString("_rt_file_game_version_code", versionCode);
                    }
                    String versionName = getVersionName();
                    if (!TextUtils.isEmpty(versionName)) {
                        launchOptions.putString("_rt_file_game_version_name", versionName);
                    }

                    // Init success is reported before the exiting check, so a listener may get
                    // onInitSuccess and then error 2 for the same launch.
                    if (statusCallback != null) {
                        statusCallback.onInitSuccess();
                    }

                    if (exiting) {
                        FastLogUtils.iF(LOG_TAG, "game is exiting, run game ignored.");
                        if (statusCallback != null) {
                            statusCallback.onError(2, "game is exiting");
                        }
                        return;
                    }
                    String referrer = gameCardInfo.getTag();
                    JSON params = gameCardInfo.getExtraData();
                    // The extra data is serialised and combined with the tag into the referrer and
                    // query JSON that buildLaunchOptions returns.
                    String paramsStr = params != null ? params.toJSONString() : null;
                    String launchOpts = buildLaunchOptions(referrer, paramsStr);
                    launchOptions.putString("rt_run_opt_app_launch_options", launchOpts);

                    // The runtime callback may not be on the UI thread, so the launch, which
                    // creates views, is posted to it.
                    activity.runOnUiThread(() -> launchOnUi(activity, gameCardInfo, launchOptions));
                }

                public final void launchOnUi(Activity currentActivity, CardInfo3 cardInfo, Bundle launchOptions) {
                    launchGameRuntime(currentActivity, cardInfo, launchOptions);
                }

                @Override
                public void onFailure(Throwable cause) {
                    FastLogUtils.eF(LOG_TAG, "initRuntime onFailure:" + cause.getMessage(), cause);
                    // Init failure sets launchState to -1 so a later startGame is allowed, and
                    // reports code 5.
                    launchState = STATE_FAILED;
                    if (statusCallback != null) {
                        statusCallback.onError(5, "game initRuntime fail");
                    }
                }
            };

            CocosGame.initRuntime(activity, userId, runtimeParams, runtimeCallback);
        } catch (IOException e) {
            FastLogUtils.eF(LOG_TAG, "buildRuntimeOptions IOException: " + e.getMessage());
            // Reached only from an IOException while computing storage paths; the runtime was
            // never asked to initialise.
            launchState = STATE_FAILED;
            GameLoadListener callback = statusCallback;
            if (callback != null) {
                callback.onError(6, "game initRuntime exception");
            }
        }
    }

    /**
     * Opens the installed quick game of that package (the engine's enterGame), as any installed
     * quick app is opened.
     */
    public void enterGame(Activity activity, String packageName) {
        // A null activity or an empty package name is ignored without any callback.
        if (activity == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        new FastAppLauncher2(activity).openFastApp(activity, packageName);
    }

    /**
     * Forgets the running game (its loader activity was destroyed).
     */
    public void reset() {
        // Only these session fields are cleared; launchState, gameRuntime, gameHandle and
        // playDuration keep their values.
        gamePackageName = null;
        gameCallback = null;
        gameInfo = null;
        openTime = 0L;
    }

    public CardInfo3 getGameInfo() {
        return gameInfo;
    }

    public final void launchGameRuntime(Activity activity, @NonNull CardInfo3 gameCardInfo, Bundle launchOptions) {
        // Read into a local once, so the check and the launch call use the same runtime even if
        // exitGame clears the field meanwhile.
        GameRuntime runtime = gameRuntime;
        if (runtime == null) {
            GameLoadListener callback = statusCallback;
            if (callback != null) {
                callback.onError(3, "game runtime is not exist");
                launchState = STATE_FAILED;
            }
            return;
        }

        GameRuntime.ViewCallback viewCallback = new GameRuntime.ViewCallback() {
            @Override
            public void onView(View view, GamePlugin plugin) {
                // Stored before the exiting check, so an abandoned launch still leaves the handle
                // for onAppDestroy to destroy.
                gameHandle = (GameHandle) plugin;

                if (exiting) {
                    FastLogUtils.iF(LOG_TAG, "game is exiting");
                    if (statusCallback != null) {
                        statusCallback.onError(2, "game is exiting");
                        launchState = STATE_FAILED;
                    }
                    return;
                }

                // Each register method returns early without a handle, so they all depend on the
                // assignment above.
                registerPermissionCallback(activity, sdkInstance);
                registerDialogCallbacks(activity);
                registerPermissionRequestCallback(activity);
                registerEngineCallbacks(sdkInstance);
                registerGameErrorListener(activity);
                registerCallApiCallback();
                GameRootView gameRootView = new GameRootView(activity, true);
                // With fitScreen false on a large screen, the game view is centred at the fold
                // screen size on black. Example: sizes [1200, 2000] in portrait give 1200 x 2000.
                // When isVisible is false, subtractSystemBars replaces the height, say 1900,
                // giving 1200 x 1900, and in landscape the two are swapped to 1900 x 1200.
                if (!fitScreen && ScreenUtils.isLargeScreen()) {
                    LinearLayout largeScreenLayout = new LinearLayout(activity);
                    largeScreenLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    largeScreenLayout.setGravity(Gravity.CENTER);
                    largeScreenLayout.setBackgroundColor(Color.BLACK);
                    int[] screenSizes = ScreenUtils.getFoldScreenSize(activity);
                    if (!gameInfo.isVisible()) {
                        int navigationHeight = ScreenUtils.subtractSystemBars(screenSizes[1], activity);
                        screenSizes[1] = navigationHeight;
                    }
                    int width = ScreenUtils.isLandscape(activity) ? screenSizes[1] : screenSizes[0];
                    int height = ScreenUtils.isLandscape(activity) ? screenSizes[0] : screenSizes[1];
                    largeScreenLayout.addView(view, width, height);
                    gameRootView.addView(largeScreenLayout);
                } else {
                    gameRootView.addView(view);
                }

                // Built after the view is in the root view; attachGamePage then installs the
                // bridge as the handle's bundle callback, and onViewCreated hands the root view to
                // the listener.
                gamePage = new GameBridgeHandler(activity, gameRootView, gameCardInfo);
                attachGamePage(gamePage);
                if (statusCallback != null) {
                    statusCallback.onViewCreated(gameRootView);
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                FastLogUtils.eF(LOG_TAG, "game run failure: " + cause);
                if (statusCallback != null) {
                    statusCallback.onError(-1, cause.getMessage());
                }
                // Runtime run failures use code -1 with the cause's message and mark the launch
                // failed.
                launchState = STATE_FAILED;
            }

            @Override
            public void onSuccess() {
                FastLogUtils.iF(LOG_TAG, "on game run success.");
                if (statusCallback != null) {
                    statusCallback.onSuccess();
                }
                // FPS-style status counting starts only after a successful run, with its counter
                // reset.
                registerEventCounter(activity);
            }
        };

        // The card's icon path is the value setupGameSession stores as gamePackageName, and it
        // serves as the runtime's app id.
        runtime.launch(activity, gameCardInfo.getIconPath(), launchOptions, viewCallback);
    }

    public final void registerGameErrorListener(Activity activity) {
        if (gameHandle == null) {
            FastLogUtils.eF(LOG_TAG, "registerGameErrorListener mGameHandle is null!");
            return;
        }
        // The engine's three strings fill reportGameError's appId, adPosId and adType parameters
        // in that order, and its errorCode parameter is null.
        gameHandle.setInfoCallback((errorCode, errorMsg, host) -> reportGameErrorFromCallback(activity, errorCode, errorMsg,
                host));
    }

    public final void reportGameErrorFromCallback(Activity activity, String errorCode, String errorMsg,
            String host) {
        reportGameError(activity.getApplicationContext(), errorCode, errorMsg, host, null);
    }

    public void reportGameError(Context context, String appId, String adPosId, String adType, String errorCode) {
        // Every match of the card id is removed from each non-empty string; replaceAll treats the
        // card id as a regular expression. Example: card id "g1" and appId "g1/ad" give "/ad".
        String appIdFixed = !TextUtils.isEmpty(appId) ? appId.replaceAll(gameInfo.getCardId(), "") : appId;
        String adPosIdFixed = !TextUtils.isEmpty(adPosId) ? adPosId.replaceAll(gameInfo.getCardId(), "") : adPosId;
        String adTypeFixed = !TextUtils.isEmpty(adType) ? adType.replaceAll(gameInfo.getCardId(), "") : adType;

        // Seconds played: earlier sessions plus the current one. Example: playDuration 120000 and
        // openTime 30 s ago give (120000 + 30000) / 1000 = 150.
        long durationSeconds = (playDuration + (System.currentTimeMillis() - openTime)) / 1000L;
        GameBiReportUtil.reportGameErrorInfo(context, appIdFixed, adPosIdFixed, adTypeFixed, errorCode,
                durationSeconds, gameInfo.getLanguage());
    }

    public final void registerEngineCallbacks(FastSDKInstance fastInstance) {
        if (gameHandle == null) {
            return;
        }
        gameHandle.setLoginListener(new GamePlugin.LoginListener() {
            @Override
            public void requestLogin(GamePlugin.LoginCallback loginCallback, String customUserInfo) {
                // Login is attempted only with an SDK instance; without one, requestLogin does
                // nothing.
                FastSDKInstance sdk = fastInstance;
                if (sdk != null) {
                    BaseGameManager baseGameManager = new BaseGameManager(sdk.getContext(), fastInstance);

                    AccountCallBack.LoginCallBack accountCallBack = new AccountCallBack.LoginCallBack() {

                        @Override
                        public void onResult(int errorCode, String errorMsg, JSONObject result) {
                            String playerId;
                            // A player id is taken only from a successful result; errors, a null
                            // result or a JSON error all end as "" below.
                            if (errorCode == 0 && result != null) {
                                try {
                                    playerId = result.getString("playerId");
                                } catch (JSONException e) {
                                    playerId = null;
                                }
                            } else {
                                playerId = null;
                            }

                            if (playerId == null) {
                                playerId = "";
                            }
                            // The cached id is rewritten only when it changes, so repeated logins
                            // with the same id skip the preference write.
                            if (!playerId.equals(getCachedPlayerId())) {
                                setPlayerIdCache(playerId);
                            }
                            // When shouldUseUserId holds for the started app, the engine gets the
                            // hashed user id instead of the login's player id, matching the
                            // directory choice in resolveUserId.
                            boolean isOtherGame = QuickGameUserInfoProvider.getInstance()
                                    .shouldUseUserId(AppEnvironment.instance.getApplication(),
                                            AppInfoManager.getInstance().getStartAppInfo().getPackageName(), true);
                            if (isOtherGame) {
                                JNI.getProxy().onGetPlayerId(QuickGameUserInfoProvider.getInstance().getShaUserId());
                            } else {
                                JNI.getProxy().onGetPlayerId(playerId);
                            }
                            // User info always reaches the engine with the login's error code, and
                            // an empty string stands in for a missing result.
                            if (result != null) {
                                JNI.getProxy().onGetUserInfo(errorCode, result.toString());
                            } else {
                                JNI.getProxy().onGetUserInfo(errorCode, "");
                            }
                        }
                    };
                    baseGameManager.getAccountService().loginWithReal(customUserInfo, accountCallBack);
                }
            }

            @Override
            public void onGetPlayerId(String playerId) {
                // A player id arriving after exitGame has cleared the runtime is ignored.
                if (gameRuntime == null) {
                    return;
                }
                gameRuntime.readArray(playerId, new GameRuntime.ArrayCallback() {
                    @Override
                    public void onArray(String[] permissions) {
                        if (gameHandle != null) {
                            gameHandle.setUserEnv(permissions);
                        }
                    }
                });
            }
        });
    }

    public final String resolveUserId(Context context, String packageName) {
        // Other-game case: migrate the player's data directory to the hashed user id and return
        // that id. Otherwise the cached player id is used, unless only default data exists.
        // Example: cached "p1" and package "g": with user/p1.g present the result is "p1"; without
        // it but with default/g present the result is ""; with neither the result is "p1".
        String cachedPlayerId = getCachedPlayerId();
        boolean isOtherGame = QuickGameUserInfoProvider.getInstance().shouldUseUserId(context, packageName, false);
        String userId = cachedPlayerId;
        if (isOtherGame) {
            String uid = QuickGameUserInfoProvider.getInstance().getShaUserId();
            String playerId = QuickGameUserInfoProvider.getInstance().getPlayerId(context);
            // Migration needs a known player id; renameUserDir then does nothing when the target
            // already exists or the source is missing.
            if (!TextUtils.isEmpty(playerId)) {
                renameUserDir(context, playerId, uid, packageName);
            }
            userId = uid;
            FastLogUtils.iF(LOG_TAG, "getUserId path");
        } else {
            if (TextUtils.isEmpty(cachedPlayerId)) {
                FastLogUtils.iF(LOG_TAG, "getPlayerId cachePlayerId empty:");
                // With no cached player id the runtime runs on the default, unnamed user.
                return "";
            }
            File pathUser = new File(FileUtils2.getUserDataDir(context), cachedPlayerId + "." + packageName);
            if (FileUtils2.exists(pathUser)) {
                userId = cachedPlayerId;
                FastLogUtils.iF(LOG_TAG, "getPlayerId has cachePlayerId has gameArchive");
            } else {
                File realPath = new File(FileUtils2.getDefaultDataDir(context), packageName);
                if (FileUtils2.exists(realPath)) {
                    userId = "";
                    FastLogUtils.iF(LOG_TAG, "getPlayerId defaultPlayerId");
                } else {
                    userId = cachedPlayerId;
                    FastLogUtils.iF(LOG_TAG, "getPlayerId has cachePlayerId has not gameArchive");
                }
            }
        }
        return userId;
    }

    public final void renameUserDir(Context context, String fromId, String toId, String packageName) {
        // Per-user directories are named "<id>.<package>" under the user data directory.
        File newUserPath = new File(FileUtils2.getUserDataDir(context), toId + "." + packageName);
        // An existing target is never overwritten, so the migration runs at most once per user and
        // package.
        if (FileUtils2.exists(newUserPath)) {
            FastLogUtils.iF(LOG_TAG, "userIdDir exists");
            return;
        }
        File oldUserPath = new File(FileUtils2.getUserDataDir(context), fromId + "." + packageName);
        if (!FileUtils2.exists(oldUserPath)) {
            return;
        }

        new StringBuilder().append("renameUserPath userId:").append(toId).append(", playerId:").append(fromId)
                .append(", userId:").append(toId);
        try {
            File gameCacheDir = new File(FileUtils2.getUserDataDir(context),
                    fromId + "." + packageName + File.separator + "gamecaches");
            // Before copying, game caches larger than GAME_CACHE_MAX_BYTES (190 MB) are deleted so
            // they are not copied.
            if (gameCacheDir.isDirectory() && gameCacheDir.exists()) {
                long totalSize = FileStorageHelper.getFileSize(gameCacheDir);
                FastLogUtils.iF(LOG_TAG, "gameCacheDir total size:" + totalSize);
                if (totalSize > GAME_CACHE_MAX_BYTES) {
                    FastLogUtils.iF(LOG_TAG,
                            "delete gamecache end:" + FileUtils6.deleteRecursively(gameCacheDir));
                }
            }

            // Copies the old directory tree to the new canonical path and then records the rename
            // in the archive record.
            FastLogUtils.iF(LOG_TAG, "renameUserPath result:" + FileStorageHelper.copyGeneralFile(
                    oldUserPath.getCanonicalPath(), newUserPath.getCanonicalPath(), true));

            GameFileHelper.renameArchiveRecord(context, packageName, fromId, toId);
        } catch (IOException e) {
            FastLogUtils.eF(LOG_TAG, "renameUserPath IOException:" + e.getMessage());
        }
    }

    public final Bundle buildRuntimeOptions(Context context, CardInfo3 gameCardInfo) throws IOException {
        Bundle bundle = new Bundle();
        // The card id is used as the app storage path.
        bundle.putString("rt_storage_path_app", gameCardInfo.getCardId());

        // The canonical path of the databases directory; cutting at its last separator gives the
        // parent data directory, which becomes the local storage path. An IOException here
        // propagates to initGameRuntime.
        String databasePath = context.getDatabasePath(".").getCanonicalPath();
        int slashIndex;
        if (databasePath != null) {
            slashIndex = databasePath.lastIndexOf(File.separator);
        } else {
            FastLogUtils.wF(LOG_TAG, "buildRuntimeOptions  databases is null");
            slashIndex = 0;
        }

        if (databasePath != null && slashIndex > -1 && databasePath.length() > slashIndex - 1) {
            databasePath = databasePath.substring(0, slashIndex);
        } else {
            FastLogUtils.wF(LOG_TAG, "buildRuntimeOptions  substring databases exception");
        }
        bundle.putString("rt_storage_path_local", databasePath);

        String pluginsPath = "";
        // Cache path is set only when FastappDirUtils returns a directory; the user path is always
        // set.
        File cacheEngineDir = FastappDirUtils.getExternalCacheEngineDir(context, "", true);
        if (cacheEngineDir != null) {
            String pathCache = cacheEngineDir.getCanonicalPath();
            bundle.putString("rt_storage_path_cache", pathCache);
        }

        File userStorageDir = new File(FastappDirUtils.getExternalFilesEngineDir(context, "", true), "");
        String pathUser = userStorageDir.getCanonicalPath();
        bundle.putString("rt_storage_path_user", pathUser);

        // A failure to find the plugin directory is logged and leaves pluginsPath empty.
        try {
            File pluginsDir = PluginManager.getPluginDir(context, false);
            pluginsPath = pluginsDir.getCanonicalPath();
        } catch (IOException e) {
            FastLogUtils.eF(LOG_TAG, "setPluginsPath IOException: " + e.getMessage());
        }
        String pluginsValue = gameCardInfo.getTitle();
        FastLogUtils.iF(LOG_TAG, "pluginsPath = " + pluginsPath + ",PluginsValue = " + pluginsValue);
        // Plugin path and value are added only together, so the runtime never gets one without the
        // other.
        if (!TextUtils.isEmpty(pluginsPath) && !TextUtils.isEmpty(pluginsValue)) {
            bundle.putString("rt_game_plugin_path", pluginsPath);
            bundle.putString("rt_game_plugin_value", pluginsValue);
        }
        return bundle;
    }

    public static File getEngineCacheDir(File root, String userDir, boolean createIfMissing) {
        // Builds root + "/fastappEngine/" + userDir. Example: root /cache and userDir "" give
        // /cache/fastappEngine/. If the canonical path fails, the path stays "" and the File is
        // relative.
        String path = "";
        try {
            String rootPath = root.getCanonicalPath();
            path = rootPath + File.separator + ENGINE_DIR_NAME + File.separator + userDir;
        } catch (IOException ignored) {
        }
        File destFile = new File(path);
        // Creates missing directories only on request; the mkdirs result is not checked.
        if (createIfMissing && !destFile.exists()) {
            destFile.mkdirs();
        }

        return destFile;
    }

    public static File getExternalEngineDir(Context context, String userDir, boolean createIfMissing) {
        // Returns null when no external cache directory is available, without calling
        // getEngineCacheDir.
        File extFile = context.getExternalCacheDir();
        return extFile == null ? null : getEngineCacheDir(extFile, userDir, createIfMissing);
    }

    /**
     * check engine plugins is exist
     *
     * @param context to check plugins
     * @param gameCardInfo to check plugins
     * @param pluginCallback call back to response check result
     */
    public final void checkCocosPlugins(@NonNull Context context, @NonNull CardInfo3 gameCardInfo,
            @NonNull PluginCheckCallback pluginCallback) {
        // Downloads are keyed by the icon path (the game package), while presence is checked
        // against the card id.
        final String gameCardId = gameCardInfo.getIconPath();
        Set<StringPair> pluginSets = PluginManager.parsePlugins(gameCardInfo.getTitle());
        final Set<StringPair> missingPlugins = filterMissingPlugins(gameCardInfo.getCardId(), pluginSets, context);
        // When nothing is missing, the callback runs synchronously on the caller's thread;
        // otherwise downloads happen on the common executor.
        if (ListUtils2.isEmpty(missingPlugins)) {
            pluginCallback.onResult(true);
            return;
        }
        ExecutorHolder.getCommonExecutor().execute(
                () -> downloadCocosPlugins(missingPlugins, gameCardId, gameCardInfo, context, pluginCallback));
    }

    public final void downloadCocosPlugins(Set<StringPair> missingPluginSets, String gameCardId,
            CardInfo3 gameCardInfo, Context context, PluginCheckCallback pluginCallback) {
        // Sized to the number of missing plugins, and awaitCompletion blocks this executor thread
        // until every download ends.
        PluginManager pluginManager = new PluginManager(missingPluginSets.size());
        for (StringPair pluginItem : missingPluginSets) {
            pluginManager.addDownload(gameCardId, pluginItem.getPrimary());
        }
        pluginManager.awaitCompletion();
        if (pluginManager.isAllSucceeded()) {
            // Even after every download succeeds, presence is checked again, and a plugin still
            // missing turns the result into failure.
            Set<StringPair> filterPluginSets = filterMissingPlugins(gameCardInfo.getCardId(), missingPluginSets,
                    context);
            if (ListUtils2.isEmpty(filterPluginSets)) {
                FastLogUtils.iF(LOG_TAG, "cocos plugin download success");
                pluginCallback.onResult(true);
                return;
            }
            FastLogUtils.eF(LOG_TAG, "cocos plugin downloaded not match required");
            pluginCallback.onResult(false);
        } else {
            FastLogUtils.eF(LOG_TAG, "cocos plugin download fail");
            pluginCallback.onResult(false);
        }
    }

    public final Set<StringPair> filterMissingPlugins(String cardId, Set<StringPair> pluginSets, Context context) {
        // Null or empty input is returned as it is, which callers treat as nothing missing.
        if (ListUtils2.isEmpty(pluginSets)) {
            return pluginSets;
        }
        Set<StringPair> missingPlugins = new HashSet<>(FLAG_ONE);
        for (StringPair pluginItem : pluginSets) {
            String name = pluginItem.getPrimary();
            String providerId = pluginItem.getSecondary();

            // A plugin counts as available when it is installed for its provider or already
            // present for this card.
            if (PluginManager.isPluginInstalled(context, name, providerId)
                    || PluginManager.isPluginPresent(cardId, name)) {
                FastLogUtils.iF(LOG_TAG,
                        "cocos plugin:" + name + ",providerId:" + providerId + " is exist,ignore");
                continue;
            }
            FastLogUtils.iF(LOG_TAG,
                    "cocos plugin:" + name + ",providerId:" + providerId + " not exist,need to download");
            missingPlugins.add(pluginItem);
        }
        return missingPlugins;
    }

    public final void loadGamePage(Activity current, @NonNull CardInfo3 gameCardInfo) {
        FastLogUtils.iF(LOG_TAG, "load game page:" + gamePackageName);

        String cardIdPath = gameCardInfo.getIconPath();
        // In the APK loader, the local game files are prepared before anything is loaded.
        if (QAEnvironment.isApkLoader()) {
            GameFileHelper.prepareLocalGame(current, cardIdPath);
        }

        // Starts the data sync requested by the deeplink; the listener clears needSyncLoad once a
        // result arrives.
        if (needSyncLoad) {
            SyncClient.startSync(current.getApplication(), cardIdPath, new SyncClient.SyncListener() {
                @Override
                public void onProgress(int percent) {
                    FastLogUtils.iF(LOG_TAG, "SyncFrom progress:" + percent);
                }

                @Override
                public void onResult(int errorCode) {
                    needSyncLoad = false;
                    FastLogUtils.iF(LOG_TAG, "read end result:" + errorCode);
                }
            });
        }

        // While a sync is running, an executor thread waits for it to end and then posts
        // loadGamePage back to the UI thread, which repeats these checks before loading.
        if (SyncClient.isSyncing(cardIdPath)) {
            ExecutorHolder.getCommonExecutor().execute(() -> runOnUiLoad(cardIdPath, current, gameCardInfo));
            return;
        }

        FastLogUtils.iF(LOG_TAG, "current app is not " + DEV_APP_PACKAGE);
        loadGameAsync(current, gameCardInfo, cardIdPath);
    }

    public final void runOnUiLoad(String cardIdPath, Activity current, @NonNull CardInfo3 gameCardInfo) {
        // Blocking wait, which is why this runs on the executor rather than the UI thread.
        SyncClient.waitForSyncEnd(cardIdPath);
        current.runOnUiThread(() -> loadGamePageOnUi(current, gameCardInfo));
    }

    public final void loadGameAsyncWrapper(Activity current, @NonNull CardInfo3 gameCardInfo, String cardIdPath) {
        loadGameAsync(current, gameCardInfo, cardIdPath);
    }

    public final void loadGamePageOnUi(Activity current, @NonNull CardInfo3 gameCardInfo) {
        loadGamePage(current, gameCardInfo);
    }

    public final void registerDialogCallbacks(Activity activity) {
        if (gameHandle == null) {
            return;
        }
        // Integer and Bundle results from engine dialogs are forwarded to GameCallbackHelper
        // together with the activity.
        gameHandle.setIntResultCallback(new GamePlugin.ExtendedResultCallback() {
            @Override
            public void onIntResult(GamePlugin.QueryCallback queryCallback, int result) {
                GameCallbackHelper.onResultCode(activity, queryCallback, result);
            }

            @Override
            public void onExtendedResult(GamePlugin.QueryCallback queryCallback, @NonNull Bundle bundle) {
                GameCallbackHelper.onResultBundle(activity, queryCallback, bundle);
            }
        });
    }

    public void exitGame(ExitGameCallback callback) {
        // Set first so that runtime init and view callbacks still in flight abandon the launch
        // with code 2.
        exiting = true;
        if (gameRuntime != null) {
            FastLogUtils.iF(LOG_TAG, "runtime exit game:" + gamePackageName);
            GameRuntime.OperationCallback stopGameCallBack = new GameRuntime.OperationCallback() {

                @Override
                public void onFailure(Throwable cause) {
                    FastLogUtils.eF(LOG_TAG, "exit fastGame error: " + cause);
                    // The runtime is cleared whether the operation fails or succeeds, so later
                    // calls see no runtime.
                    gameRuntime = null;
                    callback.onFailure(cause);
                }

                @Override
                public void onSuccess() {
                    FastLogUtils.iF(LOG_TAG, "exitGame successful");
                    gameRuntime = null;
                    callback.onSuccess();
                }
            };
            gameRuntime.startGame(gamePackageName, stopGameCallBack);
        } else {
            // Without a runtime, the exit is reported as successful at once.
            FastLogUtils.wF(LOG_TAG, "runtime is null or packageName is null,game not inited or already exit");
            callback.onSuccess();
        }
    }

    public void attachGamePage(GameBridgeHandler gamePage) {
        // Before the handle exists the bridge is not attached; onView calls this again once it
        // does.
        if (gameHandle == null) {
            return;
        }
        gameHandle.setBundleCallback(gamePage);
    }

    public void setGameCallback(ClientConfig2 gameConfig) {
        gameCallback = gameConfig;
    }

    public ClientConfig2 getGameCallback() {
        return gameCallback;
    }

    public void onBackKey(int keyCode) {
        // Only the back key releases the bridge, and gamePage keeps its reference afterwards.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return;
        }
        if (gamePage != null) {
            gamePage.release();
        }
    }

    public final void checkHiBoardForm(Context context, String packageName) {
        // A pending permission-config request is marked as current and sent on a background task,
        // which runs the pre-login when it succeeds. Otherwise the pre-login runs directly.
        boolean setReqAppPermConf = GameLoginOptionManager.getInstance().isNeedReqAppPermConf(packageName);
        FastLogUtils.iF(LOG_TAG, "reqAppPermConfIfNeed needReqAppPermConf:" + setReqAppPermConf);
        if (setReqAppPermConf) {
            GameLoginOptionManager.getInstance().setCurrentAppPermConfReq(packageName);
            Tasks.callInBackground(() -> requestAppPermConfCallable(packageName, context));
        } else {
            preLoginQuickGame(context);
        }
    }

    public final void preLoginQuickGame(Context context) {
        // The pre-login is skipped when user info is needed, when the context is not an activity,
        // and when there is no game info or league app id.
        boolean setUserInfo = GameLoginOptionManager.getInstance().isNeedUserInfo();
        if (setUserInfo) {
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
        JSON loginJson = GameLoginOptionManager.getInstance().getProcessedLoginOptions(gameInfo.getIconPath());
        LoginParams loginParams;
        // Processed login options are used when present; otherwise minimal parameters are built
        // from the icon path and the cover as display name, without user info.
        if (loginJson != null) {
            loginParams = LoginParams.fromJsonString(loginJson.toJSONString());
        } else {
            String subPackageName = gameInfo.getIconPath();
            loginParams = new LoginParams();
            loginParams.setSubPackageName(subPackageName);
            loginParams.setNeedUserInfo(false);
            loginParams.setDisplayName(gameInfo.getCover());
        }
        // The league app id always replaces whatever sub app id the options contained.
        loginParams.setSubAppId(gameInfo.getLeagueAppId());
        PreLoginManager.getInstance()
                .authAndPreLoginQuickGame((Activity) context, gameInfo.getTemplateVersion(), loginParams);
    }

    public final void requestAppPermConf(Context context) {
        BaseHttpRequest.RequestCallback<String> requestCallback = new BaseHttpRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Only a successful permission-config response leads to the pre-login.
                preLoginQuickGame(context);
            }

            @Override
            public void onFail(int code, String msg) {
                // Both failure paths clear the manager's count-down latch and skip the pre-login.
                GameLoginOptionManager.getInstance().clearCountDownLatch();
                new StringBuilder().append("app permconf onFail code = ").append(code).append(",reason = ")
                        .append(msg);
            }

            @Override
            public void onHttpError(int code, @Nullable Throwable t) {
                GameLoginOptionManager.getInstance().clearCountDownLatch();
            }
        };

        new AppPermConfReq(context).request(requestCallback, gameInfo.getSubtitle());
    }

    public final Object requestAppPermConfCallable(String packageName, Context context) throws Exception {
        FastLogUtils.iF(LOG_TAG, "req AppPermConf pkgName:" + packageName);
        // Runs on the Tasks background thread; the null result only satisfies the Callable
        // signature.
        requestAppPermConf(context);
        return null;
    }

    public void setLaunchOptions(Bundle launchOptions) {
        if (launchOptions == null) {
            return;
        }
        // "key_source" and "key_extra" go through the same JSON builder as the launch options; an
        // IllegalStateException from the JNI proxy is only logged.
        String source = launchOptions.getString("key_source");
        String extra = launchOptions.getString("key_extra");
        String launchOptions2 = buildLaunchOptions(source, extra);
        try {
            JNI.getProxy().setGameOnShowOptions(launchOptions2);
        } catch (IllegalStateException e) {
            FastLogUtils.eF(LOG_TAG, "setGameLaunchOnShowOptions exception : " + e.getMessage());
        }
    }

    public final String buildLaunchOptions(String source, String extra) {
        JSONObject json = new JSONObject();
        JSONObject referrerInfo = new JSONObject();
        // Cases are tried in order, so "shortcut_x_quickapp" is a shortcut. "com.a_quickapp" gives
        // type quickapp with extraData.packageName "com.a", and "com.b_https" gives deeplink. An
        // empty source leaves referrerInfo empty, and a non-null extra is added as the "query"
        // string.
        if (!TextUtils.isEmpty(source)) {
            if (source.startsWith("shortcut_")) {
                referrerInfo.put("type", "shortcut");
            } else if (source.contains("_quickapp")) {
                referrerInfo.put("type", "quickapp");
                putPackageExtra(source, referrerInfo);
            } else if (source.endsWith("_hap") || source.endsWith("_http") || source.endsWith("_https")
                    || source.endsWith("_hwfastapp")) {
                referrerInfo.put("type", "deeplink");
                putPackageExtra(source, referrerInfo);
            } else if (source.endsWith("_url")) {
                referrerInfo.put("type", "url");
            } else {
                referrerInfo.put("type", "other");
            }
        }
        json.put("referrerInfo", referrerInfo);
        if (extra != null) {
            json.put("query", extra);
        }
        return json.toString();
    }

    public final void putPackageExtra(String source, JSONObject referrerInfo) {
        // Takes the text before the first underscore, so "my_app_hap" yields "my", and a source
        // with no underscore adds no extraData.
        String[] split = source.split("_");
        if (split.length >= 2) {
            String packageName = split[FLAG_ZERO];
            JSONObject extraData = new JSONObject();
            extraData.put("packageName", packageName);
            referrerInfo.put("extraData", extraData);
        }
    }

    @Override
    public void onAppCreate(Activity activity, String appId) {
        if (sdkInstance != null) {
            sdkInstance.onActivityCreate();
        }
        // The window-mode callback is keyed by this activity; onAppDestroy unregisters it.
        MultiWindowModeHelper.getInstance()
                .registerWindowModeCallback(activity, new WindowModeChangeCallBack(appId, activity));

        // The attribution GEP and the resolved host package go into the open event.
        String gep = getAttributionGep(appId);

        String callingPkg = resolveHostPackage(openSource);
        BiReporter.getInstance().reportGameOpen(activity, appId, callingPkg, gep);
    }

    @Override
    public void onAppStart(Activity activity, String appId) {
        FastLogUtils.iF(LOG_TAG, "game onActivityStart");
        if (sdkInstance != null) {
            sdkInstance.onActivityStart();
        }
        if (gameHandle != null) {
            gameHandle.onStart();
        }
        // Play-minute reporting is set up only for PETAL_LITEGAMES_PACKAGE sources; a new Timer is
        // made on each start and cancelled in onAppExit.
        if (!TextUtils.isEmpty(openSource) && openSource.contains(PETAL_LITEGAMES_PACKAGE)) {
            playStartTime = System.currentTimeMillis();
            playTimer = new Timer();
            playTimer.schedule(new PlayTimeReportTask(), PLAY_REPORT_INTERVAL_MS, PLAY_REPORT_INTERVAL_MS);
        }
        // Starts the foreground session that onAppExit adds to playDuration.
        openTime = System.currentTimeMillis();
    }

    @Override
    public void onAppExit(Activity activity, String appId) {
        FastLogUtils.iF(LOG_TAG, "game onActivityStop");
        if (sdkInstance != null) {
            sdkInstance.onActivityStop();
        }
        if (gameHandle != null) {
            gameHandle.onStop();
        }

        if (!TextUtils.isEmpty(openSource) && openSource.contains(PETAL_LITEGAMES_PACKAGE)) {
            // The timer is cancelled before the last report, so that report covers the minutes
            // since the last periodic one.
            if (playTimer != null) {
                playTimer.cancel();
            }
            reportStopGame();
        }

        GesOperReportImpl gesOperReport = new GesOperReportImpl();
        gesOperReport.reportGameStop(gameInfo.getSubtitle());

        // Must run before openTime is zeroed below, because the donated intent uses openTime as
        // its start time.
        reportToAwareness(activity);

        // Adds the session length to playDuration before openTime is cleared.
        playDuration += System.currentTimeMillis() - openTime;
        openTime = 0L;
        foreground = false;
    }

    public final void reportToAwareness(Context context) {
        // The start event is reported before the gates, so starts can outnumber ends.
        GameBiReportUtil.reportAwarenessStart(context);

        if (!isAwarenessEnabled(context)) {
            FastLogUtils.wF(LOG_TAG, "reportGameToAwareness not allow");
            return;
        }
        FastLogUtils.iF(LOG_TAG, "reportGameToAwareness start");

        if (!isReportParamsValid()) {
            FastLogUtils.eF(LOG_TAG, "reportGameToAwareness params invalid");
            return;
        }

        String gameName = gameInfo.getCover();
        String gameIconUrl = gameInfo.getLabel();
        String gameTag = gameInfo.getSummary();
        // Built before the try block; a JSON error inside it is logged and may leave some fields
        // out of the deeplink object.
        org.json.JSONObject gameDeeplink = buildGameDeeplink(context);

        FastLogUtils.iF(LOG_TAG,
                "reportGameToAwareness gameOpenTime: " + openTime + ", gamePackageName: " + gamePackageName
                        + ", gameName: " + gameName + ", gameIconUrl: " + gameIconUrl + ", gameTag: " + gameTag
                        + ", gameDeeplink: " + gameDeeplink);

        try {
            InsightIntent playGame = new InsightIntent("PlayGame");
            playGame.setIdentifier(UUID.randomUUID().toString());
            playGame.setIntentVersion("1.0");

            org.json.JSONObject intentAction = new org.json.JSONObject()
                    .put("actionMode", "EXECUTED")
                    .put("executedTimeSlots", new org.json.JSONObject()
                            .put("executedStartTime", openTime)
                            .put("executedEndTime", System.currentTimeMillis())
                    );
            playGame.setIntentActionInfo(intentAction);

            JSONArray gameTagArray = new JSONArray();
            gameTagArray.put(gameTag);
            JSONArray searchKeywordArray = new JSONArray();
            searchKeywordArray.put(gameName);
            org.json.JSONObject intentEntity = new org.json.JSONObject()
                    .put("entityId", gamePackageName)
                    .put("entityName", "Game")
                    .put("gameName", gameName)
                    .put("gameImage", gameIconUrl)
                    .put("gameSubtitle", context.getString(R.string.game_about_introduction))
                    .put("gameTag", gameTagArray)
                    .put("searchKeyword", searchKeywordArray)
                    .put("sortWeight", 0);
            playGame.setIntentEntityInfo(intentEntity);

            org.json.JSONObject intentTarget = new org.json.JSONObject()
                    .put("deeplink", gameDeeplink);
            playGame.setIntentTargetInfo(intentTarget);

            DonateClient donateClient = Awareness.getDonateClient(context);
            // The donation is sent with privacy agreed and the update window turned off.
            donateClient.setAgreePrivacy(true);
            donateClient.enableUpdateWindow(false);
            donateClient.shareIntent(Collections.singletonList(playGame))
                    .addOnSuccessListener(
                            donateResponse -> onAwarenessSuccess(context, donateResponse)
                    ).addOnFailureListener(
                    e -> onAwarenessFailure(context, e)
            );

            // Reported once shareIntent is called, not when the donation completes; the outcome is
            // reported separately by the success and failure listeners.
            GameBiReportUtil.reportAwarenessEnd(context);
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "reportGameToAwareness has Exception");
        }
    }

    public final boolean isAwarenessEnabled(Context context) {
        // Enabled only when the stored value is exactly "1"; a missing key reads as "0".
        return "1".equals(new AbTestConfigSp(context).getString("ab_test_config_sp_awareness_key", "0"));
    }

    public final boolean isDevApp(Context context) {
        // True only when the running app's package is DEV_APP_PACKAGE.
        return DEV_APP_PACKAGE.equals(context.getPackageName());
    }

    public final boolean isReportParamsValid() {
        // Checks run in this order and the first failure returns false: service country, API level
        // 24 or higher, package name, game info, game name (cover) and icon URL (label).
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
        if (TextUtils.isEmpty(gameInfo.getCover())) {
            FastLogUtils.wF(LOG_TAG, "isReportParamsValid game name null");
            return false;
        }
        if (TextUtils.isEmpty(gameInfo.getLabel())) {
            FastLogUtils.wF(LOG_TAG, "isReportParamsValid game icon url null");
            return false;
        }
        return true;
    }

    public final org.json.JSONObject buildGameDeeplink(Context context) {
        String pkgName = context.getPackageName();
        String gameDeeplink;
        // The host package chooses the link form: a PETAL_LITEGAMES_PACKAGE host gets a PETAL deep
        // link with donation type seven, and any other host gets a quick-app deeplink carrying a
        // type-six donationId.
        if (pkgName.equals(PETAL_LITEGAMES_PACKAGE)) {
            gameDeeplink = DeepLinkUtils2.createPetalDeepLink(TYPE_ZERO, gamePackageName, TYPE_SEVEN,
                    buildDonationId(DONATION_TYPE_SEVEN));
        } else {
            Map<String, String> extraParamsMap = new HashMap<>();
            extraParamsMap.put(DONATION_ID_KEY, buildDonationId(DONATION_TYPE_SIX));
            gameDeeplink = DeepLinkUtils2.createFastAppDeeplink(gamePackageName, extraParamsMap);
        }

        org.json.JSONObject deepLinkJson = new org.json.JSONObject();
        try {
            deepLinkJson.put("url", gameDeeplink);
            deepLinkJson.put("appPackage", pkgName);
            // minVersion is always 0, and appPackage is the host's own package.
            deepLinkJson.put("minVersion", 0);
        } catch (org.json.JSONException e) {
            FastLogUtils.eF(LOG_TAG, "getGameDeeplink JSONException");
        }
        return deepLinkJson;
    }

    public final String buildDonationId(String donationType) {
        // Format: 32 hex characters (the UUID without dashes), then subtitle, type and current
        // millis joined by "-". Removing the UUID's dashes keeps "-" as a field separator unless
        // the subtitle contains one.
        return UUID.randomUUID().toString().replace(SEPARATOR, "")
                + SEPARATOR + gameInfo.getSubtitle()
                + SEPARATOR + donationType
                + SEPARATOR + System.currentTimeMillis();
    }

    public static void onAwarenessSuccess(Context context, DonateResponse donateResponse) {
        FastLogUtils.iF(LOG_TAG, "reportGameToAwareness report success");
        // Result "0" carries the donate status as text; a missing response or status still reports
        // "0" with an explanatory message.
        if (donateResponse != null && donateResponse.getDonateStatus() != null) {
            GameBiReportUtil.reportAwarenessResult(context, "0",
                    String.valueOf(donateResponse.getDonateStatus().getStatus()), "");
            return;
        }
        FastLogUtils.wF(LOG_TAG, "reportGameToAwareness donateResponse or DonateStatus null");
        GameBiReportUtil.reportAwarenessResult(context, "0", "", "donateResponse or donateStatus is null");
    }

    public static void onAwarenessFailure(Context context, Exception e) {
        FastLogUtils.wF(LOG_TAG, "reportGameToAwareness report failed");
        // Failures report "1" with the exception's message.
        GameBiReportUtil.reportAwarenessResult(context, "1", "", e.getMessage());
    }

    @Override
    public void onAppDestroy(Activity activity, String appId) {
        FastLogUtils.iF(LOG_TAG, "game onActivityDestroy");
        // Teardown order: SDK instance, window-mode callback, login options for this app, H5
        // manager, the handle (destroyed and cleared), ad hooks, game service, then playDuration.
        if (sdkInstance != null) {
            sdkInstance.onActivityDestroy();
        }
        MultiWindowModeHelper.getInstance().unregisterWindowModeCallback(activity);
        GameLoginOptionManager.removeLoginOptions(appId);
        H5GameManager.release();
        if (gameHandle != null) {
            gameHandle.onDestroy();
            gameHandle = null;
        }
        releaseAdResources();

        GameServiceHelper.getInstance().release();
        playDuration = 0L;
    }

    public final void releaseAdResources() {
        // Undoes the ad proxy and reward manager that setupGameSession installed for
        // PETAL_LITEGAMES_PACKAGE sources.
        if (RewardAdLoaderFactory.getProxyClass() != null) {
            RewardAdLoaderFactory.setProxyClass(null);
        }
        if (RewardedVideoAdModule.getRewardAdManager() != null) {
            RewardedVideoAdModule.setRewardAdManager(null);
        }
    }

    @Override
    public void onAppPause(Activity activity, String appId) {
        MultiWindowModeHelper.getInstance();
        // The assistant is told the game went to the background before the SDK instance and the
        // handle are paused.
        SyncAppContentProviderHelper.getInstance().notifyAppAssistantInBackground(appContext, appId);
        if (sdkInstance != null) {
            sdkInstance.onActivityPause();
        }
        if (gameHandle != null) {
            gameHandle.onPause();
        }
    }

    @Override
    public void onAppEnter(Activity activity, String appId) {
    }

    @Override
    public void onAppResume(Activity activity, String appId) {
        MultiWindowModeHelper windowModeHelper = MultiWindowModeHelper.getInstance();
        // The assistant is notified only in full-screen mode, with the gift-window delay from the
        // A/B config ("10" when unset).
        if (!windowModeHelper.isFloatingWindowMode(activity) && !windowModeHelper.isSplitScreenMode(activity)) {
            SyncAppContentProviderHelper.getInstance().notifyAppAssistantInForeground(appContext, appId,
                    new AbTestConfigSp(appContext).getString("ab_test_config_launch_assistant_gift_window_delay_key", "10"));
        }
        // Replaces an explicit night-mode-off setting with following the system.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
        if (sdkInstance != null) {
            sdkInstance.onActivityResume();
        }
        if (gameHandle != null) {
            gameHandle.onResume();
        }
        foreground = true;
        // Game service resume runs only when the host package is FASTAPP_PACKAGE.
        if (activity != null && FASTAPP_PACKAGE.equals(activity.getPackageName())) {
            GameServiceHelper.getInstance().onGameResume(activity);
        }
    }

    /**
     * when game's onActivityResult
     *
     * @param requestCode from game
     * @param resultCode from game
     * @param data  from game
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results carrying the test extra are not forwarded to the engine; share reporting below
        // still runs.
        if (gameHandle != null && !ActivityUtils.hasTestExtra(data)) {
            gameHandle.onActivityResult(requestCode, resultCode, data);
        }
        final Application application = AppEnvironment.getInstance().getApplication();
        if (application == null) {
            return;
        }
        // For request code 1, result codes 0, 1 and 2 map to the three share channel labels; other
        // codes are not reported.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 0:
                        GameBiReportUtil.reportGameShare(application, "WEIXIN_CIRCLE");
                        break;
                    case 1:
                        GameBiReportUtil.reportGameShare(application, "WEIXIN");
                        break;
                    case 2:
                        GameBiReportUtil.reportGameShare(application, "SYSTEM");
                        break;
                }
            default:
                break;
        }
    }

    /**
     * when game's onRequestPermissionsResult
     *
     * @param requestCode from game
     * @param permissions from game
     * @param grantResults from game
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this request code is forwarded to the engine; all others are dropped.
        if (requestCode != 65001) {
            return;
        }
        if (gameHandle != null) {
            gameHandle.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * game's onWindowFocusChanged
     *
     * @param hasFocus from game
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes are dropped until both the handle and the runtime exist.
        if (gameHandle == null || gameRuntime == null) {
            return;
        }
        gameHandle.onWindowFocusChanged(hasFocus);
    }

    public final String getAttributionGep(String openSource) {
        // Returns "" when no attribution is recorded for the source.
        String gep = "";
        AttributionInfo attributionInfo = AttributionInfoManager.getInstance().getAttributionInfo(openSource);
        if (attributionInfo != null) {
            gep = attributionInfo.getGepInfo();
        }
        return gep;
    }

    public final void applyShortcutOption(JSONObject gameManifestJson) {
        if (gameManifestJson == null) {
            FastLogUtils.wF(LOG_TAG, "gameManifestJson jsonObject null");
            return;
        }
        com.alibaba.fastjson.JSONArray shortcutOptionArray = gameManifestJson.getJSONArray("shortcutOption");
        // Only the first array element is used, and it is stored as the screen type on the
        // singleton's current game info.
        if (shortcutOptionArray != null && shortcutOptionArray.size() > 0) {
            String shortcutOption = shortcutOptionArray.getString(0);
            FastLogUtils.iF(LOG_TAG, "shortcutOption = " + shortcutOption);
            getInstance().getGameInfo().setScreenType(shortcutOption);
        }
    }

    public final void parseFitScreen(JSONObject gameManifestJson) {
        if (gameManifestJson == null) {
            return;
        }
        JSONObject displayJson = gameManifestJson.getJSONObject("display");
        if (displayJson == null) {
            return;
        }
        Object fitScreenObj = displayJson.get("fitScreen");
        // Only a real Boolean changes fitScreen; a string "false" or a missing key leaves the
        // current value.
        if (!(fitScreenObj instanceof Boolean)) {
            return;
        }
        fitScreen = (Boolean) fitScreenObj;
        FastLogUtils.iF(LOG_TAG, "fitScreen = " + fitScreen);
    }

    public final void requestGridAds(boolean isGame, JSONObject gameManifestJson) {
        // isGame is the card's isEnabled flag; when false, no grid ads are requested.
        if (!isGame) {
            FastLogUtils.wF(LOG_TAG, "not need request grid ad");
            return;
        }
        if (gameManifestJson == null) {
            FastLogUtils.wF(LOG_TAG, "gameManifestJson jsonObject null");
            // A missing manifest still requests grid ads, with an empty slot id.
            GridAdsDataManager.getInstance().requestData(appContext, gamePackageName, "");
            return;
        }
        // getString gives null when the key is missing, so requestData may get a null slot id.
        gridSlotId = gameManifestJson.getString("gameGridSlotId");
        FastLogUtils.iF(LOG_TAG, "mGameGridSlotId = " + gridSlotId);
        GridAdsDataManager.getInstance().requestData(appContext, gamePackageName, gridSlotId);
    }

    /**
     * back is enable
     *
     * @return whether back is enabled
     */
    public boolean getBackEnabled() {
        return backEnabled;
    }

    /**
     * set is enable back
     *
     * @param enable set back enable
     */
    public void setBackEnabled(boolean enable) {
        backEnabled = enable;
    }

    public boolean isForeground() {
        return foreground;
    }

    public Context getAppContext() {
        return appContext;
    }

    public long getOpenTime() {
        return openTime;
    }

    /**
     * register permission request callback
     *
     * @param activity game activity
     * @param sdkInstance instance that requests the permission
     */
    public final void registerPermissionCallback(Activity activity, QASDKInstance sdkInstance) {
        if (gameHandle == null) {
            return;
        }
        gameHandle.setPermissionManager(new com.cocos.game.RuntimeConfig.PermissionManager() {
            @Override
            public Map<String, Boolean> getPermissionStatus(String appId2) {
                new StringBuilder().append("getAllPermission(),appID=").append(appId2);
                List<InstalledAppPermissionInfo> appPermissionInfo =
                        new DynamicPermission(activity).queryRequestedPermissions(appId2);

                // An empty permission list returns an empty map, so the engine treats every
                // permission as unknown.
                if (BooleanParser.isEmptyList(appPermissionInfo)) {
                    return Collections.emptyMap();
                }
                Map<String, Boolean> permissionMap = new HashMap<>(40);
                for (InstalledAppPermissionInfo info : appPermissionInfo) {
                    String cocosPerm = PermisssionUtils.fastAppPermission2Cocos(info.getPermissionName());
                    //QA没有的，在cocos侧也不识别，继续判断下一个权限
                    if (TextUtils.isEmpty(cocosPerm)) {
                        continue;
                    }
                    // Status 1 maps to granted (true), and any other status to false.
                    permissionMap.put(cocosPerm, info.getStatus() == 1);
                }
                return permissionMap;
            }

            @Override
            public void updatePermissions(String appID2, String[] grantedPerms, String[] deniedPerms) {
                new StringBuilder().append("updatePermission(),appID=").append(appID2);
                // Granted permissions are stored with result 1 and denied ones with result 2, each
                // array processed only when non-null.
                if (grantedPerms != null) {
                    DynamicPermission dynamicPermission = new DynamicPermission(activity);
                    for (String per : grantedPerms) {
                        dynamicPermission.handlePermissionResult(appID2, per, 1);
                    }
                }

                if (deniedPerms != null) {
                    DynamicPermission dynamicPermission = new DynamicPermission(activity);
                    for (String per : deniedPerms) {
                        dynamicPermission.handlePermissionResult(appID2, per, 2);
                    }
                }
            }

            @Override
            public void requestPermission(String appId2, String per, com.cocos.game.RuntimeConfig.PermissionManager.IndexListener resultListener)
                    throws IllegalStateException {
                new StringBuilder().append("getSinglePermission(),appID=").append(appId2).append(",per = ")
                        .append(per);
                String fastPerm = PermisssionUtils.cocosPermission2FastApp(per);
                // Permissions already granted, or whose mapped name starts with
                // "FastAppExemptionPermission", succeed at once with index 1; otherwise the user
                // is asked, and agreement gives 1 while refusal gives 2.
                if (new DynamicPermission(activity).checkPermission(appId2, fastPerm)
                        || fastPerm.startsWith("FastAppExemptionPermission")) {
                    resultListener.onIndex(1);
                } else {
                    new GamePermissionRequest(activity).requestGamePermission(sdkInstance,
                            new DynamicPermissionCallback() {
                                @Override
                                public void onRequestDynamicPermissionResult(boolean isAgree) {
                                    new StringBuilder().append("onRequestDynamicPermissionResult(),isAgree=")
                                            .append(isAgree);
                                    resultListener.onIndex(isAgree ? 1 : 2);
                                }
                            },
                            fastPerm);
                }
            }
        });
    }

    public final void registerPermissionRequestCallback(Activity activity) {
        if (gameHandle == null) {
            return;
        }
        // Permission-list requests from the engine go to GameCallbackHelper together with the
        // activity.
        gameHandle.setPermissionListCallback((callback, requestCode, permissions) -> forwardPermissionResult(activity, callback,
                requestCode, permissions));
    }

    public static void forwardPermissionResult(Activity activity, GamePlugin.RequestCallback callback, int requestCode,
            ArrayList permissions) {
        GameCallbackHelper.onChoiceResult(activity, callback, requestCode, permissions);
    }

    public final void registerCallApiCallback() {
        if (gameHandle == null) {
            FastLogUtils.eF(LOG_TAG, "registerCallApiCallback mGameHandle is null!");
            return;
        }
        gameHandle.setMetricsListener(new com.cocos.game.GameHost.MetricsListener() {
            @Override
            public void onMetrics(String appId, String key, boolean result, String description) {
                // Results are coded "1" for true and "2" for false, under the key "<appId>-<key>".
                // onMetricsState reports an interface start and onMetrics its end.
                String resultCode = result ? "1" : "2";
                GameBiReportUtil.reportEngineInterfaceEnd(
                        GameModuleManager.getInstance().getQASDKInstance().getContext(), appId + "-" + key,
                        resultCode, description);
            }

            @Override
            public void onMetricsState(String appId, String key, boolean result) {
                String resultCode = result ? "1" : "2";
                GameBiReportUtil.reportEngineInterfaceStart(
                        GameModuleManager.getInstance().getQASDKInstance().getContext(), appId + "-" + key,
                        resultCode);
            }
        });
    }

    public boolean queryNeedBack(FastSDKInstance.BackPressListener callback) {
        // False tells the caller that no engine is present to ask; true means the answer will come
        // later on the main looper.
        if (gameHandle == null) {
            return false;
        }
        gameHandle.queryNeedBack((isIntercept, isWebGle) -> postQueryBack(callback, isIntercept, isWebGle));
        return true;
    }

    public static void notifyBackQueryResult(FastSDKInstance.BackPressListener callback, boolean isIntercept,
            boolean isWebGle) {
        callback.onBackPress(isIntercept, isWebGle);
    }

    public static void postQueryBack(FastSDKInstance.BackPressListener callback, boolean isIntercept,
            boolean isWebGle) {
        // The engine may answer on any thread, so the listener is always invoked through a
        // main-looper Handler.
        new Handler(Looper.getMainLooper()).post(() -> notifyBackQueryResult(callback, isIntercept, isWebGle));
    }

    /**
     * set close callback by game engine
     *
     * @param callback game engine close callback(js)
     */
    public void registerCloseCallback(ActionCallback callback) {
        // Only openSetting triggers the callback; permission status events are ignored.
        if (gameHandle == null) {
            return;
        }
        gameHandle.setPermissionStatusListener(new GamePlugin.PermissionStatusListener() {

            @Override
            public void onPermissionStatus(GamePlugin.Permission permission, boolean status) {
            }

            @Override
            public void openSetting(GamePlugin.PermissionResultListener listener, Map<GamePlugin.Permission, Boolean> statuses) {
                ActionCallback closeCallback = callback;
                if (closeCallback != null) {
                    closeCallback.invoke();
                }
            }
        });
    }

    public final boolean hasUserProtocolAgreed(Context context) {
        boolean agreed = false;
        if (context == null) {
            return false;
        }
        // Any exception from the provider call counts as not agreed.
        try {
            Uri contentUri = Uri.parse(HIBOARD_PROVIDER_URI);
            Bundle response = context.getContentResolver().call(contentUri, PROTOCOL_STATE_METHOD, null, null);
            if (response != null && response.getBoolean(PROTOCOL_STATE_KEY, false)) {
                agreed = true;
            }
        } catch (Exception e) {
        }
        return agreed;
    }

    public void addFormToHiBoard(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Bundle params = new Bundle();
        params.putString("bundleName", HMS_SERVICE_PACKAGE);
        params.putString("moduleName", "entry");
        params.putString("abilityName", "com.huawei.litegames.widget.DesktopFormAbility");
        params.putString("formName", MULTI_PLAYED_GAMES_FORM);
        params.putInt("dimension", HIBOARD_DIMENSION);
        Uri callUri = Uri.parse(HIBOARD_PROVIDER_URI);
        try {
            // The success flag is written only when the provider returns a Bundle; a null reply or
            // an exception leaves it unchanged.
            if (resolver.call(callUri, "addFormToHiBoard", null, params) != null) {
                new SharedPreferencesWrapper(context, HIBOARD_SP_NAME).putBoolean(HIBOARD_SUCCESS_FLAG_KEY, true);
            }
        } catch (Exception e) {
        }
    }

    public final void checkHmsHiBoard(Activity context) {
        try {
            // With the atomic service missing or the protocol not agreed, the flag is set to
            // false; exceptions are swallowed.
            if (!HiBoardGuideManager.isAtomicServiceInstalled(HMS_SERVICE_PACKAGE, context.getPackageManager())) {
                new SharedPreferencesWrapper(context, HIBOARD_SP_NAME).putBoolean(HIBOARD_SUCCESS_FLAG_KEY, false);
                return;
            }
            if (hasUserProtocolAgreed(context)) {
                addFormToHiBoard(context);
            } else {
                new SharedPreferencesWrapper(context, HIBOARD_SP_NAME).putBoolean(HIBOARD_SUCCESS_FLAG_KEY, false);
            }
        } catch (Exception e) {
        }
    }

    public final void reportStopGame() {
        OperReporter operReporter = AppEnvironment.getInstance().getOperReporter();
        if (operReporter == null) {
            return;
        }
        // Whole minutes since the window started, and the window restarts even when nothing is
        // reported. Example: 150000 ms gives minute 2, reported as "<subtitle>|2", and the
        // remaining 30 s are dropped; 45000 ms reports nothing.
        long durationTime = System.currentTimeMillis() - playStartTime;
        playStartTime = System.currentTimeMillis();
        long minute = durationTime / STOP_REPORT_INTERVAL_MS;
        new StringBuilder().append("reportEventStopGame, durationTime = ").append(durationTime);
        if (minute > 0L) {
            operReporter.onProgress(AppEnvironment.getInstance().getApplication(), TYPE_TWENTY_THREE,
                    gameInfo.getSubtitle() + "|" + minute, 54);
        }
    }

    public final void registerEventCounter(Context context) {
        if (gameHandle != null && context != null) {
            // Resets the count so each successful run starts counting from zero.
            eventCount = 0L;
            gameHandle.setStatusListener(errCode -> reportFrameEvent(context, errCode));
        }
    }

    public final void reportFrameEvent(Context context, int errorCode) {
        // Counts every status event but reports at most once a minute, sending the total since
        // registration. Because lastReportTime starts at 0, the first event is reported at once.
        eventCount += 1L;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastReportTime < STOP_REPORT_INTERVAL_MS) {
            return;
        }
        lastReportTime = currentTime;
        QuickGameStartAnalyticsHelper.onReportFps(context, errorCode, eventCount);
    }

    public final String getCachedPlayerId() {
        // Stored under "playerId" in QuickGameSp, with "" when nothing is cached; resolveUserId
        // and the login callback both depend on it.
        return QuickGameSp.getString("playerId", "");
    }

    public final void setPlayerIdCache(String playerId) {
        FastLogUtils.iF(LOG_TAG, "setPlayerIdCache");
        QuickGameSp.putString("playerId", playerId);
    }

    public static int toRuntimeLogLevel(String level) {
        // Empty, unknown and "info" levels all map to 4; "off" maps to 8, "warn" to 5, "debug" to
        // 3 and "error" to 6.
        if (TextUtils.isEmpty(level)) {
            return 4;
        }
        switch (level) {
            case "off":
                return 8;
            case "warn":
                return 5;
            case "debug":
                return 3;
            case "error":
                return 6;
            case "info":
            default:
                return 4;
        }
    }

    /**
     * BiReporter values are filled only when still empty, so the first value set wins. The
     * AnalyticsReporter fields are reset to "" on every call, so nothing from a previous game
     * carries over.
     */
    public final void setBiReportParams(CardInfo3 gameCardInfo3, String callingPackage, String callingFaPackage) {
        if (TextUtils.isEmpty(BiReporter.getInstance().getAppPackageName())) {
            FastLogUtils.wF(LOG_TAG, "OperationDataHianalytics appPackageName is empty");
            BiReporter.getInstance().setAppPackageName(gamePackageName);
        }
        if (TextUtils.isEmpty(BiReporter.getInstance().getAppId())) {
            FastLogUtils.wF(LOG_TAG, "OperationDataHianalytics appId is empty");
            BiReporter.getInstance().setAppId(gameCardInfo3.getSubtitle());
        }
        if (TextUtils.isEmpty(BiReporter.getInstance().getOpenSrc())) {
            FastLogUtils.wF(LOG_TAG, "OperationDataHianalytics openSrc is empty");
            BiReporter.getInstance().setOpenSrc(openSource);
        }
        // HiAnalytics gets the resolved host package, never an empty open source.
        String callingPkg = resolveHostPackage(openSource);
        HiAnalyticsManager.setOpenSource(callingPkg);
        FastLogUtils.iF(LOG_TAG, "openSource is " + callingPkg);

        HiAnalyticsManager.setAppId(gameCardInfo3.getSubtitle());
        HiAnalyticsManager.setPkgName(gamePackageName);

        // Cleared before the optional values below, so each one is either this game's value or "".
        HiAnalyticsManager.setGepInfo("");
        HiAnalyticsManager.setFaCallingPkg("");
        HiAnalyticsManager.setFormCardName("");
        HiAnalyticsManager.setCallingPkg("");
        HiAnalyticsManager.setUserEntry("");

        AttributionInfo attributionInfo = AttributionInfoManager.getInstance().getAttributionInfo(gamePackageName);
        if (attributionInfo != null) {
            HiAnalyticsManager.setGepInfo(attributionInfo.getGepInfo());
        }

        JSONObject deeplinkParam = gameCardInfo3.getExtraData();
        new StringBuilder().append("setBiReportParams deeplinkParam = ").append(deeplinkParam);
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
        if (!TextUtils.isEmpty(callingFaPackage)) {
            HiAnalyticsManager.setFaCallingPkg(callingFaPackage);
        }
        if (!TextUtils.isEmpty(callingPackage)) {
            HiAnalyticsManager.setCallingPkg(callingPackage);
        }
    }

    public final void saveDetailId2(String packageName, @NonNull CardInfo3 gameCardInfo, JSONObject extraData) {
        final String openFrom = openSource;
        // Launches from recent play keep the detail id already cached.
        if (isFromRecentPlay(openFrom, extraData)) {
            FastLogUtils.iF(LOG_TAG, "saveDetailId from recent play don't need save detailId.");
            return;
        }
        String detailId = "";
        // Shortcut opens reuse the detail id cached for the shortcut. Other opens take the extra
        // data's "detailId" and fall back to the card's detail id; an empty result is still saved.
        if (isShortcutOpen()) {
            FastLogUtils.iF(LOG_TAG, "saveDetailId is from shortcut.");
            detailId = DetailIdCacheManager.getInstance().getShortCutDetailId(packageName);
        } else {
            if (extraData != null) {
                detailId = extraData.getString("detailId");
            }
            if (TextUtils.isEmpty(detailId)) {
                FastLogUtils.iF(LOG_TAG, "saveDetailId try get detailId from agDetailID.");
                detailId = gameCardInfo.getAgDetailId();
            }
        }
        DetailIdCacheManager.getInstance().saveDetailId(packageName, detailId);
    }

    public final boolean isFromRecentPlay(String openSrc, JSONObject extraData) {
        final String recentPlayTag = "homeHistory";
        final String idDetail = "detailId";
        final String recentList = "recentrecordlist.activity";
        final String recentCard = "recentplaygamecard";

        // True for the "homeHistory" tag, or when the extra data's detailId contains either
        // recent-play marker; an empty detailId gives false.
        if (recentPlayTag.equals(openSrc)) {
            return true;
        }
        if (extraData != null) {
            String detailIdValue = extraData.getString(idDetail);
            if (!TextUtils.isEmpty(detailIdValue)) {
                return detailIdValue.contains(recentList) || detailIdValue.contains(recentCard);
            }
        }
        return false;
    }

    public boolean isShortcutOpen() {
        if (openSource == null) {
            return false;
        }
        // Any open source containing "shortcut" counts, matching the check in
        // resolveCallingPackage.
        return openSource.contains("shortcut");
    }

    public final String getVersionCode() {
        JSONObject manifest = manifestJson;
        final String versionCodeKey = "versionCode";
        // Loads and caches the manifest on first use, and returns "" when it cannot be read.
        if (manifest == null) {
            manifest = loadManifest(gameInfo.getCardId(), appContext);
            manifestJson = manifest;
            if (manifest == null) {
                return "";
            }
        }
        Object value = manifest.get(versionCodeKey);
        // Strings and Integers are accepted; any other type, including a missing key, logs and
        // returns "".
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Integer) {
            return String.valueOf(value);
        }
        FastLogUtils.eF(LOG_TAG, "getVersionCode Failure");
        return "";
    }

    public final String getWorkersConfig() {
        // Always reloads, replacing any cached manifest, and returns null when the manifest or its
        // "workers" object is missing.
        manifestJson = loadManifest(gameInfo.getCardId(), appContext);
        if (manifestJson == null) {
            return null;
        }
        final String workerSchema = "workers";
        if (!manifestJson.containsKey(workerSchema)) {
            return null;
        }
        JSONObject workersJson = manifestJson.getJSONObject(workerSchema);
        if (workersJson == null) {
            return null;
        }
        return workersJson.toJSONString();
    }

    public final String getVersionName() {
        // Loads the manifest lazily; a missing "versionName" returns null, which the caller skips
        // as empty.
        if (manifestJson == null) {
            manifestJson = loadManifest(gameInfo.getCardId(), appContext);
            if (manifestJson == null) {
                return "";
            }
        }
        return manifestJson.getString("versionName");
    }

    public final JSONObject loadManifest(String pkgName, Context context) {
        final String manifestFileName = "manifest.json";
        if (TextUtils.isEmpty(pkgName)) {
            FastLogUtils.wF(LOG_TAG, "appPath is null");
            return null;
        }

        // Reads "<cardId>/manifest.json" as a file or asset; malformed text makes JSON.parseObject
        // throw, and the exception reaches the caller.
        String appPath = pkgName + File.separator + manifestFileName;
        String gameManifestJson;
        gameManifestJson = QAFileUtils.loadFileOrAsset(appPath, context);
        if (TextUtils.isEmpty(gameManifestJson)) {
            FastLogUtils.wF(LOG_TAG, "string gameManifestJson empty");
            return null;
        }
        JSONObject gameManifestJsonObject = JSON.parseObject(gameManifestJson);

        return gameManifestJsonObject;
    }

    /**
     * Runs on the Timer thread every PLAY_REPORT_INTERVAL_MS, reporting whole minutes since the
     * previous report.
     */
    public class PlayTimeReportTask extends TimerTask {
        @Override
        public void run() {
            reportStopGame();
        }
    }
}
