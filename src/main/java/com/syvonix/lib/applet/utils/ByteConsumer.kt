/*
 * Receives byte chunks with their offset and a last-chunk flag.
 */
package com.syvonix.lib.applet.utils

interface ByteConsumer {

    fun onChunk(bytes: ByteArray?, offset: Long, last: Boolean)
}
