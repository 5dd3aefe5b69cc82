/*
 * Keeps one process-wide record of a diversion as a stack of levels numbered from 1, each entry
 * holding a page type and package name inside a shared DiversionLevelInfo. addDiversionInofs
 * records the total and appends a placeholder entry, updateLevelInfo fills that entry in, and the
 * getters read it back by turning a 1-based level into a list index. markTime and
 * checkDiversionLifeCycle are used as a pair: markTime stamps the time while levels exist, and a
 * later check that finds five minutes or more elapsed clears everything through
 * resetDiversionInfos.
 */
package com.huawei.appgallery.channelmanager.impl.diversion;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.huawei.appgallery.channelmanager.ChannelManagerLog;
import com.huawei.secure.android.common.intent.SafeIntent;

public class DiversionInfoUtil {
    private static final int DIVERSION_DEFAULT_LEVEL = -1;
    private static final int DIVERSION_START_LEVEL = 1;
    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private static final long FIVE_MIN_TIME = 300000;
    private static final String TAG = "DiversionInfoUtil";
    /**
     * Single shared instance that is never replaced, only changed in place, so every static method
     * sees the same list and total.
     */
    private static DiversionLevelInfo info = new DiversionLevelInfo();
    private static boolean isEnterDiversionPage = false;
    /**
     * Zero means no stamp is pending, which checkDiversionLifeCycle treats as nothing to check.
     */
    private static long foregroundStartTime = 0;

    /**
     * Each call appends exactly one placeholder with page type -1 and an empty package, whatever
     * totalLevel is, and a non-positive totalLevel is stored as 0 by setTotalLevel.
     */
    public static void addDiversionInofs(int totalLevel) {
        info.setTotalLevel(totalLevel);
        info.getLevelInfo().add(new DiversionLevelInfo.LevelInfo(-1, ""));
    }

    /**
     * Example: markTime at 0 and a check at four minutes only clears the stamp, so a further check
     * without a new markTime logs and does nothing; a check at six minutes resets all diversion
     * state instead.
     */
    public static void checkDiversionLifeCycle() {
        if (info.getTotalLevel() <= 0 || foregroundStartTime <= 0) {
            ChannelManagerLog.LOG.i(TAG, "no diversion or diversion life normal");
        } else if (System.currentTimeMillis() - foregroundStartTime >= FIVE_MIN_TIME) {
            ChannelManagerLog.LOG.i(TAG, "diversion finish");
            resetDiversionInfos();
        } else {
            foregroundStartTime = 0;
        }
    }

    /**
     * Level 1 maps to index 0, level 3 to index 2.
     */
    private static int getCurrentLevelIndex(int level) {
        return level - 1;
    }

    /**
     * Returns null for a level of 0 or below or one past the list end; with two entries, level 2
     * reads index 1 and level 3 returns null.
     */
    public static String getPackageByLevel(int level) {
        if (level <= 0) {
            ChannelManagerLog.LOG.w(TAG, "currentLevel invalid");
            return null;
        } else if (info.getLevelInfo().size() < level) {
            ChannelManagerLog.LOG.w(TAG, "get pkg fail");
            return null;
        } else {
            return info.getLevelInfo().get(getCurrentLevelIndex(level)).getPkgName();
        }
    }

    /**
     * Failure returns -1, the same value as an unfilled placeholder's page type, so callers cannot
     * tell the two apart.
     */
    public static int getPageTypeByLevel(int level) {
        if (level <= 0) {
            ChannelManagerLog.LOG.w(TAG, "currentLevel invalid");
            return -1;
        } else if (info.getLevelInfo().size() < level) {
            ChannelManagerLog.LOG.w(TAG, "get pageType fail");
            return -1;
        } else {
            return info.getLevelInfo().get(getCurrentLevelIndex(level)).getPageType();
        }
    }

    public static int getTotalLevel() {
        return info.getTotalLevel();
    }

    /**
     * True only when the first entry's page type is 1, the app-detail type; an empty list gives
     * false.
     */
    public static boolean isAppDetailFirst() {
        if (info.getLevelInfo().size() <= 0) {
            ChannelManagerLog.LOG.w(TAG, "is AppDetail First error");
            return false;
        }
        return info.getLevelInfo().get(0).getPageType() == 1;
    }

    /**
     * A null activity or intent, or a missing extra (default -1), yields false; only the value 1
     * counts as a start.
     */
    public static boolean isDiversionStart(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null) {
            return false;
        }
        Intent intent = fragmentActivity.getIntent();
        if (intent == null) {
            return false;
        }
        int intExtra = new SafeIntent(intent).getIntExtra("__DIVERSION_START__", -1);
        ChannelManagerLog.LOG.i(TAG, "diversionStart = " + intExtra);
        return intExtra == 1;
    }

    public static boolean isEnterDiversionPage() {
        return isEnterDiversionPage;
    }

    /**
     * Stamps only while a positive total exists, so the lifecycle check stays inactive otherwise.
     */
    public static void markTime() {
        if (info.getTotalLevel() > 0) {
            foregroundStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Sets the total to level - 1 and removes only the entry at that index; with three entries,
     * removeInfo(2) leaves a total of 1 and keeps the former levels 1 and 3.
     */
    public static void removeInfo(int level) {
        if (level <= 0) {
            ChannelManagerLog.LOG.w(TAG, "currentLevel invalid");
            return;
        }
        int currentLevelIndex = getCurrentLevelIndex(level);
        info.setTotalLevel(currentLevelIndex);
        if (info.getLevelInfo().size() > currentLevelIndex) {
            info.getLevelInfo().remove(currentLevelIndex);
        }
    }

    /**
     * Restores every static field to its starting state, so both the level data and the lifecycle
     * stamp start over.
     */
    public static void resetDiversionInfos() {
        info.setTotalLevel(0);
        info.getLevelInfo().clear();
        foregroundStartTime = 0;
        isEnterDiversionPage = false;
    }

    public static void setIsEnterDiversionPage(boolean isEnterDiversionPage) {
        DiversionInfoUtil.isEnterDiversionPage = isEnterDiversionPage;
    }

    /**
     * Marks the entry as the app-detail type regardless of its earlier type; an out-of-range level
     * only logs and changes nothing.
     */
    public static void updateLevelInfo(String pkgName, int level) {
        if (level <= 0) {
            ChannelManagerLog.LOG.w(TAG, "currentLevel invalid");
        } else if (info.getLevelInfo().size() < level) {
            ChannelManagerLog.LOG.w(TAG, "updateLevelInfo error");
        } else {
            int currentLevelIndex = getCurrentLevelIndex(level);
            info.getLevelInfo().get(currentLevelIndex).setPageType(1);
            info.getLevelInfo().get(currentLevelIndex).setPkgName(pkgName);
        }
    }
}
