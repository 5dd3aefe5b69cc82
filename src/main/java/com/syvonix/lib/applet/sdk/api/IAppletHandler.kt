package com.syvonix.lib.applet.sdk.api

import org.json.JSONObject

/** Set by the host app to serve the applets' requests to it (held by FinAppClient.appletHandler). */
interface IAppletHandler {

    /** How the host answers an applet's request. */
    interface IAppletCallback {
        /** The request is served; result is its answer, if any. */
        fun onSuccess(result: JSONObject?)

        /** The request could not be served. */
        fun onFailure()
    }
}
