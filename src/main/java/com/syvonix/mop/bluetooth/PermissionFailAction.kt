/*
 * Deferred action that fails the callback with the plugin's permission-denied error as JSON.
 */
package com.syvonix.mop.bluetooth

import com.syvonix.lib.applet.interfaces.ICallback

internal class PermissionFailAction(private val callback: ICallback) : () -> Unit {
    override fun invoke() {
        callback.onFail(BluetoothPlugin.permissionDeniedError.toJson())
    }
}
