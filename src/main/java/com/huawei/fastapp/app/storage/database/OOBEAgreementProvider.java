/*
 * Receives consent results from the device setup flow through update on a single URI, and turns
 * them into stored agreement state. update picks the plain or the enhanced handler from the
 * "isEnhance" value. Both handlers first re-register an observer on the DEVICE_PROVISIONED
 * setting, then record agreement or disagreement through ProtocolStorage and AgreementUtils. Once
 * setup has finished, the observer either ends the process or fetches delta strategies and then
 * ends it. Fetching loads the strategies and, on EMUI 11 or later, schedules a periodic
 * interception job. The handlers, the observer and the request callbacks all share mContext.
 */
package com.huawei.fastapp.app.storage.database;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.fastapp.agreement.AgreementMgr;
import com.huawei.fastapp.app.interception.http.DeltaStartupStrategiesRequest;
import com.huawei.fastapp.app.interception.service.InterceptionJobSchedulerService;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.EmuiVersionUtil;
import com.huawei.fastapp.BooleanParser;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.ProtocolUtils;
import com.huawei.fastapp.DlStrategyUtil;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.SettingsCache;
import com.tencent.mmkv.MMKV;

/**
 * Provider for oobe information
 */
public class OOBEAgreementProvider extends ContentProvider {
    public static final String TAG = "OOBEAgreementProvider";
    public static final String AUTHORITY = "com.huawei.fastapp.provider.open.agreement";

    public static final String USER_AGREEMENT_PATH = "userAgreementRecord";
    public static final int MATCH_USER_AGREEMENT = 1;
    /**
     * Built once in the static block below; it maps the agreement URI to MATCH_USER_AGREEMENT and
     * any other URI to NO_MATCH.
     */
    public static final UriMatcher uriMatcher;

