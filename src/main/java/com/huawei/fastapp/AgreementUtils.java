package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The user agreement's state as the engine and the launchers read it: agreed or not (kept by
 * ProtocolStorage), the agreed service country, and small values stored beside it.
 */
public final class AgreementUtils {
    private AgreementUtils() {
    }

    /**
     * True once the user has agreed; false while it was never stored or was revoked.
     */
    public static boolean isProtocolAgreed(Context context) {
        return ProtocolStorage.isAgreed();
    }

    public static boolean isProtocolNotAgreed(Context context) {
        return !isProtocolAgreed(context);
    }

    public static boolean isAgreed(Context context) {
        return isProtocolAgreed(context);
    }

    public static boolean hasAgreed(Context context) {
        return isProtocolAgreed(context);
    }

    public static boolean isAgreementAgreed(Context context) {
        return isProtocolAgreed(context);
    }

    public static boolean isNotAgreed(Context context) {
        return !isProtocolAgreed(context);
    }

    /**
     * Whether this build asks the user for the agreement at all (the region's agreement setting).
     */
    public static boolean isAgreementEnabled(Context context) {
        return FastAppConfigHolder.INSTANCE.isAgreementRequired();
    }

    /**
     * True while the agreement still waits for the user (not agreed yet, or revoked).
     */
    public static boolean isAgreementPending(Context context) {
        return !isProtocolAgreed(context);
    }

    /**
     * The country the agreement was signed for, from the region provider.
     */
    public static String getServiceCountry() {
        return AgreementUtil.INSTANCE.getAgreedServiceCountry();
    }

    /**
     * The service area of a country code (ISO 3166): "China" for CN, "Europe" for the European Economic Area,
     * the United Kingdom and Switzerland, "Hongkong" (the site that serves the rest) for any other code, and ""
     * for no code.
     */
    public static String getArea(String countryCode) {
        if (countryCode == null || countryCode.isEmpty()) {
            return "";
        }
        String code = countryCode.toUpperCase(Locale.ROOT);
        if ("CN".equals(code)) {
            return "China";
        }
        return EUROPE_COUNTRIES.contains(code) ? "Europe" : "Hongkong";
    }

    public static String getRegionByCountry(String countryCode) {
        return getArea(countryCode);
    }

    public static String getRegion(String countryCode) {
        return getArea(countryCode);
    }

    /**
     * The service area of the effective service country.
     */
    public static String getCurrentArea() {
        return getArea(AgreementUtil.INSTANCE.getEffectiveCountryCode());
    }

    private static final Set<String> EUROPE_COUNTRIES = new HashSet<>(Arrays.asList(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU",
        "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"));

    /**
     * The country's name in the device language, or "" for no code.
     */
    public static String getCountryName(String countryCode) {
        if (countryCode == null || countryCode.isEmpty()) {
            return "";
        }
        return new Locale("", countryCode).getDisplayCountry();
    }

