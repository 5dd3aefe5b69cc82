package com.syvonix.lib.applet.sdk.api

/** The host app's own APIs for the web pages that applets open (web-view components), registered as extension APIs are. */
interface IExtensionWebApiManager : IExtensionApiManager
