/*
 * Coordinates a user's ad-consent state for one app package: it fetches the provider config from
 * the server, caches it locally, records the user's choice and keeps that choice in step with the
 * server. requestConsentUpdate sends a config request whose result goes to handleConfigResult,
 * which validates the providers, stores them in the cached ConsentSpCache and then either resets
 * consent or starts a server sync. setConsentStatus and server sync replies both pass through
 * updateConsentStatus, which writes the status and consented providers in the background. All
 * stored data is keyed by fastAppPackage, so setAppInfo should be called before the other methods.
 * Listener callbacks are posted to the main thread, except the under-age failure in
 * requestConsentUpdate.
 */
package com.huawei.hms.ads.consent.inter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.ads.consent.AppExecutor;
import com.huawei.hms.ads.consent.ConsentConfigClient;
import com.huawei.hms.ads.consent.ConsentDatabase;
import com.huawei.hms.ads.consent.ConsentEventReporter;
import com.huawei.hms.ads.consent.ConsentReporter;
import com.huawei.hms.ads.consent.ConsentSyncClient;
import com.huawei.hms.ads.consent.ConsentSyncClientImpl;
import com.huawei.hms.ads.consent.ConsentTimeUtil;
import com.huawei.hms.ads.consent.JsonUtils;
import com.huawei.hms.ads.consent.MainThreadRunner;
import com.huawei.hms.ads.consent.ProviderTextUtil;
import com.huawei.hms.ads.consent.TestDeviceIdCodec;
import com.huawei.hms.ads.consent.annotations.OuterVisible;
import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.bean.App;
import com.huawei.hms.ads.consent.bean.ConsentSpCache;
import com.huawei.hms.ads.consent.bean.ConsentSyncRsp;
import com.huawei.hms.ads.consent.bean.network.ConsentConfigReq;
import com.huawei.hms.ads.consent.bean.network.ConsentConfigRsp;
import com.huawei.hms.ads.consent.constant.ConsentStatus;
import com.huawei.hms.ads.consent.constant.ConsentStatusSource;
import com.huawei.hms.ads.consent.constant.DebugNeedConsent;
import com.huawei.hms.ads.consent.constant.NeedConsent;
import com.huawei.openalliance.ad.ipc.CallResult;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Consent interface.
 */
@OuterVisible
public class Consent {
    private static final String TAG = "Consent";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static Consent instance;

    /**
     * Holds the application context, so the singleton does not keep an Activity alive.
     */
    private final Context context;

    /**
     * Service app package.
     */
    private String fastAppPackage;

    /**
     * Supplies the package name sent in the config request; when null, no package name is sent.
     */
    private App app;

    /**
     * Local debug flag.
     */
    private DebugNeedConsent debugNeedConsent;

    /**
     * While true, requestConsentUpdate reports the event and fails without contacting the server.
     */
    private boolean underAgeOfPromise = false;

    /**
     * Cleared once the config server reports that consent is not needed.
     */
    private boolean needConsentFlag = true;

    /**
     * Ids registered by the app; isTestDevice compares the encoded testDeviceId against them, so
     * registered ids must use that encoded form.
     */
    private List<String> testDeviceIds;

    /**
     * Test device identification.
     */
    private String testDeviceId;

    private ConsentDatabase database;

    private Consent(Context context) {
        this.context = context.getApplicationContext();
        debugNeedConsent = DebugNeedConsent.DEBUG_DISABLED;
        testDeviceIds = new ArrayList<>();
        database = ConsentDatabase.getInstance(this.context);
        // Must follow the database assignment above, because loadTestDeviceId reads from the
        // database.
        testDeviceId = loadTestDeviceId();
        fastAppPackage = "";
    }

    /**
     * get instance.
     *
     * @param context context
     * @return content's instance get.
     */
    @OuterVisible
    public static synchronized Consent getInstance(Context context) {
        // Synchronized lazy creation; a context passed on later calls is ignored.
        if (instance == null) {
            instance = new Consent(context);
        }
        return instance;
    }

    /**
     * add test device id.
     *
     * @param adTestDeviceId adTestDeviceId.
     */
    @OuterVisible
    public void addTestDeviceId(String adTestDeviceId) {
        testDeviceIds.add(adTestDeviceId);
    }

