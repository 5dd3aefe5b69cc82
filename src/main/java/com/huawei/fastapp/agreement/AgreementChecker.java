/*
 * Decides what the agreement flow must do for the current account and reports it through
 * AgreementCallback. getAgreementStatus compares the stored agreement version, service country and
 * user hash with the current ones and yields a block reason. checkAgreementStatus then routes that
 * reason to the China or overseas branch by product locale. Those branches either answer at once
 * or call queryAgreementVersion or queryUserSignStatus. These skip the server when
 * shouldQueryVersion finds the cache fresh; otherwise they query asynchronously and map the
 * returned code through handleResultCode to an AgreementAction. ProtocolStorage holds the shared
 * state: saved version, user, request time and report-fail time.
 */
package com.huawei.fastapp.agreement;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AccountInfo;
import com.huawei.fastapp.AccountInfo2;
import com.huawei.fastapp.RunModeManager2;
import com.huawei.fastapp.app.utils.AccountUtils;
import com.huawei.fastapp.AgreementInfo2;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.AgreementUtils2;
import com.huawei.fastapp.AgreementVersionQuery;
import com.huawei.fastapp.FastAppConfig;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.HomeCountryUtils;
import com.huawei.fastapp.LauncherStateListener;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.app.management.bean.SupportCountry;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Locale;

public class AgreementChecker {
    public static final String TAG = "AgreementChecker";

    /**
     * 12 hours in milliseconds (12 × 3,600,000); handleReportNeeded waits this long after a failed
     * report before reporting again.
     */
    public static final int HALF_DAY_MILLIS = 43200000;

    /**
     * 24 hours in milliseconds; shouldQueryVersion treats a last request older than this as stale.
     */
    public static final int ONE_DAY_MILLIS = 86400000;

    /**
     * Returns the first reason that blocks agreement, checking in this order: stored agreement
     * version, supported country, country change, overseas login, then how the stored user hash
     * relates to the current one. Both country values are uppercased with Locale.ENGLISH so the
     * comparison does not depend on the device locale.
     */
    public static AgreementCallback.AgreementBlockReason getAgreementStatus(Context context) {
        // A version string from app resources; any difference from the stored version, including
        // no stored version at all, returns NOT_AGREE_PROTOCOL before any account data is read.
        String programVersion = context.getResources().getString(1897005256);
        String savedVersion = ProtocolStorage.getAgreementVersion(context);
        if (!TextUtils.equals(savedVersion, programVersion)) {
            return AgreementCallback.AgreementBlockReason.NOT_AGREE_PROTOCOL;
        }

        FastAppConfigHolder fastAppConfig = FastAppConfigHolder.INSTANCE;
        String productCountry = fastAppConfig.getLocale();
        String oldServiceCountry = AgreementUtils.getSavedServiceCountry();
        String newServiceCountry = AccountInfo2.getInstance().getHomeCountry();
        String oldUsr = ProtocolStorage.getServiceUser(context);
        String newUsr = AccountInfo2.getInstance().getOpenIdHash();
        String oldCountry = oldServiceCountry;
        // With a zh-CN product locale and no saved service country, the old country is taken as
        // CN, so a first run in China is compared as if CN had been saved.
        if ("zh-CN".equalsIgnoreCase(productCountry) && TextUtils.isEmpty(oldServiceCountry)) {
            oldCountry = "CN";
        }
        String oldCountryUp = oldCountry == null ? null : oldCountry.toUpperCase(Locale.ENGLISH);
        String newCountry = newServiceCountry;
        // The account's home country wins; only when it is empty does the device-derived home
        // country stand in.
        if (TextUtils.isEmpty(newServiceCountry)) {
            newCountry = HomeCountryUtils.getHomeCountry(context);
        }

        String newCountryUp = newCountry == null ? null : newCountry.toUpperCase(Locale.ENGLISH);
        new StringBuilder().append("checkServiceCountryEqual   productCountry:").append(productCountry)
            .append("   oldServiceCountry:").append(oldServiceCountry).append("   newServiceCountry:").append(newServiceCountry)
            .append("   oldUsr:").append(oldUsr).append("  newUsr:").append(newUsr);

        SupportCountry supportCountry = new SupportCountry(context);
        // An unsupported new country wins over any change. A change is only reported when an old
        // country is known: old CN and new DE gives SERVICE_COUNTRY_CHANGE, while an unknown old
        // country passes on.
        if (!supportCountry.getCountryList().contains(newCountryUp)) {
            return AgreementCallback.AgreementBlockReason.SERVICE_COUNTRY_NOT_SUPPORT;
        } else if (oldCountryUp != null && !TextUtils.equals(oldCountryUp, newCountryUp)) {
            return AgreementCallback.AgreementBlockReason.SERVICE_COUNTRY_CHANGE;
        } else {
            // Outside zh-CN, an empty account home country means no account, even if the device
            // country was in the supported list.
            if (!"zh-CN".equalsIgnoreCase(productCountry) && TextUtils.isEmpty(newServiceCountry)) {
                return AgreementCallback.AgreementBlockReason.NOT_LOGIN_OVERSEA;
            } else {
                // Both hashes set and equal gives USER_LOGGED; both empty gives NOT_LOGIN; only
                // the old one empty gives VISITOR_USER; only the new one empty gives USER_LOGOUT.
                // Both set but different falls through to USER_CHANGE, e.g. stored a1 and current
                // b2.
                if (!TextUtils.isEmpty(oldUsr) && !TextUtils.isEmpty(newUsr)) {
                    if (TextUtils.equals(oldUsr, newUsr)) {
                        return AgreementCallback.AgreementBlockReason.USER_LOGGED;
                    }
                } else {
                    if (TextUtils.isEmpty(oldUsr) && TextUtils.isEmpty(newUsr)) {
                        return AgreementCallback.AgreementBlockReason.NOT_LOGIN;
                    }
                    if (TextUtils.isEmpty(oldUsr)) {
                        return AgreementCallback.AgreementBlockReason.VISITOR_USER;
                    }
                    if (TextUtils.isEmpty(newUsr)) {
                        return AgreementCallback.AgreementBlockReason.USER_LOGOUT;
                    }
                }

                return AgreementCallback.AgreementBlockReason.USER_CHANGE;
            }
        }
    }

