/*
 * Continues a permission flow: a refusal fails the callback with unavailableError, while approval
 * sets the plugin's permissionGranted flag and runs the action, first asking for the Bluetooth
 * connect permission on Android 12 and later.
 */
package com.syvonix.mop.bluetooth

import android.os.Build
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.modules.permission.askForPermissions

internal class ConnectPermissionCallback(
    private val plugin: BluetoothPlugin,
    private val action: () -> Unit,
    private val callback: ICallback?,
    private val apiName: String
) : (Boolean) -> Unit {
    fun onConnectPermissionResult(allowed: Boolean) {
        if (allowed) {
            // BLUETOOTH_CONNECT is a runtime permission only from API 31, so older releases
            // proceed without a prompt.
            if (Build.VERSION.SDK_INT >= 31) {
                plugin.apiContext.askForPermissions("android.permission.BLUETOOTH_CONNECT")
                    .onGranted {
                        plugin.permissionGranted = true
                        action.invoke()
                    }
                    .onDenied { callback?.onFail(apiFail(apiName, "bluetooth_connect permission fail")) }
                    .go()
            } else {
                plugin.permissionGranted = true
                action.invoke()
            }
        } else {
            callback?.onFail(BluetoothPlugin.unavailableError.toJson())
        }
    }

    override fun invoke(allowed: Boolean) = onConnectPermissionResult(allowed)
}
