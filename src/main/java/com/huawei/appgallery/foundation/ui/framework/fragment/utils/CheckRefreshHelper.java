/*
 * Decides whether a tab page should refresh, using two separate checks against values from the
 * cached app config for a service type. isNeedRefresh compares the time spent in background with a
 * configured duration, and only applies when the force-refresh switch is 1. It keeps that time in
 * a static field so that reportRefreshEvent can include it. isTabNeedRefresh measures from a
 * static start timestamp: initTabSuccTime sets it once, refreshTabSuccTime overwrites it, and
 * resetTabSuccTime clears it to 0. While the timestamp is 0, no tab refresh is reported.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.utils;

import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.IGetBgStayTimeListener;
import com.huawei.appgallery.globalconfig.api.ConfigValues;
import com.huawei.appgallery.globalconfig.api.IGlobalConfig;
import com.huawei.appgallery.globalconfig.api.RequestSpec;
import com.huawei.fastapp.AppLogger;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.HomeCountryUtils;

import java.util.LinkedHashMap;

public class CheckRefreshHelper {

    private static final String TAG = "CheckRefreshHelper";
    /**
     * Time of the last tab load in epoch milliseconds, where 0 means not started. It is volatile
     * so that unsynchronized readers see writes from the synchronized methods.
     */
    private static volatile long tabStartRefreshTime;

    /**
     * Interval in seconds, last read by refreshTime and starting at the 540-second default. The
     * constant declared below can be used here because it is a compile-time constant.
     */
    private static int tabRefreshTime = CheckRefreshHelper.TAB_DETAIL_NEED_REFRESH_TIME_DEFAULT;
    /**
     * Written by isNeedRefresh and read by reportRefreshEvent, so the report carries the value
     * from the latest check, or 0 if no check has run.
     */
    private static long bgStayDuration;

    public static final String DEFAULTPAGE_FORCE_REFRESH = "FRAGMENT.DEFAULTPAGE_FORCE_REFRESH";
    public static final int DEFAULTPAGE_FORCE_REFRESH_DEFAULT = 0;
    public static final int FORCE_REFRESH_OPEN = 1;
    public static final String DEFAULTPAGE_FORCE_REFRESH_DURATION =
            "FRAGMENT.DEFAULTPAGE_FORCE_REFRESH_DURATION";
    /**
     * 600000 ms, i.e. ten minutes.
     */
    public static final long DEFAULTPAGE_FORCE_REFRESH_DURATION_DEFAULT = 10 * 60 * 1000L;
    private static final String FORCE_REFRESH_EVENT_ID = "2010400101";
    private static final String STAY_BG_DURATION = "duration";
    private static final String REFRESH_FRAGMENT_DETAIL_ID = "detailID";
    private static final String REFRESH_FRAGMENT_ID = "fragmentID";
    private static final String REFRESH_FRAGMENT_PAGE_LEVEL = "pageLevel";

    private static final String TAB_DETAIL_NEED_REFRESH_TIME = "CONFIG.TAB_DETAIL_NEED_REFRESH_TIME";
    private static final int TAB_DETAIL_NEED_REFRESH_TIME_DEFAULT = 9 * 60;
    private static final int MILLIS = 1000;
    private static final int MIN_TIME = 60;
    private static final int MAX_TIME = 1800;

    public static long getTabStartRefresh() {
        return tabStartRefreshTime;
    }

    /**
     * Only the first call sets the time. Later calls keep it until resetTabSuccTime puts it back
     * to 0.
     */
    public static synchronized void initTabSuccTime() {
        if (tabStartRefreshTime == 0) {
            tabStartRefreshTime = System.currentTimeMillis();
            AppLogger.info(TAG, "initTabSuccTime=" + tabStartRefreshTime);
        }
    }

    public static boolean isNeedRefresh(int serviceType) {
        IGetBgStayTimeListener call = InterfaceBusManager.callMethod(IGetBgStayTimeListener.class);
        bgStayDuration = call.getBgStayDuration();

        IGlobalConfig config = HmfUtils.create("GlobalConfig", IGlobalConfig.class);

        RequestSpec spec = new RequestSpec.Builder()
                .setServiceType(serviceType)
                .setServiceCountry(HomeCountryUtils.getHomeCountry(ApplicationWrapper.getInstance().getContext()))
                .setCacheOnly(true)
                .create();
        ConfigValues values = (ConfigValues) config.fetchAppConfig(spec).getResult();
        // Missing keys fall back to the defaults. The switch default of 0 is not
        // FORCE_REFRESH_OPEN, so an unconfigured switch never forces a refresh.
        int forceRefresh = (Integer) values.getConfig(DEFAULTPAGE_FORCE_REFRESH,
                Integer.class, DEFAULTPAGE_FORCE_REFRESH_DEFAULT).getValue();
        long forceRefreshDuration = (Long) values.getConfig(DEFAULTPAGE_FORCE_REFRESH_DURATION,
                Long.class, DEFAULTPAGE_FORCE_REFRESH_DURATION_DEFAULT).getValue();
        AppLogger.info(TAG, "bgLongStayRefreshInfo：" + "forceRefresh = " + forceRefresh + ", forceRefreshDuration = "
                + forceRefreshDuration + ", bgStayDuration = " +
                bgStayDuration);
        // Example: switch 1, duration 600000 and background 700000 return true. A background of
        // exactly 600000 returns false, because the comparison is strict.
        return FORCE_REFRESH_OPEN == forceRefresh && (bgStayDuration > forceRefreshDuration);
    }

    public static boolean isTabConfigRefresh(int serviceType) {
        if (tabStartRefreshTime == 0) {
            AppLogger.info(TAG, " no init tabStartRefreshTime = 0");
            return false;
        }
        // The config is read only after the timestamp check passes.
        refreshTime(serviceType);

        // Both bounds are exclusive: 60, 1800, or any value outside them disables the check, while
        // 61 to 1799 enable it. The 540 default is in range.
        if (tabRefreshTime <= MIN_TIME || tabRefreshTime >= MAX_TIME) {
            AppLogger.info(TAG, "set not need to tabRefresh tabRefreshTime= " + tabRefreshTime);
            return false;
        } else {
            return true;
        }
    }

    public static boolean isTabNeedRefresh(int serviceType) {

        if (!isTabConfigRefresh(serviceType)) {
            return false;
        }

        long nowTime = System.currentTimeMillis();
        // The range check keeps the int product at most 1799000, so it cannot overflow. Example:
        // 540 s becomes 540000 ms, so a tab loaded 600000 ms ago has timed out.
        boolean timeOut = (nowTime - tabStartRefreshTime) >= (tabRefreshTime * MILLIS);
        AppLogger.info(TAG, "tabRefreshTime：" + tabRefreshTime + " isTimeOut: " + timeOut);
        return timeOut;
    }

    /**
     * Unlike initTabSuccTime, this overwrites unconditionally, which restarts the interval.
     */
    public static synchronized void refreshTabSuccTime() {
        tabStartRefreshTime = System.currentTimeMillis();
        AppLogger.info(TAG, "refreshTabSuccTime=" + tabStartRefreshTime);
    }

    /**
     * The value is shared with isTabNeedRefresh through the static field rather than returned.
     */
    private static void refreshTime(int serviceType) {
        IGlobalConfig config = HmfUtils.create("GlobalConfig", IGlobalConfig.class);

        RequestSpec spec = new RequestSpec.Builder()
                .setServiceType(serviceType)
                .setServiceCountry(HomeCountryUtils.getHomeCountry(ApplicationWrapper.getInstance().getContext()))
                .setCacheOnly(true)
                .create();
        ConfigValues values = (ConfigValues) config.fetchAppConfig(spec).getResult();
        tabRefreshTime = (Integer) values.getConfig(TAB_DETAIL_NEED_REFRESH_TIME,
                Integer.class, TAB_DETAIL_NEED_REFRESH_TIME_DEFAULT).getValue();
    }

    public static void reportRefreshEvent(String detailID, int fragmentID, String pageLevel) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(STAY_BG_DURATION, String.valueOf(bgStayDuration));
        map.put(REFRESH_FRAGMENT_DETAIL_ID, detailID);
        map.put(REFRESH_FRAGMENT_ID, String.valueOf(fragmentID));
        map.put(REFRESH_FRAGMENT_PAGE_LEVEL, pageLevel);
        HiAnalysisApi.onEvent(1, FORCE_REFRESH_EVENT_ID, map);
    }

    /**
     * Returns to the not-started state, so isTabConfigRefresh returns false until initTabSuccTime
     * or refreshTabSuccTime sets a time again.
     */
    public static synchronized void resetTabSuccTime() {
        tabStartRefreshTime = 0;
    }
}
