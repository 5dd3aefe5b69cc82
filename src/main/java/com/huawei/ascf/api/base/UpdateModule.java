/*
 * Checks for, downloads and offers a newer app package. initUpdate restores the saved state and,
 * once privacy is agreed or the package is a debug one, calls runUpdateModule. That call throttles
 * the first check, fetches package info asynchronously, installs a package with a higher version
 * code and refreshes the check interval from a remote config. State changes go to script through
 * setJSState and are saved in per-app preferences; results go out as check, ready or failed
 * events. The state is one static field, while canCheck and canDownload allow one check and one
 * download at a time per instance.
 */
package com.huawei.ascf.api.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.network.DomainAddressHelper;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.utils.TimeUtil;
import com.huawei.ascf.common.utils.dialog.DialogUtil;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.capability.trace.LaunchTraceUtil;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.manager.PkgManager;
import com.huawei.ascf.framework.pkg.privacy.PrivacyManager;
import com.huawei.ascf.framework.runtime.AppService;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Update module to check update
 */
@Module(name = "system.update")
public class UpdateModule extends BaseModule {
    /**
     * Event to setUpdateState
     */
    public static final String SET_STATE_CALLBACK_ID = "setUpdateState";

    /**
     * Event to UpdateOnCheck
     */
    public static final String UPDATE_CHECK_CALLBACK_ID = "UpdateOnCheck";

    /**
     * Event to UpdateOnFailed
     */
    public static final String UPDATE_FAILED_CALLBACK_ID = "UpdateOnFailed";

    /**
     * Event to UpdateOnReady
     */
    public static final String UPDATE_READY_CALLBACK_ID = "UpdateOnReady";

    /**
     * key to last check time
     */
    public static final String LAST_CHECK_TIME_KEY = "lastCheckTime";

    /**
     * key to update count
     */
    public static final String UPDATE_COUNT_KEY = "updateCount";

    /**
     * key of the allowed check count per day
     */
    public static final String UPDATE_COUNT_CONFIG_KEY = "checkCountConfig";

    /**
     * key of update interval
     */
    public static final String UPDATE_INTERVAL_KEY = "checkIntervalConfig";
    private static final String TAG = "UpdateModule";
    /**
     * Defaults used until preferences hold other values: at most 6 allowed checks per calendar
     * day, at least 30 minutes apart.
     */
    private static final int DEFAULT_UPDATE_COUNT = 6;
    private static final int DEFAULT_UPDATE_INTERVAL = 30;
    /**
     * loadConfig requests the domain plus this path plus "?versionCode=0"; only
     * "updateCheckInterval" from the response is used.
     */
    private static final String VERSION_CONFIG_API = "/api/versionConfig/get";
    private static final String VERSION_CONFIG_API_PARAM = "versionCode=0";
    /**
     * Static variable so the state is shared by all module instances
     */
    private static UpdateModuleState mState = UpdateModuleState.INIT;
    /**
     * Per-app preferences named appId + "_update_record_" hold the last check time, the day's
     * count, the limit, the interval in milliseconds and the saved state name.
     */
    private final SharedPreferences mSharedPreferences;
    /**
     * Cleared by downloadAndInstall on entry and set back only after a failed install, so after a
     * success this instance never downloads again.
     */
    private final AtomicBoolean canDownload = new AtomicBoolean(true);
    /**
     * Held from the start of an info fetch until its callback ends, so repeated runUpdateModule
     * calls during a fetch return at once.
     */
    private final AtomicBoolean canCheck = new AtomicBoolean(true);
    /**
     * Set only when a newer version is found; applyUpdate and onActivityDestroy read it after
     * DOWNLOAD_SUCCESS.
     */
    private PkgInfo mPkgInfo;

    /**
     * initialize
     *
     * @param name name of the module
     */
    public UpdateModule(String name) {
        super(name);
        // Mode 0 is Context.MODE_PRIVATE.
        mSharedPreferences = mAppInstance.getContext().getSharedPreferences(getAppId() + "_update_record_", 0);
    }

