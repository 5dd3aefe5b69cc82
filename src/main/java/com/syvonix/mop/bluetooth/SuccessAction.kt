/*
 * Deferred action that sends the plugin's ok result as JSON, if a callback exists.
 */
package com.syvonix.mop.bluetooth

import com.syvonix.lib.applet.interfaces.ICallback

internal class SuccessAction(private val callback: ICallback?) : () -> Unit {
    override fun invoke() {
        callback?.onSuccess(BluetoothPlugin.okResult.toJson())
    }
}
