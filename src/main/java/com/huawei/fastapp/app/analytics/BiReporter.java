package com.huawei.fastapp.app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.bireport.api.BiPriority;
import com.huawei.appgallery.bireport.api.IBiReportDelegateData;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.commons.config.FastServer;
import com.huawei.fastapp.FeatureSwitch;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXEnvironment;

import java.util.LinkedHashMap;

/**
 * Data report utility to wrap HiAnalytics
 */
public class BiReporter {

    private static final String TAG = "HiAnalyticsManager";

    private static final String KEY_ALLOW_REPORT_BI =
            "com.huawei.fastapp.api.bi.APP_ALLOW_REPORT_BI";

    private static final String KEY_USER_EXP_SWITCH = "user_exp_switch_opened_flag";

    /**
     * Empty means no upid. Outside the China region, reporting is allowed only while this is
     * non-empty. setUpid stores "0" as empty.
     */
    private static volatile String upid = "";

    /**
     * Set only at the end of initHianalytics and cleared by resetAndInit. Report paths initialize
     * lazily, and only after the consent checks pass.
     */
    private static volatile boolean initialized;

    /**
     * Set setUserExpSwitch status
     *
     * @param openFlag openFlage
     */
    public static void setUserExpSwitchOpened(String openFlag) {
        // A failed write is only logged, and the caller gets no result.
        AppContextHolder2.INSTANCE.put(KEY_USER_EXP_SWITCH, openFlag);
        if (!TextUtils.equals(openFlag, AppContextHolder2.INSTANCE.get(KEY_USER_EXP_SWITCH))) {
            FastAppLog.error(TAG, "setUserExpSwitchOpened failed");
        }
    }

    /**
     * get the Switch of setUserExpSwitch
     *
     * @return boolean
     */
    public static boolean isUserExpSwitchOpened() {
        String openFlag = AppContextHolder2.INSTANCE.get(KEY_USER_EXP_SWITCH);
        // A flag that was never set counts as opened. Any stored value other than "true" counts as
        // closed.
        return TextUtils.isEmpty(openFlag) || "true".equals(openFlag);
    }


    /**
     * Set whether allow report BI
     *
     * @param context    Android context
     * @param allowRerpt boolean
     */
    public static void setAllowReportBI(Context context, boolean allowRerpt) {
        // A null context makes this a no-op.
        if (context != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            pref.edit().putBoolean(KEY_ALLOW_REPORT_BI, allowRerpt).apply();
        }
    }

    /**
     * isAllowReportBI
     *
     * @param context context
     * @return boolean
     */
    public static boolean isAllowReportBI(Context context) {
        if (context != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // Defaults to false, so reporting stays off until setAllowReportBI(true) has been
            // stored.
            return pref.getBoolean(KEY_ALLOW_REPORT_BI, false);
        }
        // A null context answers true. Both allowReportBI variants reject a null context before
        // they get here.
        return true;
    }

    /**
     * allowReportBI
     *
     * @param context context
     * @return boolean
     */
    private static boolean allowReportBI(Context context) {
        // Each of these vetoes reporting in every region. The null check comes first so the later
        // checks always get a context.
        if (context == null ||
                WXEnvironment.isApkLoader() || AgreementUtils.isProtocolNotAgreed(context) ||
                !isAllowReportBI(context) || !isUserExpSwitchOpened()) {

            FastAppLog.debug(TAG, "allowReportBI false");
            return false;
        }

        // In the China region no upid is needed. Elsewhere a non-empty upid set through setUpid is
        // also required.
        if (AgreementUtil.INSTANCE.isChinaRegion()) {
            FastAppLog.debug(TAG, "allowReportBI true service china");
            return true;
        }

        if (hasUpid()) {
            FastAppLog.debug(TAG, "allowReportBI true not service china");
            return true;
        }

        FastAppLog.error(TAG, "service country not china and upid not valid");
        return false;
    }


    /**
     * allowReportBIWithoutUserExp
     *
     * @param context context
     * @return boolean
     */
    private static boolean allowReportBIWithoutUserExp(Context context) {
        // Same gates as allowReportBI except the user-experience switch, for events that must go
        // out even when that switch is closed.
        if (context == null ||
                WXEnvironment.isApkLoader() || AgreementUtils.isProtocolNotAgreed(context) ||
                !isAllowReportBI(context)) {

            FastAppLog.debug(TAG, "allowReportBIWithoutUserExp false");
            return false;
        }

        if (AgreementUtil.INSTANCE.isChinaRegion()) {
            FastAppLog.debug(TAG, "allowReportBI true service china");
            return true;
        }

        if (hasUpid()) {
            FastAppLog.debug(TAG, "allowReportBI true not service china");
            return true;
        }

        FastAppLog.error(TAG, "service country not china and upid not valid");
        return false;
    }

    /**
     * Hi analytics onEvent
     *
     * @param context Android context
     * @param event   Data or event report
     * @param value   Data to be reported must be a key/value pair.
     */
    public static void onEvent(Context context, String event, LinkedHashMap<String, String> value) {
        if (allowReportBI(context)) {
            if (!initialized) {
                initHianalytics(context);
            }
            com.huawei.hianalytics.v2.HiAnalytics.onEvent(event, value);
            com.huawei.hianalytics.v2.HiAnalytics.onReport();
        }
    }

