/*
 * Decides which coupon reminders may be shown for a package and in what order. requestCouponConfig
 * clears the previous request's state, then reads the stored show records asynchronously. It stops
 * if the device-wide or per-game daily limit is reached, then loads the JSON entrance config from
 * the client property store and checks its global switch. filterAndSortCoupons keeps the valid
 * entries that pass their frequency rule, sorts them by showTime and then by reminder priority,
 * and passes them to the stored callback. Each stage that stops the flow reports through
 * callback.onFail, and the stages share today, showInfo and config through instance fields.
 */
package com.huawei.quickgame.coupon;

import static com.huawei.quickgame.coupon.CouponConstants.CouponReminderType.COUPON_ASSET_REMINDER;
import static com.huawei.quickgame.coupon.CouponConstants.CouponReminderType.COUPON_CLAIM_REMINDER;
import static com.huawei.quickgame.coupon.CouponConstants.CouponReminderType.COUPON_EXPIRED_REMINDER;
import static com.huawei.quickgame.coupon.CouponConstants.CouponReminderType.DEVICE_SHOW_KEY;
import static com.huawei.quickgame.coupon.CouponConstants.CouponReminderType.GAME_SHOW_KEY;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.ipcapi.RunModeManager;
import com.huawei.quickgame.coupon.CouponConstants.FrequencyType;
import com.huawei.quickgame.coupon.bean.CouponEntranceConfig;
import com.huawei.quickgame.coupon.bean.CouponEntranceDetailConfig;
import com.huawei.quickgame.quickmodule.api.module.coupon.CouponDbManager;
import com.huawei.quickgame.quickmodule.api.module.property.ClientPropertyDbManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;

public class CouponConfigManager {

    /**
     * The single shared instance, so every caller works on the same fields and on the same handled
     * flag.
     */
    private static final CouponConfigManager INSTANCE = new CouponConfigManager();

    private static final String LOG_TAG = "CouponConfigManager";

    /**
     * Lower numbers sort first when showTime ties. filterAndSortCoupons also drops any entry whose
     * key is not in this map, so it acts as the list of accepted reminder keys.
     */
    private static final Map<String, Integer> REMINDER_PRIORITY = new HashMap<>();

    static {
        REMINDER_PRIORITY.put(COUPON_CLAIM_REMINDER, 1);
        REMINDER_PRIORITY.put(COUPON_EXPIRED_REMINDER, 2);
        REMINDER_PRIORITY.put(COUPON_ASSET_REMINDER, 3);
    }

    /**
     * Set by the first requestCouponConfig call and not cleared by reset, so isHandled stays true
     * for the rest of this instance's life.
     */
    private boolean handled = false;

    /**
     * Keyed by a reminder key or by the DEVICE and GAME keys. The first value is the last show
     * date as "yyyy/MM/dd" text and the second is compared as the show count for that date.
     */
    private Map<String, Pair<String, Integer>> showInfo = new HashMap<>();

    /**
     * Local midnight of the current day, compared with parsed last-show dates. If it is null
     * because setup failed, each check rebuilds it before use.
     */
    private Date today;

    /**
     * The callback of the current request. The asynchronous stages read it from this field rather
     * than from a parameter.
     */
    private CouponEntranceCallImpl.CouponListCallback callback;

    private CouponEntranceConfig config;

    /**
     * The filtered and sorted list from the latest request that produced one.
     */
    private List<CouponEntranceDetailConfig> showList = new ArrayList<>();

    public static CouponConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Clears per-request data but deliberately leaves handled alone.
     */
    private void reset() {
        today = null;
        callback = null;
        config = null;
        showInfo.clear();
        showList.clear();
    }

    public boolean isHandled() {
        return handled;
    }

