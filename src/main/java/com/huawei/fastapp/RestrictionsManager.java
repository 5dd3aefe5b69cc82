/*
 * Keeps process-wide content-restriction state: which platform source supplies age grades, the
 * effective grade id and type, and whether child or kids mode restricts everything.
 * calculateGradeInfo detects the source and gathers the platform and child-account grade triples
 * on a work thread. It merges them in applyGradeInfo under the instance lock and then persists the
 * result, and loadCachedGradeData can fill fields from that cache while a calculation is pending.
 * When no source applies, the getters return strict values in trial mode or for a region-supported
 * age range. Reports run on the callback executor, and a startup-parameter cache of country, grade
 * id and age-range flag lets callers detect changes.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * restrictions manager
 */
public class RestrictionsManager extends PlatformInfo{
    public static final String TAG = "RpkRestrictionsManager";

    /**
     * Restriction types record which source set gradeId and gradeType. Parent, app market and
     * child share the values 1 to 3 with the STATUS_ codes, so applyGradeInfo stores getCode's
     * result directly as a type.
     */
    public static final int RESTRICTION_NONE = 0;

    public static final int RESTRICTION_PARENT = 1;

    public static final int RESTRICTION_APPMARKET = 2;

    public static final int RESTRICTION_CHILD = 3;

    public static final int RESTRICTION_TRIAL = 4;

    /**
     * Status codes record the platform source found by initRestrictionsStatus, which only assigns
     * NONE, PARENT or APPMARKET; setStatus accepts any int.
     */
    public static final int STATUS_NONE = 0;

    public static final int STATUS_PARENT = 1;

    public static final int STATUS_APPMARKET = 2;

    public static final int STATUS_CHILD = 3;

    public static final int STATUS_TRIAL = 4;

    public static final int UNSET_GRADE = -1;

    public static final int DEFAULT_FLAG = 1;

    public static final int UNSET_VALUE = -1;

    public static final int NO_GRADE = -1;

    /**
     * Equals the literal 8 that getVersion returns in trial or strict mode.
     */
    public static final int GRADE_TYPE_STRICT = 8;

    public static final String STR_TRUE = "1";

    public static final String STR_FALSE = "0";

    public static final String STR_TWO = "2";

    public static final Object lock = new Object();

    /**
     * An optional sign followed by digits. The whole string must match, so "-1" passes but " 3"
     * and "3a" do not.
     */
    public static final Pattern INTEGER_PATTERN = Pattern.compile("[-+]?[0-9]+");

    /**
     * Volatile, so a thread that sees the reference from the double-checked getInstance also sees
     * a fully constructed object.
     */
    public static volatile RestrictionsManager instance;

    /**
     * Compares the "country|gradeId|flag" string saved by saveStartupParam with current state. A
     * null context, a missing or short cache, or a different country or grade id counts as
     * changed. Example: cache "DE|3|1" with country DE and gradeId 3 gives false when
     * restrictionsType is NONE; otherwise it gives true only if the age range is now "0".
     */
    public boolean isStartupParamChanged(Context context) {
        if (context == null) {
            return true;
        }
        String key = "startup_request_param_cache";
        String cacheParamStr = SettingsStore.getInstance(context).getString(key, "");
        if (TextUtils.isEmpty(cacheParamStr)) {
            return true;
        }
        // split drops trailing empty fields, so "DE|3|" yields two parts and counts as changed.
        String[] paramArray = cacheParamStr.split("\\|");
        if (paramArray.length < 3) {
            return true;
        }
        String cacheTranCode = paramArray[0];
        String tranCode = FastAppConfigHolder.INSTANCE.getEffectiveCountryCode();
        if (TextUtils.isEmpty(cacheTranCode) || !cacheTranCode.equals(tranCode)) {
            return true;
        }
        String cacheGradeId = paramArray[1];
        if (!isIntegerString(cacheGradeId) || Integer.parseInt(cacheGradeId) != gradeId) {
            return true;
        }
        String cacheChildFlag = paramArray[2];
        // Without an active restriction, the age-range flag is not compared.
        if (restrictionsType == RESTRICTION_NONE) {
            return false;
        } else {
            if (TextUtils.isEmpty(cacheChildFlag)) {
                return true;
            }
            // The flag was saved as "0" exactly when the age range was "0", so a change is
            // reported when the current age range disagrees with it.
            if (STR_FALSE.equals(cacheChildFlag)) {
                return STR_FALSE.equals(AccountInfo2.getInstance().getAgeRange()) ? false : true;
            } else {
                return STR_FALSE.equals(AccountInfo2.getInstance().getAgeRange()) ? true : false;
            }
        }
    }
    public static RestrictionsManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RestrictionsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Effective grade id and type from the source chosen by applyGradeInfo, or -1 when none
     * applies; getType and getVersion may return strict values instead.
     */
    public int gradeId = UNSET_VALUE;

