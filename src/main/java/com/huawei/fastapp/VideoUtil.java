/*
 * Static helpers for video cards: measuring how much of a View is on screen, keeping per-key type
 * codes and IDs in shared static maps, reading device state such as battery, version code,
 * rotation and auto-rotation, and sending analytics events through HiAnalysisApi. The visibility
 * entry points, getVisiblePercent and getVisibleRatio, first require a non-null, visible View with
 * nonzero size. They then take its local visible rect and a status-bar correction from
 * getHiddenTop, and pass both to the percent calculators, which use integer arithmetic. The type
 * maps are plain static HashMaps shared by every caller. Each report method builds an
 * insertion-ordered LinkedHashMap of string parameters and sends it as one named event.
 */
package com.huawei.fastapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.videokit.impl.eventbus.StateInfoMessage;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class VideoUtil {
    public static final String TAG = "VideoUtil";

    /**
     * Numeric and string codes for the two providers; spIdMap maps each string code to the same
     * number as its TYPE_ constant.
     */
    public static final int TYPE_HW = 2;
    public static final String SP_HW = "hw";
    public static final int TYPE_TX = 0;
    public static final String SP_TX = "tx";
    /**
     * Per-key type IDs written by putTypeId and cleared by clearTypeIds.
     */
    public static HashMap<String, Integer> typeIdMap = new HashMap<>();
    /**
     * Per-key type codes written by putTypeCode and cleared by clearTypeCodes.
     */
    public static HashMap<String, Integer> typeCodeMap = new HashMap<>();
    /**
     * Filled only in the static block below and read by getSpId.
     */
    public static HashMap<String, Integer> spIdMap = new HashMap<>();
    /**
     * Read once when the class loads, so later changes to the status bar height are not picked up.
     */
    public static int statusBarHeight = DisplayUtils.getStatusBarHeight();

    static {
        // For example, "hw" maps to 2, so getSpId("hw") returns "2".
        spIdMap.put(SP_HW, 2);
        spIdMap.put(SP_TX, 0);
    }

    /**
     * Percent of the view visible along one axis: 0 for a null, non-VISIBLE or zero-sized view, a
     * failed lookup or an empty rect, otherwise the vertical or horizontal calculator's result.
     */
    public static int getVisiblePercent(View view, boolean vertical) {
        if (view == null) {
            return 0;
        }
        // These return 0 unless visibility is 0 (View.VISIBLE), so INVISIBLE and GONE views stop
        // here.
        int visibleHeight = getVisibleHeight(view);
        int visibleWidth = getVisibleWidth(view);
        if (visibleHeight == 0 || visibleWidth == 0) {
            return 0;
        }
        Rect rect = new Rect();
        // getLocalVisibleRect gives false when no part is visible, and getViewVisibleRect also
        // maps an exception to false.
        if (!getViewVisibleRect(view, rect)) {
            return 0;
        }
        // Computed even on the horizontal path, where getHorizontalPercent does not use it.
        int hiddenTop = getHiddenTop(view);
        // A rect whose top and bottom, or left and right, are both at or below zero counts as
        // showing nothing.
        if (isRectEmpty(rect)) {
            return 0;
        }
        if (vertical) {
            return getVerticalPercent(visibleHeight, rect, hiddenTop);
        }
        return getHorizontalPercent(visibleWidth, rect);
    }

    // Percent of the area left visible when the view is clipped at a corner; -1 if no corner is clipped.
    public static int getVisibleAreaPercentCorner(int height, int width, Rect rect, int hiddenTop) {
        // Every branch multiplies by 100 before dividing by this area, so the integer result is a
        // whole percent.
        int area = height * width;
        // Corners are tried in the order top-left, top-right, bottom-right, bottom-left; a rect
        // clipped on one side only, or on none, falls to the -1 case.
        if (isTopInside(rect) && isLeftInside(rect)) {
            // Example: height 200, width 100, rect.top 50, rect.left 20 and hiddenTop 0 give
            // 80*150*100/20000 = 60.
            int topLeft = (width - rect.left) * ((height - rect.top) - hiddenTop) * 100;
            // A visible corner that rounds down to 0 percent is reported as 1, keeping it positive
            // so getVisibleRatio uses it rather than the fallback.
            return topLeft / area != 0 ? topLeft / area : 1;
        } else if (isTopInside(rect) && isRightInside(rect, width)) {
            // With the right side clipped, the visible width is rect.right itself.
            int topRight = rect.right * ((height - rect.top) - hiddenTop) * 100;
            return topRight / area != 0 ? topRight / area : 1;
        } else if (isBottomInside(rect, height) && isRightInside(rect, width)) {
            // Bottom corners ignore hiddenTop; the visible height is rect.bottom.
            int bottomRight = rect.bottom * rect.right * 100;
            return bottomRight / area != 0 ? bottomRight / area : 1;
        } else if (!isBottomInside(rect, height) || !isLeftInside(rect)) {
            // -1 tells getVisibleRatio to use getVisiblePercentFallback instead.
            return -1;
        } else {
            int bottomLeft = (rect.bottom * (width - rect.left)) * 100;
            return bottomLeft / area != 0 ? bottomLeft / area : 1;
        }
    }

    /**
     * Single-edge estimate: checks top, bottom, right and left in that order and returns the first
     * clipped edge's share of its axis, then the hiddenTop share, else 100.
     */
    public static int getVisiblePercentFallback(int height, int width, Rect rect, int hiddenTop) {
        if (isTopInside(rect)) {
            // Example: height 200, rect.top 50 and hiddenTop 10 give (200-50-10)*100/200 = 70.
            return ((height - rect.top) - hiddenTop) * 100 / height;
        }
        if (isBottomInside(rect, height)) {
            return (rect.bottom * 100) / height;
        }
        if (isRightInside(rect, width)) {
            return (rect.right * 100) / width;
        }
        if (isLeftInside(rect)) {
            return ((width - rect.left) * 100) / width;
        }
        // Reached when no edge is clipped locally but getHiddenTop found part of the top above the
        // status-bar line.
        if (hiddenTop > 0) {
            return ((height - hiddenTop) * 100) / height;
        }
        return 100;
    }

    /**
     * Left clipping is checked before right; e.g. width 300 with rect.left 60 gives 240*100/300 =
     * 80.
     */
    public static int getHorizontalPercent(int width, Rect rect) {
        if (isLeftInside(rect)) {
            return ((width - rect.left) * 100) / width;
        }
        if (isRightInside(rect, width)) {
            return (rect.right * 100) / width;
        }
        return 100;
    }

    /**
     * Checks top clipping less hiddenTop, then bottom clipping, then hiddenTop alone; e.g. height
     * 400 with rect.bottom 100 and top 0 gives 25.
     */
    public static int getVerticalPercent(int height, Rect rect, int hiddenTop) {
        if (isTopInside(rect)) {
            return ((height - rect.top) - hiddenTop) * 100 / height;
        }
        if (isBottomInside(rect, height)) {
            return (rect.bottom * 100) / height;
        }
        if (hiddenTop > 0) {
            return ((height - hiddenTop) * 100) / height;
        }
        return 100;
    }

    /**
     * Returns 0 for null or non-VISIBLE views, so callers treat hidden views as zero-sized.
     */
    public static int getVisibleHeight(View view) {
        if (view == null || view.getVisibility() != 0) {
            return 0;
        }
        return view.getHeight();
    }

    public static int getVisibleWidth(View view) {
        if (view == null || view.getVisibility() != 0) {
            return 0;
        }
        return view.getWidth();
    }

    /**
     * Fills rect in place; any exception from the view is logged and reported as not visible,
     * leaving rect as it was.
     */
    public static boolean getViewVisibleRect(View view, Rect rect) {
        try {
            return view.getLocalVisibleRect(rect);
        } catch (Exception e) {
            AppLogger.error(TAG, "get View Visible fail");
            return false;
        }
    }

    // Part of a clipped view's top lying above statusBarHeight; 0 for floating windows or a shown action bar.
    public static int getHiddenTop(View view) {
        ActionBar actionBar;
        boolean isActionBarShowing;
        Activity activity = ActivityUtils2.getActivity(view.getContext());
        // Floating windows are not measured against the status bar.
        if (activity != null && activity.getWindow().isFloating()) {
            return 0;
        }
        // A missing activity or action bar counts as not showing; while an action bar is showing,
        // the method returns 0.
        if (activity == null || (actionBar = activity.getActionBar()) == null) {
            isActionBarShowing = false;
        } else {
            isActionBarShowing = actionBar.isShowing();
        }
        if (!isActionBarShowing) {
            Rect rect = new Rect();
            Point point = new Point();
            try {
                // The global rect is in screen coordinates, so its top can be compared with
                // statusBarHeight.
                view.getGlobalVisibleRect(rect, point);
                int hiddenTop = 0;
                // Example: statusBarHeight 80 and rect.top 30 give hiddenTop 50.
                if (rect.top < statusBarHeight) {
                    hiddenTop = statusBarHeight - rect.top;
                }
                // hiddenTop counts only when the view is clipped, i.e. its visible height differs
                // from its full height; a fully shown view gives 0.
                return rect.bottom - rect.top != view.getHeight() ? hiddenTop : 0;
            } catch (Throwable e) {
                AppLogger.error(TAG, "getHiddenTop error: " + e.getMessage());
            }
        }
        return 0;
    }

    public static boolean isRectEmpty(Rect rect) {
        if ((rect.bottom <= 0 && rect.top <= 0) || (rect.left <= 0 && rect.right <= 0)) {
            return true;
        }
        return false;
    }

    /**
     * Edge tests on a local visible rect: top or left above 0 means that near side is cut off;
     * bottom or right strictly between 0 and the full size means the far side is cut off.
     */
    public static boolean isBottomInside(Rect rect, int height) {
        return rect.bottom > 0 && rect.bottom < height;
    }

    public static boolean isTopInside(Rect rect) {
        return rect.top > 0;
    }

    public static boolean isRightInside(Rect rect, int width) {
        return rect.right > 0 && rect.right < width;
    }

    public static boolean isLeftInside(Rect rect) {
        return rect.left > 0;
    }

    /**
     * Negative codes are dropped and leave any earlier value for the key; other values overwrite
     * it.
     */
    public static void putTypeCode(String key, int typeCode) {
        if (typeCode >= 0) {
            typeCodeMap.put(key, typeCode);
        }
    }

    /**
     * Any value, negative included, is stored and overwrites an earlier entry for the key.
     */
    public static void putTypeId(String key, int typeId) {
        typeIdMap.put(key, typeId);
    }

    public static void clearTypeCodes() {
        typeCodeMap.clear();
    }

    public static void clearTypeIds() {
        typeIdMap.clear();
    }

    /**
     * Reads the host app's versionCode from PackageManager; any failure is logged and gives 0.
     */
    public static int getVersionCode() {
        try {
            String packageName = ApplicationWrapper.e().c().getPackageName();
            return ApplicationWrapper.e().c().getPackageManager().getPackageInfo(packageName, 128).versionCode;
        } catch (Exception e) {
            AppLogger.error(TAG, "getVersionCode error: " + e.toString());
            return 0;
        }
    }

    public static int getBatteryPercent() {
        // Registering a null receiver for the sticky battery-changed broadcast returns its last
        // intent without subscribing.
        Intent batteryIntent = ApplicationWrapper.e().c().registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        if (batteryIntent != null) {
            // Example: level 45 with scale 50 gives 90; missing extras default to level 0 and
            // scale 100.
            return (new SafeIntent(batteryIntent).getIntExtra("level", 0) * 100) / new SafeIntent(batteryIntent).getIntExtra("scale", 100);
        }
        return 0;
    }

    /**
     * Unknown keys give 0, the same as a stored code of 0.
     */
    public static int getTypeCode(String key) {
        if (typeCodeMap.containsKey(key)) {
            return typeCodeMap.get(key).intValue();
        }
        return 0;
    }

    /**
     * Unknown keys give -1, so a stored ID of -1 cannot be told apart from a missing key.
     */
    public static int getTypeId(String key) {
        if (typeIdMap.containsKey(key)) {
            return typeIdMap.get(key).intValue();
        }
        return -1;
    }

    /**
     * Compares fields in a fixed order, logs the first mismatch and returns false; null on either
     * side is unequal, and string fields treat null and empty as equal.
     */
    public static boolean isSameStateInfo(StateInfoMessage stateInfoMessage, StateInfoMessage stateInfoMessage2) {
        if (stateInfoMessage == null || stateInfoMessage2 == null) {
            return false;
        }
        if (!isSameString(stateInfoMessage.getErrorCode(), stateInfoMessage2.getErrorCode())) {
            AppLogger.info(TAG, "this.errorCode = " + stateInfoMessage.getErrorCode() + ", errorCode = " + stateInfoMessage2.getErrorCode());
            return false;
        } else if (stateInfoMessage.getErrorType() != stateInfoMessage2.getErrorType()) {
            AppLogger.info(TAG, "this.errorType = " + stateInfoMessage.getErrorType() + ", errorType = " + stateInfoMessage2.getErrorType());
            return false;
        } else if (stateInfoMessage.getHttpCostTime() != stateInfoMessage2.getHttpCostTime()) {
            AppLogger.info(TAG, "this.httpCostTime = " + stateInfoMessage.getHttpCostTime() + ", httpCostTime = " + stateInfoMessage2.getHttpCostTime());
            return false;
        } else if (!isSameString(stateInfoMessage.getHttpError(), stateInfoMessage2.getHttpError())) {
            AppLogger.info(TAG, "this.httpError = " + stateInfoMessage.getHttpError() + ", httpError = " + stateInfoMessage2.getHttpError());
            return false;
        } else if (stateInfoMessage.getInfoType() != stateInfoMessage2.getInfoType()) {
            AppLogger.info(TAG, "this.infoType = " + stateInfoMessage.getInfoType() + ", infoType = " + stateInfoMessage2.getInfoType());
            return false;
        } else if (stateInfoMessage.getStateOrProgress() != stateInfoMessage2.getStateOrProgress()) {
            AppLogger.info(TAG, "this.getStateOrProgress = " + stateInfoMessage.getStateOrProgress() + ", getStateOrProgress = " + stateInfoMessage2.getStateOrProgress());
            return false;
        } else if (!isSameString(stateInfoMessage.getVideoKey(), stateInfoMessage2.getVideoKey())) {
            AppLogger.info(TAG, "this.videoKey = " + stateInfoMessage.getVideoKey() + ", videoKey = " + stateInfoMessage2.getVideoKey());
            return false;
        } else {
            return true;
        }
    }

    /**
     * Area-based visibility with the same gating as getVisiblePercent; it prefers the corner
     * result and falls back to single-edge percentages when that result is not positive.
     */
    public static int getVisibleRatio(View view) {
        int visibleHeight = getVisibleHeight(view);
        int visibleWidth = getVisibleWidth(view);
        if (visibleHeight == 0 || visibleWidth == 0) {
            return 0;
        }
        Rect rect = new Rect();
        if (view == null || !getViewVisibleRect(view, rect)) {
            return 0;
        }
        int hiddenTop = getHiddenTop(view);
        if (isRectEmpty(rect)) {
            return 0;
        }
        int visibleAreaPercentCorner = getVisibleAreaPercentCorner(visibleHeight, visibleWidth, rect, hiddenTop);
        if (visibleAreaPercentCorner > 0) {
            return visibleAreaPercentCorner;
        }
        return getVisiblePercentFallback(visibleHeight, visibleWidth, rect, hiddenTop);
    }

    /**
     * Returns the numeric ID as a string, e.g. "tx" gives "0"; unknown providers are logged and
     * give an empty string.
     */
    public static String getSpId(String sp) {
        Integer spId = spIdMap.get(sp);
        if (spId == null) {
            AppLogger.info(TAG, "can not get spId: " + sp);
            return "";
        }
        return String.valueOf(spId);
    }

    /**
     * Display rotation 1 maps to 270 and 3 maps to 90; 0, 2 and any other value give 0.
     */
    public static int getDisplayRotationAngle(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == 1) {
            return 270;
        }
        return rotation == 3 ? 90 : 0;
    }

    /**
     * Sends an event only for a non-null card with a positive play length.
     */
    public static void reportPlayLength(VideoCardInfo videoCardInfo, long playLength, int serviceType) {
        if (videoCardInfo != null) {
            if (playLength > 0) {
                LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                linkedHashMap.put("length", String.valueOf(playLength));
                linkedHashMap.put("service_type", String.valueOf(serviceType));
                linkedHashMap.put("videoId", videoCardInfo.getVideoId());
                linkedHashMap.put("logId", videoCardInfo.getLogId());
                linkedHashMap.put("logSource", videoCardInfo.getLogSource());
                HiAnalysisApi.onEvent("video_playlength", linkedHashMap);
            }
        }
    }

    /**
     * Null and empty strings count as equal to each other; otherwise both must be non-empty and
     * equal by equals.
     */
    public static boolean isSameString(String first, String second) {
        return (TextUtils.isEmpty(first) && TextUtils.isEmpty(second)) ? true : !TextUtils.isEmpty(first) && first.equals(second);
    }

    /**
     * Compares the local visible rect with the view's full height; a failed lookup leaves the rect
     * at zero and a hidden view has height 0, so both return false.
     */
    public static boolean isViewBottomOnScreen(View view) {
        Rect rect = new Rect();
        getViewVisibleRect(view, rect);
        if (isBottomInside(rect, getVisibleHeight(view))) {
            return true;
        }
        return false;
    }

    /**
     * True when rect.top is above 0, i.e. the view's top edge lies outside its visible rect; a
     * failed lookup gives false.
     */
    public static boolean isViewTopVisible(View view) {
        Rect rect = new Rect();
        getViewVisibleRect(view, rect);
        return isTopInside(rect);
    }

    public static int getHorizontalVisiblePercent(View view) {
        return getVisiblePercent(view, false);
    }

    public static int getVerticalVisiblePercent(View view) {
        return getVisiblePercent(view, true);
    }

    /**
     * Reads the system accelerometer_rotation setting; a null context or a missing setting counts
     * as disabled.
     */
    public static boolean isAutoRotationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            if (Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation") != 0) {
                return true;
            }
            return false;
        } catch (Settings.SettingNotFoundException e) {
            AppLogger.error(TAG, "SettingNotFoundException: " + e.toString());
            return false;
        }
    }

    /**
     * Sends an end-of-play event with card fields, device details and the caller's time strings; a
     * null card sends nothing.
     */
    public static void reportVideoEnd(VideoCardInfo videoCardInfo, String playStartTime, String playEndTime, String playTime, String contentDuration) {
        if (videoCardInfo != null) {
            String sdkVersion = String.valueOf(getVersionCode());
            String emuiVersionRealName = EMUISupportUtil.getInstance().emuiVersionRealName();
            String androidVersion = ContextUtils.getAndroidVersion();
            String model = ContextUtils.getDeviceModel();
            String deviceId = UserSession.getInstance().getDeviceId();
            String deviceType = String.valueOf(new HwDeviceIdEx(ApplicationWrapper.e().c()).getUniqueId().realType);
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            // This is the send time, separate from the caller-supplied start and end times.
            linkedHashMap.put("timeStamp", String.valueOf(System.currentTimeMillis()));
            linkedHashMap.put("appName", videoCardInfo.getAppName());
            linkedHashMap.put("playUrl", videoCardInfo.getVideoUrl());
            linkedHashMap.put("videoId", videoCardInfo.getVideoId());
            linkedHashMap.put("spId", videoCardInfo.getSpId());
            linkedHashMap.put("sdkVersion", sdkVersion);
            linkedHashMap.put("emuiVersion", emuiVersionRealName);
            linkedHashMap.put("androidVersion", androidVersion);
            linkedHashMap.put("model", model);
            linkedHashMap.put("deviceId", deviceId);
            linkedHashMap.put("deviceType", deviceType);
            linkedHashMap.put("playStartTime", playStartTime);
            linkedHashMap.put("playEndTime", playEndTime);
            linkedHashMap.put("playTime", playTime);
            linkedHashMap.put("contentDuration", contentDuration);
            HiAnalysisApi.onEvent("action_video_end", linkedHashMap);
        }
    }

    /**
     * Sends even for a null card, with only errorcode and service_type in that case.
     */
    public static void reportError(String errorCode, VideoCardInfo videoCardInfo, int serviceType) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("errorcode", errorCode);
        if (videoCardInfo != null) {
            linkedHashMap.put("videoId", videoCardInfo.getVideoId());
            linkedHashMap.put("videoUrl", videoCardInfo.getVideoUrl());
            linkedHashMap.put("logId", videoCardInfo.getLogId());
            linkedHashMap.put("logSource", videoCardInfo.getLogSource());
        }
        linkedHashMap.put("service_type", String.valueOf(serviceType));
        HiAnalysisApi.onEvent("340401", linkedHashMap);
    }

    /**
     * reportAutoPlay reads the card without a null check, so this wrapper checks for null and also
     * skips cards with reporting disabled.
     */
    public static void reportAutoPlayIfAllowed(VideoCardInfo videoCardInfo, int serviceType) {
        if (videoCardInfo != null && !videoCardInfo.isReportDisabled()) {
            reportAutoPlay(videoCardInfo, serviceType);
        }
    }

    /**
     * The card must be non-null; isReportDisabled is not checked here.
     */
    public static void reportAutoPlay(VideoCardInfo videoCardInfo, int serviceType) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("default", "default");
        linkedHashMap.put("videoId", videoCardInfo.getVideoId());
        linkedHashMap.put("videoUrl", videoCardInfo.getVideoUrl());
        linkedHashMap.put("appId", videoCardInfo.getAppId());
        linkedHashMap.put("logId", videoCardInfo.getLogId());
        linkedHashMap.put("logSource", videoCardInfo.getLogSource());
        linkedHashMap.put("service_type", String.valueOf(serviceType));
        linkedHashMap.put("spId", videoCardInfo.getSpId());
        HiAnalysisApi.onEvent("video_autoplay", linkedHashMap);
    }

    /**
     * A null or disabled card sends nothing; only the flag is sent, with no card fields.
     */
    public static void reportMuteClick(VideoCardInfo videoCardInfo, String flag) {
        if (videoCardInfo != null && !videoCardInfo.isReportDisabled()) {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("flag", flag);
            HiAnalysisApi.onEvent(0, "video_mute_click", linkedHashMap);
        }
    }

    public static void reportProgressBarClick(VideoCardInfo videoCardInfo, String value) {
        if (videoCardInfo != null && !videoCardInfo.isReportDisabled()) {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("default", value);
            HiAnalysisApi.onEvent(0, "video_progressbar_click", linkedHashMap);
        }
    }

    /**
     * The map is built before isReportDisabled is checked, so a disabled card builds it but never
     * sends it.
     */
    public static void reportManualPlay(VideoCardInfo videoCardInfo, int serviceType) {
        if (videoCardInfo != null) {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("default", "default");
            linkedHashMap.put("videoId", videoCardInfo.getVideoId());
            linkedHashMap.put("videoUrl", videoCardInfo.getVideoUrl());
            linkedHashMap.put("appId", videoCardInfo.getAppId());
            linkedHashMap.put("logId", videoCardInfo.getLogId());
            linkedHashMap.put("logSource", videoCardInfo.getLogSource());
            linkedHashMap.put("spId", videoCardInfo.getSpId());
            linkedHashMap.put("service_type", String.valueOf(serviceType));
            if (!videoCardInfo.isReportDisabled()) {
                HiAnalysisApi.onEvent("video_manualpaly", linkedHashMap);
            }
        }
    }

    /**
     * Same as reportMuteClick: a null or disabled card sends nothing, and only the flag is sent.
     */
    public static void reportFullscreenClick(VideoCardInfo videoCardInfo, String flag) {
        if (videoCardInfo != null && !videoCardInfo.isReportDisabled()) {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("flag", flag);
            HiAnalysisApi.onEvent(0, "video_fullscreen_click", linkedHashMap);
        }
    }
}
