/*
 * Named bit masks, a shift width and two negative long constants.
 */
package com.huawei.fastapp

internal object NumericConstants {
    const val BYTE_MASK_7F = 0x7f
    const val BYTE_HIGH_BIT = 0x80
    const val SMALL_SHIFT = 7
    const val NEGATIVE_ONE_LONG = -1L
    const val NEGATIVE_TWO_LONG = -2L
}