    public int gradeType = UNSET_VALUE;

    /**
     * Holds "country|id|type" of the chosen source, or an empty string; persistGradeData prefixes
     * it with restrictionsType.
     */
    public String gradeInfo = "";

    /**
     * Three slots (country, grade id, grade type) read from the account cache or built by
     * refreshGradeInfo; null slots mean no child grade.
     */
    public String[] childAccountGradeInfo;

    /**
     * Same three-slot layout, filled from parent control or the app market by
     * loadRestrictionsGrade.
     */
    public String[] restrictionsGradeInfo;

    public int restrictionsType = RESTRICTION_NONE;

    public int restrictionsStatus = STATUS_NONE;

    /**
     * Set once initRestrictionsStatus or setStatus has run; until then, getCode runs detection on
     * the caller's thread.
     */
    public boolean statusInitialized = false;

    /**
     * These hold the app market and parent control version codes read by initRestrictionsStatus.
     * -1 means not yet read, and the report tasks fill them lazily.
     */
    public int contentGrade = NO_GRADE;

    public int contentGradeType = NO_GRADE;

    public boolean trialMode = false;

    public boolean restrictAll = false;

    public boolean isParentControlOpenChildMode = false;

    public boolean isKidPadOpenChildMode = false;

    /**
     * True from the start of calculateGradeInfo until its merge finishes under the instance lock.
     * While it is true, a second calculation is refused and loadCachedGradeData may fill in cached
     * values.
     */
    public volatile boolean gradeInfoLoading = false;

    public RpkRestrictionsHelper restrictionsHelper = new RpkRestrictionsHelper();

    public boolean isRestrictAll() {
        return restrictAll;
    }

    @Override
    public boolean isRestricted() {
        return isRestrictAll();
    }

    @Override
    public boolean isChildMode() {
        return isParentControlOpenChildMode || isKidPadOpenChildMode;
    }

    /**
     * Three null slots, which applyGradeInfo treats as no child grade.
     */
    public void resetChildAccountInfo() {
        childAccountGradeInfo = new String[3];
    }

    /**
     * Empty or null gives false. Digits beyond int range still match, so a following
     * Integer.parseInt would throw NumberFormatException.
     */
    public final boolean isIntegerString(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        Matcher isNum = INTEGER_PATTERN.matcher(value);
        return isNum.matches();
    }

    /**
     * Always returns an array that callers can index from 0 to 2: the split result when it has at
     * least three parts, else three nulls. Example: "DE|3|8" gives [DE, 3, 8], while "DE|3" or an
     * empty string gives [null, null, null].
     */
    public String[] splitGradeInfo(String gradeInfoString) {
        String[] gradeInfoArr = null;
        if (!TextUtils.isEmpty(gradeInfoString)) {
            gradeInfoArr = gradeInfoString.split("\\|");
            if(gradeInfoArr.length < 3){
                gradeInfoArr =  new String[3];
            }
        }else{
            gradeInfoArr =  new String[3];
        }
        return gradeInfoArr;
    }

