package com.syvonix.lib.applet.sdk.api

import android.app.Activity
import com.syvonix.lib.applet.client.FinAppInfo

/**
 * Scripts that the host adds to an applet's service layer. The engine runs each one, in order,
 * after the framework's service.js.
 */
interface AppletCustomJSInjectionHandler {

    /** The script sources to run for this applet; null or empty for none. */
    fun getJSContentList(activity: Activity, finAppInfo: FinAppInfo): List<String>?
}