    /**
     * get npa according to server consent.
     *
     * @return npa int.
     */
    @OuterVisible
    public Integer getNpaAccordingToServerConsent() {
        // The server result is used only when both the global and the per-package sync checks say
        // we are outside sync time; if either is within it, the local status wins.
        if (!ConsentTimeUtil.isWithinSyncTime() && !database.isWithinSyncTime(fastAppPackage)) {
            Log.i(TAG, "not within consent sync time, use server consent result");
            int serverConsent = database.getServerConsent(fastAppPackage);

            // Server codes: 1 means personalized, giving 0, and 2 means non-personalized, giving
            // 1; anything else, such as the -1 from toServerStatus, gives null.
            if (serverConsent == 1) {
                return 0;
            } else if (serverConsent == 2) {
                return 1;
            } else {
                return null;
            }
        }

        Log.i(TAG, "within consent sync time, use local consent result");

        int consentStatus = database.getConsentStatus(fastAppPackage);

        // Same mapping for local status: PERSONALIZED gives 0, NON_PERSONALIZED gives 1, UNKNOWN
        // gives null.
        if (ConsentStatus.PERSONALIZED.getValue() == consentStatus) {
            return 0;
        } else if (ConsentStatus.NON_PERSONALIZED.getValue() == consentStatus) {
            return 1;
        } else {
            return null;
        }
    }

    /**
     * get test device id.
     *
     * @return testDeviceId.
     */
    @OuterVisible
    public String getTestDeviceId() {
        return testDeviceId;
    }

    /**
     * request consent update.
     *
     * @param listener ConsentUpdateListener.
     */
    @OuterVisible
    public void requestConsentUpdate(final ConsentUpdateListener listener) {
        // A null listener makes the call a silent no-op, and no request is sent.
        if (listener == null) {
            Log.w(TAG, "requestConsentUpdate, listener is null");
            return;
        }

        final ConsentReporter eventReporter = new ConsentEventReporter(context, fastAppPackage);
        final ConsentSyncClient syncClient = new ConsentSyncClientImpl(context, fastAppPackage);

        // A put failure is only logged, and the request goes ahead with empty report parameters.
        final JSONObject paramsForReport = new JSONObject();
        try {
            paramsForReport.put("fast_app_package", fastAppPackage);
        } catch (JSONException e) {
            Log.e(TAG, "params create failed");
        }

        if (underAgeOfPromise) {
            Log.i(TAG, "underAgeOfPromise");
            // This failure is delivered on the calling thread, not posted to the main thread like
            // the other listener calls.
            eventReporter.reportConfigEvent(0, 2, paramsForReport, true);
            listener.onFail("underAgeOfPromise");
            return;
        }

        ConsentConfigReq consentConfigReq = new ConsentConfigReq();
        consentConfigReq.setConsentVersion("3.4.72.300");
        // The debug flag is sent only when this device matches a registered test id and a debug
        // mode other than DEBUG_DISABLED is chosen.
        if (isTestDevice() && DebugNeedConsent.DEBUG_DISABLED != debugNeedConsent) {
            consentConfigReq.setDebugFlag(1);
            Log.i(TAG, "request is send from test device");
        }
        if (app != null) {
            consentConfigReq.setPkgName(app.getPkgname__());
        }
        new ConsentConfigClient().lookupConsentConfig(context, consentConfigReq,
            new RemoteCallResultCallback<ConsentConfigRsp>() {
                @Override
                public void onRemoteCallResult(String result, CallResult<ConsentConfigRsp> resultCallback) {
                    // The listener, reporter, parameters and sync client made above are passed on,
                    // so the whole response is handled against the package current at request
                    // time.
                    handleConfigResult(resultCallback, listener, eventReporter, paramsForReport, syncClient);
                }
            });
    }

    @OuterVisible
    public void setAppInfo(App app) {
        this.app = app;
        // A null app or an empty package name both become "", so database keys are never null.
        fastAppPackage =
            app == null || TextUtils.isEmpty(app.getPkgname__()) ? "" : app.getPkgname__();
    }

    @OuterVisible
    public void setConsentStatus(ConsentStatus consentStatus) {
        // Stamping the local change time makes handleSyncRsp skip server replies older than it;
        // outside sync time no stamp is written.
        if (ConsentTimeUtil.isWithinSyncTime()) {
            database.setConsentTimestamp(fastAppPackage, System.currentTimeMillis());
        }
        updateConsentStatus(consentStatus, ConsentStatusSource.APP);
    }

    @OuterVisible
    public void setDebugNeedConsent(DebugNeedConsent debugNeedConsent) {
        this.debugNeedConsent = debugNeedConsent;
    }

