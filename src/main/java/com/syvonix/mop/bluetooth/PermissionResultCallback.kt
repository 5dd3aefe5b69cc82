/*
 * Passes a granted result on as onGranted(true); a refusal fails the callback with
 * unavailableError, and with a null callback nothing is reported.
 */
package com.syvonix.mop.bluetooth

import com.syvonix.lib.applet.interfaces.ICallback

internal class PermissionResultCallback(
    private val onGranted: (Boolean) -> Unit,
    private val callback: ICallback?
) : (Boolean) -> Unit {
    fun onPermissionResult(allowed: Boolean) {
        if (allowed) {
            onGranted(true)
        } else {
            callback?.onFail(BluetoothPlugin.unavailableError.toJson())
        }
    }

    override fun invoke(allowed: Boolean) = onPermissionResult(allowed)
}