    /**
     * report error
     */
    public void reportError(String event, String errorDesc, String exceptionMessage) {
        // Runs on the callback executor, so the caller does not wait for the version lookups or
        // the reporter.
        Runnable reportErrorTask = new Runnable() {
            @Override
            public void run() {
                ContentRestrictReporter.ContentRestrictReport bean =
                        new ContentRestrictReporter.ContentRestrictReport();
                bean.setEvent(event);
                // Each version code is read at most once while it stays -1, and the result is kept
                // in the shared field for later reports.
                if (contentGrade == UNSET_GRADE) {
                    contentGrade = restrictionsHelper.getAppMarketVersionCode(ApplicationWrapper.d().b());
                }
                bean.setAppmarketVersion(contentGrade);
                if (contentGradeType == UNSET_GRADE) {
                    contentGradeType = restrictionsHelper.getParentControlVersionCode(ApplicationWrapper.d().b());
                }
                bean.setParentControlVersion(contentGradeType);
                // The detail is a JSON string with errorDesc and, only when it is non-empty,
                // exceptionMessage.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("errorDesc", errorDesc);
                if (!TextUtils.isEmpty(exceptionMessage)) {
                    jsonObject.addProperty("exceptionMessage", exceptionMessage);
                }
                bean.setDetail(jsonObject.toString());
                ContentRestrictReporter.reportContentRestrict(bean);
            }
        };
        ExecutorHolder.getCallbackExecutor().execute(reportErrorTask);
    }

    /**
     * The restrictAll parameter shadows the field, so the caller's value decides the first branch.
     * The other branches read restrictionsType when the task runs, not when it was submitted.
     */
    public void reportOpenRpk(final boolean restrictAll, final String rpkPackageName) {
        Runnable getOpenRpkDataTask = new Runnable() {
            @Override
            public void run() {
                ContentRestrictReporter.ContentRestrictReport bean =
                        new ContentRestrictReporter.ContentRestrictReport();
                bean.setEvent("openRpk");
                if (restrictAll) {
                    bean.setRestrictType("restrictAll");
                } else if (restrictionsType == RESTRICTION_PARENT) {
                    bean.setRestrictType("parentControl");
                } else if (restrictionsType == RESTRICTION_APPMARKET) {
                    bean.setRestrictType("appmarket");
                } else if (restrictionsType == RESTRICTION_CHILD) {
                    bean.setRestrictType("childAccount");
                } else {
                    // Both NONE and TRIAL are reported as notRestricted.
                    bean.setRestrictType("notRestricted");
                }
                bean.setGradeLevel(gradeId);
                bean.setRpkPackageName(rpkPackageName);
                if (contentGrade == UNSET_GRADE) {
                    contentGrade = restrictionsHelper.getAppMarketVersionCode(ApplicationWrapper.d().b());
                }
                bean.setAppmarketVersion(contentGrade);
                if (contentGradeType == UNSET_GRADE) {
                    contentGradeType = restrictionsHelper.getParentControlVersionCode(ApplicationWrapper.d().b());
                }
                bean.setParentControlVersion(contentGradeType);
                ContentRestrictReporter.reportContentRestrict(bean);
            }
        };
        ExecutorHolder.getCallbackExecutor().execute(getOpenRpkDataTask);
    }

    /**
     * Reads the child-account triple that refreshGradeInfo stores under account_grade_cache; short
     * or empty data yields three nulls.
     */
    public final void loadCachedAccountGrade(Context context) {
        SettingsStore ss = SettingsStore.getInstance(context.getApplicationContext());
        String cacheAccountInfo = ss.getStringByProvider("account_grade_cache", "");
        childAccountGradeInfo = splitGradeInfo(cacheAccountInfo);
    }

