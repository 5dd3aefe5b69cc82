/*
 * Lists three commands: start, stop, and stop with a replay cache reset.
 */
package com.huawei.fastapp

internal enum class SharingCommand {
    START,
    STOP,
    STOP_AND_RESET_REPLAY_CACHE
}
