/*
 * Hands out game-service clients bound to a sub-app ID: each method obtains the client for the
 * activity, then sets the sub-app ID on it. A failing setSubAppId is only logged and the client is
 * still returned, so callers get no signal of the failure.
 */
package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;

public class GameClientProvider {
    public static final String TAG = "GameApiAgent";

    public static JosAppsClient getJosAppsClient(Activity activity, String subAppId) {
        JosAppsClient josAppsClient = JosApps.getJosAppsClient(activity);
        try {
            josAppsClient.setSubAppId(subAppId);
        } catch (ApiException e) {
            AntiAddictionLog.INSTANCE.i(TAG, "getPlayersClient setSubAppId failed");
        }
        return josAppsClient;
    }

    public static PlayersClient getPlayersClient(Activity activity, String subAppId) {
        PlayersClient playersClient = Games.getPlayersClient(activity);
        try {
            playersClient.setSubAppId(subAppId);
        } catch (ApiException e) {
            AntiAddictionLog.INSTANCE.i(TAG, "getPlayersClient setSubAppId failed");
        }
        return playersClient;
    }
}
