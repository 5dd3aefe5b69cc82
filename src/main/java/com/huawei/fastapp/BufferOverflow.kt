/*
 * Three named policies for buffer overflow; no behavior is attached here.
 */
package com.huawei.fastapp

enum class BufferOverflow {
    SUSPEND,

    DROP_OLDEST,

    DROP_LATEST,
    ;
}