    /**
     * record Event
     *
     * @param context Android context
     * @param event   Data or event report
     * @param value   Data to be reported must be a key/value pair.
     */
    public static void recordEvent(Context context, String event, LinkedHashMap<String, String> value) {
        if (allowReportBI(context)) {
            if (!initialized) {
                initHianalytics(context);
            }
            // Unlike reportEvent, there is no follow-up onReport() call here. onActivityPaused makes that
            // call once after recording its whole batch.
            com.huawei.hianalytics.v2.HiAnalytics.onEvent(1, event, value);
        }
    }

    /**
     * report Event
     *
     * @param context Android context
     * @param event   Data or event report
     * @param value   Data to be reported must be a key/value pair.
     */
    public static void reportEvent(Context context, String event, LinkedHashMap<String, String> value) {
        if (allowReportBI(context)) {
            if (!initialized) {
                initHianalytics(context);
            }
            com.huawei.hianalytics.v2.HiAnalytics.onEvent(1, event, value);
            com.huawei.hianalytics.v2.HiAnalytics.onReport();
        }
    }

    /**
     * initIfAllowed
     *
     * @param context context
     * @return initSuccess for report event
     */
    public static boolean initIfAllowed(Context context) {
        // Returns true whenever reporting is allowed, initializing first if needed. Callers use it
        // to gate batch recording.
        if (allowReportBI(context)) {
            if (!initialized) {
                initHianalytics(context);
            }
            return true;
        }
        return false;
    }

    /**
     * onEvent without userExpValue
     *
     * @param context Android context
     * @param event   Data or event report
     * @param value   Data to be reported must be a key/value pair.
     */
    public static void onEventWithoutUserExp(Context context, String event, LinkedHashMap<String, String> value) {
        if (allowReportBIWithoutUserExp(context)) {
            FastAppLog.debug(TAG, "onEventAndReportWithoutUserExp " + event);
            if (!initialized) {
                initHianalytics(context);
            }
            com.huawei.hianalytics.v2.HiAnalytics.onEvent(event, value);
            com.huawei.hianalytics.v2.HiAnalytics.onReport();
        }
    }

    /**
     * Initialize HiAnalytics
     *
     * @param context Android context
     */
    private static synchronized void initHianalytics(Context context) {
        com.huawei.hianalytics.v2.HiAnalyticsConf.Builder builder =
                new com.huawei.hianalytics.v2.HiAnalyticsConf.Builder(context);
        builder.setCollectURL(0, FastServer.getRootUrl());
        builder.setCollectURL(1, FastServer.getRootUrl());
        HwDeviceIdEx.UniqueId uniqueId = FeatureSwitch.loadUniqueId(context);
        // Only id types 0 and 9 are passed on, each through its own builder method. Any other type
        // leaves the id unset.
        if (uniqueId.type == 0) {
            builder.setIMEI(uniqueId.id);
        } else if (uniqueId.type == 9) {
            builder.setUDID(uniqueId.id);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
        if (com.huawei.hianalytics.v2.HiAnalytics.getInitFlag()) {
            builder.refresh(true);
        } else {
            builder.create();
        }
        // Passes the current upid, which is empty after resetAndInit and before setUpid.
        com.huawei.hianalytics.v2.HiAnalytics.setUPID(upid);
        // Set last, so a true value means every builder step above has run.
        initialized = true;
    }

    /**
     * resetAndInit
     *
     * @param ctx context
     */
    public static void resetAndInit(Context ctx) {
        // State is cleared before re-initializing, so initialization runs with an empty upid. With
        // a null context only the clearing happens, and the next allowed report initializes
        // lazily.
        initialized = false;
        upid = "";
        if (ctx == null) {
            return;
        }
        initHianalytics(ctx);
    }

    /**
     * setUpid
     *
     * @param context Android context
     * @param upid    upid
     */
    public static void setUpid(Context context, String upid) {
        // For example, setUpid(ctx, "0") leaves hasUpid() false, so reporting outside China stays
        // blocked.
        BiReporter.upid = "0".equals(upid) ? "" : upid;
        // Unlike the report paths, this initializes without checking allowReportBI.
        if (!initialized) {
            initHianalytics(context);
        }
        com.huawei.hianalytics.v2.HiAnalytics.setUPID(BiReporter.upid);
    }

    /**
     * hasUpid
     *
     * @return boolean
     */
    private static boolean hasUpid() {
        return !TextUtils.isEmpty(upid);
    }

    /**
     * The store's BI (HiAnalysisApi) asks here whether it may report: under the same consent as the app's own
     * reports, which also starts the analytics SDK on first use. FastApplication hands it in.
     */
    public static final class StoreDelegateData implements IBiReportDelegateData {
        private final Context context;

        public StoreDelegateData(Context context) {
            this.context = context;
        }

        @Override
        public boolean allowMaintenanceReportForPriority(BiPriority priority) {
            return true;
        }

        @Override
        public boolean allowReport(int type) {
            return initIfAllowed(context);
        }

        @Override
        public void setBasicParameters(int type, LinkedHashMap<String, String> mapValue) {
            // the store's events go out as their callers made them: the app adds no parameters of its own
        }
    }
}
