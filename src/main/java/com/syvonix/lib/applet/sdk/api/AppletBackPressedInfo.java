package com.syvonix.lib.applet.sdk.api;

/** Where in the applet the back key was pressed, as AppletBackPressedHandler receives it. */
public class AppletBackPressedInfo {
}
