/*
 * Base for APIs that also take the calling applet's id: subclasses implement the four-argument
 * invoke, and the inherited three-argument one always throws.
 */
package com.syvonix.lib.applet.api

import android.content.Context
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONObject

abstract class AppletApi(context: Context) : BaseApi(context) {

    /**
     * Throws UnsupportedOperationException unconditionally, so callers must go through the appId
     * overload below.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        throw UnsupportedOperationException()
    }

    abstract operator fun invoke(appId: String, event: String, param: JSONObject, callback: ICallback)
}
