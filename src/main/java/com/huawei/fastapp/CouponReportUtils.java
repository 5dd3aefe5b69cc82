package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.qgbase.bireport.HiAnalyticsManager;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;

import java.util.LinkedHashMap;

/**
 * BI reports of the game coupon entrance and coupon dialog (shown, entrance clicked, coupon claimed,
 * dialog closed). Written from its callers (QuickGameLoader, CouponEntranceView, CouponDetailDialogManager);
 * no event id for these reports exists in the code, so each goes through GameBiReportUtil's operation
 * event under an event name taken from the callers' names.
 */
public final class CouponReportUtils {
    private static final String TAG = "CouponReportUtils";

    private static final String EVENT_ENTRANCE_SHOW = "couponEntranceShow";

    private static final String EVENT_ENTRANCE_CLICK = "couponEntranceClick";

    private static final String EVENT_CLAIM_CLICK = "couponClaimClick";

    private static final String EVENT_DIALOG_CLOSE = "couponDialogClose";

    // The coupon types CouponEntranceView shows, in its order; the report carries their position.
    private static final String[] COUPON_TYPES = {"nearExpireCoupon", "receivedCoupon", "claimCoupon",
        "assetReminder"};

    private CouponReportUtils() {
    }

    /**
     * The app that opened the game: the given calling package, else the one recorded for BI.
     */
    public static String getSourceKey(String callingPkg) {
        if (!TextUtils.isEmpty(callingPkg)) {
            return callingPkg;
        }
        String recorded = HiAnalyticsManager.getCallingPkg();
        return recorded == null ? "" : recorded;
    }

    /**
     * The open source recorded for BI when the game has a calling app, else empty.
     */
    public static String getSourceValue(String sourceKey) {
        if (TextUtils.isEmpty(sourceKey)) {
            return "";
        }
        String openSource = HiAnalyticsManager.getOpenSource();
        return openSource == null ? "" : openSource;
    }

    /**
     * Reports that the coupon entrance was shown in a game opened by sourceKey.
     */
    public static void report(Context context, String sourceKey, String sourceValue) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("callingPkg", sourceKey);
        map.put("openSource", sourceValue);
        GameBiReportUtil.reportOperationEvent(context, EVENT_ENTRANCE_SHOW, map);
    }

    /**
     * The report value of an entrance's coupon type: its position (1-4) among the known types, or the
     * type itself when it is not one of them.
     */
    public static String getReportCouponType(String type) {
        for (int i = 0; i < COUPON_TYPES.length; i++) {
            if (COUPON_TYPES[i].equals(type)) {
                return String.valueOf(i + 1);
            }
        }
        return type == null ? "" : type;
    }

    /**
     * The fields sent with an entrance click of the given coupon type.
     */
    public static LinkedHashMap<String, String> getReportExtra(String couponType) {
        LinkedHashMap<String, String> extra = new LinkedHashMap<>();
        extra.put("couponType", couponType);
        extra.put("callingPkg", getSourceKey(null));
        return extra;
    }

    /**
     * Reports a click on a coupon entrance: clickType "0" banner, "1" shrunk banner, "2" daily gifts,
     * "4" prop mall (as the callers pass them).
     */
    public static void reportEntranceClick(Context context, String clickType) {
        reportEntranceClick(context, "", clickType, null);
    }

    public static void reportEntranceClick(Context context, String couponType, String clickType,
        LinkedHashMap<String, String> extra) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (extra != null) {
            map.putAll(extra);
        }
        map.put("couponType", couponType);
        map.put("clickType", clickType);
        GameBiReportUtil.reportOperationEvent(context, EVENT_ENTRANCE_CLICK, map);
    }

    /**
     * Called once the entrance click has been handed to the coupon manager; only logged.
     */
    public static void onEntranceClicked(Context context) {
        FastLogUtils.iF(TAG, "coupon entrance clicked.");
    }

    public static void reportClaimClick(Context context, String zcode) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("zcode", zcode);
        GameBiReportUtil.reportOperationEvent(context, EVENT_CLAIM_CLICK, map);
    }

    public static void reportClose(Context context) {
        GameBiReportUtil.reportOperationEvent(context, EVENT_DIALOG_CLOSE, new LinkedHashMap<>());
    }
}
