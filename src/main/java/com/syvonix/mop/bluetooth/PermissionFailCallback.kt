/*
 * Takes the denied permission names but ignores them, so every call, even with an empty array,
 * fails the callback with the same permission-denied error.
 */
package com.syvonix.mop.bluetooth

import com.syvonix.lib.applet.interfaces.ICallback

internal class PermissionFailCallback(private val callback: ICallback) : (Array<String>) -> Unit {
    fun notifyPermissionFail(@Suppress("UNUSED_PARAMETER") permissions: Array<String>) {
        callback.onFail(BluetoothPlugin.permissionDeniedError.toJson())
    }

    override fun invoke(permissions: Array<String>) = notifyPermissionFail(permissions)
}
