/*
 * Enforces a per-package daily limit on award events, using a private SharedPreferences file. The
 * file holds one last-event date shared by all packages plus one counter per package under
 * show_count_<pkgName>. canObtainAwardEvent checks the count and resets it on a new day, and
 * recordAwardEvent increments it. The limit lives only in memory and is replaced on every
 * getInstance call.
 */
package com.huawei.quickgame.quickmodule.api.module.awardpolicy;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.fastapp.utils.FastLogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AwardFrequencyControl {
    private static final String TAG = "AwardFrequencyControl";
    private static final String PREF_NAME = "award_event_frequency";

    private static final String KEY_SHOW_COUNT = "show_count";
    private static final String KEY_LAST_SHOW_DATE = "last_show_date";
    private static volatile AwardFrequencyControl instance;
    private SharedPreferences prefs;
    /**
     * Not persisted; it holds the value passed by the latest getInstance call.
     */
    private int maxTimes;

    public AwardFrequencyControl(Context context, int maxTimes) {
        // Uses the application context, so the singleton does not hold on to the caller's
        // activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.maxTimes = maxTimes;
    }

    /**
     * FrequencyControl get instance
     *
     * @param context context
     * @param maxTimes max times
     * @return instance
     */
    public static AwardFrequencyControl getInstance(Context context, int maxTimes) {
        if (instance == null) {
            synchronized (AwardFrequencyControl.class) {
                if (instance == null) {
                    instance = new AwardFrequencyControl(context, maxTimes);
                }
            }
        }
        // 始终使用当前配置的次数上限
        instance.maxTimes = maxTimes;
        return instance;
    }

    private String getKeyShowCount(String pkgName) {
        return KEY_SHOW_COUNT + "_" + pkgName;
    }

    private String getTodayDateString() {
        // Formats the date in the default locale and time zone; a new day is detected by plain
        // string inequality with the stored date.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    private void resetCounter(String today, String pkgName) {
        SharedPreferences.Editor editor = prefs.edit();
        // Every package's count is cleared, since the date applies to every package.
        editor.clear();
        editor.putString(KEY_LAST_SHOW_DATE, today);
        // Only this package's counter is written back, as 0, so the current request does not count
        // itself.
        editor.putInt(getKeyShowCount(pkgName), 0);
        editor.commit();
    }

    /**
     * 判断小程序是否可获取上层的奖励
     *
     * @return 是否有次数
     */
    public boolean canObtainAwardEvent(String pkgName) {
        String today = getTodayDateString();
        // Defaults to an empty string, which never equals a formatted date, so the first call on
        // an empty store takes the reset branch.
        String lastDate = prefs.getString(KEY_LAST_SHOW_DATE, "");
        int currentTime = prefs.getInt(getKeyShowCount(pkgName), 0);

        boolean result = false;
        // 如果日期不同，重置计数器
        if (!today.equals(lastDate)) {
            FastLogUtils.iF(TAG, pkgName + " reset counter , today is " + today + ", lastDate is " + lastDate);
            // On a new day the method returns true here without checking the limit, even when
            // maxTimes is 0.
            resetCounter(today, pkgName);
            return true;
        }

        FastLogUtils.iF(TAG, pkgName + " getAwardEvent currentTime is " + currentTime + " maxTimes is " + maxTimes);
        // 检查是否未达到最大显示次数
        if (currentTime < maxTimes) {
            result = true;
        }

        return result;
    }

    /**
     * 清除所有奖励的记录
     */
    public void clearAllRecords() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        // apply writes to disk asynchronously, unlike the commit calls elsewhere in this class.
        editor.apply();
    }

    /**
     * 获取剩余的次数
     * @return 剩余的次数。2表示还剩两次
     */
    public int getRemainingTimes(String pkgName) {
        String today = getTodayDateString();
        String lastDate = prefs.getString(KEY_LAST_SHOW_DATE, "");

        if (!today.equals(lastDate)) {
            // 如果日期不匹配，则重置次数（假定新的一天，次数全部恢复）
            return maxTimes;
        }

        // Example: maxTimes 3 with a stored count of 5, possible after the limit was lowered,
        // yields max(0, -2) = 0.
        int currentTime = prefs.getInt(getKeyShowCount(pkgName), 0);
        // 返回剩余的次数，最小为0
        return Math.max(0, maxTimes - currentTime);
    }

    /**
     * 记录当前奖励事件的次数
     *
     */
    public void recordAwardEvent(String pkgName) {
        String today = getTodayDateString();
        // Increments the stored value without checking the date, then stamps today's date; a
        // missing counter reads as 0, so the first record stores 1.
        int currentTime = prefs.getInt(getKeyShowCount(pkgName), 0) + 1;
        FastLogUtils.iF(TAG, pkgName + " recordAwardEvent currentTime is " + currentTime + " maxTimes is " + maxTimes);

        // 更新次数
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_LAST_SHOW_DATE, today);
        editor.putInt(getKeyShowCount(pkgName), currentTime);
        editor.commit();
    }
}
