/*
 * Declares the clauses a select block can register (await, receive, send, timeout and join), each
 * with a block that produces R.
 */
package com.huawei.fastapp

import kotlinx.coroutines.ExperimentalCoroutinesApi

interface SelectBuilder<in R> {
    fun <Q> onAwait(deferred: DeferredClause<Q>, block: suspend (Q) -> R)

    /**
     * A receive is a send with a null parameter, so an implementation only has to supply onSend.
     */
    fun <P, Q> onReceive(channel: SelectClause<P?, Q>, block: suspend (Q) -> R) {
        onSend(channel, null, block)
    }

    fun <P, Q> onSend(channel: SelectClause<P, Q>, param: P, block: suspend (Q) -> R)

    @ExperimentalCoroutinesApi
    fun onTimeout(timeMillis: Long, block: suspend () -> R)

    fun onJoin(job: JobClause, block: suspend () -> R)
}