    /**
     * Refreshes the login flag and stores the account home country before routing, so later steps
     * see current values; the branch is chosen by product locale, not by the account country.
     */
    public static void checkAgreementStatus(AgreementCallback.AgreementBlockReason blockReason, AgreementCallback callback) {
        FastLogUtils.iF(TAG, "checkAgreementStatus, preCheckStatus: " + blockReason);
        AgreementMgr.instance.updateLoginFlag();
        ProtocolStorage.setCountryCode(AccountInfo2.getInstance().getHomeCountry());
        if ("zh-CN".equalsIgnoreCase(FastAppConfigHolder.INSTANCE.getLocale())) {
            checkChinaRegion(blockReason, callback);
        } else {
            checkOverseasRegion(blockReason, callback);
        }
    }

    /**
     * China branch: trial mode answers at once, and NOT_LOGIN and USER_LOGOUT get a throttled
     * version query. VISITOR_USER and USER_CHANGE always query. USER_LOGGED either reports a
     * pending sign record or runs a throttled sign-status query, unless the account grew out of
     * child status, which forces a query as CHILD_GROW_UP. Any other reason shows the protocol.
     */
    public static void checkChinaRegion(AgreementCallback.AgreementBlockReason blockReason, AgreementCallback callback) {
        Context appContext = ApplicationWrapper.d().b();
        AccountInfo accountInfo = new AccountInfo();
        String homeCountry = AccountInfo2.getInstance().getHomeCountry();

        // An empty account home country defaults to CN here, unlike the overseas branch.
        accountInfo.setCountry(TextUtils.isEmpty(homeCountry) ? "CN" : homeCountry);
        accountInfo.setUserHash(AccountInfo2.getInstance().getOpenIdHash());
        if (RunModeManager2.getInstance().isTrialMode(appContext)) {
            callback.onAgreementAction(AgreementCallback.AgreementAction.TRIAL_MODE, accountInfo);
        } else if (blockReason != AgreementCallback.AgreementBlockReason.NOT_LOGIN
            && blockReason != AgreementCallback.AgreementBlockReason.USER_LOGOUT) {
            if (blockReason == AgreementCallback.AgreementBlockReason.USER_LOGGED && isGrowUp(appContext)) {
                queryUserSignStatus(AgreementCallback.AgreementBlockReason.CHILD_GROW_UP, accountInfo, true, callback);
            } else if (blockReason == AgreementCallback.AgreementBlockReason.VISITOR_USER) {
                queryAgreementVersion(blockReason, accountInfo, true, callback);
            } else if (blockReason == AgreementCallback.AgreementBlockReason.USER_LOGGED) {
                if (ProtocolStorage.isNeedReport()) {
                    FastLogUtils.iF(TAG, "need report");
                    handleReportNeeded(accountInfo, callback);
                } else {
                    queryUserSignStatus(blockReason, accountInfo, false, callback);
                }
            } else if (blockReason == AgreementCallback.AgreementBlockReason.USER_CHANGE) {
                // Cached agreement data is cleared before the forced query so the new user's
                // result is not mixed with the previous user's.
                AgreementUtils.clearCache();
                queryUserSignStatus(blockReason, accountInfo, true, callback);
            } else {
                callback.onAgreementAction(AgreementCallback.AgreementAction.SHOW_PROTOCOL, accountInfo);
            }
        } else {
            queryAgreementVersion(blockReason, accountInfo, false, callback);
        }
    }