    /**
     * Each handler sets it from getContext() on every call, and the observer sets it only if it is
     * still null; startInterceptionJobScheduler uses it without a null check, so it must already
     * be set when strategies are requested.
     */
    public Context mContext;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // 给Uri赋予一个特征码,便于后面addURI()方法匹配,匹配码可自定义
        uriMatcher.addURI(AUTHORITY, USER_AGREEMENT_PATH, MATCH_USER_AGREEMENT);
    }

    /**
     * One-shot watcher on the DEVICE_PROVISIONED setting. The handlers register it on each update,
     * and it unregisters itself on its first change.
     */
    public final ContentObserver deviceProvisionedContentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (mContext == null) {
                FastLogUtils.iF(TAG, "onChange-> isInOOBE:null");
                mContext = getContext();
            }

            if (mContext != null) {
                boolean isInOOBE = ProtocolUtils.isDeviceNotProvisioned(mContext);
                FastLogUtils.iF(TAG, "onChange-> isInOOBE:" + isInOOBE);
                // It unregisters before acting, so later setting changes do not run this again; if
                // the device is still in setup here, observation ends until the next update call
                // registers it again.
                mContext.getContentResolver().unregisterContentObserver(this);
                if (!isInOOBE) {
                    // After setup the process is always killed: at once if the feature is disabled
                    // or the protocol was not agreed, otherwise after the strategy request
                    // finishes, because of requestDeltaStrategies(true).
                    if (FastAppConfigHolder.INSTANCE.isEnabled()) {
                        if (AgreementUtils.isProtocolNotAgreed(mContext)) {
                            FastLogUtils.iF(TAG, "not agree protocol");
                            killSelf();
                        } else {
                            requestDeltaStrategies(true);
                        }
                    } else {
                        killSelf();
                    }
                }
            }
        }
    };

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] strings, @Nullable String s,
                        @Nullable String[] strings1, @Nullable String s1) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        new StringBuilder().append(" getType   uri:").append(uri);
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        new StringBuilder().append("insert    uri:").append(uri).append("   values:").append(values);
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        new StringBuilder().append(" delete   uri:").append(uri);
        return -1;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        new StringBuilder().append("    uri:").append(uri).append("   values:").append(values);
        FastLogUtils.iF(TAG, "update ");
        // Dispatches on the URI: an unknown URI fails, the agreement URI is handled, and any other
        // match code falls through to return 1.
        int match = uriMatcher.match(uri);
        switch (match) {
            case UriMatcher.NO_MATCH:
                // The caller receives this IllegalArgumentException instead of a row count.
                throw new IllegalArgumentException("OOBE Unknown URL");
            case MATCH_USER_AGREEMENT:
                // Missing values still report 1 row, so the caller cannot tell this case from a
                // handled update.
                if (values == null) {
                    FastLogUtils.eF(TAG, "values is null");
                    return 1;
                }

                try {
                    // A missing "isEnhance" key gives null, which goes to BooleanParser.isTrue
                    // like any other value; if it is not true, the plain handler runs.
                    Boolean isEnhance = values.getAsBoolean("isEnhance");
                    FastLogUtils.iF(TAG, "update ,isEnhance:" + isEnhance);
                    if (BooleanParser.isTrue(isEnhance)) {
                        handleOobeEnhanceAgreement(uri, values, selection, selectionArgs);
                    } else {
                        handleOobeAgreement(uri, values, selection, selectionArgs);
                    }
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "update exception:");
                }
                break;
            default:
                break;
        }
        return 1;
    }

    public final void handleOobeAgreement(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        FastLogUtils.iF(TAG, "onOobeAgreement ");
        mContext = getContext();
        if (mContext == null) {
            FastLogUtils.eF(TAG, "get context is null");
            return;
        }

        // Unregistering first stops the same observer from being registered twice when update is
        // called again; it is registered for descendant URIs too.
        if (mContext.getContentResolver() != null) {
            FastLogUtils.iF(TAG, "unregister and register deviceProvisionedContentObserver");
            mContext.getContentResolver().unregisterContentObserver(deviceProvisionedContentObserver);
            mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.DEVICE_PROVISIONED), true, deviceProvisionedContentObserver);
        }

        // The observer is already registered at this point, so even a call with null values arms
        // the post-setup handling.
        if (values == null) {
            FastLogUtils.eF(TAG, "values is null");
            return;
        }

        Boolean isAgree = values.getAsBoolean("isEnable");
        FastLogUtils.iF(TAG, "onOobeAgreement ,isAgree:" + isAgree);
        // Decision table: agree during setup records agreement; agree after setup with no stored
        // agreement version records it and updates the agreed version; agree with a version
        // already stored only fetches strategies, without killing the process; anything else
        // records disagreement.
        if (BooleanParser.isTrue(isAgree)) {
            String country = values.getAsString("countryCode");
            // A null country becomes "", and this path records agreement even with an empty
            // country, whereas the enhanced path treats that as disagreement.
            if (country == null) {
                country = "";
            }
            FastLogUtils.iF(TAG, "onOobeAgreement ,isAgree:true,countryCode:" + country);
            if (ProtocolUtils.isDeviceNotProvisioned(mContext)) {
                FastLogUtils.iF(TAG, "onOobeAgreement ,isInOOBE");
                recordAgree(mContext, country);
            } else {
                FastLogUtils.iF(TAG, "onOobeAgreement ,is not In OOBE");
                if (TextUtils.isEmpty(ProtocolStorage.getAgreementVersion(mContext))) {
                    recordAgree(mContext, country);
                    AgreementMgr.instance.updateAgreedVersion();
                } else {
                    requestDeltaStrategies(false);
                }
            }
        } else {
            recordDisAgree(mContext);
        }
    }

    public final void handleOobeEnhanceAgreement(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        FastLogUtils.iF(TAG, "onOobeEnhanceAgreement ");
        mContext = getContext();
        if (mContext == null) {
            FastLogUtils.eF(TAG, "get context is null");
            return;
        }

        // Same observer re-registration as the plain handler, done before the values are checked.
        if (mContext.getContentResolver() != null) {
            FastLogUtils.iF(TAG, "unregister and register deviceProvisionedContentObserver");
            mContext.getContentResolver().unregisterContentObserver(deviceProvisionedContentObserver);
            mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.DEVICE_PROVISIONED), true, deviceProvisionedContentObserver);
        }

        if (values == null) {
            FastLogUtils.eF(TAG, "values is null");
            return;
        }

        Boolean isAgree = values.getAsBoolean("isEnable");
        String country = values.getAsString("countryCode");
        if (country == null) {
            country = "";
        }
        FastLogUtils.iF(TAG, "onOobeEnhanceAgreement ,isAgree:" + isAgree + ",countryCode:" + country);
        // The enhanced path does not check the setup state. For example, isEnable true with
        // countryCode "" leads to recordDisAgree, and so does isEnable false with "CN".
        if (!BooleanParser.isTrue(isAgree) || TextUtils.isEmpty(country)) {
            recordDisAgree(mContext);
        } else {
            recordAgree(mContext, country);
        }
    }

    /**
     * Stores time, country and versions, then the agreed state. Only "CN", in any case, gets the
     * recommend switch and personalization flags from SettingsCache, each defaulting to "true";
     * other countries get the switch cleared.
     */
    public final void recordAgree(@NonNull Context context, @NonNull String country) {
        FastLogUtils.iF(TAG, "recordAgree");
        ProtocolStorage.setServiceTime(String.valueOf(System.currentTimeMillis()));
        ProtocolStorage.setServiceCountry(country);
        ProtocolStorage.setAgreementVersion(AgreementUtils.getAgreementVersion(mContext));
        ProtocolStorage.setPrivacyVersion(AgreementUtils.getPrivacyVersion(country));
        ProtocolStorage.setTermVersion(AgreementUtils.getTermVersion(country));
        ProtocolStorage.setAgreementState(true);
        ProtocolStorage.setClientVersion(DeviceInfoUtil.getClientVersionName(context));
        // 用户同意agreement,设置增值服务默认开启，个性化广告设置默认开启
        if (!"CN".equalsIgnoreCase(country)) {
            // Outside CN, recommend_switch is written as null, and the MMKV personalization flags
            // below are left as they were.
            AgreementUtils.putSetting(context, "recommend_switch", null);
            return;
        }
        AgreementUtils.putSetting(context, "recommend_switch",
                SettingsCache.get("VALUE_ADDED_SERVICE_RECOMMEND", "true"));
        boolean personalizeAds = BooleanParser.isTrueString(SettingsCache.get("VALUE_PERSONALIZED_ADVERTISEMENT", "true"));
        // Opened in MULTI_PROCESS_MODE so other processes of the app see the same store; all three
        // keys receive the same boolean, taken from SettingsCache and defaulting to "true".
        MMKV defaultMMKV = MMKV.mmkvWithID("personalized", MMKV.MULTI_PROCESS_MODE);
        defaultMMKV.encode("personalize", personalizeAds);
        defaultMMKV.encode("hwPersonalize", personalizeAds);
        defaultMMKV.encode("thirdPersonalize", personalizeAds);
    }

    /**
     * Clears country and versions, sets the state to false and nulls recommend_switch; service
     * time and client version stay as previously stored.
     */
    public final void recordDisAgree(@NonNull Context context) {
        FastLogUtils.iF(TAG, "recordDisAgree");
        ProtocolStorage.setAgreementVersion("");
        ProtocolStorage.setServiceCountry("");
        ProtocolStorage.setAgreementVersion("");
        ProtocolStorage.setPrivacyVersion("");
        ProtocolStorage.setTermVersion("");
        ProtocolStorage.setAgreementState(false);
        AgreementUtils.putSetting(context, "recommend_switch", null);
    }

    /**
     * Ends the current process by its own pid, so no code after this call in this process can be
     * relied on to run.
     */
    public final void killSelf() {
        FastLogUtils.iF(TAG, "kill self----->");
        PackageNameUtil.killProcessByPid(Process.myPid());
    }

    /**
     * The boolean is true from the observer path and false from handleOobeAgreement. Inside the
     * callbacks, killSelf() calls the method while killSelf alone reads this flag. All three
     * outcomes load strategies, schedule the job, then optionally kill the process.
     */
    public final void requestDeltaStrategies(final boolean killSelf) {
        new DeltaStartupStrategiesRequest(mContext).requestStrategies(new BaseHttpRequest.EmptyResultCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray data) {
                super.onSuccess(data);
                // On success the returned JSON array is parsed and applied directly.
                DlStrategyUtil.parseAndSetStrategy(mContext, data);
                startInterceptionJobScheduler();
                if (killSelf) {
                    killSelf();
                }
            }

            @Override
            public void onFail(int code, String reason) {
                super.onFail(code, reason);
                new StringBuilder().append("request DeltaStartupStrategies fail: code: ").append(code)
                        .append(" reason: ").append(reason);
                // On a reported failure, strategies are loaded through
                // DlStrategyUtil.loadDLStrategyAsync instead of from a response.
                DlStrategyUtil.loadDLStrategyAsync(mContext);
                startInterceptionJobScheduler();
                if (killSelf) {
                    killSelf();
                }
            }

            @Override
            public void onHttpError(int code, @Nullable Throwable error) {
                super.onHttpError(code, error);
                new StringBuilder().append("request DeltaStartupStrategies error: code: ").append(code);
                // An HTTP error takes the same fallback as onFail, so every outcome still ends
                // with the job scheduled.
                DlStrategyUtil.loadDLStrategyAsync(mContext);
                startInterceptionJobScheduler();
                if (killSelf) {
                    killSelf();
                }
            }
        });
    }

    public final void startInterceptionJobScheduler() {
        FastLogUtils.iF(TAG, "startInterceptionJobScheduler");
        // Returns early when the service is missing or not a JobScheduler; the instanceof test is
        // false for null too.
        if (!(mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) instanceof JobScheduler)) {
            return;
        }
        // use job service only for emui 11 or later device
        if (EmuiVersionUtil.getInstance().isEmui11OrAbove()) {
            JobScheduler jobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                // cancelAll removes every job this app has scheduled, not only job 1, before the
                // new one is added.
                jobScheduler.cancelAll();
            }
            // Job id 1 runs InterceptionJobSchedulerService from this app's package.
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(mContext.getPackageName(),
                    InterceptionJobSchedulerService.class.getName()));
            // 间隔48小时执行一次
            builder.setPeriodic(2 * 24 * 60 * 60 * 1000);
            // The period set above is 2*24*60*60*1000 = 172,800,000 ms, which fits in an int; the
            // job also needs any network and charging, and setPersisted keeps it across device
            // reboots.
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setRequiresCharging(true);
            builder.setPersisted(true);
            if (jobScheduler != null) {
                jobScheduler.schedule(builder.build());
            }
        }
    }
}
