package com.syvonix.lib.applet.appletdir;

import android.content.Context;

import com.syvonix.lib.applet.config.AppConfig;

/** The applet's "tmp" folder (finfile:// paths of that kind). */
public class AppletTempDirProvider extends AbsAppletDirProvider {

    public AppletTempDirProvider(Context context, String storeName, String frameworkVersion, String appId) {
        super(context, storeName, frameworkVersion, appId);
    }

    /** The temp folder of the applet that [appConfig] belongs to. */
    public static AppletTempDirProvider createByAppConfig(Context context, AppConfig appConfig) {
        return new AppletTempDirProvider(context, appConfig.getStoreName(), appConfig.getFrameworkVersion(), appConfig.getAppId());
    }

    @Override
    protected String getDirName() {
        return "tmp";
    }
}
