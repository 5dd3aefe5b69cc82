/*
 * Supplies a time value as a Long, defined by each subclass.
 */
package com.huawei.fastapp

abstract class TimeProvider {
    abstract fun getTime(): Long
}