    @OuterVisible
    public void setUnderAgeOfPromise(boolean underAgeOfPromise) {
        this.underAgeOfPromise = underAgeOfPromise;
        // under age of promise status
        ConsentReporter reporter = new ConsentEventReporter(context, fastAppPackage);
        JSONObject params = new JSONObject();
        try {
            params.put("status", underAgeOfPromise);
            params.put("fast_app_package", fastAppPackage);
        } catch (JSONException e) {
            Log.e(TAG, "params create failed");
        }
        reporter.reportSettingEvent(0, 0, params);
        ConsentDatabase.getInstance(context).setUnderAgeOfPromise(underAgeOfPromise, fastAppPackage);
    }

    /**
     * Whether this device is one of the registered test devices
     *
     * @return is test device.
     */
    private boolean isTestDevice() {
        // testDeviceId is null when no raw id was stored or reading it failed, and then the device
        // is never a test device.
        boolean isTestDevice = testDeviceId != null && testDeviceIds.contains(testDeviceId);
        Log.i(TAG, "test device: " + isTestDevice);
        return isTestDevice;
    }

    private void handleSyncRsp(ConsentSyncRsp rsp) {
        if (rsp == null) {
            Log.w(TAG, "handleRsp, rsp is null");
            return;
        }
        Log.i(TAG, "handleSyncRsp.");
        ConsentDatabase database = ConsentDatabase.getInstance(context);
        // The server wins only when its timestamp is at least the stored one: stored 1000 with
        // reply 1000 is applied, while reply 900 keeps the local value. A null timestamp is never
        // applied.
        if (rsp.getTimestamp() != null && database.getConsentTimestamp(fastAppPackage) <= rsp.getTimestamp()) {
            Log.i(TAG, "update consent status according to server.");
            database.setConsentTimestamp(fastAppPackage, rsp.getTimestamp());
            database.setServerConsent(fastAppPackage, rsp.getConsentStatus());
            database.setServerAdProviderIds(fastAppPackage, rsp.getAdProviderIds());

            // Source SDK stops updateConsentStatus from reporting and syncing again, so a server
            // reply cannot start another sync.
            updateConsentStatus(convertSyncStatus(rsp), ConsentStatusSource.SDK);
        } else {
            Log.i(TAG, "sync consent to server succeed.");
        }
    }

