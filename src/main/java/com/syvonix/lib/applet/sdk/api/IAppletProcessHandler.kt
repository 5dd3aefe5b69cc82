package com.syvonix.lib.applet.sdk.api

/**
 * The host's handler for an applet process, set through IAppletProcessApiManager and kept by
 * FinAppProcessClient.
 */
interface IAppletProcessHandler
