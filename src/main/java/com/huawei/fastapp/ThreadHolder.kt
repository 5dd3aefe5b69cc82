/*
 * Supplies a fixed thread, given at construction, as a ThreadProvider.
 */
package com.huawei.fastapp

class ThreadHolder(override val thread: Thread) : ThreadProvider()
