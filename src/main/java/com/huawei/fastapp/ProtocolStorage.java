/*
 * Static access to agreement and protocol records kept in MMKV. Most values live in the
 * "protocol_record" store, opened through getStore on each call; the toast and dialog prompt times
 * use a separate store. String getters go through getStringWithSpFallback. When a key has never
 * been written to MMKV, it reads the value from FastAppPreferenceManager and copies a non-empty
 * result into MMKV. Later reads then come from MMKV alone. Boolean and long values are read from
 * MMKV with no fallback.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.tencent.mmkv.MMKV;

/**
 * 协议存储管理类
 *
 */
public class ProtocolStorage {
    /**
     * Tag for the log lines written when a key falls back to preferences.
     */
    public static final String LOG_TAG = "ProtocolMmkv";
    public static final String STORE_NAME = "protocol_record";
    public static final String KEY_AGREEMENT_VERSION = "agreement_version";
    public static final String KEY_AGREEMENT_STATE = "agreement_state";
    public static final String KEY_SERVICE_COUNTRY = "agreement_service_country";
    public static final String KEY_SERVICE_TIME = "agreement_service_time";
    public static final String KEY_COUNTRY_CODE = "countryCode";
    public static final String KEY_SERVICE_USER = "agreement_service_user";
    public static final String KEY_SERVICE_USER_LOGIN = "agreement_service_user_login";
    public static final String KEY_CHILD_ACCOUNT = "agreement_child_account";
    public static final String KEY_PRIVACY_VERSION = "agreement_privacy_version";
    public static final String KEY_TERM_VERSION = "agreement_term_version";
    public static final String KEY_CLIENT_VERSION = "agreement_client_version";
    public static final String PREFIX_CACHE_PRIVACY_VERSION = "cache_privacy_version_";
    public static final String PREFIX_CACHE_TERM_VERSION = "cache_term_version_";
    public static final String KEY_REQUEST_TIME = "request_time";
    public static final String KEY_NEED_REPORT = "need_report";
    public static final String KEY_REPORT_AGREE_TIME = "report_agree_time";
    public static final String KEY_REPORT_AGREE_CLIENT_VERSION = "report_agree_client_version";
    public static final String KEY_REPORT_FAIL_TIME = "report_fail_time";
    public static final String DENY_RECORD_STORE = "agreement_deny_record";
    public static final String KEY_DIALOG_PROMPTS_TIME = "agreement_dialog_prompts_time";
    public static final String KEY_TOAST_PROMPTS_TIME = "agreement_toast_prompts_time";

    /**
     * The one string writer; getStringWithSpFallback also calls it to migrate preference values
     * into MMKV.
     */
    public static void putString(String key, String value) {
        getStore().encode(key, value);
    }

    public static String getString(Context context, String key) {
        // Uses the same name for the MMKV key and the preferences key.
        return getStringWithSpFallback(context, key, key);
    }

    public static void setAgreementVersion(String version) {
        putString(KEY_AGREEMENT_VERSION, version);
    }

    public static String getAgreementVersion(Context context) {
        return getStringWithSpFallback(context, KEY_AGREEMENT_VERSION, KEY_AGREEMENT_VERSION);
    }

    public static void setServiceCountry(String country) {
        putString(KEY_SERVICE_COUNTRY, country);
    }

    public static String getServiceCountry(Context context) {
        // The preferences key is spelled differently from the MMKV key. It must stay exactly as
        // written, or values saved under the old key will no longer migrate.
        return getStringWithSpFallback(context, KEY_SERVICE_COUNTRY, "agreenent_service_country");
    }

    public static void setCountryCode(String countryCode) {
        putString(KEY_COUNTRY_CODE, countryCode);
    }

    public static String getCountryCode(Context context) {
        return getStringWithSpFallback(context, KEY_COUNTRY_CODE, KEY_COUNTRY_CODE);
    }

    public static void setAgreementState(boolean agreed) {
        getStore().encode(KEY_AGREEMENT_STATE, agreed);
    }

    public static boolean isAgreed() {
        // The single-argument decodeBool returns false when the key is absent, so "never set" and
        // "set to false" look the same.
        return getStore().decodeBool(KEY_AGREEMENT_STATE);
    }

    public static void setServiceUser(String userAccount) {
        putString(KEY_SERVICE_USER, userAccount);
    }

    public static String getServiceUser(Context context) {
        // As with the service country, the preferences key is spelled differently from the MMKV
        // key.
        return getStringWithSpFallback(context, KEY_SERVICE_USER, "agreenent_service_user");
    }

    public static void setServiceUserLogin(boolean isUserLogin) {
        getStore().encode(KEY_SERVICE_USER_LOGIN, isUserLogin);
    }

