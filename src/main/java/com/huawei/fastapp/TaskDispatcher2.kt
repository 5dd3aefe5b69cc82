/*
 * Runs BaseTask objects in priority order, with at most five running at once. submitTask and
 * postTasks send an enqueue message to a single handler thread, whose handleMessage adds the tasks
 * to the priority queue and calls scheduleTasks. scheduleTasks moves tasks into runningTasks and
 * hands each one, wrapped in TaskRunnable, to the shared executor. When a task ends, its runner
 * posts a remove message, which frees a slot and schedules again, so callers that use the posting
 * methods keep all list changes on the handler thread.
 */
package com.huawei.fastapp

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log
import java.util.LinkedList
import java.util.concurrent.PriorityBlockingQueue
import kotlin.jvm.JvmStatic

class TaskDispatcher2 {
    /**
     * 运行中任务列表
     */
    private val runningTasks: MutableList<BaseTask> = LinkedList<BaseTask>()

    /**
     * 任务队列
     */
    private val taskQueue: PriorityBlockingQueue<BaseTask> =
        PriorityBlockingQueue<BaseTask>(1024, Comparator<BaseTask> { o1, o2 ->
            o1.getPriority().compareTo(o2.getPriority())
        })

    /**
     * 任务调度运行线程
     */
    private val handler: Handler

    companion object {
        const val TAG: String = "TaskDispatcher"

        /**
         * 加入队列消息
         */
        const val MSG_ENQUEUE: Int = 0

        /**
         * 移除任务消息
         */
        const val MSG_REMOVE: Int = 1

        /**
         * 获取单例
         */
        @JvmStatic
        val instance: TaskDispatcher2
            get() = InstanceHolder.getDispatcher()
    }

    init {
        val thread: HandlerThread = HandlerThread("IO-TaskDispatcher")
        thread.start()
        // start() comes first because the looper exists only once the thread runs; the callback
        // sends every message to handleMessage.
        handler = Handler(thread.looper, { msg -> this@TaskDispatcher2.handleMessage(msg) })
    }

    /**
     * 添加任务进队列
     * @param list 待处理任务集合
     */
    fun enqueueTasks(list: List<BaseTask>) {
        // Dropping queued copies first means reposting a task does not queue it twice, and tasks
        // that are done or running are not re-added. Example: posting [a, b] while b runs leaves a
        // queued once and b untouched.
        taskQueue.removeAll(list)
        for (baseTask: BaseTask in list) {
            if (baseTask.isDone() || runningTasks.contains(baseTask)) {
                continue
            }
            taskQueue.offer(baseTask)
        }
        scheduleTasks()
    }

    /**
     * 提交任务
     * @param baseTask 参数 baseTask
     */
    fun submitTask(baseTask: BaseTask) {
        val list: LinkedList<BaseTask> = LinkedList<BaseTask>()
        list.add(baseTask)
        postTasks(list)
    }

    /**
     * 加入任务集合
     * @param list 参数 list
     */
    fun postTasks(list: List<BaseTask>?) {
        handler.obtainMessage(MSG_ENQUEUE, list).sendToTarget()
    }

    /**
     * 从任务队列取出任务，判断是否可以执行
     */
    fun scheduleTasks() {
        // Five running tasks is the cap; further tasks wait until removeTask frees a slot.
        if (runningTasks.size >= 5) {
            return
        }
        // Iterating a PriorityBlockingQueue gives no order, so the loop walks a sorted copy, which
        // also allows removing from the queue inside the loop.
        val iterator: MutableIterator<BaseTask> =
            taskQueue.sortedWith(taskQueue.comparator()).toMutableList().iterator()
        while (iterator.hasNext()) {
            val task: BaseTask = iterator.next()

            // 有紧急任务在运行时，跳过非紧急任务
            if (task.getPriority() != BaseTask.PRIORITY_URGENT && hasUrgentTask()) {
                // hasUrgentTask also sees tasks started earlier in this same pass. Example: with
                // queue [urgent, normal] and nothing running, urgent starts, then normal is
                // skipped and stays queued until the urgent task's removal reschedules.
                continue
            }
            if (task.isDone()) {
                taskQueue.remove(task)
                continue
            }

            // 从队列中取出任务，放入执行队列
            taskQueue.remove(task)
            // The task counts as running from this point, before the executor actually starts it.
            runningTasks.add(task)

            // 真正开始执行任务
            ExecutorHolder.getExecutor().execute(TaskRunnable(task))
            if (runningTasks.size >= 5) {
                break
            }
        }
    }

    /**
     * 处理消息
     * @param message 参数 message
     * @return 返回值
     */
    fun handleMessage(message: Message): Boolean {
        when (message.what) {
            MSG_ENQUEUE -> enqueueTasks(message.obj as List<BaseTask>)
            MSG_REMOVE -> removeTask(message.obj as BaseTask)
        }
        // Returning false lets Handler also call its own handleMessage, which a plain Handler
        // leaves empty.
        return false
    }

    /**
     * 判断当前运行任务中是否有紧急任务
     * @return 返回值
     */
    fun hasUrgentTask(): Boolean {
        if (runningTasks.isEmpty()) {
            return false
        }
        for (baseTask: BaseTask in runningTasks) {
            if (baseTask.getPriority() == BaseTask.PRIORITY_URGENT) {
                return true
            }
        }
        return false
    }

    /**
     * 移除运行任务
     * @param task 参数 task
     */
    fun removeTask(task: BaseTask) {
        // A task not found in the list is only logged, and scheduling still runs.
        if (!runningTasks.remove(task)) {
            Log.e(TAG, "removeTask: failed.")
        }
        scheduleTasks()
    }

    /**
     * 单例模式
     */
    private object InstanceHolder {
        /**
         * The dispatcher is created, and its handler thread started, on the first access of the
         * holder.
         */
        private val dispatcher: TaskDispatcher2 = TaskDispatcher2()

        fun getDispatcher(): TaskDispatcher2 {
            return dispatcher
        }
    }

    /**
     * 需要执行的任务
     */
    inner class TaskRunnable constructor(var task: BaseTask) : Runnable {

        /**
         * The future's run calls the task's run unless it was cancelled. get() then rethrows a
         * failure as ExecutionException or a cancellation as CancellationException, and both go to
         * onError. onFinish follows either way, then removal is posted back to the handler thread.
         */
        override fun run() {
            task.onStart()
            task.getFuture().run()
            try {
                task.getFuture().get()
            } catch (th: Throwable) {
                task.onError(th)
            }
            task.onFinish()
            handler.obtainMessage(MSG_REMOVE, task).sendToTarget()
        }
    }
}
