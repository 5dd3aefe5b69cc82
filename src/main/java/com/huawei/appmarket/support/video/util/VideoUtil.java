/*
 * Static helpers for inline video playback: measuring how much of a view is on screen, reading
 * battery, auto-rotate and display rotation, keeping per-key playback positions and durations, and
 * sending video analytics events. getVisiblePercent first rejects hidden or zero-size views. It
 * then takes the view's local visible rect and adjusts for the status bar when no action bar is
 * showing. It tries a two-edge (corner) calculation before falling back to single-edge clipping.
 * Positions and durations live in static maps shared by every caller until clearPositions or
 * clearDurations empties them, and each report method builds an ordered parameter map and sends it
 * under a fixed event id.
 */
package com.huawei.appmarket.support.video.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.appmarket.sdk.runtime.app.ConnectivityHelper;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.VideoCardInfo;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class VideoUtil {

    private static final String TAG = "VideoUtil";

    private static final String TX_SP = "tx";
    private static final String HW_SP = "hw";

    private static final int TX_CODE = 0;
    private static final int HW_CODE = 2;

    /**
     * Playback position per key; getPosition returns -1 for a key that was never stored.
     */
    private static HashMap<String, Integer> positionMap = new HashMap<>();

    /**
     * Duration per key; putDuration drops negative values and getDuration returns 0 for a missing
     * key.
     */
    private static HashMap<String, Integer> durationMap = new HashMap<>();

    /**
     * Lookup from provider id string to its numeric code, filled once in the static block below
     * and read only by getSpIdCode.
     */
    private static HashMap<String, Integer> spIdCodeMap = new HashMap<>();

    static {
        spIdCodeMap.put(HW_SP, HW_CODE);
        spIdCodeMap.put(TX_SP, TX_CODE);
    }


    /**
     * A null view or one that is INVISIBLE or GONE counts as zero height, which makes
     * getVisiblePercent return 0.
     */
    private static int getViewHeight(View view) {
        return (view == null || view.getVisibility() != View.VISIBLE) ? 0 : view.getHeight();
    }

    /**
     * 获取控件宽度
     * @param view 控件
     * @return int
     */
    private static int getViewWidth(View view) {
        return (view == null || view.getVisibility() != View.VISIBLE) ? 0 : view.getWidth();
    }

    /**
     * 判断Rect是否隐藏
     * @param rect 待判断Rect
     * @return boolean
     */
    private static boolean isRectHidden(Rect rect) {
        if (rect.bottom <= 0 && rect.top <= 0) {
            //底部和顶部都小于等于0，控件在垂直方向不可见
            return true;
        }
        if (rect.left <= 0 && rect.right <= 0) {
            //左边和右边都小于等于0，控件在水平方向不可见
            return true;
        }
        //区域为空时也按隐藏处理
        if (rect.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the visible share of the view as a whole-number percent, truncated by integer
     * division.
     */
    public static int getVisiblePercent(View view) {
        int viewHeight = getViewHeight(view);
        int viewWidth = getViewWidth(view);
        // Zero size in either direction returns 0 before any Rect work, which also keeps the
        // divisions in the calc helpers from dividing by zero.
        if (viewHeight == 0 || viewWidth == 0) {

            return 0;
        }

        Rect localRect = new Rect();
        if (view == null) {
            return 0;
        }
        //获取控件在自身坐标系下的可见区域
        view.getLocalVisibleRect(localRect);
        if (isRectHidden(localRect)) {
            return 0;
        }
        // When an action bar is showing, no status bar overlap is subtracted and yOffset stays 0.
        boolean showing = false;
        Context context = view.getContext();
        if (context instanceof Activity) {
            Activity activity = ((Activity)context);
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                showing = actionBar.isShowing();
            }
        }
        // yOffset is how many pixels of the view's top sit under the status bar: for a status bar
        // of 60 px and a global top of 20, yOffset is 40.
        int yOffset = 0;
        if (!showing) {
            Rect globalRect = new Rect();
            Point globalOffest = new Point();
            view.getGlobalVisibleRect(globalRect, globalOffest);
            int statusBarHeight = UiMetricsHelper.getStatusBarHeight();
            if (globalRect.top < statusBarHeight) {
                yOffset = statusBarHeight - globalRect.top;
            }
        }

        // The corner calculation returns -1 when no two adjacent edges are clipped together, and a
        // 0 result also falls through, so any non-positive result uses the edge calculation
        // instead.
        int percent = calcCornerVisiblePercent(viewHeight, viewWidth, localRect, yOffset);
        if (percent > 0) {
            return percent;
        } else {
            return calcEdgeVisiblePercent(viewHeight, viewWidth, localRect, yOffset);
        }
    }

    /**
     * Handles views clipped on two adjacent edges, multiplying visible width by visible height
     * over the full area. Example: a view 200 wide and 100 high with local top 40, left 50 and
     * yOffset 0 gives 150 * 60 * 100 / 20000 = 45.
     */
    private static int calcCornerVisiblePercent(int viewHeight, int viewWidth, Rect localRect, int yOffset) {
        int result = -1;
        int size = viewHeight * viewWidth;
        if (isTopClipped(localRect) && isLeftClipped(localRect)) {
            result = (viewWidth - localRect.left) * (viewHeight - localRect.top - yOffset) * 100 / size;
        } else if (isTopClipped(localRect) && isRightClipped(localRect, viewWidth)) {
            result = (viewHeight - localRect.top - yOffset) * localRect.right * 100 / size;
        } else if (isBottomClipped(localRect, viewHeight) && isRightClipped(localRect, viewWidth)) {
            result = localRect.bottom * localRect.right * 100 / size;
        } else if (isBottomClipped(localRect, viewHeight) && isLeftClipped(localRect)) {
            result = localRect.bottom * (viewWidth - localRect.left) * 100 / size;
        }
        return result;
    }

    /**
     * Checks one clipped edge in the order top, bottom, right, left, and only the first match
     * counts; an unclipped view under the status bar uses yOffset alone, otherwise the result is
     * 100. Example: height 100, local top 30, yOffset 0 gives 70 * 100 / 100 = 70.
     */
    private static int calcEdgeVisiblePercent(int viewHeight, int viewWidth, Rect localRect, int yOffset) {
        int percent = 100;
        if (isTopClipped(localRect)) {
            percent = (viewHeight - localRect.top - yOffset) * 100 / viewHeight;
        } else if (isBottomClipped(localRect, viewHeight)) {
            percent = localRect.bottom * 100 / viewHeight;
        } else if (isRightClipped(localRect, viewWidth)) {
            percent = localRect.right * 100 / viewWidth;
        } else if (isLeftClipped(localRect)) {
            percent = (viewWidth - localRect.left) * 100 / viewWidth;
        } else if (yOffset > 0) {
            percent = (viewHeight - yOffset) * 100 / viewHeight;
        }
        return percent;
    }

    /**
     * Clipped only when the visible bottom lies strictly inside the view; a bottom equal to the
     * height means nothing is cut off below.
     */
    private static boolean isBottomClipped(Rect localRect, int viewHeight) {
        return localRect.bottom > 0 && localRect.bottom < viewHeight;
    }

    /**
     * A positive local top means the rows above it are off screen.
     */
    private static boolean isTopClipped(Rect localRect) {
        return localRect.top > 0;
    }

    private static boolean isRightClipped(Rect localRect, int viewWidth) {
        return localRect.right > 0 && localRect.right < viewWidth;
    }

    private static boolean isLeftClipped(Rect localRect) {
        return localRect.left > 0;
    }



    /**
     * Reads the sticky battery broadcast: registering a null receiver only returns the last
     * ACTION_BATTERY_CHANGED intent without registering anything. Level is scaled to a percent,
     * e.g. level 45 of scale 50 gives 90; missing extras default to level 0 and scale 100, and a
     * null intent gives 0.
     */
    public static int getBatteryLevel() {
        final String actionChanged = Intent.ACTION_BATTERY_CHANGED;
        IntentFilter filter = new IntentFilter(actionChanged);
        Intent batteryIntent = ConnectivityHelper.getInstance().getContext().registerReceiver(null, filter);
        if (batteryIntent != null) {
            int level = new SafeIntent(batteryIntent).getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = new SafeIntent(batteryIntent).getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            return level * 100 / scale;
        }
        return 0;
    }


    /**
     * Overwrites any earlier position stored under the same key.
     */
    public static void putPosition(String job, int position) {
        positionMap.put(job, position);
    }

    public static int getPosition(String job) {
        return positionMap.containsKey(job) ? positionMap.get(job) : -1;
    }


    public static void putDuration(String job, int duration) {
        // A negative duration leaves any earlier value for the key in place.
        if (duration < 0) {
            return;
        }
        durationMap.put(job, duration);
    }

    public static int getDuration(String job) {
        return durationMap.containsKey(job) ? durationMap.get(job) : 0;
    }

    public static void clearPositions() {
        positionMap.clear();
    }

    public static void clearDurations() {
        durationMap.clear();
    }


    /**
     * True when the system accelerometer rotation setting is nonzero; a null context gives false,
     * and a missing setting is logged and also gives false.
     */
    public static boolean isAutoRotateOn(Context context) {
        if (context == null) {
            return false;
        }
        int screenChangeMode = 0;
        try {
            screenChangeMode = Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException exception) {
            AppLogger.printError(TAG, "SettingNotFoundException: " + exception.toString());
        }
        return (screenChangeMode != 0);
    }

    /**
     * Converts the display rotation to degrees with 90 and 270 swapped: ROTATION_90 gives 270,
     * ROTATION_270 gives 90, and every other rotation gives 0.
     */
    public static int getDisplayRotationAngle(Activity activity) {
        int orientation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (orientation) {
            case Surface.ROTATION_90:
                degrees = 270;
                break;
            case Surface.ROTATION_270:
                degrees = 90;
                break;
            default:
                degrees = 0;
                break;
        }
        return degrees;
    }


    /**
     * Sends the play length event only for a positive length, so zero or negative lengths report
     * nothing; LinkedHashMap keeps parameters in insertion order.
     */
    public static void reportPlayLength(VideoCardInfo videoBaseInfo, long length, int serviceType) {
        if (length > 0) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("length", String.valueOf(length));
            map.put("service_type", String.valueOf(serviceType));
            map.put("videoId", videoBaseInfo.getVideoId());
            map.put("trace", videoBaseInfo.getTrace());
            map.put("logId", videoBaseInfo.getServiceType());
            map.put("logSource", videoBaseInfo.getLogId());
            HiAnalysisApi.onEvent("video_playlength", map);
        }
    }

    /**
     * Gathers app version code, system version strings, model, device id and device type at call
     * time, then sends them with the caller's start, end, play length and duration strings;
     * timeStamp is the current wall-clock time in milliseconds.
     */
    public static void reportVideoEnd(VideoCardInfo videoBaseInfo, String startTime, String endTime, String playLen, String duration) {
        String sdkVersionCode = String.valueOf(getAppVersionCode());
        String emuiVersion = EMUISupportUtil.getInstance().emuiVersionRealName();
        String sdkVersion = ContextUtils.getAndroidVersion();
        String deviceName = ContextUtils.getDeviceModel();
        String deviceId = UserSession.getInstance().getDeviceId();
        String deviceType = String.valueOf(new HwDeviceIdEx(ConnectivityHelper.getInstance().getContext()).getUniqueId().realType);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        map.put("appName", videoBaseInfo.getSpId());
        map.put("playUrl", videoBaseInfo.getVideoUrl());
        map.put("videoId", videoBaseInfo.getVideoId());
        map.put("spId", videoBaseInfo.getLogSource());
        map.put("sdkVersion", sdkVersionCode);
        map.put("emuiVersion", emuiVersion);
        map.put("androidVersion", sdkVersion);
        map.put("model", deviceName);
        map.put("deviceId", deviceId);
        map.put("deviceType", deviceType);
        map.put("playStartTime", startTime);
        map.put("playEndTime", endTime);
        map.put("playTime", playLen);
        map.put("contentDuration", duration);
        HiAnalysisApi.onEvent("action_video_end", map);
    }

    /**
     * videoBaseInfo must be non-null here, since its getters are called directly.
     */
    public static void reportAutoPlay(VideoCardInfo videoBaseInfo, int serviceType) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("default", "default");
        map.put("videoId", videoBaseInfo.getVideoId());
        map.put("videoUrl", videoBaseInfo.getVideoUrl());
        map.put("appId", videoBaseInfo.getAppName());
        map.put("trace", videoBaseInfo.getTrace());
        map.put("logId", videoBaseInfo.getServiceType());
        map.put("logSource", videoBaseInfo.getLogId());
        map.put("service_type", String.valueOf(serviceType));
        map.put("spId", videoBaseInfo.getLogSource());
        HiAnalysisApi.onEvent("video_autoplay", map);
    }


    /**
     * videoBaseInfo may be null, in which case only errorcode and service_type are sent.
     */
    public static void reportPlayError(int errorCode, VideoCardInfo videoBaseInfo, int serviceType) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("errorcode", String.valueOf(errorCode));
        if (videoBaseInfo != null) {
            map.put("videoId", videoBaseInfo.getVideoId());
            map.put("videoUrl", videoBaseInfo.getVideoUrl());
            map.put("logId", videoBaseInfo.getServiceType());
            map.put("logSource", videoBaseInfo.getLogId());
        }
        map.put("service_type", String.valueOf(serviceType));
        HiAnalysisApi.onEvent("340401", map);
    }

    /**
     * Reads the app's own versionCode through the package manager; any exception is logged and
     * yields 0.
     */
    public static int getAppVersionCode() {
        try {
            String pkg = ConnectivityHelper.getInstance().getContext().getPackageName();
            return ConnectivityHelper.getInstance().getContext().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_META_DATA).versionCode;
        } catch (Exception exception) {
            AppLogger.printErrorWithThrowable(TAG, "getVersionCode error.", exception);
        }
        return 0;
    }

    /**
     * Maps a provider id to its numeric code as a string, e.g. "hw" to "2" and "tx" to "0"; an
     * unknown or null id is logged at debug level and gives an empty string.
     */
    public static String getSpIdCode(String spId) {
        Integer result = spIdCodeMap.get(spId);
        if (result == null) {
            AppLogger.printDebug(TAG, "can not get spId: " + spId);
            return "";
        }
        return String.valueOf(result);
    }
}