    /**
     * Starts from three nulls, so any path that finds no usable data leaves the platform grade
     * unset for applyGradeInfo.
     */
    public final void loadRestrictionsGrade(Context context) {
        restrictionsGradeInfo = new String[3];

        // getCode may run source detection on this thread if it has not run yet.
        if (getCode(context) == STATUS_PARENT) {
            FastLogUtils.iF(TAG, "support parent control");
            if (restrictionsHelper.isMainSwitchOn(context)) {
                String infoString = restrictionsHelper.getGradeInfoFromSettingsDb(context);
                restrictionsGradeInfo = splitGradeInfo(infoString);
            } else {
                FastLogUtils.iF(TAG, "parent control main switch close");
            }

        } else if (getCode(context) == STATUS_APPMARKET) {
            FastLogUtils.iF(TAG, "support appmarket conetnt control");
            String infoString = restrictionsHelper.getGradeInfoFromAppGallery(context);
            String[] tempInfo = splitGradeInfo(infoString);
            String appgalleryCountryCode = tempInfo[0];
            String mCountryCode = FastAppConfigHolder.INSTANCE.getEffectiveCountryCode();
            // App market data is used only when its country slot matches the non-empty effective
            // service country; otherwise the nulls remain.
            if (!TextUtils.isEmpty(mCountryCode) && mCountryCode.equals(appgalleryCountryCode)) {
                restrictionsGradeInfo = tempInfo;
            } else {
                FastLogUtils.iF(TAG, "service country not equal"
                        + ", mCountryCode: " + mCountryCode + ", appgalleryCountryCode: "
                        + appgalleryCountryCode);
            }
        } else {
            FastLogUtils.iF(TAG, "not support restriction");
        }
    }

    /**
     * Passing true forces source detection again; child-mode status is fetched separately on the
     * work executor.
     */
    public void init(Context context) {
        FastLogUtils.iF(TAG, "init");
        calculateGradeInfo(context, true);
        loadChildModeStatusAsync(context);
    }

    /**
     * Parent control requires EMUI level 21 or higher, user id 0 and both helper checks. Failing
     * that, the app market is chosen if it supports content grades, else NONE.
     */
    public final void initRestrictionsStatus(Context context) {
        FastLogUtils.iF(TAG, "initRestrictionsStatus");
        if (EmuiVersionUtil.getInstance().getEmuiLevel() >= 21
                && DeviceUtil.getUserId() == 0
                && restrictionsHelper.isParentControlSupportAppRating(context)
                && restrictionsHelper.isAppGallerySupportParentControl(context)) {
            restrictionsStatus = STATUS_PARENT;
        } else if (restrictionsHelper.isAppGallerySupportContentGrade(context)) {
            restrictionsStatus = STATUS_APPMARKET;
        } else {
            restrictionsStatus = STATUS_NONE;
        }
        // Marked initialized before the version codes are read, so later getCode calls skip
        // detection.
        statusInitialized = true;
        FastLogUtils.iF(TAG, "initRestrictionsStatus end: " + restrictionsStatus);
        contentGrade = restrictionsHelper.getAppMarketVersionCode(context);
        contentGradeType = restrictionsHelper.getParentControlVersionCode(context);
    }

