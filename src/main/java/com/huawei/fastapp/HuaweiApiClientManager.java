/*
 * Keeps one shared HuaweiApiClient for the game API and connects it on request. connect hands a
 * client that is already connected straight to the callback. Otherwise it builds a new client,
 * stores it in the apiClient field, sets the sub-app id and starts the connection. The client's
 * listeners then route success to onConnected2 and suspension or failure to onFailed.
 */
package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.SubAppInfo;
import com.huawei.hms.support.api.game.HuaweiGame;

/**
 * Hms client 管理类
 */
public class HuaweiApiClientManager {
    public static final String TAG = "ConnectClientSupport";

    /**
     * get instance
     */
    public static synchronized HuaweiApiClientManager getInstance() {
        return INSTANCE;
    }

    public static final HuaweiApiClientManager INSTANCE = new HuaweiApiClientManager();

    public HuaweiApiClient apiClient;

    /**
     * 连接Hms
     *
     * @param activity  Activity
     * @param callback  回调处理
     * @param subAppId  子应用id
     */
    public void connect(Activity activity, final ConnectCallback callback, String subAppId) {
        // A null callback makes connect do nothing, not even build a client.
        if (callback == null) {
            return;
        }
        if (apiClient != null && apiClient.isConnected()) {
            callback.onConnected2(apiClient);
            return;
        }
        // The field is replaced before connecting and onConnected reads it when it fires, so a
        // second connect before the first completes makes the earlier callback receive the newer
        // client.
        apiClient = new HuaweiApiClient.Builder(activity)
                .addApi(HuaweiGame.GAME_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        AntiAddictionLog.INSTANCE.i(TAG, "onConnected hms");
                        callback.onConnected2(apiClient);
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        AntiAddictionLog.INSTANCE.i(TAG, "onConnectionSuspended hms failed:" + i);
                        // The suspension cause is passed on as the error code.
                        callback.onFailed(i);
                    }
                })
                .addOnConnectionFailedListener(connectionResult ->
                        handleConnectionFailed(callback, connectionResult))
                .build();
        apiClient.setSubAppInfo(new SubAppInfo(subAppId));
        apiClient.connect(activity);
    }

    public static void handleConnectionFailed(ConnectCallback callback,
                                               ConnectionResult connectionResult) {
        int errorCode;
        if (connectionResult == null) {
            // A missing result is reported as code 7001.
            errorCode = 7001;
        } else {
            errorCode = connectionResult.getErrorCode();
        }
        AntiAddictionLog.INSTANCE.i(TAG, "onConnectionFailed hms:" + errorCode);
        callback.onFailed(errorCode);
    }

    /**
     * Connect回调
     */
    public interface ConnectCallback {
        /**
         *  连接HMS成功
         * 
         * @param apiClient Hms Api Client
         */
        void onConnected2(HuaweiApiClient apiClient);

        /**
         * 连接HMS失败
         * 
         * @param errorCode 错误码
         */
        void onFailed(int errorCode);
    }
}
