/*
 * Base for runnable jobs that the dispatcher orders by priority. Each task carries a context, a
 * public result holder and a FutureTask that wraps the task itself, so running the future calls
 * run(). cancel and isDone go through that future, and the dispatcher's runner calls the empty
 * onStart, onError and onFinish hooks around it.
 */
package com.huawei.fastapp

import android.content.Context
import java.util.concurrent.FutureTask

abstract class BaseTask constructor(context: Context, result: TaskResult) : Runnable {
    private var context: Context

    @JvmField
    var result: TaskResult

    /**
     * 任务优先级
     */
    private var priority: Int = PRIORITY_NORMAL

    /**
     * 任务Future
     */
    private var future: FutureTask<*> = FutureTask<Any?>(this, null)

    init {
        this.context = context
        this.result = result
    }

    /**
     * 取消任务
     * @param mayInterruptIfRunning 是否中断运行
     */
    fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        // Cancelling before the runner starts makes the future skip run() and makes get() throw,
        // so the dispatcher calls onError and then onFinish.
        return future.cancel(mayInterruptIfRunning)
    }

    /**
     * 获取任务Future
     */
    fun getFuture(): FutureTask<*> {
        return future
    }

    /**
     * 获取上下文
     */
    fun getContext(): Context {
        return context
    }

    /**
     * 优先级
     */
    fun getPriority(): Int {
        return priority
    }

    /**
     * 是否完成
     * @return 返回值
     */
    fun isDone(): Boolean {
        return future.isDone
    }

    /**
     * 发生错误
     * @param throwable 参数 throwable
     */
    open fun onError(throwable: Throwable) {
    }

    /**
     * 任务结束
     */
    open fun onFinish() {
    }

    /**
     * 开始任务前
     */
    open fun onStart() {
    }

    /**
     * @param future 参数 future
     */
    fun setFuture(future: FutureTask<*>) {
        // A replacement future is what cancel, isDone and the dispatcher use afterwards, and it
        // need not wrap this task.
        this.future = future
    }

    /**
     * 设置Context
     * @param context 参数 context
     */
    fun setContext(context: Context) {
        this.context = context
    }

    /**
     * 设置优先级
     * @param priority 参数 priority
     */
    fun setPriority(priority: Int) {
        this.priority = priority
    }

    /**
     * Lower values run first, because the dispatcher's queue sorts in ascending order; the
     * dispatcher's urgent-task gate compares against PRIORITY_URGENT.
     */
    companion object {
        const val TAG: String = "BaseTask"

        /**
         * 最高优先级
         */
        @JvmField
        var PRIORITY_URGENT: Int = 0

        /**
         * 普通优先级
         */
        @JvmField
        var PRIORITY_NORMAL: Int = 1

        /**
         * 低优先级
         */
        @JvmField
        var PRIORITY_LOW: Int = 2
    }
}
