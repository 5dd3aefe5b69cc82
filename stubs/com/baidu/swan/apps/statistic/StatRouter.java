// Stand-in for the swan SDK's statistics router (outside code): the UBC statistics server is not here, so an event
// is only logged.
package com.baidu.swan.apps.statistic;

import android.util.Log;

import org.json.JSONObject;

public final class StatRouter {
    private static final String TAG = "SwanStatRouter";

    private StatRouter() {
    }

    public static void onEvent(String ubcId, JSONObject content) {
        Log.i(TAG, "event " + ubcId + " " + content);
    }
}
