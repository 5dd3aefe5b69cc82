/*
 * Turns a stored per-game space coefficient into a byte limit and tracks how old that coefficient
 * is. getGameSpace multiplies the coefficient by 1 GB, and returns exactly 1 GB when the input or
 * the stored value is missing. insertOrUpdateGameSpace stores a coefficient only when it parses to
 * a positive number. isNeedUpdateGameSpace reports whether the stored value is missing or older
 * than one day.
 */
package com.huawei.quickgame.quickmodule.api.module.space;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 游戏空间管理类
 */
public class GameSpaceManager {

    private static final String TAG = "GameSpaceManager";
    private static final GameSpaceRepository GAME_SPACE_REPOSITORY = new GameSpaceRepository();
    /**
     * 86,400,000 ms; ONE_GB_SPACE below is 1,073,741,824 bytes.
     */
    private static final long CHECK_ONE_DAY = 24 * 60 * 60 * 1000;
    private static final long ONE_GB_SPACE = 1024 * 1024 * 1024L;

    /**
     * 默认的空间系数
     */
    private static final int DEFAULT_SPACE_COEFFICIENT = 1;

    private GameSpaceManager() {
    }

    public static GameSpaceManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 获取游戏空间大小
     *
     * @param context     上下文
     * @param gamePackage 游戏包名
     * @return 空间系数乘以1GB后的字节数
     */
    public long getGameSpace(Context context, String gamePackage) {
        if (context == null || TextUtils.isEmpty(gamePackage)) {
            FastLogUtils.wF(TAG, "gamePackage: null");
            return ONE_GB_SPACE;
        }
        String gameSpaceStr = GAME_SPACE_REPOSITORY.queryGameSpace(context, gamePackage);
        if (gameSpaceStr == null) {
            FastLogUtils.wF(TAG, "getGameSpace: null");
            return ONE_GB_SPACE;
        }
        double multiplying = DEFAULT_SPACE_COEFFICIENT;
        try {
            // An unparsable string keeps the default coefficient of 1, and zero or negative values
            // are reset to 1 just below.
            multiplying = Double.parseDouble(gameSpaceStr);
        } catch (NumberFormatException e) {
            FastLogUtils.wF(TAG, "getGameSpace: parseDouble gameSpace Error!");
        }
        if (multiplying <= 0) {
            multiplying = DEFAULT_SPACE_COEFFICIENT;
        }
        // BigDecimal(double) takes the double's exact binary value, and HALF_DOWN then rounds it
        // to whole bytes. For example, 0.1 gives 107374182.4 and so 107374182, and 1.5 gives
        // 1610612736. longValueExact throws ArithmeticException if the product exceeds the long
        // range.
        BigDecimal bigDecimal = new BigDecimal(ONE_GB_SPACE);
        BigDecimal multiplyingBigDecimal = new BigDecimal(multiplying);
        long maxAppGBSize = multiplyingBigDecimal.multiply(bigDecimal).setScale(0, RoundingMode.HALF_DOWN)
                .longValueExact();
        FastLogUtils.iF(TAG, "getGameSpace: " + maxAppGBSize);
        return maxAppGBSize;
    }

    /**
     * 插入或更新游戏空间系数
     *
     * @param gamePackage 游戏包名
     * @param gameSpace   游戏空间系数
     */
    public void insertOrUpdateGameSpace(Context context, String gamePackage, String gameSpace) {
        if (TextUtils.isEmpty(gamePackage) || TextUtils.isEmpty(gameSpace)) {
            FastLogUtils.wF(TAG, "insertOrUpdateGameSpace return, param is empty!");
            return;
        }
        // Starting at 0.0 means a parse failure falls into the <= 0 check, so the value is
        // rejected.
        double multiplying = 0.0;
        try {
            multiplying = Double.parseDouble(gameSpace);
        } catch (NumberFormatException e) {
            FastLogUtils.wF(TAG, "insertOrUpdateGameSpace: parseDouble gameSpace Error!");
        }
        if (multiplying <= 0) {
            FastLogUtils.wF(TAG, "insertOrUpdateGameSpace return, gameSpace less than 0");
            return;
        }
        long updateTime = System.currentTimeMillis();
        // Stores the caller's string as given (for example, "2" stays "2"), stamped with the
        // current time so that isNeedUpdateGameSpace can measure its age.
        GAME_SPACE_REPOSITORY.insertOrUpdateGameSpaceEntity(context, gamePackage, updateTime, gameSpace);
    }

    /**
     * 校验是否需要更新游戏空间系数
     *
     * @param gamePackage 游戏包名
     * @return true/false
     */
    public boolean isNeedUpdateGameSpace(Context context, String gamePackage) {
        // Invalid input reports that no update is needed, while a package with no stored time
        // reports that one is needed.
        if (context == null || TextUtils.isEmpty(gamePackage)) {
            return false;
        }
        Long updateTime = GAME_SPACE_REPOSITORY.queryGameSpaceUpdateTime(context, gamePackage);
        if (updateTime == null) {
            FastLogUtils.wF(TAG, "getGameSpace: null");
            return true;
        }
        long currentTime = System.currentTimeMillis();
        // The comparison is strictly greater: a value saved exactly 24 h ago is still fresh, and
        // one saved 25 h ago (90,000,000 ms) is stale.
        boolean isNeedUpdate = (currentTime - updateTime) > CHECK_ONE_DAY;
        FastLogUtils.iF(TAG, "isNeedUpdateGameSpace isNeedUpdate " + isNeedUpdate);
        return isNeedUpdate;
    }

    public static class Holder {
        /**
         * Created when getInstance first loads Holder; JVM class initialization runs once, so
         * every call returns the same object.
         */
        private static final GameSpaceManager INSTANCE = new GameSpaceManager();

        private Holder() {
        }
    }
}
