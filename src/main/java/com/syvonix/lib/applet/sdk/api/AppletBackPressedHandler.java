package com.syvonix.lib.applet.sdk.api;

import android.content.Context;

/**
 * Lets the host take over the back key inside an applet. Not overridden, it is never called and
 * the applet goes back as usual.
 */
public interface AppletBackPressedHandler {

    /** True when the host handled the back key. */
    default boolean onAppletBackPressed(Context context, String appId, AppletBackPressedInfo info) {
        return false;
    }
}
