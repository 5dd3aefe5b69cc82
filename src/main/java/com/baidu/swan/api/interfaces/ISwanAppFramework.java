package com.baidu.swan.api.interfaces;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 *  关于小程序框架的接口定义
 */
public interface ISwanAppFramework {

    /**
     * @return the swan native core version
     */
    String getSwanNativeVersion();

    /**
     * @return the swan app core version name
     */
    String getAppCoreVersionName();

    /**
     * @return the frame type of the current app
     */
    int getAppFrameType();

    /**
     * Frame type resolved from the given context, not from the current app.
     */
    int getFrameTypeByContext(Context context);

    /**
     * @return the version of current host application
     */
    String getVersion();

    /**
     * @return the host name of current host application
     */
    String getHostName();

    /**
     * @return the built-in swan version name
     */
    String getBuildInSwanVersionName();

    /**
     * @return whether the swan framework has been installed
     */
    boolean isInstalledSwanFramework();

    /**
     * @param context
     * @return the uuid params as a pair, or null
     */
    @Nullable
    Pair<String, String> getUUIDParams(Context context);

    /**
     * @return the zid, usable in any process
     */
    String getZidAnyProcess(Context context);

    /**
     * get current app id
     */
    String getAppId();

    /**
     *
     * @param appId
     * @param filePath
     * @param frameType
     * @return SwanAppLaunchScheme param
     */
    String getSwanAppLaunchScheme(String appId, String filePath, int frameType);


    /**
     * check whether the param activity is a swan activity
     */
    boolean isSwanAppActivity(Activity activity);

    /**
     * check swan app process
     */
    boolean isSwanAppProcess(String processName);

    /**
     * Actions callback for host upgrade
     */
    void performHostUpgrade(int previousVersion, int currentVersion);

    /**
     * switch the net_restrict value
     * @param netRestrict
     */
    void setNetRestrict(boolean netRestrict);

    /**
     * 删除SwanApp的包
     * @param filePath
     */
    void deleteSwanAppPackage(String filePath);

    /**
     * Returns a Runnable; the caller chooses when and on which thread to run it.
     */
    Runnable createUpdateCoreRunnable();

    /**
     * Maps a swan path to a local file path.
     */
    String convertSwanPathToFilePath(String path);

    /**
     * Action bar height as an int.
     */
    int getActionBarHeight();

    /**
     * Builds a crash message for the app id passed in.
     */
    String generateCrashMsg(String breakAppId);

    @NonNull
    Pair<String, JSONObject> getNativeCrash();
}
