package com.syvonix.lib.applet.utils

/** The outcome of a background task such as an unzip: onSuccess, or onFailure with the reason. */
interface TaskCallback {

    fun onFailure(errMsg: String?)

    fun onSuccess()
}
