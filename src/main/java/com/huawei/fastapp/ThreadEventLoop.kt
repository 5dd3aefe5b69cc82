package com.huawei.fastapp

/**
 * Adds only the thread binding; all other behaviour comes from CoroutineDispatcherBase.
 */
class ThreadEventLoop(
    /**
     * The thread this event loop runs on.
     */
    override val thread: Thread
) : CoroutineDispatcherBase()
