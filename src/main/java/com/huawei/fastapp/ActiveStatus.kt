/*
 * Singleton state marker whose string form is "Active".
 */
package com.huawei.fastapp

object ActiveStatus : StateMarker {
    override fun toString(): String = "Active"
}
