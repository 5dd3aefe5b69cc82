package com.syvonix.lib.applet.sdk.api;

/** The performance records of one running applet, reached through its FinContext. */
public interface IAppletPerformanceManager {
}
