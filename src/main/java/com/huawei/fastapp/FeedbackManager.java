/*
 * Lazily created singleton that sets up a feedback and FAQ SDK when the application starts, but
 * only while AgreementUtil reports the China service country; otherwise it releases the SDK and
 * clears initSuccess. Setup creates a log directory under the app's files directory on the shared
 * executor, builds a Builder of device, locale and app-version parameters, and calls
 * SdkProblemManager init on another thread with sdkListener. That listener records initSuccess
 * from the init result and answers the SDK's "accessToken" requests itself. It forwards other
 * events to an optional FeedbackListener and reports them through BiReporter together with the
 * init time. shouldShowFeedback reads the same country check and initSuccess, and
 * resetInitStateForTag lets a matching tag force setup to run again.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.base.sim.HwSim;
import com.huawei.fastapp.log.api.FastAppLogApi;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.phoneservice.faq.base.entity.Builder;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.Sdk;
import com.huawei.phoneservice.faq.base.util.SdkListener;
import com.huawei.phoneservice.feedback.utils.SdkFeedbackProblemManager;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FeedbackManager implements ApplicationInitializer {
    private static final String LOG_TAG = "FeedbackManager";
    /**
     * Written only inside the synchronized getInstance, so at most one manager is created;
     * volatile makes the published reference visible to other threads.
     */
    private static volatile FeedbackManager instance;
    private Application application;
    private FeedbackListener listener;
    private String tag;
    /**
     * Reset on every initialize call and sent as the start time of each BiReporter event.
     */
    private long initTimeMillis;
    /**
     * Relative directory name resolved under the application's files directory; initialize
     * replaces it with FastAppLogApi.getLogDir() before setup runs.
     */
    private String logDir = "fastappEngineLog";
    /**
     * Becomes true only when onSdkInit reports result 0; it short-circuits initialize and gates
     * shouldShowFeedback.
     */
    private boolean initSuccess = false;

    /**
     * Receives the SDK callbacks except the access-token ones, which sdkListener handles itself;
     * onSdkInit is always passed on.
     */
    public interface FeedbackListener {
        boolean haveSdkErr(String code);

        void onSdkErr(String code, String msg);

        void onSdkInit(int type, int code, String msg);
    }

    public static synchronized FeedbackManager getInstance() {
        if (instance == null) {
            instance = new FeedbackManager();
        }
        return instance;
    }

    @Override
    public void initialize(@NonNull final Application application) {
        // Recorded before the country check, so reports carry the time of the latest initialize
        // call even when setup is skipped.
        initTimeMillis = System.currentTimeMillis();

        this.application = application;
        // Outside China the SDK is released and initSuccess cleared, so shouldShowFeedback returns
        // false and no directory or SDK work is started.
        if (!AgreementUtil.INSTANCE.isChinaCountry()) {
            initSuccess = false;
            SdkProblemManager.getSdk().release();
            return;
        }

        // A successful earlier init is kept; after resetInitStateForTag clears the flag, the next
        // call runs setup again.
        if (initSuccess) {
            return;
        }
        // Read on the calling thread before the runnable is queued, so mkdirs and the Builder both
        // use this value.
        logDir = FastAppLogApi.getLogDir();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The mkdirs result is only logged; initSdk runs whether or not the directory
                // could be created.
                File dir = new File(application.getFilesDir(), logDir);
                if (!dir.exists()) {
                    boolean dirRet = dir.mkdirs();
                    FastLogUtils.i(LOG_TAG, "make log path " + dirRet);
                }

                initSdk(application);
            }
        };
        // Directory creation and Builder assembly run off the calling thread.
        ExecutorHolder.getExecutor().execute(runnable);
    }

    private void initSdk(@NonNull Application application) {
        // Country and language are joined below as language-country, so a zh language with CN
        // country gives "zh-CN".
        String country = application.getResources().getConfiguration().locale.getCountry();
        String language = application.getResources().getConfiguration().locale.getLanguage();
        FeedbackConfig feedbackConfig = new FeedbackConfig();

        Builder builder = new Builder();
        String romVersion = DeviceUtils3.getOsRelease();
        String emuiVersion = DeviceUtils3.getEmuiVersion();
        // emuiVersion falls back to the ROM release when the EMUI version is empty, and shaSN
        // comes from getShaSn.
        builder.set("disableHAReport", "true")
                .set("logServerAppId", feedbackConfig.getChannelId())
                .set("logServerPath", logDir)
                .set("countryCode", HwSim.getNetworkMcc())
                .set("romVersion", romVersion)
                .set("Type", "2")
                .set("logServerPath", logDir)
                .set("channel", feedbackConfig.getProductId())
                .set("country", AgreementUtil.INSTANCE.getEffectiveCountryCode())
                .set("language", language + "-" + country)
                .set("appVersion", buildAppVersion())
                .set("model", DeviceUtils3.getModel())
                .set("emuiVersion", !TextUtils.isEmpty(emuiVersion) ? emuiVersion : romVersion)
                .set("useOldDomain", "Y")
                .set("shaSN", getShaSn(application));
        // Honor devices get the attachment option hidden in the feedback form.
        if (DeviceInfoUtil2.isHonor()) {
            builder.set("hideAddAttachment", "Y");
        }

        // SDK init and the token fetch run together on a ThreadUtils thread; syncAccessToken is
        // started right after init is called and does not wait for onSdkInit.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                SdkProblemManager.getSdk().init(application, builder, sdkListener);
                syncAccessToken(application);
            }
        });
    }

    /**
     * Created with the manager and handed to the SDK in initSdk; it reads listener and application
     * at callback time, so later setListener or clearListener calls take effect.
     */
    private SdkListener sdkListener = new SdkListener() {
        @Override
        public boolean haveSdkErr(String code) {
            FastLogUtils.iF(LOG_TAG, "haveSdkErr " + code);
            // The "accessToken" code returns true and is neither forwarded nor reported; every
            // other code is forwarded, reported as an "error" event with code -1, and answered
            // false, whatever the listener returns.
            if ("accessToken".equals(code)) {
                return true;
            }

            if (listener != null) {
                listener.haveSdkErr(code);
            }
            reportEvent(code, -1, "error");
            return false;
        }

        @Override
        public void onSdkErr(String code, String msg) {
            FastLogUtils.eF(LOG_TAG, "onSdkErr " + code);
            // An access-token error starts a fresh token fetch instead of being forwarded or
            // reported.
            if ("accessToken".equals(code)) {
                syncAccessToken(application);
                return;
            }

            if (listener != null) {
                listener.onSdkErr(code, msg);
            }
            reportEvent(code, -1, "error");
        }

        @Override
        public void onSdkInit(int i, int result, final String s) {
            // Only result 0 counts as success; any other code clears the flag, even after an
            // earlier success.
            if (result == 0) {
                initSuccess = true;
            } else {
                initSuccess = false;
            }
            FastLogUtils.iF(LOG_TAG,
                    "onSdkInit:" + ",result:" + i + ",code:" + result + ",isInitSuccess:" + initSuccess
                            + ",isH package:" + DeviceUtils3.isSpecialRegion());
            if (listener != null) {
                listener.onSdkInit(i, result, s);
            }
            // Every init callback is reported with an empty key and the init result as its code,
            // under the "success" label, including failed results.
            reportEvent("", result, "success");
        }
    };

    /**
     * In the main process (name "com.huawei.fastapp") the plain version name is returned.
     * Elsewhere the current fast app's name and package are appended, e.g. "12.0.1" with app
     * "Game" and package "com.a.b" gives "12.0.1-Game-com.a.b", capped at 64 characters.
     */
    private String buildAppVersion() {
        String appVersion = AppUtils.getVersionName(application);

        String processName = ProcessUtils.getCurrentProcessName(application);

        if ("com.huawei.fastapp".equals(ProcessUtils.getCurrentProcessName(application))) {
            return appVersion;
        }

        FastLogUtils.i(LOG_TAG, "not main process: " + processName);

        StringBuilder versionBuilder = new StringBuilder();
        versionBuilder.append(appVersion);

        final FastAppInfo3 fastAppInfo = AppContextHolder2.INSTANCE.getFastAppInfo();
        if (null != fastAppInfo) {
            versionBuilder.append("-").append(fastAppInfo.getName());
            versionBuilder.append("-").append(fastAppInfo.getPackageName());
        }

        appVersion = new String(versionBuilder.toString().getBytes(StandardCharsets.UTF_8),
                StandardCharsets.UTF_8);

        // The cap counts UTF-16 chars, so a string of 70 chars keeps its first 64.
        if (appVersion.length() > 64) {
            appVersion = appVersion.substring(0, 64);
        }

        FastLogUtils.i(LOG_TAG, "appVersion = " + appVersion);

        return appVersion;
    }

    private String getShaSn(Context ctx) {
        // When the device id string is empty a random UUID is used, so that value changes on every
        // call.
        String sha256SN = DeviceInfoUtil3.getDeviceIdString(ctx);
        if (TextUtils.isEmpty(sha256SN)) {
            sha256SN = UUID.randomUUID().toString();
        }
        return sha256SN;
    }

    public void jumpToFeedback(Activity context) {
        FastLogUtils.iF(LOG_TAG, "jumpFeedBack");
        // The display theme is applied before the feedback screen is opened.
        DisplayThemeUtil.applyTheme();
        SdkFeedbackProblemManager.getManager().gotoFeedback(context, null, -1);
    }

    public void resetInitStateForTag(String exitingTag) {
        // A null tag never matches; only the tag last passed to setTag clears initSuccess.
        if (exitingTag != null && exitingTag.equals(this.tag)) {
            this.initSuccess = false;
        }
    }

    public void clearListener() {
        this.listener = null;
    }

    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    public void setTag(String tag) {
        FastLogUtils.i(LOG_TAG, "tag:" + tag);
        this.tag = tag;
    }

    /**
     * Does nothing before initialize has stored the application; each event carries the SDK
     * version, the init time and the report time.
     */
    private void reportEvent(String sdkkey, int code, String describe) {
        long reportMillis = System.currentTimeMillis();

        if (this.application != null) {
            ReportBeans.EventInfo eventInfo = new ReportBeans.EventInfo(
                    sdkkey,
                    describe,
                    code,
                    SdkProblemManager.getSdk().getSdkVersion(),
                    initTimeMillis,
                    reportMillis
            );

            BiReporter.report(application, eventInfo);
        }
    }

    public void syncAccessToken(final Context context) {
        // No token is fetched when the FAQ SDK is absent or the app runs in trial mode.
        final Sdk sdk = FaqSdk.getSdk();
        if (sdk == null) {
            return;
        }

        if (RunModeManager2.getInstance().isTrialMode(context)) {
            return;
        }

        Task<AuthAccount> task = TaskProvider.getInstance().requestAuthAccount(context, 2, "feedback");
        task.addOnCompleteListener(new OnCompleteListener<AuthAccount>() {
            @Override
            public void onComplete(Task<AuthAccount> task) {
                // An empty token is saved when the account request fails or returns no account.
                String accessToken = "";
                if (task.isSuccessful()) {
                    AuthAccount account = task.getResult();
                    if (account != null) {
                        accessToken = account.getAccessToken();
                    }
                }
                sdk.saveSdk("accessToken", accessToken);
            }
        });
    }

    public boolean shouldShowFeedback() {
        FastLogUtils.i(LOG_TAG,
                "shouldShowFeedBack:" + ",isServiceCountryChina:" + AgreementUtil.INSTANCE.isChinaCountry() + ",isInitSuccess:" + initSuccess);
        // True only when both the China check and a successful init hold.
        if (AgreementUtil.INSTANCE.isChinaCountry() && initSuccess) {
            return true;
        }

        return false;
    }
}
