/*
 * Converts between a UUID and a 16-byte big-endian array: the most significant 64 bits come first,
 * then the least significant.
 */
package com.huawei.fastapp

import androidx.annotation.RestrictTo
import java.nio.ByteBuffer
import java.util.UUID

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
object UuidConverter {
    /**
     * Return bytes converted to `UUID`.
     */
    @JvmStatic
    fun bytesToUuid(bytes: ByteArray): UUID {
        // Only the first 16 bytes are read; an array shorter than 16 bytes makes getLong throw
        // BufferUnderflowException.
        val buffer = ByteBuffer.wrap(bytes)
        val most = buffer.getLong()
        val least = buffer.getLong()
        return UUID(most, least)
    }

    /**
     * Return `UUID` converted to bytes, represented in `ByteArray`.
     */
    @JvmStatic
    fun uuidToBytes(uuid: UUID): ByteArray {
        // Sixteen bytes hold exactly two longs, so array() returns the filled backing array with
        // no slack.
        val buffer = ByteBuffer.wrap(ByteArray(16))
        buffer.putLong(uuid.mostSignificantBits)
        buffer.putLong(uuid.leastSignificantBits)
        return buffer.array()
    }
}
