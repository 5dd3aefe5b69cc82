/*
 * Registers each ScheduledTask in a SparseArray by id and schedules it on one lazily created
 * Timer, so tasks can be cancelled one by one or all together.
 */
package com.syvonix.lib.applet.service.j2v8.timer

import android.util.SparseArray

import java.util.Timer

class ApiChecker {

    private val timer: Timer by lazy { Timer() }

    private val timerTasks: SparseArray<ScheduledTask> by lazy { SparseArray<ScheduledTask>() }

    fun scheduleAtFixedRate(task: ScheduledTask) {
        timerTasks.put(task.id, task)
        try {
            timer.scheduleAtFixedRate(task, task.delay, task.period)
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    fun scheduleOnce(task: ScheduledTask) {
        timerTasks.put(task.id, task)
        try {
            timer.schedule(task, task.delay)
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    fun cancel(id: Int) {
        timerTasks[id]?.cancel()
        timerTasks.remove(id)
    }

    /**
     * Timer.cancel ends the shared Timer for good, so any later scheduling call throws
     * IllegalStateException, which the catch blocks only print.
     */
    fun cancelAll() {
        timer.cancel()
        timerTasks.clear()
    }

}
