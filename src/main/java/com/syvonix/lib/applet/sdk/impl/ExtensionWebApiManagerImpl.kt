package com.syvonix.lib.applet.sdk.impl

import com.syvonix.lib.applet.sdk.api.IExtensionApiManager
import com.syvonix.lib.applet.sdk.api.IExtensionWebApiManager

/** The web-page extension APIs: kept with the same registration rules as the applet extension APIs, in a map of their own. */
class ExtensionWebApiManagerImpl : IExtensionWebApiManager, IExtensionApiManager by ExtensionApiManagerImpl()
