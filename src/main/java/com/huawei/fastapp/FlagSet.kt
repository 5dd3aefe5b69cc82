/*
 * Keeps, for each string key, the bitwise OR of every flag added under it.
 */
package com.huawei.fastapp

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
open class FlagSet {
    private val flags: MutableMap<String, Int> = HashMap()

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    open fun addFlag(key: String, flag: Int): Boolean {
        val oldFlag = flags[key] ?: 0
        // Returns true only if no bit of flag was stored before: with 0b01 stored, adding 0b11
        // returns false and stores 0b11.
        val result = (oldFlag and flag) != 0
        flags[key] = oldFlag or flag
        return !result
    }
}
