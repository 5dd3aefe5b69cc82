/*
 * Decides whether the J2V8 engine can be used and offers a guard that runs a block only on an
 * unreleased runtime.
 */
package com.syvonix.lib.applet.service.j2v8

import android.content.Context
import android.os.Build
import com.eclipsesource.v8.V8
import com.syvonix.lib.applet.utils.StorageUtil

/**
 * Looks the class up by name so that a missing library yields false instead of throwing.
 */
private fun isV8ClassAvailable(): Boolean {
    var clazz: Class<*>? = null

    try {
        clazz = Class.forName("com.eclipsesource.v8.V8")
    } catch (ignore: Throwable) {

    }
    return clazz != null
}

/**
 * whether the j2v8 engine is supported or not
 */
fun isV8Supported(context: Context, enableJ2V8: Boolean): Boolean {
    // Needs the V8 class, the caller's opt-in, an API level above 22 and the native library in
    // storage.
    return isV8ClassAvailable()
            && enableJ2V8
            && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
            && StorageUtil.hasJ2v8So(context.applicationContext)
}

inline fun V8.runIfNotReleased(block: (engine: V8) -> Unit) {
    if (isReleased) {
        return
    }

    block(this)
}
