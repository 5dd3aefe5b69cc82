/*
 * Declares a suspending source that hands its values to a ValueConsumer.
 */
package com.huawei.fastapp

interface  Flow<out T> {

        suspend fun collect(collector: ValueConsumer<T>)
}