    /**
     * The country of the context's locale.
     */
    public static String getLocalCountry(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    /**
     * Whether the out-of-box privacy page shows the bundled privacy statement (OobePrivacyPresenter,
     * offered in China) rather than the online one (NormalPrivacyAdapter's web view): when there is no
     * network to load the online statement.
     */
    public static boolean shouldShowPrivacyStatement(Activity activity) {
        return !NetworkSettingsUtil.isNetworkAvailable(activity);
    }

    /**
     * Whether the activity shares the screen with another (multi-window).
     */
    public static boolean isSplitMode(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }

    /**
     * Whether the activity shows on the device's main display (a foldable's primary screen) rather than on another
     * display.
     */
    public static boolean isPrimaryScreen(Activity activity) {
        return activity != null
            && activity.getWindowManager().getDefaultDisplay().getDisplayId() == android.view.Display.DEFAULT_DISPLAY;
    }

    /**
     * Keeps an accepted agreement as the OOBE's recordAgree keeps one: the sign time, the service country, the
     * signed user, the program's agreement version (AgreementChecker reads it), the signed versions of the privacy
     * statement and the terms, then the agreed state. Versions that the result does not carry are left as stored.
     */
    public static void cacheAgreementInfo(Context context, AccountInfo info) {
        if (info == null) {
            return;
        }
        long signTime = info.getSignTime() == 0L ? System.currentTimeMillis() : info.getSignTime();
        ProtocolStorage.setServiceTime(String.valueOf(signTime));
        if (info.getServiceCountry() != null && !info.getServiceCountry().isEmpty()) {
            ProtocolStorage.setServiceCountry(info.getServiceCountry());
        }
        if (info.getOpenIdHash() != null) {
            ProtocolStorage.setServiceUser(info.getOpenIdHash());
        }
        ProtocolStorage.setAgreementVersion(getAgreementVersion(context));
        AgreementInfo2 privacy = info.getPrivacyInfo() != null ? info.getPrivacyInfo() : info.getPrimaryVersionInfo();
        if (privacy != null && privacy.getVersion() != null) {
            ProtocolStorage.setPrivacyVersion(privacy.getVersion());
        }
        AgreementInfo2 terms = info.getTermsInfo() != null ? info.getTermsInfo() : info.getSecondaryVersionInfo();
        if (terms != null && terms.getVersion() != null) {
            ProtocolStorage.setTermVersion(terms.getVersion());
        }
        ProtocolStorage.setAgreementState(true);
    }

    /**
     * Keeps the account that another app names for the agreement (the engine service's terms console): its user
     * becomes the agreement's service user.
     */
    public static void saveAccountInfo(Context context, AccountInfo info) {
        if (info != null) {
            ProtocolStorage.setServiceUser(info.getUserId());
        }
    }

    /**
     * The agreement version of this program: an agreement signed under another version counts as not agreed.
     */
    public static String getAgreementVersion(Context context) {
        return context.getResources().getString(R.string.agreement_program_version);
    }

    public static String getAgreedServiceCountry() {
        return AgreementUtil.INSTANCE.getAgreedServiceCountry();
    }

    /**
     * The service country stored with the agreement; empty or null before one was signed.
     */
    public static String getServiceCountry(Context context) {
        return ProtocolStorage.getServiceCountry(context);
    }

    public static String getSavedServiceCountry() {
        return ProtocolStorage.getServiceCountry(AppContextHolder2.INSTANCE.getAppContext());
    }

    public static String getStoredValue(Context context, String key) {
        return SettingsStore.getInstance(context).getString(key, null);
    }

    public static void putStoredValue(Context context, String key, String value) {
        SettingsStore.getInstance(context).putString(key, value);
    }

    public static void putSetting(Context context, String key, String value) {
        SettingsStore.getInstance(context).putString(key, value);
    }

    public static void putValue(Context context, String key, boolean value) {
        SettingsStore.getInstance(context).putBoolean(key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return SettingsStore.getInstance(context).getBoolean(key, defValue);
    }

    /**
     * Whether the store has named a newer privacy statement or terms version (the version query's cache under
     * cache_privacy_version_/cache_term_version_ + service country) than the one the user signed; the widgets then
     * wait for the new agreement.
     */
    public static boolean isProtocolChanged(Context context) {
        String country = getServiceCountry(context);
        return isCachedVersionChanged(context, ProtocolStorage.PREFIX_CACHE_PRIVACY_VERSION, country,
            ProtocolStorage.getPrivacyVersion(context))
            || isCachedVersionChanged(context, ProtocolStorage.PREFIX_CACHE_TERM_VERSION, country,
            ProtocolStorage.getTermVersion(context));
    }

    private static boolean isCachedVersionChanged(Context context, String prefix, String country, String signedVersion) {
        String key = AgreementUtils2.buildCacheKey(prefix, country);
        if (!ProtocolStorage.hasKey(key)) {
            return false;
        }
        AgreementInfo2 newest = AgreementUtils2.parseVersionInfo(ProtocolStorage.getString(context, key));
        return newest != null && AgreementVersionQuery.isChanged(signedVersion, newest.getVersion());
    }

    /**
     * The launcher shows the agreement first while the user has not agreed.
     */
    public static boolean needShowAgreement(Context context) {
        return isProtocolNotAgreed(context);
    }

    /**
     * Opens the agreement screen with the launch that waits on it, as a third-party launch, so
     * that an accepted agreement goes on to the page the launch asked for. A launcher intent goes
     * on as the launcher shortcut, as the launcher routes it. fromConfirm marks a launch that the
     * user confirmed in the switch-to-full-mode dialog.
     */
    public static void showAgreement(Activity activity, Intent sourceIntent, boolean fromConfirm) {
        if (activity == null) {
            return;
        }
        Intent intent = sourceIntent == null ? new Intent() : new Intent(sourceIntent);
        if (intent.getAction() == null || Intent.ACTION_MAIN.equals(intent.getAction())) {
            intent.setAction("com.huawei.fastapp.app.manager.action.SHORTCUT");
        }
        intent.removeCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(activity, "com.huawei.fastapp.app.protocol.ShowProtocolActivity");
        intent.putExtra("key_third_invoke", true);
        intent.putExtra("key_from_trial_mode_dialog", fromConfirm);
        ActivityStarter.startActivity(activity, intent);
    }

    /**
     * Keeps the signed versions of the privacy statement and the terms that a check returned, without the sign
     * record (the state and the signed user stay as stored).
     */
    public static void cacheAgreementVersion(AccountInfo info) {
        if (info == null) {
            return;
        }
        AgreementInfo2 privacy = info.getPrivacyInfo() != null ? info.getPrivacyInfo() : info.getPrimaryVersionInfo();
        if (privacy != null && privacy.getVersion() != null) {
            ProtocolStorage.setPrivacyVersion(privacy.getVersion());
        }
        AgreementInfo2 terms = info.getTermsInfo() != null ? info.getTermsInfo() : info.getSecondaryVersionInfo();
        if (terms != null && terms.getVersion() != null) {
            ProtocolStorage.setTermVersion(terms.getVersion());
        }
    }

    /**
     * The sign record reached the server: nothing is left to report.
     */
    public static void clearReportRecord() {
        ProtocolStorage.setNeedReport(false);
        ProtocolStorage.setReportFailTime(0L);
    }

    /**
     * The sign record did not reach the server: it is reported again by the next check, once half a day has
     * passed since this failure (AgreementChecker.handleReportNeeded).
     */
    public static void recordReportFailure(AccountInfo info) {
        ProtocolStorage.setNeedReport(true);
        ProtocolStorage.setReportFailTime(System.currentTimeMillis());
    }

    /**
     * Forgets the sign data kept for the last user (the signed user, the signed versions and the time of the last
     * query), so that a new user's sign status is asked for afresh; the agreed state itself stays.
     */
    public static void clearCache() {
        ProtocolStorage.setServiceUser("");
        ProtocolStorage.setPrivacyVersion("");
        ProtocolStorage.setTermVersion("");
        ProtocolStorage.setRequestTime(0L);
    }

    /**
     * Asks the agreement server for the newest versions of the privacy statement and the terms in the account's
     * home country (AgreementVersionQuery) and hands the state code to the callback: 1 failed, 4/5/6 privacy,
     * terms or both changed against the versions signed here, 7 unchanged.
     */
    public static void queryAgreementStatus(Context context, ResultCallback<Integer> callback) {
        new AgreementVersionQuery().queryVersion(context, AccountInfo2.getInstance().getHomeCountry(),
            (code, privacyVersion, termVersion, message) -> callback.onResult(code));
    }

    /**
     * Writes the not-agreed state into the agreement store when it holds no state yet, so that
     * ProtocolStorage.isAgreed answers from the store before the first signing.
     */
    public static void initAgreementStore(Context context) {
        if (!ProtocolStorage.hasKey(ProtocolStorage.KEY_AGREEMENT_STATE)) {
            ProtocolStorage.setAgreementState(false);
        }
    }

    /**
     * The agreement version last cached for a country (ProtocolStorage's "cache_privacy_version_" entry, the JSON of
     * an AgreementInfo2), for a sign record when the server gave none; a version-less AgreementInfo2 when nothing
     * readable is cached.
     */
    public static AgreementInfo2 getDefaultVersionInfo(String country) {
        return getCachedVersionInfo(ProtocolStorage.PREFIX_CACHE_PRIVACY_VERSION, country);
    }

    /**
     * The privacy statement version that the version query cached for a country; empty when none is cached.
     */
    public static String getPrivacyVersion(String country) {
        String version = getDefaultVersionInfo(country).getVersion();
        return version == null ? "" : version;
    }

    /**
     * The terms version that the version query cached for a country; empty when none is cached.
     */
    public static String getTermVersion(String country) {
        String version = getCachedVersionInfo(ProtocolStorage.PREFIX_CACHE_TERM_VERSION, country).getVersion();
        return version == null ? "" : version;
    }

    private static AgreementInfo2 getCachedVersionInfo(String prefix, String country) {
        String key = AgreementUtils2.buildCacheKey(prefix, country);
        AgreementInfo2 info = null;
        if (ProtocolStorage.hasKey(key)) {
            info = AgreementUtils2.parseVersionInfo(ProtocolStorage.getString(AppContextHolder2.INSTANCE.getAppContext(), key));
        }
        return info != null ? info : new AgreementInfo2();
    }
}
