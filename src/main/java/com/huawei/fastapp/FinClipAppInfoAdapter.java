package com.huawei.fastapp;

import android.content.Context;

/**
 * The app info of FinClip applets (FinClipAdapters.getAppInfoAdapter), which the account adapter
 * reads for the "appid" of a request. An applet is keyed by its app id: the account bridge hands the
 * applet's app id in as its package name.
 */
public class FinClipAppInfoAdapter {
    public String getAppId(Context context, String packageName) {
        return packageName;
    }
}
