/*
 * Shared constants plus helpers that wrap results in ObjectRef2 and throw
 * UnsupportedOperationException.
 */
package com.huawei.fastapp

internal const val INITIAL_CAPACITY = 16

internal const val HASH_INCREMENT = -0x61c88647

internal val REHASH_MARKER = Symbol("REHASH")

internal val NULL_RESULT: ObjectRef2 = ObjectRef2(null)

internal val TRUE_RESULT: ObjectRef2 = ObjectRef2(true)

internal fun getRehashMarker(): Symbol = REHASH_MARKER

/**
 * Null and true map to shared instances; any other value, including false, gets a new ObjectRef2.
 */
internal fun wrapResult(value: Any?): ObjectRef2 = when (value) {
    null -> NULL_RESULT
    true -> TRUE_RESULT
    else -> ObjectRef2(value)
}

internal fun unsupportedVoid(): Nothing? = throwUnsupported()

internal fun throwUnsupported(): Nothing = throw UnsupportedOperationException("not implemented")
