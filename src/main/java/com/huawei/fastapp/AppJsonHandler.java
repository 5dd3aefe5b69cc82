package com.huawei.fastapp;

import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinAppProcessClient;
import com.syvonix.lib.applet.sdk.api.IAppJsonHandler;

/**
 * The host's app.json handler named in the applet SDK's configuration (FinClipHelper.initSdk). The
 * app.json it gives out is that of the applet this applet process runs, which FinClipHelper reports
 * when the applet opens.
 */
public class AppJsonHandler implements IAppJsonHandler {
    /**
     * The app.json of the applet held by this process, or "" when there is none (not an applet
     * process, or the applet's source is not unpacked yet).
     */
    public static String getAppJson() {
        FinAppInfo appInfo = FinAppProcessClient.INSTANCE.getAppletProcessApiManager().getAppletInfo();
        if (appInfo == null || appInfo.getAppJson() == null) {
            return "";
        }
        return appInfo.getAppJson();
    }
}
