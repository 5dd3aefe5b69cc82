package com.huawei.fastapp.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import java.util.Arrays;

/**
 * An instance that runs inside a host plugin: requests such as the OS permission dialog are handed
 * to the plugin, which answers through the callback (SystemPermissionManager queues them).
 */
public class AppletInstance extends WXSDKInstance {
    private PluginEventListener pluginEventListener;

    public AppletInstance(Context context) {
        super(context);
    }

    public void setPluginEventListener(PluginEventListener listener) {
        this.pluginEventListener = listener;
    }

    /**
     * Without a plugin to ask, a permission request is answered as denied, so that the caller's
     * queue goes on.
     */
    public void sendPluginRequest(JSONObject request, PluginEventListener.PluginCallback callback) {
        if (pluginEventListener != null) {
            pluginEventListener.onPluginRequest(request, callback);
            return;
        }
        if (callback == null || request == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", request.getIntValue("requestCode"));
        Object permissions = request.get("permissions");
        String[] names = permissions instanceof String[] ? (String[]) permissions
                : permissions instanceof JSONArray ? ((JSONArray) permissions).toArray(new String[0]) : new String[0];
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        bundle.putStringArray("permissions", names);
        bundle.putIntArray("grantResults", results);
        callback.onCallback(bundle);
    }

    /**
     * The host plugin's side: it receives the requests and answers each through its callback.
     */
    public interface PluginEventListener {
        void onPluginRequest(JSONObject request, PluginCallback callback);

        /**
         * The plugin's answer: requestCode, permissions, grantResults (and action "homeAction" when
         * the user left through the home key).
         */
        interface PluginCallback {
            void onCallback(Bundle bundle);
        }
    }
}
