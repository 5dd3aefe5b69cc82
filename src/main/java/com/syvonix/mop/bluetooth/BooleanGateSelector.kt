/*
 * Function object returning value only when condition is exactly true; false or null yields 0,
 * with one shared instance.
 */
package com.syvonix.mop.bluetooth

internal class BooleanGateSelector private constructor() : (Boolean?, Int) -> Int {
    fun selectIfTrue(condition: Boolean?, value: Int): Int {
        return if (condition == true) value else 0
    }

    override fun invoke(condition: Boolean?, value: Int): Int = selectIfTrue(condition, value)

    companion object {
        val instance = BooleanGateSelector()
    }
}
