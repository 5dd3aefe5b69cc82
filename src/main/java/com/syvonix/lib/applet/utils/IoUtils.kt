package com.syvonix.lib.applet.utils

import java.io.Closeable
import java.io.IOException

/** Closes streams, ignoring nulls and the IOException of a failed close. */
object IoUtils {
    @JvmStatic
    fun closeQuietly(vararg closeables: Closeable?) {
        for (c in closeables) {
            try {
                c?.close()
            } catch (e: IOException) {
                // nothing to do: the stream is done with
            }
        }
    }
}

fun closeQuietly(vararg closeables: Closeable?) = IoUtils.closeQuietly(*closeables)