    /**
     * A triple counts only when both its id and type parse to at least 1. If both triples count,
     * the lower id wins and ties go to the platform: platform 3 with child 5 selects getCode's
     * value, while platform 7 with child 5 selects CHILD. The fields are then copied from the
     * chosen triple, or reset to -1 and empty.
     */
    public final void applyGradeInfo(Context context) {
        FastLogUtils.iF(TAG, "restrictionsGradeInfo: " + Arrays.toString(restrictionsGradeInfo));
        // A null platform triple is replaced so that indexes 1 and 2 are safe to read.
        if (restrictionsGradeInfo == null) {
            restrictionsGradeInfo = new String[3];
        }
        int restrictionsGradeId = UNSET_VALUE;
        int restrictionsGradeType = UNSET_VALUE;
        if (isIntegerString(restrictionsGradeInfo[1])) {
            restrictionsGradeId = Integer.parseInt(restrictionsGradeInfo[1]);
        }
        if (isIntegerString(restrictionsGradeInfo[2])) {
            restrictionsGradeType = Integer.parseInt(restrictionsGradeInfo[2]);
        }
        boolean restrictionsReal = (restrictionsGradeId >= 1) && (restrictionsGradeType >= 1) ? true : false;

        if (childAccountGradeInfo == null) {
            childAccountGradeInfo = new String[3];
        }

        int childGradeId = UNSET_VALUE;
        int childGradeType = UNSET_VALUE;

        if (isIntegerString(childAccountGradeInfo[1])) {
            childGradeId = Integer.parseInt(childAccountGradeInfo[1]);
        }
        if (isIntegerString(childAccountGradeInfo[2])) {
            childGradeType = Integer.parseInt(childAccountGradeInfo[2]);
        }
        boolean childReal = (childGradeId >= 1) && (childGradeType >= 1) ? true : false;
        if (restrictionsReal && childReal) {
            //取权限更低的
            restrictionsType = (restrictionsGradeId <= childGradeId) ? getCode(context) : RESTRICTION_CHILD;
        } else if (restrictionsReal) {
            restrictionsType = getCode(context);
        } else if (childReal) {
            restrictionsType = RESTRICTION_CHILD;
        } else {
            restrictionsType = RESTRICTION_NONE;
        }

        // The STATUS_ case labels equal RESTRICTION_PARENT, RESTRICTION_APPMARKET and
        // RESTRICTION_CHILD; TRIAL and NONE fall to default.
        switch (restrictionsType) {
            case STATUS_PARENT:
            case STATUS_APPMARKET:
                gradeId = restrictionsGradeId;
                gradeType = restrictionsGradeType;
                gradeInfo = restrictionsGradeInfo[0] + "|" + restrictionsGradeInfo[1] + "|"
                        + restrictionsGradeInfo[2];
                break;
            case STATUS_CHILD:
                gradeId = childGradeId;
                gradeType = childGradeType;
                gradeInfo = childAccountGradeInfo[0] + "|" + childAccountGradeInfo[1] + "|"
                        + childAccountGradeInfo[2];
                break;
            default:
                gradeId = UNSET_VALUE;
                gradeType = UNSET_VALUE;
                gradeInfo = "";
        }
        FastLogUtils.iF(TAG, "mRestrictionsType: " + restrictionsType + ", gradeID: "
                + gradeId + ", gradeType: " + gradeType + ", mGradeInfo: " + gradeInfo);
    }

    /**
     * Writes "type|country|id|type", which loadCachedGradeData expects as four fields. With no
     * source, gradeInfo is empty and the value becomes "0|", which splits to one field and fails
     * that length check.
     */
    public final void persistGradeData(Context context) {
        if (context == null) {
            FastLogUtils.eF(TAG, "cacheGradeData error: context null");
            return;
        }
        String data = restrictionsType + "|" + gradeInfo;
        FastAppPreferences.getInstance(context.getApplicationContext())
                .putStringByProvider("grade_data_cache", data);
    }

