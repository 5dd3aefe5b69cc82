@file:JvmName("NoOpHelper")

package com.huawei.fastapp

/**
 * Intentionally empty.
 */
fun noOp() {
}
