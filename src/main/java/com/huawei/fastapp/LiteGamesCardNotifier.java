/*
 * Tells a lite-games service which quick game was just played by launching that service's
 * transparent ability with a one-item recent-play list in JSON. notifyFACard only queues the work
 * on ThreadPoolHelper. The worker checks the activity, game info and application, then compares
 * the service package's signature with a fixed value before building and sending anything. Every
 * failure is logged and returns quietly, so callers get neither a result nor an exception back.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 通知轻游戏服务刷新最近游玩卡片
 */
public class LiteGamesCardNotifier {
    public static final String LOG_TAG = "LiteGamesFA";

    public static final String TRANSPARENT_ABILITY_CLASS =
        "com.huawei.litegames.widget.ability.ThirdTransparentAbility";

    public static final String HMSERVICE_PACKAGE = "com.huawei.hmsapp.litegames.hmservice";

    /**
     * Compared with equals against whatever getPackageSignature returns, so any other string,
     * including null, stops the notification.
     */
    public static final String HMSERVICE_SIGNATURE =
        "a9436644e0bd71ff512c63839f8ac27114399f36956958688555dfcc63257ede";

    public static final String EXTRA_OPEN_TYPE = "openType";

    public static final String EXTRA_OPEN_DATA = "openData";

    public static final String EVENT_REFRESH_QUICK_GAME = "event_refresh_quick_game";

    /**
     * Returns at once. Null arguments are not rejected here; they are checked later on the pool
     * thread, which is also where the activity is used.
     */
    public void notifyFACard(Activity activity, CardInfo3 gameInfo) {
        ThreadPoolHelper.INSTANCE.execute(() -> notifyFACardInternal(activity, gameInfo));
    }

    public final void notifyFACardInternal(Activity activity, CardInfo3 gameInfo) {
        sendFACardNotification(activity, gameInfo);
    }

    public final void sendFACardNotification(Activity activity, CardInfo3 gameInfo) {
        FastLogUtils.iF(LOG_TAG, "notifyFACard start.");
        if (activity == null) {
            FastLogUtils.wF(LOG_TAG, "notifyFACard activity is null.");
            return;
        }
        if (gameInfo == null) {
            FastLogUtils.wF(LOG_TAG, "notifyFACard gameInfo is null.");
            return;
        }
        // The application supplies only its package name, which is sent as sourcePackageName.
        ContextWrapper contextWrapper = AppContextHolder2.getInstance().getApplication();
        if (contextWrapper == null) {
            FastLogUtils.wF(LOG_TAG, "notifyFACard application is null.");
            return;
        }
        // 校验轻游戏服务的签名
        String packageSignature = PackageInstallChecker.getPackageSignature(
            activity.getPackageManager(), HMSERVICE_PACKAGE);
        if (!HMSERVICE_SIGNATURE.equals(packageSignature)) {
            FastLogUtils.eF(LOG_TAG, "check FACard sign failed!");
            return;
        }

        JSONObject recentPlayData = new JSONObject();
        // Values come from CardInfo3 getters as written: appPackageName takes getIconPath, appName
        // takes getCover, iconUrl takes getLabel and appId takes getSubtitle.
        recentPlayData.put(RecentPlayKeys.KEY_APP_PACKAGE_NAME, gameInfo.getIconPath());
        recentPlayData.put(RecentPlayKeys.KEY_APP_NAME, gameInfo.getCover());
        recentPlayData.put(RecentPlayKeys.KEY_ICON_URL, gameInfo.getLabel());
        recentPlayData.put(RecentPlayKeys.KEY_APP_ID, gameInfo.getSubtitle());
        // The last-play time is the send time in epoch milliseconds, not a time carried in
        // gameInfo.
        recentPlayData.put(RecentPlayKeys.KEY_APP_LAST_PLAY_TIME, System.currentTimeMillis());
        recentPlayData.put(RecentPlayKeys.KEY_SOURCE_PACKAGE_NAME, contextWrapper.getPackageName());
        JSONObject[] listData = new JSONObject[] {recentPlayData};
        JSONObject listJson = new JSONObject();
        // The payload always holds exactly one entry, giving {"recentPlayDataList":[{...}]}.
        listJson.put(RecentPlayKeys.KEY_RECENT_PLAY_LIST, listData);

        String finalData = listJson.toJSONString();
        // The whole payload goes to the info log on every call.
        FastLogUtils.iF(LOG_TAG, "notifyFACard finalData: " + finalData);

        Intent intent = new Intent();
        intent.setClassName(HMSERVICE_PACKAGE, TRANSPARENT_ABILITY_CLASS);
        intent.putExtra(EXTRA_OPEN_TYPE, EVENT_REFRESH_QUICK_GAME);
        intent.putExtra(EXTRA_OPEN_DATA, finalData);
        // A failure to start the ability is only logged, and the end log line still follows.
        try {
            AbilityProxy.startAbility(activity, intent);
        } catch (Exception ex) {
            FastLogUtils.eF(LOG_TAG, "notifyFACard throw exception: " + ex.getMessage());
        }
        FastLogUtils.iF(LOG_TAG, "notifyFACard end.");
    }

    /**
     * JSON keys used when sendFACardNotification builds the payload.
     */
    public static class RecentPlayKeys {
        public static final String KEY_RECENT_PLAY_LIST = "recentPlayDataList";

        public static final String KEY_APP_PACKAGE_NAME = "appPackageName";

        public static final String KEY_APP_NAME = "appName";

        public static final String KEY_ICON_URL = "iconUrl";

        public static final String KEY_APP_ID = "appId";

        public static final String KEY_APP_LAST_PLAY_TIME = "appLastPlayTime";

        public static final String KEY_SOURCE_PACKAGE_NAME = "sourcePackageName";
    }
}