    /**
     * Loads the persisted cache only while a calculation is pending, or while the age range is
     * region-supported and no restriction type is set. Example: cached "1|DE|3|8" gives
     * restrictionsType 1, gradeId 3 and gradeType 8; non-numeric fields fall back to 0 and -1.
     */
    public void loadCachedGradeData(Context context) {
        Context activeCtx = context;
        boolean dataReady = !RpkRestrictionsHelper.isGradeSupportedInRegion(AccountInfo2.getInstance().getAgeRange())
                || (restrictionsType != RESTRICTION_NONE);
        if (!gradeInfoLoading && dataReady) {
            return;
        }
        Context appContext2 = activeCtx;
        if (appContext2 == null) {
            FastLogUtils.eF(TAG, "getCacheGradeData error: context null");
            return;
        }
        // Storage is read before the lock is taken, so the lock is held only for the recheck and
        // the field writes.
        String storedDataString = FastAppPreferences.getInstance(appContext2.getApplicationContext())
                .getStringByProvider("grade_data_cache", "");
        // Uses the same monitor as the merge in calculateGradeInfo, so rechecking here keeps
        // values from a calculation that finished meanwhile from being overwritten by the cache.
        synchronized (this) {
            dataReady = !RpkRestrictionsHelper.isGradeSupportedInRegion(AccountInfo2.getInstance().getAgeRange())
                    || (restrictionsType != RESTRICTION_NONE);
            if (!gradeInfoLoading && dataReady) {
                return;
            }
            FastLogUtils.iF(TAG, "getCacheGradeInfo end: " + storedDataString);
            if (!TextUtils.isEmpty(storedDataString)) {
                String[] dataArray = storedDataString.split("\\|");
                // The country field at index 1 is not used, and gradeInfo keeps its old value.
                if (dataArray.length == 4) {
                    restrictionsType = isIntegerString(dataArray[0])
                            ? Integer.parseInt(dataArray[0]) : 0;
                    gradeId = isIntegerString(dataArray[2])
                            ? Integer.parseInt(dataArray[2]) : UNSET_GRADE;
                    gradeType = //NOSONAR
                            isIntegerString(dataArray[3])
                                    ? Integer.parseInt(dataArray[3]) : UNSET_GRADE;
                } else {
                    FastLogUtils.eF(TAG, "getCacheGradeData error: data inValid");
                }
            }
        }
    }

