/*
 * Login statistics event. Its serialization fills ext with the login source, the cached launch id
 * when one exists, and the session id, then returns the base event JSON.
 */
package com.baidu.swan.apps.statistic.event;

import android.text.TextUtils;

import com.baidu.swan.apps.launch.model.SwanAppProperties;
import com.baidu.swan.apps.lifecycle.SwanAppController;
import com.baidu.swan.apps.performance.data.SwanLaunchIdCache;
import com.baidu.swan.apps.runtime.Swan;
import com.baidu.swan.apps.runtime.SwanApp;

import org.json.JSONException;
import org.json.JSONObject;

public class SwanAppLoginEvent extends SwanAppUBCEvent {

    private static final String EXT_KEY_SOURCE = "source";
    private static final String EXT_KEY_SESSION_ID = "session_id";

    /**
     * An empty value means the current app's launch source is used at serialization time. When
     * that source is found it is stored back here, so later calls reuse it.
     */
    public String mLoginSource = "";

    @Override
    public JSONObject toJSONObject() {
        if (mExt == null) {
            mExt = new JSONObject();
        }

        // 未指定来源时取当前小程序的启动来源
        if (TextUtils.isEmpty(mLoginSource)) {
            SwanApp app = SwanAppController.getInstance().getSwanApp();
            if (app != null) {
                SwanAppProperties properties = app.getLaunchInfo();
                // With no app the source stays empty; with an app but no launch properties it
                // becomes an empty string.
                mLoginSource = properties != null ? properties.getLaunchFrom() : "";
            }
        }
        try {
            mExt.put(EXT_KEY_SOURCE, mLoginSource);
            String launchId = SwanLaunchIdCache.getLaunchId();
            if (launchId != null) {
                // The key here is lowercase launchid, and it is omitted when no launch id is
                // cached.
                mExt.put("launchid", launchId);
            }
            String sessionId = Swan.get().getApp().getSessionId();
            mExt.put(EXT_KEY_SESSION_ID, sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.toJSONObject();
    }
}