    /**
     * Handles the consent config returned by the server and notifies the listener.
     */
    private void handleConfigResult(CallResult<ConsentConfigRsp> result, final ConsentUpdateListener listener,
        ConsentReporter reporter, JSONObject params, final ConsentSyncClient syncClient) {
        Log.i(TAG, "lookupConsentConfig result");
        // A transport failure or missing body is reported with code 1 and reason 0 before the
        // listener fails.
        if (result.getCode() != 200 || result.getData() == null) {
            reporter.reportConfigEvent(1, 0, params, needConsentFlag);
            MainThreadRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "network failed");
                    listener.onFail("network failed");
                }
            });
            return;
        }

        Log.i(TAG, "lookupConsentConfig result success");
        ConsentConfigRsp configRsp = result.getData();
        // needConsentFlag is cleared before the retcode check, using the raw server value before
        // any debug override, and it is never set back to true here.
        if (NeedConsent.NEED_CONSENT != NeedConsent.forValue(configRsp.getIsNeedConsent())) {
            needConsentFlag = false;
        }
        // A non-200 retcode fails the listener without a report event and leaves the cache
        // unchanged.
        if (200 != configRsp.getRetcode()) {
            MainThreadRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "lookupConsentConfig retCode is not 200");
                    listener.onFail("network failed");
                }
            });
            return;
        }

        final ConsentSpCache cache = loadSpCache();
        if (configRsp.getCompanies() == null || configRsp.getCompanies().size() == 0) {
            Log.e(TAG, "lookupConsentConfig companies are empty");
            reporter.reportConfigEvent(1, 3, params, needConsentFlag);
            MainThreadRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "provider is empty");
                    listener.onFail("network failed");
                }
            });
            return;
        }

        // Applies the test-device debug override before validation, so it decides which validity
        // check each provider gets.
        configRsp.setIsNeedConsent(resolveNeedConsent(configRsp.getIsNeedConsent()));
        for (AdProvider provider : configRsp.getCompanies()) {
            // Providers need full validity when consent is needed and partial validity otherwise;
            // one invalid provider fails the whole update, and nothing is saved.
            boolean isValid = NeedConsent.NEED_CONSENT == NeedConsent.forValue(configRsp.getIsNeedConsent())
                ? provider.valid() : provider.validPart();
            if (!isValid) {
                MainThreadRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "provider is invalid");
                        listener.onFail("network failed");
                    }
                });
                return;
            }
        }

        cache.setAdProviders(configRsp.getCompanies());
        cache.setNeedConsent(NeedConsent.forValue(configRsp.getIsNeedConsent()));
        // containsAll relies on AdProvider equality: if any configured provider is not in the
        // consented list, the user's choice is void, and status returns to UNKNOWN in cache and
        // database.
        if (NeedConsent.NEED_CONSENT == NeedConsent.forValue(configRsp.getIsNeedConsent())
            && !allProvidersPresent(configRsp.getCompanies(), cache.getConsentedAdProviders())) {
            Log.e(TAG, "lookupConsentConfig companies were added");
            cache.setConsentStatus(ConsentStatus.UNKNOWN);
            cache.setConsentStatusSource(ConsentStatusSource.SDK);
            database.saveConsentStatus(ConsentStatus.UNKNOWN.getValue(), fastAppPackage);
            database.saveConsentedProviders(null, fastAppPackage);
        } else {
            // When no new provider appeared, or consent is not needed, the cached status is pushed
            // to the server on the network executor and the reply goes through handleSyncRsp.
            AppExecutor.executeNetworkTask(new Runnable() {
                @Override
                public void run() {
                    // UNKNOWN maps to -1 here, so a user who never chose still triggers a sync
                    // with that value.
                    int npa = toServerStatus(cache.getConsentStatus().getValue());
                    syncClient.sync(npa, cache.getAdProviders(), new ConsentSyncCallback() {
                        @Override
                        public void onSyncResult(ConsentSyncRsp syncRsp) {
                            handleSyncRsp(syncRsp);
                        }
                    });
                }
            });
        }
        // The cache is serialized here, before localizeProviders runs on the main thread, so the
        // stored provider texts stay unlocalized.
        saveSpCache(cache);
        reporter.reportConfigEvent(0, 0, params, needConsentFlag);
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(cache.getConsentStatus(), isNeedConsent(cache.getNeedConsent()),
                    localizeProviders(cache.getAdProviders()));
            }
        });
    }

    /**
     * Stores the new consent status in the background and, for app changes, reports and syncs it.
     */
    private void updateConsentStatus(final ConsentStatus status, final ConsentStatusSource source) {
        // The reporter is bound to the package current at call time; the background task reads
        // fastAppPackage again when it runs.
        final ConsentReporter reporter = new ConsentEventReporter(context, fastAppPackage);
        AppExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ConsentSpCache cache = loadSpCache();
                database = ConsentDatabase.getInstance(context);
                database.saveConsentStatus(status.getValue(), fastAppPackage);
                // UNKNOWN clears the consented providers; any other status marks every provider in
                // the current cache as consented.
                if (status == ConsentStatus.UNKNOWN) {
                    cache.setConsentedAdProviders(new ArrayList<AdProvider>());
                    database.saveConsentedProviders(null, fastAppPackage);
                } else {
                    cache.setConsentedAdProviders(cache.getAdProviders());
                    String providers = convertProvidersToString(cache.getAdProviders());
                    database.saveConsentedProviders(providers, fastAppPackage);
                }
                cache.setConsentStatus(status);
                cache.setConsentStatusSource(source);
                // Saved before the sync below, because syncConsentToServer reloads the cache to
                // get its provider list.
                saveSpCache(cache);
                // Only app-initiated changes are reported and synced; SDK changes coming from
                // server replies stop here.
                if (ConsentStatusSource.APP == source) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("status", status.getValue());
                        params.put("fast_app_package", fastAppPackage);
                    } catch (JSONException e) {
                        Log.e(TAG, "params create failed");
                    }
                    reporter.reportConsentEvent(0, 0, params, needConsentFlag);
                    syncConsentToServer(toServerStatus(status.getValue()));
                }
            }
        });
    }

    private String convertProvidersToString(List<AdProvider> providers) {
        // Null or empty input gives null, which the database calls above also use to clear the
        // consented providers.
        if (providers == null || providers.size() == 0) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (AdProvider provider : providers) {
            // Each provider is serialized and re-parsed as a JSONObject; one that fails is logged
            // and left out of the array.
            try {
                array.put(new JSONObject(JsonUtils.toJson(provider)));
            } catch (Exception e) {
                Log.e(TAG, "convertProvidersToString, error: " + e.getClass().getSimpleName());
            }
        }
        return array.toString();
    }

    /**
     * Writes nothing and returns false when serialization produces an empty string.
     */
    private boolean saveSpCache(ConsentSpCache cache) {
        String json = JsonUtils.toJson(cache);
        if (!TextUtils.isEmpty(json)) {
            ConsentDatabase.getInstance(context).saveSpCache(json, fastAppPackage);
            return true;
        }
        return false;
    }

    private List<AdProvider> localizeProviders(List<AdProvider> providers) {
        List<AdProvider> localizedProviders = new ArrayList<>();
        // Changes the given provider objects in place and returns a new list holding those same
        // objects.
        for (AdProvider provider : providers) {
            provider.setName(ProviderTextUtil.localize(provider.getName()));
            provider.setServiceArea(ProviderTextUtil.localize(provider.getServiceArea()));
            localizedProviders.add(provider);
        }
        return localizedProviders;
    }

    private ConsentSpCache loadSpCache() {
        // With nothing stored or an unparsable value, a default cache is used: consent needed,
        // status UNKNOWN, no providers.
        ConsentSpCache cache = JsonUtils.fromJson(ConsentDatabase.getInstance(context).getSpCache(fastAppPackage),
            ConsentSpCache.class);
        if (cache == null) {
            cache = new ConsentSpCache();
        }

        return cache;
    }

    private boolean isNeedConsent(NeedConsent needConsent) {
        return NeedConsent.NEED_CONSENT == needConsent;
    }

    private void syncConsentToServer(int npa) {
        ConsentSyncClientImpl syncClient = new ConsentSyncClientImpl(context, fastAppPackage);
        syncClient.sync(npa, loadSpCache().getAdProviders(), new ConsentSyncCallback() {
            @Override
            public void onSyncResult(ConsentSyncRsp rsp) {
                handleSyncRsp(rsp);
            }
        });
    }

    /**
     * Any exception while reading the raw id gives null, as does an empty id; otherwise the
     * encoded id is returned.
     */
    private String loadTestDeviceId() {
        String deviceId = null;
        try {
            deviceId = database.getRawTestDeviceId();
        } catch (RuntimeException e) {
            Log.w(TAG, "get test id RuntimeException:" + e.getClass().getSimpleName());
        } catch (Exception e) {
            Log.w(TAG, "get test id Exception:" + e.getClass().getSimpleName());
        }
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        return TestDeviceIdCodec.encode(deviceId);
    }

    /**
     * Inverse of toServerStatus: 2 gives NON_PERSONALIZED, 1 gives PERSONALIZED, and any other
     * value or a null reply gives UNKNOWN.
     */
    private ConsentStatus convertSyncStatus(ConsentSyncRsp rsp) {
        if (rsp == null) {
            return ConsentStatus.UNKNOWN;
        } else if (rsp.getConsentStatus() == 2) {
            return ConsentStatus.NON_PERSONALIZED;
        } else if (rsp.getConsentStatus() == 1) {
            return ConsentStatus.PERSONALIZED;
        } else {
            return ConsentStatus.UNKNOWN;
        }
    }

    private int toServerStatus(int status) {
        if (status == ConsentStatus.PERSONALIZED.getValue()) {
            return 1;
        } else if (status == ConsentStatus.NON_PERSONALIZED.getValue()) {
            return 2;
        } else {
            return -1;
        }
    }

    /**
     * Only on a test device does the debug setting override the server value:
     * DEBUG_NOT_NEED_CONSENT turns a server value of NEED_CONSENT into NOT_NEED_CONSENT, and
     * DEBUG_DISABLED keeps the server value.
     */
    private int resolveNeedConsent(int needConsent) {
        if (isTestDevice()) {
            if (DebugNeedConsent.DEBUG_NEED_CONSENT == debugNeedConsent) {
                return NeedConsent.NEED_CONSENT.getValue();
            } else if (DebugNeedConsent.DEBUG_NOT_NEED_CONSENT == debugNeedConsent) {
                return NeedConsent.NOT_NEED_CONSENT.getValue();
            }
        }
        return needConsent;
    }

    /**
     * determine if all the providers are present.
     * @param companies     provider list
     * @param consentedAdProviders     consent ad provider list
     *
     * @return is all the providers are present.
     */
    private boolean allProvidersPresent(List<AdProvider> companies, List<AdProvider> consentedAdProviders) {
        // True when companies is empty; handleConfigResult rejects empty lists before calling
        // this.
        return consentedAdProviders.containsAll(companies);
    }

    /**
     * call back for sync consent
     */
    public interface ConsentSyncCallback {
        /**
         * call back for sync consent
         * @param rsp rsp from server.
         */
        void onSyncResult(ConsentSyncRsp rsp);
    }
}
