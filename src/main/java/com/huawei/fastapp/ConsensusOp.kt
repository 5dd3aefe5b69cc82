/*
 * Lets several threads settle one shared result. The first compareAndSet on the atomic consensus
 * wins, and later votes get the stored value. perform builds a proposal only while the result is
 * undecided, then calls complete with the agreed decision, so every caller completes with the same
 * value.
 */
package com.huawei.fastapp

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * 共识操作的描述符：多个线程对同一个结果只做一次决定。
 */
@InternalCoroutinesApi
public abstract class ConsensusOp<T: Any>: AtomicOp() {
    /**
     * 一个共识值，未决定时为 [NO_DECISION]。
     */
    private val _consensus = atomic<Any?>(NO_DECISION)

    /**
     * 当前共识被达成时返回 `true`。
     */
    val isDecided: Boolean get() = _consensus.value !== NO_DECISION

    /**
     * 共识的结果值，或在无共识时为 [NO_DECISION]。
     */
    val consensus: Any? get() = _consensus.value

    open val priority: Long get() = 0L

    /**
     * 尝试对共识结果进行投票。它返回实际结果，有时会与给定值不同。
     */
    fun decide(decision: Any?): Any? {
        val current = _consensus.value
        if (current !== NO_DECISION) return current
        // When two threads race, only one compareAndSet succeeds; the loser rereads the field and
        // returns the winner's value, so decide never overwrites a decision.
        if (_consensus.compareAndSet(NO_DECISION, decision)) return decision
        return _consensus.value
    }

    @Suppress("UNCHECKED_CAST")
    override fun getSelf(): ConsensusOp<*> = this

    /**
     * 在尚未达成共识时调用，其返回值作为提议的决定。
     */
    abstract fun prepare(affected: T): Any?

    /**
     * 以共识结果完成操作。
     */
    abstract fun complete(affected: T, failure: Any?)

    @Suppress("UNCHECKED_CAST")
    public final override fun perform(affected: Any?): Any? {
        // make decision -- 此操作必须先执行
        val decision = _consensus.value.let { current ->
            if (current === NO_DECISION) {
                decide(prepare(affected as T))
            } else current
        }
        // complete runs even when another thread decided first, and it gets the shared decision
        // rather than this caller's proposal.
        complete(affected as T, decision)
        return decision // 以此方式返回共识结果
    }
}
