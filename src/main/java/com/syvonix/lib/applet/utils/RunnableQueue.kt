/*
 * Collects runnables and their delays under a lock until drain hands them all to a block; nothing
 * here runs or schedules them.
 */
package com.syvonix.lib.applet.utils

/**
 * 任务队列类
 */
class RunnableQueue {

    /**
     * Created on the first enqueue and reset to null by drain.
     */
    private var tasks: MutableList<RunnableTask>? = null

    fun post(runnable: Runnable) {
        postDelayed(runnable, 0L)
    }

    fun postAtFront(runnable: Runnable) {
        enqueue(runnable, 0L, true)
    }

    fun postDelayed(runnable: Runnable, delay: Long) {
        enqueue(runnable, delay, false)
    }

    /**
     * 添加任务到队列
     */
    private fun enqueue(runnable: Runnable, delay: Long, low: Boolean) {
        val task = RunnableTask(runnable, delay)
        synchronized(this) {
            if (tasks == null) {
                tasks = ArrayList()
            }
            // The low flag inserts at index 0, so postAtFront tasks are drained before earlier
            // posts, newest first.
            if (low) {
                tasks!!.add(0, task)
            } else {
                tasks!!.add(task)
            }
        }
    }

    /**
     * 清理任务
     */
    fun clear() {
        synchronized(this) {
            tasks?.clear()
        }
    }

    /**
     * 清空队列并对每一个任务调用 block
     */
    fun drain(block: (RunnableTask) -> Unit) {
        synchronized(this) {
            // The list is copied and then nulled, so posts made on this thread from inside block
            // go to a fresh list for the next drain.
            val orig = tasks?.toList()
            tasks = null
            orig?.forEach(block)
        }
    }

    class RunnableTask(val runnable: Runnable, val delay: Long)

}
