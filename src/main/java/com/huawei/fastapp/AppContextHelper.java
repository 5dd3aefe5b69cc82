package com.huawei.fastapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.fastapp.utils.HostUtil;

/**
 * Process and context helpers used at start-up; the process helpers are those of ProcessUtils.
 */
public class AppContextHelper extends ProcessUtils {
    /**
     * The process that hosts the quick-app engine.
     */
    public static final String ENGINE_PROCESS_NAME = HostUtil.getPackageName() + ":engine";

    public static String getProcessName(Context context) {
        return getCurrentProcessName(context);
    }

    public static boolean killProcess(int pid) {
        return killProcessByPid(pid);
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean hasNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