    /**
     * Returns at once; fetchChildModeStatus runs on the work executor.
     */
    public void loadChildModeStatusAsync(Context context) {
        FastLogUtils.iF(TAG, "getChildModeStatus");
        ExecutorHolder.getWorkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                fetchChildModeStatus(context);
            }
        });
    }

    /**
     * Under parent-control status, install restriction alone sets restrictAll; otherwise child
     * mode must also be on. Kids mode is kept separately and only feeds isChildMode, isEnabled and
     * isAvailable.
     */
    public void fetchChildModeStatus(Context context) {
        if (context == null) {
            FastLogUtils.eF(TAG, "getChildModeStatus fail: context null");
            return;
        }
        boolean restrictAppInstall = restrictionsHelper.isAppInstallRestricted(context);
        isParentControlOpenChildMode = restrictionsHelper.isChildModeEnabled(context);
        if (getCode(context) == STATUS_PARENT) {
            restrictAll = restrictAppInstall;
        } else {
            restrictAll = isParentControlOpenChildMode && restrictAppInstall;
        }
        isKidPadOpenChildMode = RpkRestrictionsHelper.isKidsModeOpen(context);
        FastLogUtils.iF(TAG, "isRestrictAll: " + restrictAll + ", isParentControlOpenChildMode: "
                + isParentControlOpenChildMode + ", isKidPadOpenChildMode: " + isKidPadOpenChildMode);
    }

    /**
     * Returns at once if a calculation is already pending. Otherwise the task detects the source
     * when asked or not yet done, skips the cached child grade in trial mode and loads the
     * platform grade. It then merges and clears the flag together under the instance lock before
     * persisting.
     */
    public void calculateGradeInfo(Context context, boolean isNeedGetSupportState) {
        if (gradeInfoLoading) {
            return;
        }
        gradeInfoLoading = true;
        FastLogUtils.iF(TAG, "calculateGradeInfo, isNeedGetSupportState: " + isNeedGetSupportState);
        Context localContext = context;
        boolean isNeedGetSupportStateCpy = isNeedGetSupportState;
        ExecutorHolder.getWorkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (isNeedGetSupportStateCpy || !statusInitialized) {
                    initRestrictionsStatus(localContext);
                }
                trialMode = TrialModeChecker2.isTrialModeEnabled(localContext);
                // In trial mode the previous child triple is kept as it is; a null one becomes
                // three nulls in applyGradeInfo.
                if (!trialMode) {
                    loadCachedAccountGrade(localContext);
                }
                loadRestrictionsGrade(localContext);
                synchronized (RestrictionsManager.this) {
                    applyGradeInfo(localContext);
                    gradeInfoLoading = false;
                }
                // Persisted outside the lock, after the flag has been cleared.
                persistGradeData(localContext);
            }
        });
    }

    /**
     * True when either child mode is on or the helper accepts the account's age range for grading.
     */
    @Override
    public boolean isEnabled() {
        return isParentControlOpenChildMode
                || isKidPadOpenChildMode
                || RpkRestrictionsHelper
                .isGradeSupportedInRegion(AccountInfo2.getInstance().getAgeRange());
    }

    /**
     * Like isEnabled, but checks the age range with isValidGradeValue.
     */
    @Override
    public boolean isAvailable() {
        return isParentControlOpenChildMode
                || isKidPadOpenChildMode
                || RpkRestrictionsHelper
                .isValidGradeValue(AccountInfo2.getInstance().getAgeRange());
    }

    /**
     * With a real source (any type except NONE and TRIAL) or restrictAll, the stored gradeId is
     * returned. Otherwise trial mode or a region-supported age range gives the strict id 1;
     * anything else returns gradeId, which is -1 after a merge that found nothing.
     */
    @Override
    public int getType() {
        boolean childAccountNotSupported = (restrictionsType == RESTRICTION_NONE)
                || (restrictionsType == RESTRICTION_TRIAL);
        if (!childAccountNotSupported || isRestrictAll()) {
            return gradeId;
        }

        if (trialMode) {
            FastLogUtils.iF(TAG, "getGradeIDAsync in trial Mode: 1");
            return 1;
        } else {
            boolean strictNationCtx = RpkRestrictionsHelper.isGradeSupportedInRegion(
                    AccountInfo2.getInstance().getAgeRange());
            if (!strictNationCtx) {
                return gradeId;
            }
            FastLogUtils.iF(TAG, "getGradeIDAsync use strict level: 1");
            return 1;
        }
    }

    /**
     * Mirrors getType for the grade type, with the strict value 8 in place of 1.
     */
    @Override
    public int getVersion() {
        boolean trialFlag = (restrictionsType == RESTRICTION_NONE)
                || (restrictionsType == RESTRICTION_TRIAL);
        if (!trialFlag || isRestrictAll()) {
            return gradeType;
        }

        if (trialMode) {
            FastLogUtils.iF(TAG, "getGradeTypeAsync in trial Mode: 8");
            return 8;
        } else {
            boolean onLockRegion = RpkRestrictionsHelper.isGradeSupportedInRegion(
                    AccountInfo2.getInstance().getAgeRange());
            if (!onLockRegion) {
                return gradeType;
            }
            FastLogUtils.iF(TAG, "getGradeTypeAsync use strict level: 8");
            return 8;
        }
    }

    @Override
    public String getName() {
        return gradeInfo;
    }

    /**
     * Runs source detection lazily on the caller's thread, then returns the STATUS_ code.
     */
    @Override
    public int getCode(Context context) {
        if (!statusInitialized) {
            initRestrictionsStatus(context);
        }
        return restrictionsStatus;
    }

    /**
     * Returns the stored type when it is set (TRIAL included) or when restrictAll is true.
     * Otherwise it returns TRIAL in trial mode, CHILD (3) for a region-supported age range, and
     * NONE in all other cases.
     */
    @Override
    public int getPriority() {
        if (restrictionsType != RESTRICTION_NONE || isRestrictAll()) {
            return restrictionsType;
        }

        if (trialMode) {
            FastLogUtils.iF(TAG, "getRestrictionsTypeAsync in trial Mode: 4");
            return RESTRICTION_TRIAL;
        } else {
            boolean shouldUseChildStrictLevel = RpkRestrictionsHelper.isGradeSupportedInRegion(
                    AccountInfo2.getInstance().getAgeRange());
            if (!shouldUseChildStrictLevel) {
                return restrictionsType;
            }
            FastLogUtils.iF(TAG, "getRestrictionsTypeAsync use strict level: 3");
            return 3;
        }
    }

    /**
     * Rebuilds the child triple from the account. If the age range is not region-supported, the
     * child cache is cleared and the merge is redone only when the child source was active, which
     * drops it. Otherwise the triple comes from the account age with its country slot set to the
     * home country, and it is stored as "country|id|type" before merging and persisting.
     */
    public void refreshGradeInfo(final Context context) {
        if (context == null) {
            return;
        }
        final String regionStr = AccountInfo2.getInstance().getAgeRange();
        if (!RpkRestrictionsHelper.isGradeSupportedInRegion(regionStr)) {
            childAccountGradeInfo = new String[3];
            SettingsStore ss = SettingsStore.getInstance(context.getApplicationContext());
            ss.putStringByProvider("account_grade_cache",
                    "");
            if (restrictionsType != RESTRICTION_CHILD) {
                return;
            }
        } else {
            int age = AccountInfo2.getInstance().getAge();
            childAccountGradeInfo = ContentRestrictManager.getInstance().getRestrictInfo(context, age);
            String country = AccountInfo2.getInstance().getHomeCountry();
            // The array returned by getRestrictInfo is changed in place and indexed up to 2, so it
            // must have at least three slots.
            childAccountGradeInfo[0] = country;
            String gradeInfoString = String.format(Locale.ENGLISH, "%s|%s|%s", country,
                    childAccountGradeInfo[1], childAccountGradeInfo[2]);
            SettingsStore ss = SettingsStore.getInstance(context.getApplicationContext());
            ss.putStringByProvider("account_grade_cache",
                    gradeInfoString);
        }
        applyGradeInfo(context);
        persistGradeData(context);
    }

    /**
     * Writes the triple that isStartupParamChanged compares, with flag "0" when the age range is
     * "0" and "1" otherwise. Example: country DE, gradeId -1 and age range "2" give "DE|-1|1".
     */
    public void saveStartupParam(Context context) {
        String homeCode = FastAppConfigHolder.INSTANCE.getEffectiveCountryCode();
        int gradeId = this.gradeId;
        String disableFlag = STR_FALSE.equals(
                AccountInfo2.getInstance().getAgeRange()) ? STR_FALSE : STR_TRUE;
        String paramString = homeCode + "|" + String.valueOf(gradeId) + "|" + disableFlag;
        SettingsStore settingsStore = SettingsStore.getInstance(context);
        settingsStore.putString3("startup_request_param_cache", paramString);
    }

    /**
     * Trial mode is re-read on each type change, so the getters' fallbacks follow the current
     * setting.
     */
    public void setRestrictionsType(Context context, int restrictionsTypeValue) {
        this.restrictionsType = restrictionsTypeValue;
        trialMode = TrialModeChecker2.isTrialModeEnabled(context);
    }

    /**
     * Parses id and type from the same string; fewer than three parts or non-numeric fields give
     * -1. Example: "DE|3|8" sets gradeId 3 and gradeType 8, while "DE|3" sets both to -1.
     */
    public void setGradeInfo(String gradeInfoValue) {
        this.gradeInfo = gradeInfoValue;
        String[] gradeInfoArr = splitGradeInfo(gradeInfoValue);
        this.gradeId = isIntegerString(gradeInfoArr[1]) ? Integer.parseInt(gradeInfoArr[1]) : UNSET_GRADE;
        this.gradeType = isIntegerString(gradeInfoArr[2]) ? Integer.parseInt(gradeInfoArr[2]) : UNSET_GRADE;
    }

    /**
     * Marks the status as known, so getCode skips detection and returns this value.
     */
    public void setStatus(int status) {
        this.statusInitialized = true;
        this.restrictionsStatus = status;
    }
}
