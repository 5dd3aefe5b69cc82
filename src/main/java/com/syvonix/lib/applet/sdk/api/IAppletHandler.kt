package com.syvonix.lib.applet.sdk.api

/** Set by the host app to serve the applets' requests to it (held by FinAppClient.appletHandler). */
interface IAppletHandler {

    /** How the host answers an applet's request. */
    interface IAppletCallback
}
