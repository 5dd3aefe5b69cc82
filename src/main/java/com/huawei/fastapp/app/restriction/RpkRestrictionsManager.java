/*
 * Decides once, on a worker thread, how content grading is supported, then serves grade limits to
 * callers. init starts the query, and getSupportState waits up to 500 ms on initLatch for its
 * outcome. With STATE_PARENT_CONTROL the grade string is read from secure settings on each check.
 * With STATE_APP_GALLERY it is fetched from a content provider of the market package on a second
 * worker thread, and isGradeInfoValid waits up to 500 ms on gradeLatch. A valid string is split
 * into galleryKey, gradeMin and gradeMax, which the getters then return.
 */
package com.huawei.fastapp.app.restriction;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.MagicApiLevel;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RpkRestrictionsManager {
    public static final int STATE_NONE = 0;   //不支持分级
    public static final int STATE_PARENT_CONTROL = 1; //父控支持分级
    public static final int STATE_APP_GALLERY = 2; //市场支持分级
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_INVALID = -1;
    private static final String TAG = "RpkRestrictionsManager";
    private static final int GRADE_NONE = 0;
    private static final int GRADE_ENABLED = 1;
    private static final int GRADE_DISABLED = -1;
    // 儿童是否开启内容分级的标识
    private static final String PARENT_CONTROL_SWITCH_KEY = "parentcontrol_contentswitch";
    /**
     * Secure-settings key holding the grade string read in parent-control mode.
     */
    private static final String GRADE_INFO_KEY = "appmarket_gradeinfo";
    private static final String APP_RATING_SUPPORT_KEY = "parentcontrol_issupport_apprating";
    private static final int ENABLED_VALUE = 1;
    private static final String ACCESS_RESTRICT_KEY = "access_content_restrict";
    // 市场版本号支持父控分级的最低值
    private static final int MIN_GALLERY_VERSION_GRADE = 100102000;
    /**
     * Minimum market version for STATE_APP_GALLERY, checked only when parent-control mode does not
     * apply.
     */
    private static final int MIN_GALLERY_VERSION_V2 = 100400000;
    /**
     * Provider queried by requestGradeInfoFromAppGallery; the grade string comes from its
     * settings_grade_cache column.
     */
    private static final String GRADE_CONTENT_URI = "content://com.huawei.appmarket.thirdProviderService.CONTENT_URI/content_grade";
    /**
     * Guards creation of the single instance in getInstance.
     */
    private static final Object LOCK = new Object();
    private static final String APP_GALLERY_PACKAGE = "com.huawei.appmarket";
    private static volatile RpkRestrictionsManager instance;
    private Context appContext;
    /**
     * Null until init; while null, getSupportState returns supportState at once without waiting.
     */
    private CountDownLatch initLatch = null;
    /**
     * Set each time a gallery request starts; while null, no request was started and
     * isGradeInfoValid uses gradeInfo as it stands.
     */
    private CountDownLatch gradeLatch = null;
    /**
     * Expected as key|min|max: "key|3|12" gives galleryKey "key", gradeMin 3, gradeMax 12. It
     * becomes null when the settings entry is absent.
     */
    private String gradeInfo = "";
    /**
     * Stays -1 until a grade string is parsed; later failed checks leave the last parsed values in
     * place.
     */
    private int gradeMin = -1;
    private int gradeMax = -1;
    private String galleryKey = "";
    private int supportState = 0;
    /**
     * Set by init and cleared by the worker once support is known, so a second init during the
     * query returns early, while one after it queries again.
     */
    private boolean initializing = false;
    /**
     * Set while a gallery fetch runs, so overlapping requests share one fetch instead of starting
     * another.
     */
    private boolean gradeInfoLoading = false;

    /**
     * Synchronizes on LOCK for every call, so the first caller creates the instance and all later
     * ones receive the same object.
     */
    public static RpkRestrictionsManager getInstance() {
        synchronized (LOCK) {
            if (null == instance) {
                instance = new RpkRestrictionsManager();
            }
            return instance;
        }
    }

    /**
     * Keeps only the application context. The latch is created before the worker starts, so a
     * getSupportState call right after init waits for the result instead of reading the default.
     */
    public void init(final Context context) {
        if (initializing) {
            FastAppLog.debug(TAG, "init is executing");
            return;
        }
        initializing = true;
        FastAppLog.debug(TAG, "init");
        this.appContext = context.getApplicationContext();
        initLatch = new CountDownLatch(1);
        queryRestrictionSupport();
    }

    // 判断分级支持状态
    private void queryRestrictionSupport() {
        FastAppLog.debug(TAG, "getGradeRestrictionsSupport");
        // Runs off the calling thread because it calls a content provider and the package manager.
        // The checks stop at the first false, so on older API levels or for other users the
        // provider call and package lookups are skipped.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // 父控分级仅在用户ID为0时使用
                if (MagicApiLevel.getApiLevel() >= Build.VERSION_CODES.LOLLIPOP
                    && ActivityUtils.getUserId() == 0
                    && isParentControlSupportAppRating() &&
                    isAppGallerySupportParentControl()) {
                    // Each branch sets supportState before counting down, so a released waiter
                    // sees the final state.
                    supportState = STATE_PARENT_CONTROL;
                    initLatch.countDown();
                    initializing = false;
                } else if (isAppGalleryNewVersion()) {
                    supportState = STATE_APP_GALLERY;
                    // In gallery mode, fetching grade info starts as soon as the state is known (before the
                    // waiters on the state are released, so that they find its latch).
                    requestGradeInfoFromAppGallery();
                    initLatch.countDown();
                    initializing = false;
                } else {
                    // Reached when neither mode applies, including when the market package is not
                    // installed.
                    supportState = STATE_NONE;
                    initLatch.countDown();
                    initializing = false;
                }
            }
        });
    }

    // 判断父控是否支持评级
    private boolean isParentControlSupportAppRating() {
        boolean paretnControlSupport = false;
        Uri uri = Uri.parse("content://com.huawei.parentcontrol");
        Bundle result;
        try {
            // Any failure of the provider call, such as no provider for the authority, is logged
            // and counts as no support.
            result = appContext.getContentResolver().call(uri, "isSupportAppRating", null, null);
            if (result != null) {
                paretnControlSupport = result.getBoolean(APP_RATING_SUPPORT_KEY, false);
            }
        } catch (IllegalArgumentException e) {
            FastAppLog.error(TAG, "getParentControlSupport error:" + e.getMessage());
        } catch (Exception exp) {
            FastAppLog.error(TAG, exp.getMessage());
        }
        FastAppLog.debug(TAG, "isParentControlSupportAppRating: " + paretnControlSupport);
        return paretnControlSupport;
    }

    // 判断市场是否支持响应评级
    private boolean isAppGallerySupportParentControl() {
        boolean gallerySupport = false;
        // Both a high enough version and the metadata flag are required.
        if (isAppGalleryVersionSupported() && hasAccessContentRestrictMeta()) {
            gallerySupport = true;
        }
        FastAppLog.debug(TAG, "isAppGallerySupportParentControl: " + gallerySupport);
        return gallerySupport;
    }

    // 判断市场版本支持响应评级的值
    private boolean isAppGalleryVersionSupported() {
        try {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(APP_GALLERY_PACKAGE, 0x00004000);
            // A missing package throws NameNotFoundException and yields false.
            if (packageInfo.versionCode >= MIN_GALLERY_VERSION_GRADE) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            FastAppLog.error(TAG, "PackageManager NameNotFoundException");
        }
        return false;
    }

    // 判断市场metaData是否支持评级获取
    private boolean hasAccessContentRestrictMeta() {
        try {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(APP_GALLERY_PACKAGE,
                PackageManager.GET_META_DATA);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo == null) {
                return false;
            }
            Bundle metaData = applicationInfo.metaData;
            // The key must be present with value 1; any other value or a missing key yields false.
            if (metaData != null && metaData.containsKey(ACCESS_RESTRICT_KEY)) {
                if (metaData.getInt(ACCESS_RESTRICT_KEY) == ENABLED_VALUE) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            FastAppLog.error(TAG, "PackageManager NameNotFoundException");
        }
        return false;
    }

    // 判断是否是市场新版本
    private boolean isAppGalleryNewVersion() {
        try {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(APP_GALLERY_PACKAGE, 0x00004000);
            if (packageInfo.versionCode >= MIN_GALLERY_VERSION_V2) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            FastAppLog.error(TAG, "PackageManager NameNotFoundException");
        }
        return false;
    }

    // 获取支持状态
    public int getSupportState() {
        try {
            // Waits at most 500 ms for the support query; on timeout or interruption it returns 0,
            // the same value as STATE_NONE.
            if (initLatch == null || initLatch.await(500, TimeUnit.MILLISECONDS)) {
              FastAppLog.debug(TAG, "getSupportState: " + supportState);
              return supportState;
            }
        } catch (InterruptedException e) {
              FastAppLog.error(TAG, "CountDownLatch error ");
        }
        FastAppLog.error(TAG, "CountDownLatch timeout");
        return 0;
    }

    // 判断儿童内容分级是否开启
    public boolean isParentControlContentSwitchOn() {
        // The default -1 applies when the setting is absent, so only a stored 1 counts as on.
        int isOn = Settings.Secure.getInt(appContext.getContentResolver(), PARENT_CONTROL_SWITCH_KEY,
            -1);
        return isOn == ENABLED_VALUE;
    }

    // 从系统设置中获取分级信息
    public void loadGradeInfoFromSettings() {
        gradeInfo = "";
        // getString returns null for an absent key, so gradeInfo may become null; readers test it
        // with TextUtils.isEmpty.
        gradeInfo = Settings.Secure.getString(appContext.getContentResolver(), GRADE_INFO_KEY);
        FastAppLog.debug(TAG, "gradeInfo: " + gradeInfo);
    }

    // 从市场中获取分级信息
    public void requestGradeInfoFromAppGallery() {
        FastAppLog.debug(TAG, "getGradeInfoFromAppGallery");
        // A running request is reused, and callers then wait on its gradeLatch.
        if (gradeInfoLoading) {
            return;
        }
        gradeInfo = "";
        gradeInfoLoading = true;
        // The worker counts down its own local latch, so a later request replacing gradeLatch
        // cannot leave this request's waiters blocked.
        final CountDownLatch latch = new CountDownLatch(1);
        gradeLatch = latch;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    Uri uri = Uri.parse(GRADE_CONTENT_URI);
                    cursor = appContext.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null) {
                        // Every row overwrites gradeInfo, so the last row's value is kept; with no
                        // rows it stays empty.
                        while (cursor.moveToNext()) {
                            gradeInfo = cursor.getString(cursor.getColumnIndex("settings_grade_cache"));
                        }
                    }
                } catch (Exception e) {
                    FastAppLog.error(TAG, "executeSQL err:" + e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    FastAppLog.debug(TAG, "gradeInfo: " + gradeInfo);
                    // Counted down in finally so waiters are released even when the query fails or
                    // returns no rows.
                    // the flag is cleared first: a waiter released by the latch may ask again at once
                    gradeInfoLoading = false;
                    latch.countDown();
                }
            }
        });
    }

    // 判断分级结果是否有效
    public boolean isGradeInfoValid() {
        FastAppLog.debug(TAG, "isGradeInfoVaild");
        // This mode rereads the settings string on every call and does not compare the key with
        // the country.
        if (getSupportState() == STATE_PARENT_CONTROL && isParentControlContentSwitchOn()) {
            loadGradeInfoFromSettings();
            if (!TextUtils.isEmpty(gradeInfo)) {
                // Splits on a literal "|". Fields after the third are ignored, and fewer than
                // three fields gives false. A non-numeric min or max makes parseInt throw
                // NumberFormatException out of this method.
                String[] split = gradeInfo.split("\\|");
                if (split.length >= 3) {
                    galleryKey = split[0];
                    gradeMin = Integer.parseInt(split[1]);
                    gradeMax = Integer.parseInt(split[2]);
                    return true;
                }
            }
        } else if (getSupportState() == STATE_APP_GALLERY) {
            // getSupportState runs a second time to reach this branch, so a call can wait up to
            // 500 ms twice.
            try {
                // Waits up to 500 ms for a running fetch; on timeout gradeInfo is not read and the
                // result is false.
                if (gradeLatch == null || gradeLatch.await(500, TimeUnit.MILLISECONDS)) {
                    if (!TextUtils.isEmpty(gradeInfo)) {
                        String[] split = gradeInfo.split("\\|");
                        if (split.length >= 3) {
                            galleryKey = split[0];
                            gradeMin = Integer.parseInt(split[1]);
                            gradeMax = Integer.parseInt(split[2]);
                            // The fields are stored even when the key does not match, so the
                            // getters return these values while this method returns false.
                            if (isGradeKeyMatched()) {
                                return true;
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                FastAppLog.error(TAG, "CountDownLatch error ");
            }
        }

        return false;
    }

    // 判断分级信息的标识是否与当前一致
    public boolean isGradeKeyMatched() {
        // True only when galleryKey equals the country reported by AgreementUtil.
        return AgreementUtil.INSTANCE.getCountry().equals(galleryKey);
    }

    public int getGradeMin() {
        return gradeMin;
    }

    public int getGradeMax() {
        return gradeMax;
    }

    /**
     * Replaces the state found by the query; a worker still running can overwrite it.
     */
    public void setSupportState(int state) {
        this.supportState = state;
    }

    /**
     * The gallery branch of isGradeInfoValid uses this value as is when no fetch was started; the
     * settings branch overwrites it.
     */
    public void setGradeInfo(String gradeInfo) {
        this.gradeInfo = gradeInfo;
    }

    public String getGradeInfo() {
        return gradeInfo;
    }

    /**
     * Lets the settings reads work without init; it does not start the support query.
     */
    public void initAppContextIfAbsent(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }
}
