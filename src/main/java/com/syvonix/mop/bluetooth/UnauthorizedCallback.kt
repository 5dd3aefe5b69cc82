/*
 * Passes the given permission names and apiName to the callback's unauthorized extension, without
 * filtering them.
 */
package com.syvonix.mop.bluetooth

import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.interfaces.ICallback

internal class UnauthorizedCallback(
    private val callback: ICallback,
    private val apiName: String
) : (Array<String>) -> Unit {
    fun notifyUnauthorized(permissions: Array<String>) {
        callback.unauthorized(apiName, permissions)
    }

    override fun invoke(permissions: Array<String>) = notifyUnauthorized(permissions)
}
