/*
 * Decides whether one more push may go to a package and records it when allowed. checkLimit reads
 * the limit string as a plain count of pushes for today or as a JSON rule checked by parseRule. It
 * compares that limit with the one saved for the package and wipes the push history when it
 * changes. It then counts pushes for today or inside a day, week or month window built from
 * Calendar bounds, and recordIfUnderLimit makes the final call and writes to PushMessageStore.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class UsageLimitChecker {

    public static final String TAG = "k76";
    /**
     * Added to a window start so that end of day minus whole days lands on midnight: 23:59:59.999
     * minus one day plus 1 ms is today 00:00:00.000.
     */
    public static final long MILLIS_OFFSET = 1L;
    public static final long MILLIS_PER_DAY = 24L * 3600L * 1000L; // 一天的毫秒数
    public static final int DEFAULT_MAX_COUNT = 5;
    public static final String KEY_MAX_COUNT = "c";
    public static final String KEY_PERIOD = "p";
    public static final String KEY_UNIT = "u";
    public static final String UNIT_DAY = "D";
    public static final String UNIT_WEEK = "W";
    public static final String UNIT_MONTH = "M";
    public static final String DEFAULT_UNIT = UNIT_DAY;

    /**
     * Synchronized on the class, so two calls cannot both read the same count before either
     * records. A limit of -1 or less, or a rule period of 0, allows the push.
     */
    public static synchronized boolean checkLimit(String pkg, String maxCount) {
        // 当前的毫秒数
        long currentTimeMillis = System.currentTimeMillis();

        int maxPush = DEFAULT_MAX_COUNT;
        JSONObject jsonStatus = null;

        if (!TextUtils.isEmpty(maxCount)) {
            try {
                maxPush = Integer.parseInt(maxCount);
            } catch (NumberFormatException ignore) {
                // A non-numeric string is tried as a JSON rule; if parseRule rejects it, maxPush
                // keeps the default of 5 and the today-count path is used.
                jsonStatus = parseRule(maxCount);
                if (jsonStatus != null) {
                    maxPush = jsonStatus.getIntValue(KEY_MAX_COUNT);
                }
            }
        }

        String oldStatus = getStatus(pkg);
        // 规则缺失
        if (TextUtils.isEmpty(oldStatus) && (jsonStatus == null)) {
            // With no saved status and a plain limit, the limit is saved first, so the comparison
            // below matches and history survives the first call.
            oldStatus = String.valueOf(maxPush);
            saveStatus(pkg, oldStatus);
        }

        String newStatus = (jsonStatus != null) ? jsonStatus.toJSONString() : String.valueOf(maxPush);
        // 规则变化, 清空历史信息后继续记录
        if (!TextUtils.equals(oldStatus, newStatus)) {
            resetCount(pkg);
            saveStatus(pkg, newStatus);
        }

        // 不校验推送次数
        if (maxPush <= -1) {
            FastLogUtils.iF(TAG, "no limit due to maxCount");
            return true;
        } else if (jsonStatus != null) {
            int period = jsonStatus.getIntValue(KEY_PERIOD);
            if (period == 0) {
                FastLogUtils.iF(TAG, "period zero");
                return true;
            }

            // parseRule guarantees p is a non-negative integer and u is set, so unboxing and
            // switching on them cannot meet null here.
            List<Long> timestamps = getTimestampsForPeriod(pkg, jsonStatus.getInteger(KEY_PERIOD), jsonStatus.getString(KEY_UNIT));
            int count = timestamps.size();
            FastLogUtils.iF(TAG, "JSON：count:" + count + ";maxCount:" + maxPush);
            return recordIfUnderLimit(pkg, currentTimeMillis, count, maxPush, timestamps);
        } else {
            int count = getCount(pkg);
            FastLogUtils.iF(TAG, "number：count:" + count + ";maxCount:" + maxPush);
            return recordIfUnderLimit(pkg, currentTimeMillis, count, maxPush, null);
        }
    }

    public static boolean recordIfUnderLimit(String pkg, long currentTimeMillis, int count, int maxCount, List<Long> timestamps) {
        // A limit of -1 or less never blocks, and 0 blocks every push. With count 2 and limit 2
        // the push is refused and nothing is written.
        boolean isReachMax = maxCount > -1 && count >= maxCount;
        if (isReachMax) {
            return false;
        }
        // The count path bumps today's counter; the rule path passes on only the in-window list
        // plus the current time, so older timestamps are not passed on.
        if(timestamps == null) {
            PushMessageStore.recordPushToday(pkg);
        } else {
            timestamps.add(currentTimeMillis);
            PushMessageStore.setPushTimes(pkg, timestamps);
        }
        return true;
    }

    public static void resetCount(String pkg) {
        PushMessageStore.setPushTime(pkg, "");
        PushMessageStore.setPushCount(pkg, 0);
        PushMessageStore.clearPushTimes(pkg);
    }

    public static List<Long> getTimestampsForPeriod(String pkg, int period, String unit) {
        List<Long> timestamps;
        // Unknown units fall to the day branch; a null unit would throw, which parseRule prevents
        // by filling in the default.
        switch (unit) {
            case UNIT_DAY:
            default:
                timestamps = getDayTimestamps(pkg, period);
                break;
            case UNIT_WEEK:
                timestamps = getWeekTimestamps(pkg, period);
                break;
            case UNIT_MONTH:
                timestamps = getMonthTimestamps(pkg, period);
                break;
        }
        return timestamps;
    }

    public static List<Long> filterTimestamps(String pkg, long startTime, long endTime) {
        List<Long> timestamps = PushMessageStore.getPushTimes(pkg);
        // Sorting newest first puts nulls at the end, so the loop can stop at the first null; the
        // result stays descending, and both bounds are inclusive.
        Collections.sort(timestamps, (t1, t2) -> compareTimestampsDesc(t1, t2));

        List<Long> withinPeriodList = new ArrayList<>();
        for (Long timestamp : timestamps) {
            if (timestamp == null) {
                break;
            }
            if (timestamp >= startTime && timestamp <= endTime) {
                withinPeriodList.add(timestamp);
            }
        }
        return withinPeriodList;
    }


    public static boolean isValidUnit(String unit) {
        return UNIT_DAY.equals(unit) || UNIT_WEEK.equals(unit) || UNIT_MONTH.equals(unit);
    }


    public static int getCount(String pkg) {
        return PushMessageStore.getPushCountOfToday(pkg);
    }

    /**
     * 基于天数 返回某段时间内的推送时间戳列表
     * @param pkg rpk package name
     * @param dayCount 近几天
     * @return timestamps
     */
    public static List<Long> getDayTimestamps(String pkg, int dayCount) {

        Calendar calendar = Calendar.getInstance();
        setEndOfDay(calendar);

        long endOfDay = calendar.getTimeInMillis();
        // MILLIS_PER_DAY widens dayCount to long, so the product cannot overflow int; dayCount 3
        // spans midnight two days ago through the end of today.
        long startOfPeriod = endOfDay - (dayCount * MILLIS_PER_DAY) + MILLIS_OFFSET;
        return filterTimestamps(pkg, startOfPeriod, endOfDay);
    }

    /**
     * 基于月份 返回某段时间内的推送时间戳列表
     * @param pkg rpk package name
     * @param monthCount 近几月
     * @return timestamps
     */
    public static List<Long> getMonthTimestamps(String pkg, int monthCount) {


        // 获取当月最后一天的结束时间
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
        setEndOfDay(calendar);
        long endOfMonth = calendar.getTimeInMillis();

        // 获取周期内第一个月第一天的开始时间
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // With monthCount 1 the window is this whole month; with 3 it starts on the first day two
        // months back. A monthCount of 0 would put the start after the end and give an empty list.
        calendar.add(Calendar.MONTH, 1 - monthCount);
        setStartOfDay(calendar);
        long startOfMonth = calendar.getTimeInMillis();

        return filterTimestamps(pkg, startOfMonth, endOfMonth);
    }

    /**
     * 基于周 返回某段时间内的推送时间戳列表
     *
     * @param pkg rpk package name
     * @param weeks 近几周
     * @return timestamps
     */
    public static List<Long> getWeekTimestamps(String pkg, int weeks) {
        // 获取本周周日（周一为每周第一天）的结束时间
        Calendar calendar = Calendar.getInstance();
        // With Monday as first day, setting SUNDAY moves to the Sunday closing the current week,
        // so weeks 1 covers this Monday 00:00 through that Sunday.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        setEndOfDay(calendar);

        long endOfLastWeek = calendar.getTimeInMillis();
        long startOfPeriod = endOfLastWeek - (weeks * 7 * MILLIS_PER_DAY) + MILLIS_OFFSET;

        List<Long> timestamps = filterTimestamps(pkg, startOfPeriod, endOfLastWeek);
        return timestamps;
    }

    public static void setEndOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    public static void setStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Larger values sort first, and a null sorts after any number.
     */
    public static int compareTimestampsDesc(Long t1, Long t2) {
        if (t1 == null) {
            return 1;
        } else if (t2 == null) {
            return -1;
        } else if (t1.equals(t2)) {
            return 0;
        }
        return t1 > t2 ? -1 : 1;
    }

    public static void saveStatus(String key, String value) {
        PushMessageStore.setPushStatus(key, value);
    }


    public static String getStatus(String key) {
        return PushMessageStore.getPushStatus(key);
    }

    /**
     * Returns null for unparseable text, a missing or null c, a missing, null or negative p, or an
     * unknown unit; c itself may be negative, which checkLimit treats as no limit.
     */
    public static JSONObject parseRule(String rule) {
        // {"c":4,"p":6,"u":"D"} 最长时间为6天，最多发4次
        try {
            JSONObject jsonStatus = JSON.parseObject(rule);
            if (!jsonStatus.containsKey(KEY_MAX_COUNT) || (jsonStatus.getInteger(KEY_MAX_COUNT) == null)) {
                return null;
            }
            if (!jsonStatus.containsKey(KEY_PERIOD)) {
                return null;
            }
            Integer period = jsonStatus.getInteger(KEY_PERIOD);
            if ((period == null) || (period <= -1)) {
                return null;
            }

            String unit = jsonStatus.getString(KEY_UNIT);
            if (TextUtils.isEmpty(unit)) {
                // Writing the default into the object also puts it into the status string that
                // checkLimit saves.
                jsonStatus.put(KEY_UNIT, DEFAULT_UNIT);
            }  else if (!isValidUnit(unit)) {
                return null;
            }

            return jsonStatus;
        } catch (Exception e) {
            return null;
        }
    }
}
