package com.syvonix.lib.applet.sdk.api

import com.syvonix.lib.applet.modules.log.FLog

/**
 * Makes the host handler that FinAppConfig names by class: null when no name is set or the class can't be made
 * as a [type].
 */
internal fun <T> newHandlerInstance(className: String?, type: Class<T>): T? {
    if (className.isNullOrEmpty()) {
        return null
    }
    return try {
        val clazz = Class.forName(className)
        if (type.isAssignableFrom(clazz)) type.cast(clazz.getDeclaredConstructor().newInstance()) else null
    } catch (e: Exception) {
        FLog.d("newInstance", "Failed to create instance for class: $className", e)
        null
    }
}
