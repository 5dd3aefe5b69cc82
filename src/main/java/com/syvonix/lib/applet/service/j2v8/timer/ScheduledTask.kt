/*
 * A TimerTask holding the id, type, delay and period the scheduler reads; each run passes the task
 * itself to the callback.
 */
package com.syvonix.lib.applet.service.j2v8.timer

import java.util.TimerTask

class ScheduledTask(
        val id: Int,
        val type: Int,
        val delay: Long,
        val period: Long,
        private val callback: (ScheduledTask) -> Unit
) : TimerTask() {

    override fun run() {
        callback.invoke(this)
    }

}
