/*
 * Keeps push bookkeeping for each app in the store MmkvStore.getMmkv returns for its package name.
 * The records are a daily push counter tied to a date string, a JSON list of push timestamps, a
 * status string and a flag for a failed notification guide. recordPushToday and
 * getPushCountOfToday compare the stored date with today's formatted date to decide whether the
 * counter still applies. Each method taking a package name returns its default, or does nothing,
 * when that name is null or empty.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PushMessageStore extends MmkvStore{
    public static final String TAG = "QuickAppPushMmkv";
    public static final String PUSH_COUNT_KEY = "push_msg_count";
    public static final String PUSH_TIME_KEY = "push_msg_time";
    public static final String PUSH_TIMES_KEY = "push_msg_times";
    public static final String PUSH_STATUS_KEY = "push_msg_status";
    public static final String NOTIFY_GUIDE_FAIL_KEY = "shell_app_notify_guide_fail";
    public static final int DEFAULT_PUSH_COUNT = 0;

    /**
     * 记录当天推送次数 +1
     */
    public static void recordPushToday(String rpkPackageName) {
        if (TextUtils.isEmpty(rpkPackageName)) {
            return;
        }

        String curTimeStr = getCurrentDate();
        String lastTimeStr = getPushTime(rpkPackageName);
        int count = getPushCount(rpkPackageName);

        // The counter only grows within one day: if the stored date equals today it goes up by
        // one, e.g. 2 becomes 3. A missing or different date restarts it at 1 and stores today's
        // date.
        if (!TextUtils.isEmpty(lastTimeStr) && lastTimeStr.equals(curTimeStr)) {
            setPushCount(rpkPackageName, count + 1);
        } else {
            // 清空push次数，将日期改成当天，推送次数+1
            setPushTime(rpkPackageName, curTimeStr);
            setPushCount(rpkPackageName, 1);
        }
    }

    /**
     * 清除push时间戳记录
     */
    public static void clearPushTimes(String rpkPkgName) {
        if (TextUtils.isEmpty(rpkPkgName)) {
            return;
        }

        // Removes the whole timestamp list, so getPushTimes returns an empty list afterwards.
        MmkvStore.getMmkv(rpkPkgName).remove(PUSH_TIMES_KEY);
    }

    /**
     * 清除push 失败的标记
     */
    public static void clearNotifyGuideFail(String rpkPackageName) {
        if (TextUtils.isEmpty(rpkPackageName)) {
            return;
        }

        MmkvStore.getMmkv(rpkPackageName).remove(NOTIFY_GUIDE_FAIL_KEY);
    }

    public static int getPushCount(String rpkPackageName) {
        if (TextUtils.isEmpty(rpkPackageName)) {
            return DEFAULT_PUSH_COUNT;
        }

        // Returns the stored count whatever its date; getPushCountOfToday is the date-aware read.
        return MmkvStore.getMmkv(rpkPackageName).getInt(PUSH_COUNT_KEY, DEFAULT_PUSH_COUNT);
    }

    /**
     * 获取存储的push消息日期
     */
    public static String getPushTime(String rpkPackageName) {
        if (TextUtils.isEmpty(rpkPackageName)) {
            return "";
        }

        return MmkvStore.getMmkv(rpkPackageName).getString(PUSH_TIME_KEY, "");
    }

    /**
     * 获取推送次数
     * @param rpkPackageName 应用ID
     * @return 当天推送次数
     */
    public static int getPushCountOfToday(String rpkPackageName) {
        String curTimeStr = getCurrentDate();
        String lastTimeStr = getPushTime(rpkPackageName);

        // A counter left over from an earlier day reads as 0 but is not reset in storage;
        // recordPushToday resets it on the next push.
        if (!TextUtils.isEmpty(lastTimeStr) && lastTimeStr.equals(curTimeStr)) {
            // 如果记录日期是当天，则返回推送次数记录
            return getPushCount(rpkPackageName);
        }
        return DEFAULT_PUSH_COUNT;
    }

    /**
     * 获取push消息 时间戳
     */
    public static List<Long> getPushTimes(String rpkPkgName) {
        if (TextUtils.isEmpty(rpkPkgName)) {
            return new ArrayList<>();
        }

        String timeStamps = MmkvStore.getMmkv(rpkPkgName).getString(PUSH_TIMES_KEY, "");
        if (TextUtils.isEmpty(timeStamps)) {
            return new ArrayList<>();
        }

        // A missing, empty or unparsable value, or any exception while converting elements to
        // Long, gives a new empty list rather than null.
        try {
            JSONArray jsonArray = JSON.parseArray(timeStamps);
            if(jsonArray == null || jsonArray.size() == 0){
                return new ArrayList<>();
            }
            return jsonArray.toJavaList(Long.class);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * 获取存储的push消息 状态
     */
    public static String getPushStatus(String rpkPkgName) {
        if (TextUtils.isEmpty(rpkPkgName)) {
            return "";
        }

        return MmkvStore.getMmkv(rpkPkgName).getString(PUSH_STATUS_KEY, "");
    }

    public static String getCurrentDate() {
        // PUSH_TIME_KEY holds this yyyy/MM/dd string in the default locale, and day comparisons
        // are plain string equality against it.
        String currentDate = DateUtils2.getCurrentDate("yyyy/MM/dd", Locale.getDefault());
        return currentDate;
    }

    /**
     * 是否push通知权限获取失败
     */
    public static boolean isNotifyGuideFailed(String rpkPackageName) {
        if (TextUtils.isEmpty(rpkPackageName)) {
            return false;
        }

        return MmkvStore.getMmkv(rpkPackageName).getBoolean(NOTIFY_GUIDE_FAIL_KEY, false);
    }

    /**
     * 写入推送次数
     */
    public static void setPushCount(String rpkPackageName, int count) {
        if (TextUtils.isEmpty(rpkPackageName)) {
            return;
        }

        MmkvStore.getMmkv(rpkPackageName).putInt(PUSH_COUNT_KEY, count);
    }

    /**
     * 写入推送日期
     */
    public static void setPushTime(String rpkPackageName, String date) {
        if (TextUtils.isEmpty(rpkPackageName)) {
            return;
        }

        MmkvStore.getMmkv(rpkPackageName).putString(PUSH_TIME_KEY, date);
    }

    /**
     * 保存推送时间戳
     */
    public static void setPushTimes(String rpkPkgName, List<Long> pushMsgTimes) {
        if (TextUtils.isEmpty(rpkPkgName)) {
            return;
        }

        // Stored as a JSON array string, the form getPushTimes parses back.
        MmkvStore.getMmkv(rpkPkgName).putString(PUSH_TIMES_KEY, JSON.toJSONString(pushMsgTimes));
    }

    public static void setPushStatus(String rpkPkgName, String key) {
        // An empty status is ignored rather than written, so this method cannot blank an existing
        // status.
        if (TextUtils.isEmpty(rpkPkgName) || TextUtils.isEmpty(key)) {
            return;
        }

        MmkvStore.getMmkv(rpkPkgName).putString(PUSH_STATUS_KEY, key);
    }

    public static void markNotifyGuideFailed(String rpkPackageName) {
        if (TextUtils.isEmpty(rpkPackageName)) {
            return;
        }

        // Sets the flag isNotifyGuideFailed reads; clearNotifyGuideFail removes it again.
        MmkvStore.getMmkv(rpkPackageName).putBoolean(NOTIFY_GUIDE_FAIL_KEY, true);
    }
}
