package com.syvonix.lib.applet.ipc.callback

/** The answer of a call the applet makes into the host app's (main-process) side: a result, an error, or a cancel. */
abstract class AppletApiCallback {

    abstract fun onSuccess(data: String?)

    abstract fun onError(errorCode: Int, message: String?)

    abstract fun onCancel()
}
