/*
 * Deferred action that, when invoked, reports through the callback's disableAuthorized extension
 * for apiName.
 */
package com.syvonix.mop.bluetooth

import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.interfaces.ICallback

internal class DisableAuthorizedAction(
    private val callback: ICallback,
    private val apiName: String
) : () -> Unit {
    override fun invoke() {
        callback.disableAuthorized(apiName)
    }
}
