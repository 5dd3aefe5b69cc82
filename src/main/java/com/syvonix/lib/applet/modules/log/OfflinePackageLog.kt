package com.syvonix.lib.applet.modules.log

private const val OFFLINE_PACKAGE_TAG = "OfflinePackage"

/** Logs a step of an offline (sub)package check. */
fun logOfflinePackage(msg: String) {
    FLog.i(OFFLINE_PACKAGE_TAG, msg)
}
