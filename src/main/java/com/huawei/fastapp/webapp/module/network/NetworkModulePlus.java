/*
 * Reports network state to script callers as a JSON object with "type" and "isConnected" keys.
 * getNetworkData takes the type from NetworkUtils2, while getNetworkDataQ uses the type string its
 * caller passes in; both read connectivity from isConnected. callbackNetworkType parses that JSON
 * string back into an object for the callback.
 */
package com.huawei.fastapp.webapp.module.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.NetworkUtils2;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.api.module.network.NetworkModule;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

public class NetworkModulePlus extends NetworkModule {
    @Override
    public void callbackNetworkType(String networkData, JSCallback callback, boolean keepAlive) {
        // Without a callback nothing is parsed or sent.
        if (callback == null) {
            return;
        }

        JSONObject result = JSON.parseObject(networkData);
        // keepAlive selects a callback result that leaves the JS callback registered for later
        // updates; otherwise a one-shot success result is sent.
        if (keepAlive) {
            callback.invokeAndKeepAlive(Result.builder().callback(result));
        } else {
            callback.invoke(Result.builder().success(result));
        }

    }

    @Override
    public String getNetworkData(Context context) {
        String type = NetworkUtils2.getNetworkType(context);
        boolean connected = this.isConnected(context);
        String networkType = "type";
        String isConnected = "isConnected";
        JSONObject networkInfo = new JSONObject();
        networkInfo.put(networkType, type);
        networkInfo.put(isConnected, connected);
        return networkInfo.toJSONString();
    }

    @Override
    public String getNetworkDataQ(Context context, String fastAppNetType) {
        boolean connected = this.isConnected(context);
        String networkType = "type";
        String isConnected = "isConnected";
        JSONObject networkInfo = new JSONObject();
        networkInfo.put(networkType, fastAppNetType);
        networkInfo.put(isConnected, connected);
        return networkInfo.toJSONString();
    }

    /**
     * Returns false for a null context, a null application context, or no active network;
     * otherwise returns the active network's connected state.
     */
    public boolean isConnected(Context context) {
        if (context == null) {
            return false;
        } else {
            Context appContext = context.getApplicationContext();
            if (appContext == null) {
                return false;
            } else {
                // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
                Object service = appContext.getSystemService("connectivity");
                ConnectivityManager connectivityManager = SystemUtils3.cast(service, ConnectivityManager.class, false);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                return activeNetworkInfo != null ? activeNetworkInfo.isConnected() : false;
            }
        }
    }
}
