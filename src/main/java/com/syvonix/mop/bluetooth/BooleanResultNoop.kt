/*
 * Boolean callback that accepts a result and ignores it.
 */
package com.syvonix.mop.bluetooth

internal object BooleanResultNoop : (Boolean) -> Unit {
    fun handleResult(value: Boolean) = Unit

    override fun invoke(value: Boolean) = handleResult(value)
}
