// Stand-in for the swan SDK's running smart program (outside code): its id, launch info and session.
package com.baidu.swan.apps.runtime;

import com.baidu.swan.apps.launch.model.SwanAppLaunchInfo;

import java.util.UUID;

public class SwanApp {
    public static final boolean DEBUG = false;

    private final SwanAppLaunchInfo mLaunchInfo;
    private final String mSessionId = UUID.randomUUID().toString();

    public SwanApp(SwanAppLaunchInfo launchInfo) {
        mLaunchInfo = launchInfo;
    }

    public static SwanApp get() {
        return Swan.get().getApp();
    }

    public static SwanApp getOrNull() {
        return Swan.get().getApp();
    }

    public static String getSwanAppId() {
        SwanApp app = getOrNull();
        return app == null ? null : app.getAppId();
    }

    public String getName() {
        return mLaunchInfo == null ? null : mLaunchInfo.getAppName();
    }

    public String getAppId() {
        return mLaunchInfo.getAppId();
    }

    public SwanAppLaunchInfo getInfo() {
        return mLaunchInfo;
    }

    public SwanAppLaunchInfo getLaunchInfo() {
        return mLaunchInfo;
    }

    public String getSessionId() {
        return mSessionId;
    }
}