    /**
     * Decides and records in one step whether a throttled check may run. With the defaults, a last
     * check at 10:00 with count 2 is refused at 10:20, since only 20 of 30 minutes have passed,
     * and nothing is written. At 10:40 the check is allowed, and 10:40 with count 3 is stored. On
     * first use lastCheckTime is 0, so the day differs, the count resets and the interval has
     * passed.
     */
    private boolean canCheckVersion() {
        long currentTimeMillis = System.currentTimeMillis();
        // get check record from cache
        final long lastCheckTime = mSharedPreferences.getLong(LAST_CHECK_TIME_KEY, 0);
        int updateCount = mSharedPreferences.getInt(UPDATE_COUNT_KEY, 0);
        long checkIntervalMills = mSharedPreferences.getLong(UPDATE_INTERVAL_KEY, TimeUnit.MINUTES.toMillis(DEFAULT_UPDATE_INTERVAL));
        // This class never writes this key, so without a stored value the daily limit is 6.
        int checkCount = mSharedPreferences.getInt(UPDATE_COUNT_CONFIG_KEY, DEFAULT_UPDATE_COUNT);
        // if not in same day, the count should be reset
        if (TimeUtil.dayOf(currentTimeMillis) != TimeUtil.dayOf(lastCheckTime)) {
            // The reset stays local and is persisted only if this call allows a check, which then
            // stores count 1.
            updateCount = 0;
        }

        // if the interval has passed and the count is below the limit
        // allow check
        if (currentTimeMillis - lastCheckTime >= checkIntervalMills && updateCount < checkCount) {
            // Only allowed checks are counted, and the pre-increment stores the new count.
            mSharedPreferences.edit().putLong(LAST_CHECK_TIME_KEY, currentTimeMillis).putInt(UPDATE_COUNT_KEY, ++updateCount).apply();
            AscfTrace.i(TAG, "The query is allowed. The query times are as follows:" + updateCount);
            return true;
        }
        AscfTrace.i(TAG, "The time interval is less than the set value; query is not allowed. Current number of queries: " + updateCount);
        return false;
    }

    /**
     * Runs on the thread of the package info callback and blocks in installAndSaveHap;
     * compareAndSet lets only one caller through.
     */
    private void downloadAndInstall(PkgInfo pkgInfo) {
        if (!canDownload.compareAndSet(true, false)) {
            AscfTrace.d(TAG, "download thread already run in background.");
            return;
        }
        LaunchTraceUtil.recordEvent("DownloadInstallPkgUpdate");
        boolean success = PkgManager.installAndSaveHap(pkgInfo);
        // update state
        mState = success ? UpdateModuleState.DOWNLOAD_SUCCESS : UpdateModuleState.DOWNLOAD_FAILED;
        // Reopens downloads only after a failure. The new state then goes to script and
        // preferences before onDownloadOver fires the ready or failed event.
        canDownload.set(!success);
        setJSState();
        mState.saveState(mSharedPreferences);
        // after download and install, notify result to js
        onDownloadOver(success);
        AscfTrace.i(TAG, "Latest version downloaded and installed successfully.");
        LaunchTraceUtil.recordStage("DownloadInstallPkgUpdate");
    }

    private boolean hasNewVersion(PkgInfo pkgInfo) {
        // The running session's version code is the baseline; onActivityDestroy raises it after a
        // successful download.
        int currentVersionCode = AppInstanceManager.getSessionVersion();
        int newVersionCode = pkgInfo.getVersionCode();
        String pkgType = PkgManager.getPkgType(pkgInfo);
        // A debug package is never offered, whatever its version code.
        if ("debug".equals(pkgType)) {
            AscfTrace.i(TAG, "The latest version is a debug version and is not available for updates.");
            return false;
        }
        // Only a strictly higher code counts: current 105 with fetched 105 gives false, while 106
        // gives true.
        if (newVersionCode <= currentVersionCode) {
            AscfTrace.i(TAG, String.format(Locale.ROOT, "This is the latest version. Current version: %d, Latest version: %d", currentVersionCode, newVersionCode));
            return false;
        }
        AscfTrace.i(TAG, String.format(Locale.ROOT, "New version found, current version: %d, latest version: %d", currentVersionCode, newVersionCode));
        return true;
    }

