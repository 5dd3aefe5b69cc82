package com.syvonix.lib.applet.crypto

/** Byte helpers of the SDK's file reads (FinFileResourceUtil's "hex" encoding). */
object CyptoUtils {

    /** The bytes as lower-case hex, two digits each. */
    @JvmStatic
    fun bytes2Hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
