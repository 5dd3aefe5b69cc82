/*
 * Declares what a game plugin offers its host. Setters install callbacks for results, status,
 * authorization, permissions, progress, login and data, and lifecycle methods mirror those of an
 * Android activity. Nested single-purpose callback interfaces complete the contract. The shared
 * constants tie the pieces together: PermissionHandler requests Android permissions with the
 * number in REQUEST_CODE_PERMISSION and matches it in handleRequestResult, and UserInfoCallback
 * reads the user info keys from a Bundle. PermissionHandler and UserInfoCallback implement several
 * of the nested interfaces.
 */
package com.cocos.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface GamePlugin {
    /**
     * NEARBY has no case in any of PermissionHandler's conversion switches, so converting it to a
     * scope key or an Android permission string gives null.
     */
    enum Permission {
        LOCATION,
        RECORD,
        USER_INFO,
        WRITE_PHOTOS_ALBUM,
        CAMERA,
        NEARBY
    }

    /**
     * 插件相关常量
     */
    String PLUGIN_PATH_KEY = "rt_game_plugin_path";
    String PLUGIN_VALUE_KEY = "rt_game_plugin_value";

    /**
     * UserInfoCallback passes the literal 0 to JNI.onGetUserInfo on success and UserInfoCancelTask
     * passes 2 on cancel, the same numbers as RESULT_SUCCESS and RESULT_CANCEL.
     */
    int RESULT_SUCCESS = 0;
    int RESULT_FAILURE = 1;
    int RESULT_CANCEL = 2;
    int REQUEST_CODE_1 = 65001;
    int REQUEST_CODE_2 = 65002;
    /*
    请求系统权限的requestCode
     */
    int REQUEST_CODE_PERMISSION = 65003;
    /*
    打开系统权限设置界面的requestCode
     */
    int REQUEST_CODE_SETTINGS = 65004;
    /**
     * These are the Bundle keys UserInfoCallback.onUserInfo reads. All are read with getString
     * except GENDER_KEY, which is read with getInt and a default of 0.
     */
    String USER_ID_KEY = "rt_game_userinfo_user_id";
    String AVATAR_URL_KEY = "rt_game_userinfo_avatar_url";
    String NICK_NAME_KEY = "rt_game_userinfo_nick_name";
    String CITY_KEY = "rt_game_userinfo_city";
    String COUNTRY_KEY = "rt_game_userinfo_country";
    String PROVINCE_KEY = "rt_game_userinfo_province";
    String GENDER_KEY = "rt_game_userinfo_gender";

    /**
     * 结果回调
     */
    void setResultListener(ResultListener resultCallback);
    void setStatusListener(StatusListener callback);
    void setAuthorizationCallback(AuthorizationCallback callback);
    void notifyAuthorization(String type, String key, boolean newStatus);
    void showAuthorization(String key, String uiPath, boolean oldStatus, String viewPath);
    void setBundleCallback(BundleCallback callback);
    void setPermissionRequester(PermissionRequester callback);
    void setPermissionPrompter(PermissionPrompter prompter);
    /**
     * The PermissionManager type comes from RuntimeConfig; it is the store PermissionHandler
     * writes granted and denied permissions into.
     */
    void setPermissionManager(RuntimeConfig.PermissionManager manager);
    void setPermissionStatusListener(PermissionStatusListener listener);
    void setProgressRequester(ProgressRequester requester);
    void setIntResultCallback(IntResultCallback callback);
    void requestPermissions(String[] permissions);

    void setRequestedOrientation(int orientation);
    /**
     * 生命周期统一管理
     */
    void onCreate(Bundle savedInstanceState);
    void onDestroy();
    void onPause();
    void onResume();
    void onStart();
    void onStop();
    void onRestart();
    void onWindowFocusChanged(boolean hasFocus);
    /**
     * PermissionHandler.handleRequestResult takes the same three parameters and acts only on
     * REQUEST_CODE_PERMISSION, ignoring any other code.
     */
    void onRequestPermissionsResult(int requestCode,
                                    @NonNull String[] permissions,
                                    @NonNull int[] grantResults);
    void onActivityResult(int requestCode, int resultCode,
                          Intent data);
    void setLoginListener(LoginListener loginListener);

    View getContentView();

    String getSdkVersion();
    String getAppID();
    String getVersionInfo();

    //插件支持获取是否需要返回按钮
    void queryNeedBack(GameRuntime.ToggleCallback callback);
    void setPermissionListCallback(PermissionListRequester callback);

    void setInfoCallback(InfoCallback callback);
    void showDialog(String title, String msg, String cancel);

    interface StatusListener {
        void onStatus(int statusCode);
    }

    interface AuthorizationCallback {
        void onAuthorize(String desc, String type, boolean status);
        void onAuthorizeWithPrompt(String desc, String type, boolean status, String viewPath);
    }

    interface BundleCallback {
        void onBundle(GamePlugin.DataCallback callback, Bundle bundle);
    }

    interface ProgressCallback {
        void onError(String message);
        void progress(long current, long total);
        void success();
    }

    interface ProgressRequester {
        void request(ProgressCallback callback, String data);
    }

    interface PermissionRequester {
        void requestPermission(PermissionObserver observer, GamePlugin.Permission permission);
    }

    interface PermissionPrompter {
        void promptPermission(PermissionObserver observer, GamePlugin.Permission permission);
    }

    /**
     * PermissionHandler.notifyStatus delivers each final grant or denial through
     * onPermissionStatus. openSetting receives a PermissionResultListener, such as
     * PermissionHandler, along with a status map.
     */
    interface PermissionStatusListener {
        void onPermissionStatus(GamePlugin.Permission permission, boolean granted);
        void openSetting(PermissionResultListener listener, Map<GamePlugin.Permission, Boolean> statuses);
    }

    /**
     * In PermissionHandler, each onPermissionResult stores one decision and may start an Android
     * request. finish then reads the stored state back and reports it, so decisions recorded after
     * finish are not in that report.
     */
    interface PermissionResultListener {
        void onPermissionResult(GamePlugin.Permission permission, boolean granted);
        void finish();
    }

    /**
     * PermissionHandler passes itself as this observer to PermissionRequester.requestPermission.
     * Its onPermissionRejected opens the app settings screen when showTips is true and otherwise
     * reports a denial.
     */
    interface PermissionObserver {
        /**
         * 请求权限通过
         */
        void onPermissionAccepted(@NonNull GamePlugin.Permission permission, boolean always);

        /**
         * 请求权限未通过
         * @param showTips 为 true 时打开系统权限设置界面
         */
        void onPermissionRejected(@NonNull GamePlugin.Permission permission, boolean showTips);
    }

    interface PermissionListRequester {
        void requestPermissionList(RequestCallback callback, int source, ArrayList<String> permission);
    }

    interface RequestCallback {
        void onRequest();
        void cancel();
        void success();
    }

    interface LoginListener {
        void requestLogin(LoginCallback callback, String extra);
        void onGetPlayerId(String oaid);
    }
    interface QueryCallback {
        void onStart2();
        void onQueryResult(ArrayList<HashMap<String,String>> result);
        void cancel();
    }

    /**
     * UserInfoCallback implements this interface. onUserInfo fills its fields, success serializes
     * them, and onLogin and cancel send the failure and cancel outcomes.
     */
    interface LoginCallback {
        void onLogin();
        void cancel();
        void success();
        void onUserInfo(@NonNull Bundle userInfo);
    }

    interface InfoCallback {
        void onInfo(String id, String path, String message);
    }
    /**
     * Has one method per value type, plus onEmpty, onErrorMessage and success for outcomes that
     * carry no typed value.
     */
    interface DataCallback {
        void onStringArray(@NonNull String[] value);
        void onDoubleArray(@NonNull double[] value);
        void onByteArray(@NonNull byte[] value);
        void onFloatArray(@NonNull float[] value);
        void onShortArray(@NonNull short[] value);
        void onIntArray(@NonNull int[] value);
        void onBooleanArray(@NonNull boolean[] value);
        void onString(@NonNull String value);
        void onDouble(@NonNull double value);
        void onLong(@NonNull long value);
        void onBoolean(@NonNull boolean value);
        void onErrorMessage(@NonNull String msg);
        void onEmpty();
        void success();
    }
    interface ResultListener {
        void onResult(int resultCode, String extraMessage);
    }

    interface IntResultCallback {
        void onIntResult(QueryCallback callback,int intValue);
    }

    /**
     * Extends IntResultCallback, so one object can receive both the int result and the Bundle
     * result, each with a QueryCallback.
     */
    interface ExtendedResultCallback extends IntResultCallback {
        void onExtendedResult(QueryCallback callback,@NonNull Bundle bundle);
    }
}