    /**
     * Overseas branch: no trial-mode check and no country default. Only VISITOR_USER and
     * USER_LOGGED reach the server; every other reason, NOT_LOGIN and USER_LOGOUT included, shows
     * the protocol directly.
     */
    public static void checkOverseasRegion(AgreementCallback.AgreementBlockReason blockReason, AgreementCallback callback) {
        Context appContext = ApplicationWrapper.d().b();
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setCountry(AccountInfo2.getInstance().getHomeCountry());
        accountInfo.setUserHash(AccountInfo2.getInstance().getOpenIdHash());
        if (blockReason == AgreementCallback.AgreementBlockReason.VISITOR_USER) {
            queryAgreementVersion(blockReason, accountInfo, true, callback);
        } else if (blockReason == AgreementCallback.AgreementBlockReason.USER_LOGGED) {
            if (ProtocolStorage.isNeedReport()) {
                FastLogUtils.iF(TAG, "need report");
                handleReportNeeded(accountInfo, callback);
            } else {
                // The query is forced only when isGrowUp holds; otherwise shouldQueryVersion may
                // skip it and answer AGREE.
                queryUserSignStatus(blockReason, accountInfo, isGrowUp(appContext), callback);
            }
        } else {
            if (blockReason == AgreementCallback.AgreementBlockReason.USER_CHANGE) {
                AgreementUtils.clearCache();
            }

            callback.onAgreementAction(AgreementCallback.AgreementAction.SHOW_PROTOCOL, accountInfo);
        }
    }

    /**
     * True only when the config reports China, a child flag other than empty or 0 is stored, and
     * the current account is no longer a child account.
     */
    public static boolean isGrowUp(Context appContext) {
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return false;
        }
        String childAccountFlag = ProtocolStorage.getChildAccount(appContext);
        if (TextUtils.isEmpty(childAccountFlag) || TextUtils.equals("0", childAccountFlag)) {
            return false;
        }

