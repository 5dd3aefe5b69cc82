/*
 * Singleton marker implementing AdMarker whose string form reads "Active".
 */
package com.huawei.fastapp

object ActiveState : AdMarker {
    override fun toString(): String = "Active"
}
