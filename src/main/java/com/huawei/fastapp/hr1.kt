/*
 * Single-method interface; each implementer defines what dispose does.
 */
package com.huawei.fastapp

public interface hr1 {
    public fun dispose()
}
