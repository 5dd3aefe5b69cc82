// Stand-in for the swan SDK's launch parameters (outside code): what a launch intent carries.
package com.baidu.swan.apps.launch.model;

import android.os.Bundle;

public class SwanAppLaunchInfo extends SwanAppProperties {
    public static final String KEY_APP_ID = "mAppId";
    public static final String KEY_LAUNCH_FROM = "mFrom";
    public static final String KEY_LAUNCH_SCHEME = "mFromLast";
    public static final String KEY_FRAME_TYPE = "app_frame_type";
    public static final String KEY_APP_NAME = "mAppTitle";

    private String mAppId;
    private String mLaunchFrom;
    private String mLaunchScheme;
    private int mAppFrameType;
    private String mAppName;

    public static SwanAppLaunchInfo fromBundle(Bundle bundle) {
        SwanAppLaunchInfo info = new SwanAppLaunchInfo();
        if (bundle != null) {
            info.mAppId = bundle.getString(KEY_APP_ID);
            info.mLaunchFrom = bundle.getString(KEY_LAUNCH_FROM);
            info.mLaunchScheme = bundle.getString(KEY_LAUNCH_SCHEME);
            info.mAppFrameType = bundle.getInt(KEY_FRAME_TYPE);
            info.mAppName = bundle.getString(KEY_APP_NAME);
        }
        return info;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_APP_ID, mAppId);
        bundle.putString(KEY_LAUNCH_FROM, mLaunchFrom);
        bundle.putString(KEY_LAUNCH_SCHEME, mLaunchScheme);
        bundle.putInt(KEY_FRAME_TYPE, mAppFrameType);
        bundle.putString(KEY_APP_NAME, mAppName);
        return bundle;
    }

    /** The program's display name. */
    public String getAppName() {
        return mAppName;
    }

    public SwanAppLaunchInfo setAppName(String appName) {
        mAppName = appName;
        return this;
    }

    public String getAppId() {
        return mAppId;
    }

    public SwanAppLaunchInfo setAppId(String appId) {
        mAppId = appId;
        return this;
    }

    @Override
    public String getLaunchFrom() {
        return mLaunchFrom;
    }

    public SwanAppLaunchInfo setLaunchFrom(String launchFrom) {
        mLaunchFrom = launchFrom;
        return this;
    }

    public String getLaunchScheme() {
        return mLaunchScheme;
    }

    public SwanAppLaunchInfo setLaunchScheme(String launchScheme) {
        mLaunchScheme = launchScheme;
        return this;
    }

    public int getAppFrameType() {
        return mAppFrameType;
    }
}
