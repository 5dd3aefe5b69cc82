package com.syvonix.lib.applet.sdk.api;

/** A host hook for the applet's trace records, set on FinAppProcessClient. */
public interface AppletTraceHandler {
}
