package com.syvonix.lib.applet.sdk.api;

import android.content.Context;

/**
 * Lets the host take over the back key on an applet's home page. Not overridden, it is never
 * called and the applet closes as usual.
 */
public interface AppletHomeBackPressedHandler {

    /** True when the host handled the back key. */
    default boolean onAppletHomeBackPressed(Context context, String appId) {
        return false;
    }
}
