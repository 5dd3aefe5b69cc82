/*
 * Web-app SDK instance whose constructors both register the shared web bridge manager as the
 * bridge hooks, and which holds state handed over by the loader (host container, resource-cleared
 * flag, launched-by-other-app flag and menu app info) through plain setters. Its destroy and
 * clear-resource overrides have empty bodies, and back presses are reported as not handled.
 */
package com.huawei.fastapp.webapp.bridge;

import android.content.Context;
import android.widget.LinearLayout;

import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.WebBridgeManager;

public class WebAppSDkInstance extends FastSDKInstance {

    /**
     * Host layout that the loader supplies through setContainer; null until it is set.
     */
    public LinearLayout container;

    public boolean resourceCleared = false;

    /**
     * Set by the loader when another app started this web app (a non-empty source package).
     */
    public boolean launchedByOtherApp;

    /**
     * The app info the loader's menu shows (name, icon, package), handed over once the menu is built.
     */
    public FastAppInfo3 menuInfo;

    public WebAppSDkInstance(Context context) {
        super(context);

        installBridgeHooks();
    }

    public WebAppSDkInstance(Context context, String appId) {
        super(context, appId);

        installBridgeHooks();
    }

    /**
     * Both constructors call this after super, so each instance gets the bridge hooks whichever
     * constructor is used.
     */
    private void installBridgeHooks() {
        setBridgeManagerHooks(WebBridgeManager.getInstance());
    }

    @Override
    public synchronized void destroyInstance(boolean isForceShutdown) {
    }

    @Override
    public synchronized void clearResource() {
    }

    @Override
    public boolean onBackPressed() {
        // Always false, so the back press is left to the caller to handle.
        return false;
    }

    public LinearLayout getContainer() {
        return container;
    }

    public boolean isResourceCleared() {
        return resourceCleared;
    }

    public void setResourceCleared(boolean resourceCleared) {
        this.resourceCleared = resourceCleared;
    }

    public void setLaunchedByOtherApp(boolean launchedByOtherApp) {
        this.launchedByOtherApp = launchedByOtherApp;
    }

    public void setMenuInfo(FastAppInfo3 menuInfo) {
        this.menuInfo = menuInfo;
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
    }
}