    public static boolean isServiceUserLogin() {
        return getStore().decodeBool(KEY_SERVICE_USER_LOGIN);
    }

    public static void setServiceTime(String serviceTime) {
        putString(KEY_SERVICE_TIME, serviceTime);
    }

    public static String getServiceTime(Context context) {
        return getStringWithSpFallback(context, KEY_SERVICE_TIME, "agreenent_service_time");
    }

    public static String getChildAccount(Context context) {
        return getStringWithSpFallback(context, KEY_CHILD_ACCOUNT, KEY_CHILD_ACCOUNT);
    }

    public static void setChildAccount(String childAccount) {
        putString(KEY_CHILD_ACCOUNT, childAccount);
    }

    public static boolean hasKey(String key) {
        return getStore().contains(key);
    }

    public static void setPrivacyVersion(String privacyVersion) {
        putString(KEY_PRIVACY_VERSION, privacyVersion);
    }

    public static String getPrivacyVersion(Context context) {
        return getStringWithSpFallback(context, KEY_PRIVACY_VERSION, KEY_PRIVACY_VERSION);
    }

    public static void setTermVersion(String agreementVersion) {
        putString(KEY_TERM_VERSION, agreementVersion);
    }

    public static String getTermVersion(Context context) {
        return getStringWithSpFallback(context, KEY_TERM_VERSION, KEY_TERM_VERSION);
    }

    public static void setClientVersion(String clientVersion) {
        putString(KEY_CLIENT_VERSION, clientVersion);
    }

    public static void setRequestTime(long requestTime) {
        getStore().encode(KEY_REQUEST_TIME, requestTime);
    }

    public static long getRequestTime() {
        // Returns 0 when no request time has been stored.
        return getStore().decodeLong(KEY_REQUEST_TIME, 0L);
    }

    public static void setNeedReport(boolean needReport) {
        getStore().encode(KEY_NEED_REPORT, needReport);
    }

    public static boolean isNeedReport() {
        return getStore().decodeBool(KEY_NEED_REPORT, false);
    }

    public static void setReportFailTime(long failTime) {
        getStore().encode(KEY_REPORT_FAIL_TIME, failTime);
    }

    public static long getReportFailTime() {
        return getStore().decodeLong(KEY_REPORT_FAIL_TIME, 0L);
    }

    public static long getToastPromptsTime() {
        // Defaults to -1 rather than 0, so a caller can tell "never prompted" from a stored time.
        return getPackageStore(DENY_RECORD_STORE).getLong(KEY_TOAST_PROMPTS_TIME, -1L);
    }

    public static long getDialogPromptsTime() {
        return getPackageStore(DENY_RECORD_STORE).getLong(KEY_DIALOG_PROMPTS_TIME, -1L);
    }

    public static void setToastPromptsTime(long promptsTime) {
        getPackageStore(DENY_RECORD_STORE).encode(KEY_TOAST_PROMPTS_TIME, promptsTime);
    }

    public static void setDialogPromptsTime(long promptsTime) {
        getPackageStore(DENY_RECORD_STORE).encode(KEY_DIALOG_PROMPTS_TIME, promptsTime);
    }

    public static MMKV getStore() {
        // Opens the store by id on every call with mode flag 2. Changing the id moves every key
        // that uses the main store.
        return MMKV.mmkvWithID(STORE_NAME, 2);
    }

    /**
     * Same as getStore, but the caller chooses the store id.
     */
    public static MMKV getPackageStore(String storeName) {
        return MMKV.mmkvWithID(storeName, 2);
    }

    /**
     * Reads a string from MMKV; if the key is absent, migrates the value from shared preferences.
     */
    public static String getStringWithSpFallback(Context context, String mmkvKey, String spKey) {
        // decodeString gives null for an absent key, and TextUtils.isEmpty treats null as empty.
        String value = getStore().decodeString(mmkvKey);

        // Falls back only when the key is absent as well as empty. A stored "" is returned as is,
        // and preferences are not consulted.
        if (TextUtils.isEmpty(value) && !hasKey(mmkvKey)) {
            FastLogUtils.iF(LOG_TAG, "mmkv not contains key:" + mmkvKey);
            if (context != null) {
                value = FastAppPreferenceManager.getInstance(context).getString(spKey, "");
                // Only non-empty preference values are copied. If the preferences give "" nothing
                // is written, and the next read checks preferences again.
                if (!TextUtils.isEmpty(value)) {
                    putString(mmkvKey, value);
                }
            } else {
                // With no context, the method returns what MMKV gave, which is null here because
                // the key is absent.
                FastLogUtils.eF(LOG_TAG, "getString from sp error: context is null, key:" + mmkvKey);
            }
        }
        return value;
    }
}
