package com.syvonix.lib.applet.sdk.api;

import android.content.Context;

import com.syvonix.lib.applet.sdk.model.FinMediaInfo;

/**
 * Lets the host take over long presses in an applet. A method that the host doesn't override is
 * never called (MethodDelegateChecker looks for an override first) and leaves the press to the
 * applet's own sheet.
 */
public interface AppletInteractionHandler {

    /** True when the host handled the long press on an image or video. */
    default boolean mediaLongPressed(Context context, String appId, FinMediaInfo mediaInfo) {
        return false;
    }

    /** True when the host handled the long press on a text. */
    default boolean textLongPressed(Context context, String appId, String text) {
        return false;
    }
}
