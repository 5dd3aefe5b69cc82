package com.huawei.quickapp.framework.adapter;

import android.content.Context;

/**
 * Reads the settings that the server hands the host.
 */
public interface IServerConfigAdapter {
    String readCollectorUrl(Context context);
}
