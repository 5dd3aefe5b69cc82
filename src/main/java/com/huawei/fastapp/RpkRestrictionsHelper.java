/*
 * Answers parental-control, child-mode and content-grading questions by reading three kinds of
 * sources: integer and string keys in Settings.Secure (plus one key in Settings.System), the
 * version code and metadata of installed packages via PackageManager, and two content providers
 * reached through ContentResolver once PackageInstallChecker accepts their authority. Package and
 * provider lookups catch their exceptions, log them and return a neutral default (false, 0 or an
 * empty string). Most of them also report the failure through RestrictionsManager. The instance
 * methods keep no state, so they can be called in any order, and the static helpers check kids
 * mode and grade strings.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * rpk RestrictionsHelper
 *
 * 判断应用市场/儿童模式/应用安装限制等
 */
public class RpkRestrictionsHelper {
    public static final String TAG = "RpkRestrictionsHelper";

    public static final String KEY_JUMP_FOR_BLOOM = "jump_for_bloom";
    public static final boolean FLAG_ENABLED = true;

    /**
     * Value that isChildModeEnabled and isMainSwitchOn require for a true result.
     */
    public static final int STATUS_ON = 1;
    /**
     * Default passed to Settings.Secure.getInt, so an unset key reads as -1 and never counts as on
     * or restricted.
     */
    public static final int STATUS_UNKNOWN = -1;

    // family
    public static final String KEY_CONTENT_SWITCH = "parentcontrol_contentswitch";
    public static final String KEY_APP_INSTALL = "parentcontrol_appinstall";
    /**
     * The only value of the market's content-restrict metadata flag that
     * hasAppGalleryContentRestrictMeta accepts.
     */
    public static final int STATUS_ENABLED = 1;
    /**
     * The only app-install status that isAppInstallRestricted treats as restricted; 1 and an unset
     * key (-1) do not.
     */
    public static final int STATUS_SECOND = 2;

    // childMode
    public static final String KEY_CHILD_MODE_STATUS = "childmode_status";

    // appmarket
    public static final String KEY_APPMARKET_GRADE_INFO = "appmarket_gradeinfo";
    public static final int STATUS_DEFAULT = 1;

    /**
     * Password-confirmation activity names; buildParentControlIntent picks one by API level and
     * pairs it with whichever candidate package it finds installed.
     */
    public static final String HUAWEI_CONFIRM_PASSWORD_ACTIVITY =
            "com.huawei.parentcontrol.ui.activity.ConfirmPasswordActivity";
    public static final String HONOR_CONFIRM_PASSWORD_ACTIVITY = "com.hihonor.parentcontrol.ui.activity.ConfirmPasswordActivity";

    public static final String KEY_SUPPORT_APP_RATING = "parentcontrol_issupport_apprating";
    /**
     * The grade query URI lives under the same authority that getGradeInfoFromAppGallery checks
     * with PackageInstallChecker before querying.
     */
    public static final String CONTENT_GRADE_URI =
            "content://com.huawei.appmarket.thirdProviderService.CONTENT_URI/content_grade";
    public static final String APPMARKET_PROVIDER_AUTHORITY =
            "com.huawei.appmarket.thirdProviderService.CONTENT_URI";
    public static final int REQUEST_CODE_CONFIRM_PASSWORD = 2001;

    /**
     * Two version thresholds for the market package: this one gates parent-control support, the
     * next one gates content-grade support.
     */
    public static final int MIN_APPMARKET_VERSION_CONTENT_GRADE = 100102000;
    public static final int MIN_APPMARKET_VERSION_CONTENT_GRADE_2 = 100400000;
    public static final String KEY_ACCESS_CONTENT_RESTRICT = "access_content_restrict";

    // kidpad
    public static final String KIDPAD_PARENT_CONTROL_PACKAGE = "com.huawei.kidpad.parentcontrol";
    public static final String KIDPAD_CONFIRM_PASSWORD_ACTIVITY = "com.huawei.kidpad.parentcontrol.ui.activity.ConfirmPasswordActivity";
    public static final int PARENT_CONTROL_VERSION_926 = 926;

    public static final int REQUEST_CODE_SECONDARY = 1001;

    /**
     * check whether AppGallery supports parent control
     *
     * @return true: support, false:not support
     */
    public boolean isAppGallerySupportParentControl(Context context) {
        // Both checks must pass. Because && short-circuits, the metadata lookup and its error
        // report are skipped when the version check has already failed, so a missing market
        // package is reported once, by the version check.
        boolean isAppGallerySupportParentControl =
                isAppGalleryVersionSupport(context) && hasAppGalleryContentRestrictMeta(context);
        new StringBuilder().append("isAppGallerySupportParentControl: ")
                .append(isAppGallerySupportParentControl);

        return isAppGallerySupportParentControl;
    }

