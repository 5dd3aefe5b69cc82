/*
 * Limits how many push records an app id may add, using a status that is either a plain integer or
 * a JSON object. A plain integer caps a single stored counter. A JSON status caps the timestamps
 * that fall in a window of p days, weeks or months, with c as the cap and u as the unit. All state
 * lives in PushCountStore under the app id, and any change of status wipes the old counts. Only
 * tryAddPushRecord is public, and it is synchronized so that the read-check-write of the count
 * cannot interleave.
 */
package com.huawei.fastapp.api.module.hwpush;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.PushCountStore;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class PushCountManager {
    private static final String DEFAULT_UNIT_VALUE = "D";
    private static final int DEFAULT_MAX_COUNT = 5;
    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000.
     */
    private static final long ONE_DAY = 86400000;

    private static final long ONE_MILLISECOND = 1;

    private static final String TAG = "PushCountManager";

    private static final String KEY_PUSH_STATUS_UNIT = "u";

    private static final String KEY_PUSH_STATUS_COUNT = "c";

    private static final String KEY_PUSH_STATUS_PERIOD = "p";

    private static final String UNIT_D_VALUE = "D";

    private static final String UNIT_W_VALUE = "W";
    private static final String UNIT_M_VALUE = "M";

    /**
     * A negative maxCount means no cap. Otherwise a count already at the cap refuses and stores
     * nothing: maxCount 5 with count 5 returns false, and count 4 records and returns true. A null
     * list means numeric mode and bumps the counter; a list means JSON mode and is saved whole
     * with the new time added.
     */
    private static boolean addPushRecord(String rpkPkgName, long curTimeMills, int count, int maxCount,
        List<Long> timeList) {
        boolean isReachMax = maxCount > -1 && count >= maxCount;
        if (isReachMax) {
            return false;
        }
        if (timeList == null) {
            PushCountStore.incrementCount(rpkPkgName);
        } else {
            timeList.add(Long.valueOf(curTimeMills));
            PushCountStore.saveTimeList(rpkPkgName, timeList);
        }
        return true;
    }

    /**
     * Empties the record string, zeroes the counter and removes the record, so counting restarts
     * from nothing after a status change.
     */
    private static void clearData(String rpkPkgName) {
        PushCountStore.setRecordString(rpkPkgName, "");
        PushCountStore.setCount(rpkPkgName, 0);
        PushCountStore.removeRecord(rpkPkgName);
    }

    /**
     * Any unit other than M or W, D included, uses the day window; the unit is never null here
     * because tryParseJSONStatus fills in D when it is empty.
     */
    private static List<Long> getPeriodPushCount(String rpkPkgName, int period, String unit) {
        switch (unit) {
            case UNIT_M_VALUE:
                return getPushValidTimeListOfMonthPeriod(rpkPkgName, period);
            case UNIT_W_VALUE:
                return getPushValidTimeListOfWeekPeriod(rpkPkgName, period);
            default:
                return getPushValidTimeListOfDayPeriod(rpkPkgName, period);
        }
    }

    private static List<Long> getPeriodValidTimeList(String rpkPkgName, long startTime, long endTime) {
        List<Long> recordList = PushCountStore.getTimeList(rpkPkgName);
        // Sorts the stored list in place, newest first with nulls last, so the loop below can stop
        // at the first null, having already seen every non-null time.
        Collections.sort(recordList, (o1, o2) -> {
            if (o1 == null) {
                return 1;
            } else if (o2 == null) {
                return -1;
            } else if (o1.equals(o2)) {
                return 0;
            } else {
                return o1 > o2 ? -1 : 1;
            }
        });

        List<Long> validList = new ArrayList<Long>();
        for (Long timeMills : recordList) {
            if (timeMills == null) {
                break;
            }

            // Both window bounds are inclusive.
            if (timeMills >= startTime && timeMills <= endTime) {
                validList.add(timeMills);
            }
        }

        return validList;
    }

    private static int getPushCountOfToday(String rpkPkgName) {
        return PushCountStore.getCount(rpkPkgName);
    }

    private static List<Long> getPushValidTimeListOfDayPeriod(String rpkPkgName, int period) {
        Calendar calendar = Calendar.getInstance();
        // The window ends at 23:59:59.999 today.
        resetDayEnd(calendar);
        long dayEndMills = calendar.getTimeInMillis();
        // Adding one millisecond makes the start fall on a midnight: period 1 spans today
        // 00:00:00.000 to 23:59:59.999, and period 3 also covers the two previous days.
        long dayStartMills = dayEndMills - (long) period * ONE_DAY + ONE_MILLISECOND;

        return getPeriodValidTimeList(rpkPkgName, dayStartMills, dayEndMills);
    }

    private static List<Long> getPushValidTimeListOfMonthPeriod(String rpkPkgName, int period) {
        Calendar monthStart = Calendar.getInstance();
        // The window ends at 23:59:59.999 on the last day of the current month.
        monthStart.set(Calendar.DAY_OF_MONTH, monthStart.getActualMaximum(Calendar.DAY_OF_MONTH));
        resetDayEnd(monthStart);
        long monthEndMills = monthStart.getTimeInMillis();

        // Moving to day 1 before stepping back months keeps a 31st from rolling into the next
        // month. With period 3 in May the window runs from March 1, 00:00, to May 31, end of day.
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        monthStart.add(Calendar.MONTH, 1 - period);
        resetDayStart(monthStart);
        long monthStartMills = monthStart.getTimeInMillis();

        return getPeriodValidTimeList(rpkPkgName, monthStartMills, monthEndMills);
    }

    private static List<Long> getPushValidTimeListOfWeekPeriod(String rpkPkgName, int period) {
        Calendar calendar = Calendar.getInstance();
        // With Monday as the first day of the week, setting Sunday picks the Sunday that closes
        // the current week. Period 1 spans that week's Monday 00:00 to Sunday 23:59:59.999, and
        // period 2 adds the week before.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        resetDayEnd(calendar);
        long dayEndMills = calendar.getTimeInMillis();
        long dayStartMills = dayEndMills - 7L * (long) period * ONE_DAY + ONE_MILLISECOND;

        return getPeriodValidTimeList(rpkPkgName, dayStartMills, dayEndMills);
    }

    private static String getStatus(String rpkPkgName) {
        return PushCountStore.getStatus(rpkPkgName);
    }

    private static boolean isLegalUnit(String unit) {
        return UNIT_D_VALUE.equals(unit) || UNIT_W_VALUE.equals(unit) || UNIT_M_VALUE.equals(unit);
    }

    private static void resetDayEnd(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    private static void resetDayStart(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private static void setStatus(String rpkPkgName, String status) {
        PushCountStore.setStatus(rpkPkgName, status);
    }

    /**
     * Returns true and records the push when the app is under its cap, and returns false without
     * recording when the cap is reached. An empty status uses the default cap of 5. An integer
     * status is used as the cap. Any other text is parsed as JSON, and JSON that fails validation
     * also falls back to 5 in numeric mode.
     */
    public static synchronized boolean tryAddPushRecord(String appId, String status) {
        long curTimeMills = System.currentTimeMillis();

        int maxCount = DEFAULT_MAX_COUNT;
        JSONObject jsonStatus = null;
        if (!TextUtils.isEmpty(status)) {
            try {
                maxCount = Integer.parseInt(status);
            } catch (NumberFormatException e) {
                jsonStatus = tryParseJSONStatus(status);
                maxCount = jsonStatus == null ? DEFAULT_MAX_COUNT : jsonStatus.getIntValue(KEY_PUSH_STATUS_COUNT);
            }
        }

        String reqStatus;
        String oldStatus = getStatus(appId);
        // On the first numeric call the status is stored before the comparison, so the counter is
        // not wiped. A first JSON call finds the stored status empty, so it clears and then stores
        // the JSON.
        if (TextUtils.isEmpty(oldStatus) && jsonStatus == null) {
            oldStatus = String.valueOf(maxCount);
            setStatus(appId, oldStatus);
        }
        if (jsonStatus != null) {
            reqStatus = jsonStatus.toJSONString();
        } else {
            reqStatus = String.valueOf(maxCount);
        }
        // A stored "5" with a request of "3", or any switch between numeric and JSON mode, resets
        // all stored counts before counting again.
        if (!TextUtils.equals(oldStatus, reqStatus)) {
            clearData(appId);
            setStatus(appId, reqStatus);
        }

        // A cap of -1 or less allows the push but adds no record, so no count builds up while
        // there is no limit.
        if (maxCount <= -1) {
            FastLogUtils.iF(TAG, "no limit due to maxCount");
            return true;
        }
        if (jsonStatus != null) {
            int period = jsonStatus.getIntValue(KEY_PUSH_STATUS_PERIOD);
            // A period of 0 also allows the push without recording; negative periods were already
            // rejected by tryParseJSONStatus.
            if (period == 0) {
                FastLogUtils.iF(TAG, "period zero");
                return true;
            }

            // Only the times inside the window are returned, and addPushRecord saves that list, so
            // times outside the window are dropped from storage on each successful add.
            List<Long> periodRecordList = getPeriodPushCount(appId, jsonStatus.getInteger(KEY_PUSH_STATUS_PERIOD),
                jsonStatus.getString(KEY_PUSH_STATUS_UNIT));
            int count = periodRecordList.size();
            FastLogUtils.iF(TAG, "JSON：count:" + count + ";maxCount:" + maxCount);
            return addPushRecord(appId, curTimeMills, count, maxCount, periodRecordList);
        } else {
            int count = getPushCountOfToday(appId);
            FastLogUtils.iF(TAG, "number：count:" + count + ";maxCount:" + maxCount);
            return addPushRecord(appId, curTimeMills, count, maxCount, null);
        }
    }

    /**
     * Returns null when the text is not a JSON object, when c is missing or null, when p is
     * missing, null or negative, or when u is not D, W or M; any exception while parsing also
     * gives null. An empty u is set to D in the object, and that changes the status string that is
     * compared and stored.
     */
    private static JSONObject tryParseJSONStatus(String status) {
        try {
            JSONObject jsonObject = JSON.parseObject(status);
            if (!jsonObject.containsKey(KEY_PUSH_STATUS_COUNT)
                || (jsonObject.getInteger(KEY_PUSH_STATUS_COUNT) == null)) {
                return null;
            }
            if (!jsonObject.containsKey(KEY_PUSH_STATUS_PERIOD)) {
                return null;
            }
            Integer period = jsonObject.getInteger(KEY_PUSH_STATUS_PERIOD);
            if (period == null || period <= -1) {
                return null;
            }
            String unit = jsonObject.getString(KEY_PUSH_STATUS_UNIT);
            if (TextUtils.isEmpty(unit)) {
                jsonObject.put(KEY_PUSH_STATUS_UNIT, DEFAULT_UNIT_VALUE);
            } else if (!isLegalUnit(unit)) {
                return null;
            }
            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }
}