    /**
     * Fetches the check interval in the background. A failure only logs and keeps the stored
     * value; a new value takes effect at the next canCheckVersion.
     */
    private void loadConfig() {
        String domain = DomainAddressHelper.getEnjoyNowAppAddress();
        if (TextUtils.isEmpty(domain)) {
            AscfTrace.e(TAG, "getInterval  error: versionUrl is null");
            return;
        }
        String url = domain + VERSION_CONFIG_API + "?" + VERSION_CONFIG_API_PARAM;
        Request request = new Request.Builder().url(url).build();
        OkHttpUtil.enqueue(request, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                AscfTrace.e(TAG, "getInterval  error", e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String data = response.body() != null ? response.body().string() : null;
                try {
                    JSONObject root = new JSONObject(data);
                    // getJSONObject throws JSONException when "data" is absent, and the catch logs
                    // it.
                    JSONObject json = root.getJSONObject("data");
                    // Server minutes become milliseconds: 60 is stored as 3,600,000, and a missing
                    // field stores the 30-minute default.
                    int newInterval = json.optInt("updateCheckInterval", DEFAULT_UPDATE_INTERVAL);
                    AscfTrace.i(TAG, "new update check interval: " + newInterval);
                    mSharedPreferences.edit().putLong(UPDATE_INTERVAL_KEY, TimeUnit.MINUTES.toMillis(newInterval)).apply();
                } catch (JSONException exception) {
                    AscfTrace.e(TAG, "JSON parsing failed.", exception);
                }
            }
        });
    }

    private void onDownloadOver(boolean success) {
        // Sends UpdateOnReady on success or UpdateOnFailed otherwise, with an empty payload and
        // keepAlive false, unlike the keepAlive true state event.
        CallbackListenerOption option = new CallbackListenerOption();
        option.setKeepAlive(false);
        AppService appService = mAppInstance.getAppService();
        appService.callJsListenerWithObject(success ? UPDATE_READY_CALLBACK_ID : UPDATE_FAILED_CALLBACK_ID, new JSONObject(), option);
    }

    /**
     * Applies its gates in order: throttled first check, then DOWNLOAD_SUCCESS, then the canCheck
     * flag. The throttle applies only when isInitUpdate is true and the state is INIT; the
     * onUpdate* methods pass false and skip it.
     */
    private void runUpdateModule(boolean isInitUpdate) {
        // when initUpdate , do check time
        if (isInitUpdate && mState.isInit() && !canCheckVersion()) {
            // A refused check still reports hasUpdate false and resets, sends and saves INIT, so
            // script gets an answer.
            onCheckOnUpdate(false);
            mState = UpdateModuleState.INIT;
            setJSState();
            mState.saveState(mSharedPreferences);
            return;
        }

        // when DOWNLOAD_SUCCESS do not check again.
        if (mState == UpdateModuleState.DOWNLOAD_SUCCESS) {
            // Once a package is installed, no further checks run until applyUpdate or the next
            // initUpdate resets the state.
            return;
        }

        // a check has already been started, do not request again.
        if (!canCheck.compareAndSet(true, false)) {
            // Another fetch is in flight.
            return;
        }

        // Each path through this callback sets canCheck back to true.
        syncPkgInfo(info -> {
            LaunchTraceUtil.recordStage("GetPkgUpdate");
            // if info null, set error state and reset check param.
            if (info == null) {
                // With no info, it reports no update and moves to CHECK_FAILED, which lets the
                // onUpdate* methods retry.
                onCheckOnUpdate(false);
                mState = UpdateModuleState.CHECK_FAILED;
                setJSState();
                mState.saveState(mSharedPreferences);
                canCheck.set(true);
                return;
            }
            // if has new version, download and install it
            boolean hasNew = hasNewVersion(info);
            onCheckOnUpdate(hasNew);
            // With no newer version the state becomes CHECK_FAILED, which lets the onUpdate*
            // listeners start another check. Otherwise CHECK_SUCCESS is set now and replaced by
            // the real result in downloadAndInstall.
            mState = hasNew ? UpdateModuleState.CHECK_SUCCESS : UpdateModuleState.CHECK_FAILED;
            setJSState();
            if (hasNew) {
                // Stored before downloading so applyUpdate can hand it to the app instance later.
                mPkgInfo = info;
                downloadAndInstall(info);
            }
            // Released only after downloadAndInstall returns, so a new check cannot start while an
            // install runs.
            canCheck.set(true);
        });
        // Runs right after the fetch starts, whatever its outcome, so the fetched interval serves
        // the next throttle decision.
        loadConfig();
    }

    private void setJSState() {
        // Pushes the state name to the setUpdateState listener, e.g.
        // {"CurrentState":"CHECK_FAILED"}.
        CallbackListenerOption option = new CallbackListenerOption();
        option.setKeepAlive(true);
        JSONObject params = new JSONObject();
        JsonUtil.set(params, "CurrentState", mState.name());
        mAppInstance.getAppService().callJsListenerWithObject(SET_STATE_CALLBACK_ID, params, option);
    }

    private void syncPkgInfo(IResult<PkgInfo> result) {
        // Records the start of the GetPkgUpdate trace; the matching stage is recorded in
        // runUpdateModule's callback.
        LaunchTraceUtil.recordEvent("GetPkgUpdate");
        PkgManager.getPkgInfo(mAppInstance, mAppInstance.getStartOptions(), result);
    }

    /**
     * Accept the update to install the package
     */
    @JSMethod(uiThread = false)
    public void applyUpdate() {
        // Without a completed download there is nothing to launch, so the call only logs.
        if (mState != UpdateModuleState.DOWNLOAD_SUCCESS) {
            AscfTrace.e(TAG, "try apply update when state is not DOWNLOAD_SUCCESS");
            return;
        }
        Context context = mAppInstance.getContext();
        // The dialog texts come from string resources. The positive button runs the relaunch
        // through ThreadUtil.execute, then resets the state to INIT after hotLaunchNewVersion
        // returns.
        DialogUtil.showPositiveDialog(context, context.getString(1897005470), context.getString(1897005345), (dialog, which) -> ThreadUtil.execute(() -> {
            // after positive clicked, restart the target version app
            mAppInstance.setPkgInfo(mPkgInfo);
            PkgManager.hotLaunchNewVersion(mAppInstance);
            mState = UpdateModuleState.INIT;
        }));
    }

    /**
     * Checks whether an update can be performed
     */
    @JSMethod(uiThread = false)
    public void initUpdate() {
        // A DOWNLOAD_SUCCESS left from an earlier session becomes INIT; otherwise runUpdateModule
        // would stop at once, and this instance would have no mPkgInfo for applyUpdate.
        mState = UpdateModuleState.loadState(mSharedPreferences);
        if (mState == UpdateModuleState.DOWNLOAD_SUCCESS) {
            mState = UpdateModuleState.INIT;
        }

        PrivacyManager privacyManager = mAppInstance.getPrivacyManager();
        boolean privacyAgreed = privacyManager.getState() ==
            PrivacyManager.PrivacyState.AGREED;
        PkgInfo pkgInfo = mAppInstance.getPkgInfo();
        boolean isDebug = "debug".equals(PkgManager.getPkgType(pkgInfo));
        // Without privacy agreement, a non-debug package waits: the listener runs the first check
        // on each change to AGREED and only logs other states.
        if (!privacyAgreed && !isDebug) {
            privacyManager.addStateListener(state -> {
                AscfTrace.i(TAG, "Privacy state changed to: " + state);
                if (state == PrivacyManager.PrivacyState.AGREED) {
                    runUpdateModule(true);
                } else {
                    AscfTrace.i(TAG, "Privacy state is " + state + ", not yet agreed, skipping initUpdate");
                }
            });
            return;
        }
        runUpdateModule(true);
    }

    /**
     * save the state and, after a successful download, the new version
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // After a successful download, the session version becomes the new code, so later
        // hasNewVersion calls compare against it.
        mState.saveState(mSharedPreferences);
        if (mState == UpdateModuleState.DOWNLOAD_SUCCESS) {
            AppInstanceManager.setSessionVersion(mPkgInfo.getVersionCode());
        }
    }

    /**
     * Notify JS Application of check result.
     *
     * @param hasNew whether has new version
     */
    public void onCheckOnUpdate(boolean hasNew) {
        // Sends UpdateOnCheck with {"hasUpdate": true} or false; with no app service it only logs
        // a warning.
        AppService appService = mAppInstance.getAppService();
        if (appService == null) {
            AscfTrace.w(TAG, "appService is null");
            return;
        }
        CallbackListenerOption option = new CallbackListenerOption();
        option.setKeepAlive(false);
        JSONObject data = new JSONObject();
        JsonUtil.set(data, "hasUpdate", hasNew);
        appService.callJsListenerWithObject(UPDATE_CHECK_CALLBACK_ID, data, option);
    }

    /**
     * Register the event that you want to check for updates
     */
    @JSMethod(uiThread = false)
    public void onUpdateCheck() {
        // All three onUpdate* methods share this gate. In a failed state or CHECK_SUCCESS they
        // start an unthrottled run; in any other state they do nothing.
        if (mState.isFailed() || mState == UpdateModuleState.CHECK_SUCCESS) {
            runUpdateModule(false);
        }
    }

    /**
     * Register the update failure event
     */
    @JSMethod(uiThread = false)
    public void onUpdateFailed() {
        if (mState.isFailed() || mState == UpdateModuleState.CHECK_SUCCESS) {
            runUpdateModule(false);
        }
    }

    /**
     * Register the update ready event
     */
    @JSMethod(uiThread = false)
    public void onUpdateReady() {
        if (mState.isFailed() || mState == UpdateModuleState.CHECK_SUCCESS) {
            runUpdateModule(false);
        }
    }

    /**
     * UpdateModule state
     */
    private enum UpdateModuleState {
        /**
         * initial state
         */
        @Keep INIT,
        /**
         * check success
         */
        @Keep CHECK_SUCCESS,
        /**
         * check exception
         */
        @Keep CHECK_EXCEPTION,
        /**
         * check failed
         */
        @Keep CHECK_FAILED,
        /**
         * download success
         */
        @Keep DOWNLOAD_SUCCESS,
        /**
         * download failed
         */
        @Keep DOWNLOAD_FAILED;

        /**
         * Preferences key holding the saved state's name.
         */
        private static final String UPDATE_MODULE_STATE_KEY = "UPDATE_MODULE_STATE_KEY";

        /**
         * load state from share preference
         *
         * @return state
         */
        public static UpdateModuleState loadState(SharedPreferences sharedPreferences) {
            // Falls back to INIT when nothing usable is stored.
            return readState(sharedPreferences, INIT);
        }

        /**
         * read state in cache , if absent use default
         *
         * @param sharedPreferences shared preference
         * @param defaultState      default state if absent
         * @return read state or default state
         */
        public static UpdateModuleState readState(SharedPreferences sharedPreferences, UpdateModuleState defaultState) {
            // An absent key, or a name that matches no constant, keeps the default; e.g. a stored
            // "UNKNOWN" logs the exception and returns the default.
            String key = sharedPreferences.getString(UPDATE_MODULE_STATE_KEY, null);
            if (key != null) {
                try {
                    defaultState = Enum.valueOf(UpdateModuleState.class, key);
                } catch (IllegalArgumentException e) {
                    AscfTrace.e(TAG, "get last state occur exception " + e.getMessage());
                }
            }
            return defaultState;
        }

        /**
         * is initialize state
         *
         * @return true or false
         */
        public boolean isInit() {
            return this == INIT;
        }

        /**
         * is a failed state
         *
         * @return true or false
         */
        public boolean isFailed() {
            // Only these two states count as failed; CHECK_EXCEPTION does not.
            return this == DOWNLOAD_FAILED || this == CHECK_FAILED;
        }

        public void saveState(SharedPreferences sharedPreferences) {
            // Stores name() as a string that readState turns back with Enum.valueOf; apply writes
            // asynchronously.
            sharedPreferences.edit().putString(UPDATE_MODULE_STATE_KEY, name()).apply();
        }
    }
}
