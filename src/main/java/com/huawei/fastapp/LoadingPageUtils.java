/*
 * Decides whether a launch shows the full-screen loading page. Checks run in order and stop at the
 * first return: null info, region, deeplink jump, page info, half-screen page and game launches
 * all end with false. A nonzero retention value then switches to retention time and rate values;
 * otherwise a remote or local whitelist and the stored S and P values are used. Both branches end
 * with a time limit and a random percentage draw.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Arrays;
import java.util.List;

public class LoadingPageUtils {
    public static final String TAG = "LoadingPageUtils";
    /**
     * Set only by markDestroyed and never cleared here. Only the retention branch reads it.
     */
    public static boolean isDestroyed = false;

    // 本地白名单，未下发白名单配置时使用，名单内的包名不显示全屏 loading 页
    public static final List<String> localWhitelist = Arrays.asList(
            "com.vmall.client",
            "com.huawei.smarthome",
            "com.huawei.vassistant",
            "com.huawei.ohos.suggestion",
            "com.huawei.soundrecorder",
            "com.huawei.calendar",
            "com.huawei.android.totemweather",
            "com.huawei.search",
            "com.huawei.mycenter",
            "com.huawei.lives",
            "com.huawei.wallet",
            "com.huawei.hwireader",
            "com.huawei.hiskytone",
            "com.android.mms",
            "com.huawei.hidisk",
            "com.huawei.browser",
            "com.huawei.health",
            "com.huawei.educenter",
            "com.huawei.android.thememanager",
            "com.huawei.mirror",
            "com.android.mediacenter",
            "com.huawei.himovie",
            "com.huawei.gamebox",
            "com.huawei.videoeditor",
            "com.huawei.fastapp",
            "com.huawei.appmarket",
            "com.huawei.intelligent"
    );

    /**
     * 标记 loading 页已销毁
     */
    public static void markDestroyed() {
        // After this call, every later check that reaches the retention branch returns false.
        isDestroyed = true;
    }

    /**
     * 核心方法是判断是否显示全屏 loaderInfo
     * @param context 上下文
     * @param loaderInfo 打开信息
     * @param startTime 打开开始时间
     * @return 是否显示全屏
     */
    public static boolean isNeedShowFullScreenLoadingPage(Context context, LaunchParams loaderInfo, long startTime) {
        FastLogUtils.iF(TAG, "isNeedShowFullScreenLoadingPage");

        if (loaderInfo == null) {
            FastLogUtils.iF(TAG, "loaderInfo is null");
            return false;
        }

        // 是否是中国地区
        if (!FastAppConfigHolder.FeatureSwitch.isChinaCountry()) {
            FastLogUtils.iF(TAG, "only support china");
            return false;
        }

        // 仅 Deeplink 打开时显示全屏
        if (loaderInfo.getJumpType() != LaunchParams.JumpType.DEEPLINK_JUMP) {
            FastLogUtils.iF(TAG, "only deeplink show full screen");
            return false;
        }

        // 获取 pageInfo，pageInfo中包含packageName和pagePath等信息
        RpkPageInfo pageInfo = loaderInfo.getRpkPageInfo();
        if (pageInfo == null) {
            FastLogUtils.iF(TAG, "rpkPageInfo is null");
            return false;
        }

        // 半屏设置信息存储
        HalfScreenUtils.saveHalfScreenInfo(context, pageInfo.getPageUri(), pageInfo.getPackageName());

        // 如果打开的是半屏页无需显示 loading 页
        if (HalfScreenUtils.isHalfScreenPage(pageInfo) &&
                !DesktopShortcutUtils.hasShortcut() && HalfScreenUtils.isHalfScreenEnabled()) {
            FastLogUtils.iF(TAG, "half screen no show");
            return false;
        }

        // 如果是打开游戏无需显示 loading 页
        int gameType = loaderInfo.getLaunchInfo() == null ? 0 : loaderInfo.getLaunchInfo().isGame;
        boolean isGame = gameType != 0;
        FastLogUtils.iF(TAG, "isGame: " + gameType);
        if (isGame) {
            FastLogUtils.iF(TAG, "game no show");
            return false;
        }

        // 记录保底配置
        int firstMetaValue = LoadingPageRetentionHelper.getRetentionValue();
        if (firstMetaValue != 0) {
            if (isDestroyed) {
                FastLogUtils.iF(TAG, "loading page is destoryed");
                return false;
            }
            long configRetentionTime = LoadingPageRetentionHelper.firstMetaValue;
            long currentTime = System.nanoTime();
            FastLogUtils.iF(TAG, "startTime: " + startTime + " currentTime: " + currentTime + " configRetentionTime" + configRetentionTime);
            // startTime must be a System.nanoTime reading, because the configured seconds are
            // multiplied by 1,000,000,000. With a value of 3, a launch that started 3.5 s ago
            // returns false.
            if (currentTime - startTime > configRetentionTime * 1000000000) {
                FastLogUtils.iF(TAG, "time more than limit");
                return false;
            }

            int configRate = LoadingPageRetentionHelper.secondMetaValue;
            // nextInt(100) gives 0 to 99, so a rate of 30 shows the page on about 30 percent of
            // launches. A rate of 0 or less never shows it, and 100 or more always does.
            int magicResult = SafeRandom.getSharedRandom().nextInt(100);
            FastLogUtils.iF(TAG, "configRate: " + configRate);
            FastLogUtils.iF(TAG, "rate control result: " + (magicResult < configRate));
            return magicResult < configRate;
        }

        // 当不进行兜底配置时，以白名单为主要配置，本地白名单为兜底配置
        JSONArray whiteList = WhitelistUtils.getFullScreenLoadingPageWhiteList();
        // A remote whitelist, when present, fully replaces the local one. A listed package never
        // gets the loading page.
        if (whiteList == null) {
            if (localWhitelist.contains(pageInfo.getPackageName())) {
                FastLogUtils.iF(TAG, "is in local white list");
                return false;
            }
        } else {
            if (whiteList.contains(pageInfo.getPackageName())) {
                FastLogUtils.iF(TAG, "is in white list");
                return false;
            }
        }

        long configTime = WhitelistUtils.getStoredSValue();
        long currentTime = System.nanoTime();
        FastLogUtils.iF(TAG, "startTime: " + startTime + " currentTime: " + currentTime + " configTime" + configTime);
        // Same nanosecond rule as the retention branch, with the limit given by the stored S value
        // in seconds.
        if (currentTime - startTime > configTime * 1000000000) {
            FastLogUtils.iF(TAG, "time more than limit");
            return false;
        }

        int configPValue = WhitelistUtils.getStoredPValue();
        int magicResult = SafeRandom.getSharedRandom().nextInt(100);
        FastLogUtils.iF(TAG, "A/B test result: " + (magicResult < configPValue));
        // The stored P value acts as a percentage against the same 0 to 99 draw.
        return magicResult < configPValue;
    }
}