    /**
     * check AppGallery meta
     *
     * @param context
     * @return boolean
     */
    public boolean hasAppGalleryContentRestrictMeta(Context context) {
        try {
            // GET_META_DATA is required for applicationInfo.metaData to be populated; without it
            // the bundle would be null and this method would return false.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo("com.huawei.appmarket", PackageManager.GET_META_DATA);

            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // A package without ApplicationInfo counts as unsupported rather than as an error.
            if (applicationInfo == null) {
                return false;
            }

            Bundle metaData = applicationInfo.metaData;
            // Only an explicit flag of STATUS_ENABLED (1) counts. An absent bundle or key falls
            // through to false, and Bundle.getInt yields 0 for a non-int value, which also fails.
            if (metaData != null && metaData.containsKey(KEY_ACCESS_CONTENT_RESTRICT)) {
                int flag = metaData.getInt(KEY_ACCESS_CONTENT_RESTRICT);
                new StringBuilder().append("isAppGalleryMetaSupport meta: ").append(flag);

                return flag == STATUS_ENABLED;
            }
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.eF(TAG, "get appmarket meta fail, NameNotFoundException");
            RestrictionsManager.getInstance()
                    .reportError("getAppmarketInfo", "get appmarket meta fail, NameNotFoundException",
                            e.getMessage());
        } catch (RuntimeException e) {
            // Any other RuntimeException from the package query is handled like a missing package:
            // it is logged, reported, and the method returns false.
            FastLogUtils.eF(TAG, "get appmarket meta fail, Package manager has died");
            RestrictionsManager.getInstance()
                    .reportError("getAppmarketInfo", "get appmarket meta fail, Package manager has died",
                            e.getMessage());
        }

        return false;
    }

    /**
     * check AppGallery version
     *
     * @param context
     * @return boolean
     */
    public boolean isAppGalleryVersionSupport(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo("com.huawei.appmarket", PackageManager.GET_CONFIGURATIONS);
            int versionCode = info.versionCode;
            new StringBuilder().append("isAppGalleryVersionSupport versionCode: ").append(versionCode);

            // Example: versionCode 100200000 passes this threshold (100102000) but fails the
            // higher one in isAppGallerySupportContentGrade (100400000).
            return versionCode >= MIN_APPMARKET_VERSION_CONTENT_GRADE;
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.eF(TAG, "get appmarket versionCode fail, NameNotFoundException");
            RestrictionsManager.getInstance()
                    .reportError("getAppmarketInfo", "get appmarket versionCode fail, NameNotFoundException",
                            e.getMessage());
        } catch (RuntimeException e) {
            FastLogUtils.eF(TAG, "get appmarket versionCode fail, RuntimeException");
            RestrictionsManager.getInstance()
                    .reportError("getAppmarketInfo", "get appmarket versionCode fail, RuntimeException",
                            e.getMessage());
        }

