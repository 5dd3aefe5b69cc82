package com.syvonix.lib.applet.appletdir;

import android.content.Context;

/** The applet's "usr" folder (finfile:// paths of that kind). */
public class AppletUsrDirProvider extends AbsAppletDirProvider {

    public AppletUsrDirProvider(Context context, String storeName, String frameworkVersion, String appId) {
        super(context, storeName, frameworkVersion, appId);
    }

    @Override
    protected String getDirName() {
        return "usr";
    }
}
