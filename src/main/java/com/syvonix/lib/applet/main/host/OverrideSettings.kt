package com.syvonix.lib.applet.main.host

/**
 * What the applet's store lets the SDK take over (Host.getOverrideSettings): with [apiOverride] on, requests and APIs
 * that the host app replaces (FinAppInfo.replaceUrlMap, custom APIs) go to the replacement (FinStoreConfig.apiOverride).
 */
class OverrideSettings(val apiOverride: Boolean)
