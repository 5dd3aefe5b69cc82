package com.syvonix.lib.applet.sdk.api

/** Set by the host app to serve the open-type buttons of applet pages (held by FinAppClient.appletOpenTypeHandler). */
interface IAppletOpenTypeHandler