        boolean isMinor = new AccountUtils(appContext).isChildAccount();
        boolean isGrowUp = !isMinor;
        FastLogUtils.iF(TAG, "isGrowUp: " + isGrowUp);
        return isGrowUp;
    }

    /**
     * With no recorded request time (0), a query is needed when no privacy version is cached for
     * the country, or when the cached title differs from the local version. Otherwise a query is
     * needed once more than a day has passed. The gap is taken as an absolute value, so a clock
     * set back also counts; a request 25 hours ago gives 90,000,000 > 86,400,000 and returns true.
     */
    public static boolean shouldQueryVersion(Context context, String countryCode) {
        long timeGap = ProtocolStorage.getRequestTime();
        if (timeGap == 0) {
            String privacyCacheCode = AgreementUtils2.buildCacheKey("cache_privacy_version_", countryCode);
            if (ProtocolStorage.hasKey(privacyCacheCode)) {
                String privacyContent = ProtocolStorage.getString(context, privacyCacheCode);
                AgreementInfo2 versionInfo = AgreementUtils2.parseVersionInfo(privacyContent);
                String currentVersionTitle = AgreementUtils2.getLocalVersion();
                return !currentVersionTitle.equals(versionInfo.getTitle());
            } else {
                return true;
            }
        } else {
            long timeDis = Math.abs(System.currentTimeMillis() - timeGap);
            return timeDis > ONE_DAY_MILLIS;
        }
    }

    /**
     * Turns a server result code into an AgreementAction. The AccountInfo passed on is built
     * afresh from the current account plus both agreement infos and the code, not taken from the
     * caller. Codes 0 and 7 accept, 2 shows the protocol, 3 shows the child grow-up protocol, 4 to
     * 6 show the change notice, and every other code is CHECK_ERROR.
     */
    public static void handleResultCode(int resultCode, AgreementInfo2 privateAgreementInfo, AgreementInfo2 serviceAgreementInfo, AgreementCallback.AgreementBlockReason blockReason, AgreementCallback callback) {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setUserHash(AccountInfo2.getInstance().getOpenIdHash());
        accountInfo.setCountry(AccountInfo2.getInstance().getHomeCountry());
        accountInfo.setPrivacyInfo(privateAgreementInfo);
        accountInfo.setTermInfo(serviceAgreementInfo);
        accountInfo.setResultCode(resultCode);
        switch (resultCode) {
            case 0:
                // VISITOR_USER also reports and caches the sign record; USER_CHANGE and
                // CHILD_GROW_UP only cache it; any other reason gets plain AGREE.
                if (blockReason == AgreementCallback.AgreementBlockReason.VISITOR_USER) {
                    callback.onAgreementAction(AgreementCallback.AgreementAction.AGREE_REPORT_AND_CACHE_SIGN_RECORD, accountInfo);
                } else if (blockReason != AgreementCallback.AgreementBlockReason.USER_CHANGE && blockReason != AgreementCallback.AgreementBlockReason.CHILD_GROW_UP) {
                    callback.onAgreementAction(AgreementCallback.AgreementAction.AGREE, accountInfo);
                } else {
                    callback.onAgreementAction(AgreementCallback.AgreementAction.AGREE_CACHE_SIGN_RECORD, accountInfo);
                }
                break;
            // The default label sits among the cases but only applies to codes without their own
            // case, such as 1 or a negative code.
            default:
                callback.onAgreementAction(AgreementCallback.AgreementAction.CHECK_ERROR, accountInfo);
                break;
            case 2:
                callback.onAgreementAction(AgreementCallback.AgreementAction.SHOW_PROTOCOL, accountInfo);
                break;
            case 3:
                callback.onAgreementAction(AgreementCallback.AgreementAction.SHOW_PROTOCOL_CHILD_GROW_UP, accountInfo);
                break;
            case 4:
            case 5:
            case 6:
                // After a user change the full protocol is shown instead of the change notice.
                if (blockReason == AgreementCallback.AgreementBlockReason.USER_CHANGE) {
                    callback.onAgreementAction(AgreementCallback.AgreementAction.SHOW_PROTOCOL, accountInfo);
                } else {
                    callback.onAgreementAction(AgreementCallback.AgreementAction.SHOW_PROTOCOL_CHANGE, accountInfo);
                }
                break;
            case 7:
                if (blockReason == AgreementCallback.AgreementBlockReason.VISITOR_USER) {
                    callback.onAgreementAction(AgreementCallback.AgreementAction.AGREE_REPORT_AND_CACHE_SIGN_RECORD, accountInfo);
                } else {
                    callback.onAgreementAction(AgreementCallback.AgreementAction.AGREE_CACHE_VERSION, accountInfo);
                }
        }

    }

    /**
     * An unforced call answers AGREE at once with the given accountInfo when shouldQueryVersion
     * says the cache is still fresh. Otherwise the version query runs and its listener hands the
     * code to dispatchResult.
     */
    public static void queryAgreementVersion(AgreementCallback.AgreementBlockReason blockReason, AccountInfo accountInfo, boolean forceQuery, final AgreementCallback callback) {
        Context appContext = ApplicationWrapper.d().b();
        String homeCountry = accountInfo.getCountry();
        if (!forceQuery && !shouldQueryVersion(appContext, homeCountry)) {
            callback.onAgreementAction(AgreementCallback.AgreementAction.AGREE, accountInfo);
        } else {
            new AgreementVersionQuery().queryVersion(ApplicationWrapper.d().b(), homeCountry, new LauncherStateListener() {
                @Override
                public void onStateChanged(int code, AgreementInfo2 privacyVersion, AgreementInfo2 termVersion, String msg) {
                    FastLogUtils.iF(TAG, "queryAgreementVersion onCheckResult code: " + code + ", msg:" + msg + ", privacyVersion: " + privacyVersion.getLink() + ", termVersion: " + termVersion.getLink());
                    AgreementChecker.dispatchResult(code, privacyVersion, termVersion, blockReason, callback);
                }
            });
        }

    }

    /**
     * Same gating as queryAgreementVersion, but the sign status comes from the same-named checker
     * class in the parent package; it is written fully qualified because its simple name clashes
     * with this class.
     */
    public static void queryUserSignStatus(AgreementCallback.AgreementBlockReason blockReason, AccountInfo accountInfo, boolean forceQuery, final AgreementCallback callback) {
        Context appContext = ApplicationWrapper.d().b();
        String homeCountry = accountInfo.getCountry();
        if (!forceQuery && !shouldQueryVersion(appContext, homeCountry)) {
            callback.onAgreementAction(AgreementCallback.AgreementAction.AGREE, accountInfo);
        } else {
            new com.huawei.fastapp.AgreementChecker().checkUserAgreement(appContext, homeCountry, new LauncherStateListener() {
                @Override
                public void onStateChanged(int code, AgreementInfo2 privacyVersion, AgreementInfo2 termVersion, String msg) {
                    FastLogUtils.iF(TAG, "queryUserSignStatus onCheckResult code: " + code + ", msg:" + msg + ", privacyVersion: " + privacyVersion.getLink() + ", termVersion: " + termVersion.getLink());
                    AgreementChecker.dispatchResult(code, privacyVersion, termVersion, blockReason, callback);
                }
            });
        }

    }

    /**
     * Skips reporting for 12 hours after a failure and answers AGREE; a failure 3 hours ago gives
     * 10,800,000 < 43,200,000. Past that window the record goes to reportAgreementQuietly, and
     * AGREE_REPORT_SIGN_RECORD is sent as soon as that call returns.
     */
    public static void handleReportNeeded(AccountInfo accountInfo, AgreementCallback callback) {
        long reportFailTime = ProtocolStorage.getReportFailTime();
        long timeDis = Math.abs(System.currentTimeMillis() - reportFailTime);
        if (timeDis < HALF_DAY_MILLIS) {
            callback.onAgreementAction(AgreementCallback.AgreementAction.AGREE, accountInfo);
        } else {
            AgreementMgr.instance.reportAgreementQuietly(accountInfo);
            callback.onAgreementAction(AgreementCallback.AgreementAction.AGREE_REPORT_SIGN_RECORD, accountInfo);
        }

    }

    /**
     * Shared entry point for both query listeners; it only forwards to handleResultCode.
     */
    public static void dispatchResult(int code, AgreementInfo2 privacyVersion, AgreementInfo2 termVersion, AgreementCallback.AgreementBlockReason blockReason, AgreementCallback callback) {
        handleResultCode(code, privacyVersion, termVersion, blockReason, callback);
    }
}