        return false;
    }

    /**
     * check whether AppGallery version supports content grade
     *
     * @param context
     * @return boolean
     */
    public boolean isAppGallerySupportContentGrade(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo("com.huawei.appmarket", PackageManager.GET_CONFIGURATIONS);
            int versionCode = info.versionCode;
            new StringBuilder().append("isAppGallerySupportContentGrade versionCode: ").append(versionCode);

            // Same lookup as isAppGalleryVersionSupport with the higher threshold; a code of
            // exactly 100400000 passes.
            return versionCode >= MIN_APPMARKET_VERSION_CONTENT_GRADE_2;
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.eF(TAG, "get appmarket versionCode fail, NameNotFoundException");
            RestrictionsManager.getInstance()
                    .reportError("getAppmarketInfo", "get appmarket versionCode fail, NameNotFoundException",
                            e.getMessage());
        } catch (RuntimeException e) {
            FastLogUtils.eF(TAG, "get appmarket versionCode fail, RuntimeException");
            RestrictionsManager.getInstance()
                    .reportError("getAppmarketInfo", "get appmarket versionCode fail, RuntimeException",
                            e.getMessage());
        }

        return false;
    }

    /**
     * get grade info from settings database
     *
     * @param context
     * @return String
     */
    public String getGradeInfoFromSettingsDb(Context context) {
        // Settings.Secure.getString returns null when the key was never written, and that null is
        // passed to the caller unchanged.
        String gradeInfo =
                Settings.Secure.getString(context.getContentResolver(), KEY_APPMARKET_GRADE_INFO);
        new StringBuilder().append("getGradeInfoFromSettingsDB: ").append(gradeInfo);

        return gradeInfo;
    }

    /**
     * get grade info from AppGallery
     *
     * @param context
     * @return String
     */
    public String getGradeInfoFromAppGallery(Context context) {
        String str = "";
        // The provider authority is checked before any query. When PackageInstallChecker rejects
        // it, the method returns an empty string without querying.
        if (!PackageInstallChecker
                .checkContentProviderTrusted(context.getApplicationContext(), APPMARKET_PROVIDER_AUTHORITY)) {
            FastLogUtils.eF(TAG, "get appmarket contentProvider fail, provider is untrusted");
            RestrictionsManager.getInstance()
                    .reportError("getAppmarketInfo", "get appmarket contentProvider fail, provider is untrusted",
                            "");
            return "";
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(CONTENT_GRADE_URI);
            // A null projection requests all columns; the value is then read by column name.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                // Every row is visited and each one overwrites str, so with several rows the last
                // row's value wins, and with no rows or a null cursor str stays empty.
                while (cursor.moveToNext()) {
                    // If the column is missing, getColumnIndex returns -1 and getString throws,
                    // which the generic catch turns into a report. A null cell makes the method
                    // return null rather than an empty string.
                    str = cursor.getString(cursor.getColumnIndex("settings_grade_cache"));
                }
            }
        } catch (SecurityException e) {
            FastLogUtils.eF(TAG, "get appmarket contentProvider fail, SecurityException");
            RestrictionsManager.getInstance()
                    .reportError("getAppmarketInfo", "get appmarket contentProvider fail, SecurityException",
                            e.getMessage());
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "get appmarket contentProvider fail");
            RestrictionsManager.getInstance()
                    .reportError("getAppmarketInfo", "get appmarket contentProvider fail", e.getMessage());
        } finally {
            // Closing in finally releases the cursor on every path, including a failure in the
            // middle of the loop.
            if (cursor != null) {
                cursor.close();
            }
        }
        new StringBuilder().append("getGradeInfoFromAppGallery: ").append(str);

        return str;
    }

    /**
     * return an intent of family control
     *
     * @param context
     * @return Intent
     */
    public Intent buildParentControlIntent(Context context) {
        // Callers must handle a null intent, which comes from a null context here or from the
        // branch below when no candidate package is installed.
        if (context == null) {
            return null;
        }
        Intent intent = new Intent();
        // On devices where DeviceInfoUtil3 reports true, the target package depends on which
        // packages are installed. Any other device gets a fixed target.
        if (DeviceInfoUtil3.isHonorDevice()) {
            String activityName = HUAWEI_CONFIRM_PASSWORD_ACTIVITY;
            // The activity name depends only on API level, not on which package is found below, so
            // either package is paired with the same chosen name.
            if (MagicApiLevel.isTiramisuOrAbove()) {
                activityName = HONOR_CONFIRM_PASSWORD_ACTIVITY;
            }
            // The first candidate package is preferred and the second is the fallback. When
            // neither is installed the method returns null instead of an intent.
            if (PackageUtils4.isPackageInstalled(context, "com.hihonor.parentcontrol")) {
                intent.setClassName("com.hihonor.parentcontrol", activityName);
            } else if (PackageUtils4.isPackageInstalled(context, "com.huawei.parentcontrol")) {
                intent.setClassName("com.huawei.parentcontrol", activityName);
            } else {
                return null;
            }
            return intent;
        }
        // Outside that device check the intent targets the fallback package directly, without
        // checking that it is installed.
        intent.setClassName("com.huawei.parentcontrol", HUAWEI_CONFIRM_PASSWORD_ACTIVITY);

        return intent;
    }

    /**
     * get family control versionCode
     *
     * @param context
     * @return int
     */
    public int getParentControlVersionCode(Context context) {
        int versionCode = 0;
        try {
            // The package is chosen by the same device check as buildParentControlIntent, but
            // there is no fallback to the other package here.
            String packageName =
                    DeviceInfoUtil3.isHonorDevice() ? "com.hihonor.parentcontrol"
                            : "com.huawei.parentcontrol";

            PackageInfo info =
                    context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            FastLogUtils.eF(TAG, "get parentControl versionCode fail");
        }

        return versionCode;
    }

    /**
     * check app install status
     *
     * @param context
     * @return boolean
     */
    public boolean isAppInstallRestricted(Context context) {
        int appInstallStatus = getAppInstallStatus(context);

        // Only STATUS_SECOND (2) means restricted; 1 or an unset key (-1) gives false.
        return appInstallStatus == STATUS_SECOND;
    }

    /**
     * get app install status
     *
     * @param context
     * @return int
     */
    public int getAppInstallStatus(Context context) {
        // Settings.Secure.getInt returns the -1 default both when the key is absent and when the
        // stored value is not an integer.
        int status = Settings.Secure.getInt(context.getContentResolver(),
                KEY_APP_INSTALL, STATUS_UNKNOWN);
        new StringBuilder().append("appInstallStatus: ").append(status);

        return status;
    }

    /**
     * get appmarket versionCode
     *
     * @param context
     * @return int
     */
    public int getAppMarketVersionCode(Context context) {
        // 0 stands for a missing package or a failed lookup. As in getParentControlVersionCode,
        // failures are logged but not reported.
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo("com.huawei.appmarket",
                            PackageManager.GET_CONFIGURATIONS);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            FastLogUtils.eF(TAG, "get appmarket versionCode fail");
        }

        return versionCode;
    }

    /**
     * check child mode status
     *
     * @param context
     * @return boolean
     */
    public boolean isChildModeEnabled(Context context) {
        int childModeStatus = getChildModeStatus(context);

        // Child mode counts as enabled only for the value 1; an unset key (-1) or any other value
        // gives false.
        return childModeStatus == STATUS_ON;
    }

    /**
     * get child mode status
     *
     * @param context
     * @return int
     */
    public int getChildModeStatus(Context context) {
        int status = Settings.Secure.getInt(context.getContentResolver(),
                KEY_CHILD_MODE_STATUS, STATUS_UNKNOWN);
        new StringBuilder().append("childModeStatus: ").append(status);

        return status;
    }

    /**
     * check main switch on
     *
     * @param context
     * @return boolean
     */
    public boolean isMainSwitchOn(Context context) {
        // The main content switch is on only for the value 1; an unset key (-1) or any other value
        // reads as off.
        int status = Settings.Secure.getInt(context.getContentResolver(),
                KEY_CONTENT_SWITCH, STATUS_UNKNOWN);
        new StringBuilder().append("MainSwitchStatus: ").append(status);

        return status == STATUS_ON;
    }

    /**
     * Asks the parent-control provider, through ContentResolver.call with the method name
     * isSupportAppRating, whether app rating is supported, and reads KEY_SUPPORT_APP_RATING from
     * the returned Bundle.
     */
    public boolean isParentControlSupportAppRating(Context context) {
        Uri parentControlUri = Uri.parse(
                new StringBuilder().append("content://").append("com.huawei.parentcontrol").toString());
        // The trust check runs before the call; an untrusted provider gives false and is reported
        // with an empty detail.
        if (!PackageInstallChecker.checkContentProviderTrusted(context.getApplicationContext(), "com.huawei.parentcontrol")) {
            FastLogUtils.eF(TAG, "get isSupportAppRating fail, provider is untrusted");
            RestrictionsManager.getInstance()
                    .reportError("getParentControlInfo", "get isSupportAppRating fail, provider is untrusted",
                            "");
            return false;
        }
        boolean isSupportAppRating = false;
        try {
            Bundle record =
                    context.getContentResolver().call(parentControlUri, "isSupportAppRating", null, null);
            // A null Bundle or a missing key both leave the result false.
            if (record != null) {
                isSupportAppRating =
                        record.getBoolean(KEY_SUPPORT_APP_RATING, false);
            }
        } catch (IllegalArgumentException e) {
            // ContentResolver.call throws IllegalArgumentException when the URI does not name a
            // known provider; this is reported separately from other failures.
            FastLogUtils.eF(TAG, "get isSupportAppRating fail, IllegalArgumentException");
            RestrictionsManager.getInstance()
                    .reportError("getParentControlInfo", "get isSupportAppRating fail, IllegalArgumentException",
                            e.getMessage());
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "get isSupportAppRating fail");
            RestrictionsManager.getInstance()
                    .reportError("getParentControlInfo", "get isSupportAppRating fail", e.getMessage());
        }
        new StringBuilder().append("isParentControlSupportAppRating: ").append(isSupportAppRating);

        return isSupportAppRating;
    }

    /**
     * Reads Settings.System, not Settings.Secure. Only the exact, case-sensitive string "true"
     * counts, so a null context, an unset key, an empty value or "TRUE" all give false.
     */
    public static boolean isKidsModeOpen(Context context) {
        if (context == null) {
            return false;
        }
        String flag = Settings.System.getString(context.getContentResolver(), "kids_mode_is_open");
        if (TextUtils.isEmpty(flag)) {
            return false;
        }
        return flag.equals("true");
    }

    public static boolean isGradeSupportedInRegion(String grade) {
        // True when grade is "2" in any region, or when grade is "1" and AgreementUtils maps the
        // account's home country to "Europe". An empty or null grade skips the region lookup and
        // then fails the "2" test. Example: "1" with any other region gives false.
        return !TextUtils.isEmpty(grade)
                && ("Europe".equals(AgreementUtils.getRegionByCountry(AccountInfo2.getInstance().getHomeCountry())) && "1"
                .equals(grade)) || "2".equals(grade);
    }

    public static boolean isValidGradeValue(String grade) {
        // Accepts exactly "1" or "2", with no region check.
        return !TextUtils.isEmpty(grade) && ("2".equals(grade) || "1".equals(grade));
    }
}
