package com.syvonix.lib.applet.appletdir;

import android.content.Context;

/** The applet's "store" folder (finfile:// paths of that kind). */
public class AppletStoreDirProvider extends AbsAppletDirProvider {

    public AppletStoreDirProvider(Context context, String storeName, String frameworkVersion, String appId) {
        super(context, storeName, frameworkVersion, appId);
    }

    @Override
    protected String getDirName() {
        return "store";
    }
}
