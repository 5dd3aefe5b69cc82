package com.syvonix.lib.applet.sdk.api;

import org.json.JSONObject;

import java.util.Map;

/**
 * Configuration that the host hands to an applet's web views. A method that the host doesn't
 * override is never called: the applet then asks the main process instead.
 */
public interface AppletConfigHandler {

    /** Answers the JS-SDK configuration asked for in params through callback. */
    default void getJSSDKConfig(JSONObject params, IAppletHandler.IAppletCallback callback) {
    }

    /** The cookies (name to value) to set before a web-view of this applet loads; null for none. */
    default Map<String, String> getWebViewCookie(String appId) {
        return null;
    }
}