    /**
     * Coupon config entrance.
     * @param context context
     * @param packageName packageName
     * @param couponListCallback callback
     */
    public void requestCouponConfig(Context context, String packageName,
        CouponEntranceCallImpl.CouponListCallback couponListCallback) {
        FastLogUtils.iF(LOG_TAG, "handleCouponConfig start.");
        // Reset runs before the new callback is stored, so stale config or show records from an
        // earlier request cannot leak into this one.
        reset();
        callback = couponListCallback;
        handled = true;
        // Child mode fails before any database access. Because handled is already true, later
        // entrance calls are skipped as well.
        if (RunModeManager.getInstance().isChildMode()) {
            FastLogUtils.iF(LOG_TAG, "handleCouponConfig, child mode no support.");
            callback.onFail();
            return;
        }

        // A failure here is only logged, because each date check recomputes today when it is null.
        try {
            Calendar todayDate = Calendar.getInstance();
            clearTime(todayDate);
            today = todayDate.getTime();
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "handleCouponConfig, init today error: " + e.getMessage());
        }
        // The database answers asynchronously. The device limit is checked first, then the game
        // limit, and only then is the config loaded.
        CouponDbManager.getShowInfo(context, packageName, new CouponDbManager.CouponInfoDBCallback() {
            @Override
            public void onFail(String errorCode, int errorType) {
                FastLogUtils.eF(LOG_TAG, "db getShowInfo catch error: " + errorCode);
                callback.onFail();
            }

            @Override
            public void onSuccess(Map<String, Pair<String, Integer>> showInfoDb) {
                if (showInfoDb == null) {
                    FastLogUtils.eF(LOG_TAG, "getShowInfo, null map.");
                    callback.onFail();
                    return;
                }
                showInfo = showInfoDb;
                if (!canDeviceShowToday()) {
                    FastLogUtils.wF(LOG_TAG, "device display times today reaches the upper limit.");
                    callback.onFail();
                    return;
                }
                if (!canGameShowToday()) {
                    FastLogUtils.wF(LOG_TAG, "game display times today reaches the upper limit.");
                    callback.onFail();
                    return;
                }
                loadCouponConfig(context);
            }
        });
    }

    private void loadCouponConfig(Context context) {
        // Reads the entrance config stored under this property key as a JSON string.
        ClientPropertyDbManager.getPropertyByKey(context, "game.mge.livewindow.config",
            new ClientPropertyDbManager.ClientPropertyDBCallback() {
                @Override
                public void onFail(String error, int type) {
                    FastLogUtils.eF(LOG_TAG, "get db coupon config catch error: " + error);
                    callback.onFail();
                }

                @Override
                public void onSuccess(String result) {
                    if (TextUtils.isEmpty(result)) {
                        FastLogUtils.eF(LOG_TAG, "get db coupon config result null");
                        callback.onFail();
                        return;
                    }
                    // A result that is not empty but does not parse, or has no liveWindowList
                    // entries, ends the flow through the catch or the check below.
                    CouponEntranceConfig parsedConfig;
                    try {
                        parsedConfig = JSON.parseObject(result, CouponEntranceConfig.class);
                    } catch (Exception e) {
                        FastLogUtils.eF(LOG_TAG, "get db coupon config parse error: " + e.getMessage());
                        callback.onFail();
                        return;
                    }
                    if (parsedConfig == null || CollectionUtils.isEmpty(parsedConfig.getLiveWindowList())) {
                        FastLogUtils.eF(LOG_TAG, "get db coupon config parse null");
                        callback.onFail();
                        return;
                    }
                    // A false global switch turns off every reminder, whatever the per-entry
                    // switches say.
                    if (!parsedConfig.getGlobalSwitch()) {
                        FastLogUtils.iF(LOG_TAG, "get db coupon config, global switch close.");
                        callback.onFail();
                        return;
                    }
                    // config is only assigned after all checks pass, so filterAndSortCoupons sees
                    // a parsed config with a non-empty list.
                    config = parsedConfig;
                    FastLogUtils.iF(LOG_TAG, "get db coupon config success, handle.");
                    filterAndSortCoupons();
                }
            });
    }

    /**
     * Each entry must have an accepted key, an open switch and a showTime of zero or more, and
     * must pass its frequency rule. For example, entries claim(showTime 10), expired(5) and an
     * unknown key give the list [expired, claim].
     */
    private void filterAndSortCoupons() {
        if (config == null) {
            FastLogUtils.eF(LOG_TAG, "empty mHandleCouponConfigCallback.");
            callback.onFail();
            return;
        }

        List<CouponEntranceDetailConfig> canShowList = new ArrayList<>();
        for (CouponEntranceDetailConfig detailConfig : config.getLiveWindowList()) {
            if (detailConfig == null) {
                FastLogUtils.wF(LOG_TAG, "empty detailConfig.");
                continue;
            }
            String key = detailConfig.getKey();
            FastLogUtils.iF(LOG_TAG, "handle coupon config, key: " + key);
            if (TextUtils.isEmpty(key) || !REMINDER_PRIORITY.containsKey(key)) {
                FastLogUtils.wF(LOG_TAG, "invalid key: " + key);
                continue;
            }

            if (!detailConfig.getLiveWindowSwitch()) {
                FastLogUtils.wF(LOG_TAG, "liveWindowSwitch closed, key: " + key);
                continue;
            }

            // showTime is later used as a delay in seconds, so a negative value is rejected here.
            if (detailConfig.getShowTime() < 0) {
                FastLogUtils.wF(LOG_TAG, "invalid show time, key: " + key);
                continue;
            }

            // Entries whose control type matches neither constant, including a null type, are kept
            // without any frequency check.
            if (FrequencyType.FREQUENCY_EFFECTIVE_DATE.equals(detailConfig.getFrequencyControlType())) {
                if (!isEffectiveDate(key, detailConfig.getFrequencyControlValue())) {
                    FastLogUtils.wF(LOG_TAG, "not effective date, key: " + key);
                    continue;
                }
            } else if (FrequencyType.FREQUENCY_DAYS_BETWEEN.equals(detailConfig.getFrequencyControlType())) {
                if (!canShowByFrequency(key, detailConfig.getFrequencyControlValue())) {
                    FastLogUtils.wF(LOG_TAG, "can not show by frequence, key: " + key);
                    continue;
                }
            }
            canShowList.add(detailConfig);
        }
        if (CollectionUtils.isEmpty(canShowList)) {
            FastLogUtils.wF(LOG_TAG, "not coupon can show.");
            callback.onFail();
            return;
        }
        // A single entry needs no sorting.
        if (canShowList.size() > 1) {
            sortByPriority(canShowList);
        }
        FastLogUtils.iF(LOG_TAG, "sort show list success, first coupon: " + canShowList.get(0).getKey());
        showList = canShowList;
        // The callback receives the same list object that is stored in showList.
        callback.onCouponsReady(canShowList);
    }

    /**
     * Truncates the calendar in place to local midnight. This lets its Date equal one parsed from
     * a "yyyy/MM/dd" string in the default time zone.
     */
    private void clearTime(Calendar todayDate) {
        todayDate.set(Calendar.HOUR_OF_DAY, 0);
        todayDate.set(Calendar.MINUTE, 0);
        todayDate.set(Calendar.SECOND, 0);
        todayDate.set(Calendar.MILLISECOND, 0);
    }

    /**
     * The value is a comma-separated list of days of the month, such as "1, 15". Today must be one
     * of those days, and canShowByFrequency with "1" also requires at least one day since this key
     * was last shown, which limits it to once per day. An item that is not an integer throws, and
     * the method returns false.
     */
    private boolean isEffectiveDate(String key, String frequencyControlValue) {
        if (frequencyControlValue == null || frequencyControlValue.trim().isEmpty()) {
            FastLogUtils.wF(LOG_TAG, "isEffectiveDate frequencyControlValue null, key: " + key);
            return false;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            int todayDate = calendar.get(Calendar.DAY_OF_MONTH);
            String[] dateArray = frequencyControlValue.split(",");
            Set<Integer> data = new HashSet<>();
            for (String dateStr : dateArray) {
                data.add(Integer.parseInt(dateStr.trim()));
            }
            FastLogUtils.iF(LOG_TAG, "isEffectiveData data list: " + frequencyControlValue + "; today: " + todayDate);
            // For example, with "1,15" on the 15th the method returns true if the key was last
            // shown two days ago. It returns false if the key was last shown today, because
            // daysBetween is 0, which is less than 1.
            return data.contains(todayDate) && canShowByFrequency(key, "1");
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "isEffectiveData catch error: " + e.getMessage() + " key: " + key);
            return false;
        }
    }

    /**
     * 按showTime正序，相同时再按REMINDER_PRIORITY正序.
     * showTime 越小越优先，REMINDER_PRIORITY值越小越优先
     */
    private void sortByPriority(List<CouponEntranceDetailConfig> canShowList) {
        FastLogUtils.iF(LOG_TAG, "sortCanShowList.");
        if (canShowList == null || canShowList.isEmpty()) {
            FastLogUtils.eF(LOG_TAG, "empty canShowList.");
            return;
        }

        // Collections.sort is stable, so entries equal on both showTime and priority keep their
        // config order. For example, asset(10), claim(10) and expired(5) become expired, claim,
        // asset.
        Collections.sort(canShowList, new Comparator<CouponEntranceDetailConfig>() {
            @Override
            public int compare(CouponEntranceDetailConfig config1, CouponEntranceDetailConfig config2) {
                int result1 = Integer.compare(config1.getShowTime(), config2.getShowTime());
                if (result1 != 0) {
                    return result1;
                }

                Integer priority1 = REMINDER_PRIORITY.get(config1.getKey());
                Integer priority2 = REMINDER_PRIORITY.get(config2.getKey());

                // Unknown keys sort last. Entries reaching here have already been filtered to
                // known keys.
                priority1 = (priority1 == null) ? Integer.MAX_VALUE : priority1;
                priority2 = (priority2 == null) ? Integer.MAX_VALUE : priority2;

                return Integer.compare(priority1, priority2);
            }
        });
    }

    /**
     * Returns true when there is no device record, when the date is empty, or when the last show
     * date is not today. Otherwise it returns true only while the count is below 3, so a count of
     * 2 today allows a show and 3 blocks it. A date that does not parse returns false.
     */
    private boolean canDeviceShowToday() {
        Pair<String, Integer> deviceInfo = showInfo.get(DEVICE_SHOW_KEY);
        if (deviceInfo == null) {
            FastLogUtils.iF(LOG_TAG, "null device show info, show first.");
            return true;
        }

        String lastShowDate = deviceInfo.getFirst();
        if (lastShowDate == null || lastShowDate.trim().isEmpty()) {
            FastLogUtils.iF(LOG_TAG, "device null last show date, show first.");
            return true;
        }

        FastLogUtils.iF(LOG_TAG, "canDeviceShowToday, lastShowDate: " + lastShowDate + "; showTimes: "
            + deviceInfo.getSecond());
        try {
            SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            Date lastDate = ymdFormat.parse(lastShowDate.trim());
            if (today == null) {
                Calendar todayDate = Calendar.getInstance();
                clearTime(todayDate);
                today = todayDate.getTime();
            }
            // Both dates are local midnights, so equals compares calendar days.
            if (!today.equals(lastDate)) {
                FastLogUtils.iF(LOG_TAG, "device not show today, show first.");
                return true;
            }
            return deviceInfo.getSecond() < 3;
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "canDeviceShowToday catch error: " + e.getMessage());
            return false;
        }
    }

    /**
     * Blocks only when the game was last shown today with a count of at least 1, which allows one
     * show per game per day. A missing or empty record allows the show, and a date that does not
     * parse returns false.
     */
    private boolean canGameShowToday() {
        Pair<String, Integer> gameInfo = showInfo.get(GAME_SHOW_KEY);
        if (gameInfo == null) {
            FastLogUtils.iF(LOG_TAG, "null game show info, show first.");
            return true;
        }

        String lastShowDate = gameInfo.getFirst();
        if (lastShowDate == null || lastShowDate.trim().isEmpty()) {
            FastLogUtils.iF(LOG_TAG, "game null last show date, show first.");
            return true;
        }

        FastLogUtils.iF(LOG_TAG, "canGameShowToday, lastShowDate: " + lastShowDate + "; showTimes: "
            + gameInfo.getSecond());
        try {
            SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            Date lastDate = ymdFormat.parse(lastShowDate.trim());
            if (today == null) {
                Calendar todayDate = Calendar.getInstance();
                clearTime(todayDate);
                today = todayDate.getTime();
            }
            if (today.equals(lastDate) && gameInfo.getSecond() >= 1) {
                FastLogUtils.wF(LOG_TAG, "canGameShowToday, has showed today.");
                return false;
            }
            return true;
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "canGameShowToday catch error: " + e.getMessage());
            return false;
        }
    }

    /**
     * 规则：
     * 1. 查询当前展示的次数，没有展示记录返回true.
     * 2. 有上次展示时间: 当前日期 - 上次展示时间的日期 >= 配置的间隔天数 返回true，否则false.
     */
    private boolean canShowByFrequency(String key, String frequencyControlValue) {
        // A value of "3" with a last show three days before today gives daysBetween 3 and returns
        // true. A last show two days before today returns false.
        FastLogUtils.iF(LOG_TAG, "canShowByFrequence start, key: " + key + "; value: " + frequencyControlValue);
        if (TextUtils.isEmpty(frequencyControlValue)) {
            FastLogUtils.eF(LOG_TAG, "canShowByFrequence frequencyControlValue null, key: " + key);
            return false;
        }
        try {
            // 频次控制按天数展示规则, 配置的多少天展示一次
            int internalDays = Integer.parseInt(frequencyControlValue);
            if (internalDays <= 0) {
                FastLogUtils.iF(LOG_TAG, "invalid internalDays, key: " + key);
                return false;
            }
            // Looked up by the reminder key itself, so each reminder type has its own interval
            // history.
            Pair<String, Integer> couponInfo = showInfo.get(key);
            if (couponInfo == null) {
                FastLogUtils.iF(LOG_TAG, "canShowByFrequence first show, key: " + key);
                return true;
            }
            String lastShowDate = couponInfo.getFirst();
            if (lastShowDate == null || lastShowDate.trim().isEmpty()) {
                FastLogUtils.iF(LOG_TAG, "canShowByFrequence empty lastShowDate, show first. key: " + key);
                return true;
            }
            Date lastDate = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).parse(lastShowDate);
            if (lastDate == null) {
                FastLogUtils.eF(LOG_TAG, "canShowByFrequence parse lastShowDate null. key: " + key
                    + "; lastShowDate: " + lastShowDate);
                return false;
            }

            FastLogUtils.iF(LOG_TAG, "lastDate: " + lastDate);

            if (today == null) {
                Calendar todayDate = Calendar.getInstance();
                clearTime(todayDate);
                today = todayDate.getTime();
            }

            // daysBetween is an absolute distance, so the order of the two dates does not change
            // it.
            long daysBetween = daysBetween(lastDate, today);
            FastLogUtils.iF(LOG_TAG, "daysBetween: " + daysBetween);

            return daysBetween >= internalDays;
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "canShowByFrequence catch error: " + e.getMessage() + " key: " + key);
            return false;
        }
    }

    /**
     * Whole days, rounded to the nearest day so a one-hour daylight-saving shift between two
     * midnights does not change the count. Because of abs(), the order
     * of the arguments makes no difference.
     */
    private long daysBetween(Date lastDate, Date today) {
        // For example, two midnights three days apart across a daylight-saving change are 71 hours
        // apart. That is 2.96 days, which rounds to 3.
        long millisecondsBetween = Math.abs(today.getTime() - lastDate.getTime());
        // 1000*60*60*24 is 86,400,000, which fits in an int before it is widened to double.
        return Math.round(millisecondsBetween / (double) (1000 * 60 * 60 * 24));
    }
}
