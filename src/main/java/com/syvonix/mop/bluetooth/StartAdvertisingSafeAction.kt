/*
 * Runs the advertising action and turns any exception thrown during its setup into a callback
 * failure, after logging it.
 */
package com.syvonix.mop.bluetooth

import android.util.Log
import com.syvonix.lib.applet.interfaces.ICallback

internal class StartAdvertisingSafeAction(
    private val startAction: StartAdvertisingAction,
    private val callback: ICallback
) : () -> Unit {
    override fun invoke() {
        try {
            startAction.invoke()
        } catch (exception: Exception) {
            Log.e("BluetoothPlugin", "invoke", exception)
            // A NumberFormatException from a bad manufacturerId is an IllegalArgumentException, so
            // it is reported as an invalid parameter.
            if (exception is IllegalArgumentException) {
                callback.onFail(BluetoothPlugin.invalidParameterError.toJson())
            } else {
                callback.onFail(BluetoothPlugin.systemError.toJson())
            }
        }
    }
}
